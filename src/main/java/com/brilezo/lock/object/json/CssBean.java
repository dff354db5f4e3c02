package com.brilezo.lock.object.json;

/**
 * Style of a wallpaper's link button or message, kept as the theme file gives it.
 */
public class CssBean {
}
