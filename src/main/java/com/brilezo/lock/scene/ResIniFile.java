/*
 * Reads and writes a scene's resource ini by mirroring its keys in typed fields. onLoad, run after
 * each read, parses <kind>Count, <kind>Url<i> ("url|size"), <kind>Ver<i> and <kind>Index for
 * script, image, sprite and media; onSave, run by saveAs before writing, puts the fields back into
 * the key map. Callers change lists and indexes, then write with saveAll. Unlike IniFile.load,
 * load and open here build a new object on each call and do not register it in the open-file
 * table.
 */
package com.brilezo.lock.scene;

import android.content.Context;

import java.io.IOException;

/**
 * A scene's res.ini: the resource packages to download per kind (script, image, sprite, media),
 * each as url and size with its version, the index of the next one to fetch, and plain values.
 */
public final class ResIniFile extends IniFile {

    /** True when the file is there: it was read, or written since. */
    public boolean valid;
    /**
     * Each entry is {url, size} split at the last '|', or null when that key is missing or has no
     * '|'; the whole array is null when the count is 0.
     */
    public String[][] scriptUrls;
    public String[][] imageUrls;
    public String[][] spriteUrls;
    public String[][] mediaUrls;
    public String[] scriptVersions;
    public String[] imageVersions;
    public String[] spriteVersions;
    public String[] mediaVersions;
    /**
     * Position of the next package to fetch per kind; isAllDownloaded compares it with the list
     * length.
     */
    public int scriptIndex;
    public int imageIndex;
    public int spriteIndex;
    public int mediaIndex;

    private ResIniFile(String path) {
        super(path);
    }

    /** Reads the file; a missing file gives an empty one that is not valid. */
    public static ResIniFile load(String path) throws IOException {
        // toFullPath prefixes external storage unless the path is already under it.
        ResIniFile ini = new ResIniFile(toFullPath(path));
        ini.load();
        return ini;
    }

    /** Reads a res.ini shipped in the app's assets. */
    public static ResIniFile fromAssets(String name, Context context) {
        // Has no path, so it can be written only through saveAs with an explicit target.
        ResIniFile ini = new ResIniFile(null);
        try {
            ini.read(context.getAssets().open(name));
            ini.loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reading assets skips IniFile.load, so onLoad is called here to fill the fields; valid
        // follows whether the asset was read.
        ini.onLoad(ini.loaded);
        return ini;
    }

    public static ResIniFile open(String path) {
        ResIniFile ini = new ResIniFile(toFullPath(path));
        try {
            // If reading throws, onLoad never runs, leaving null lists, zero indexes and valid
            // false.
            ini.load();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ini;
    }

    @Override
    void onLoad(boolean exists) {
        // valid comes from whether the file exists, not from how well it parsed.
        valid = exists;
        scriptUrls = readUrls("script");
        imageUrls = readUrls("image");
        spriteUrls = readUrls("sprite");
        mediaUrls = readUrls("media");
        scriptVersions = readVersions("script");
        imageVersions = readVersions("image");
        spriteVersions = readVersions("sprite");
        mediaVersions = readVersions("media");
        scriptIndex = readIndex("script");
        imageIndex = readIndex("image");
        spriteIndex = readIndex("sprite");
        mediaIndex = readIndex("media");
    }

    private int readIndex(String kind) {
        try {
            // A missing or non-numeric index reads as 0, so that kind starts from its first
            // package.
            return Integer.parseInt(get(kind + "Index", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String[] readVersions(String kind) {
        int count = readCount(kind);
        // No count gives null, not an empty array; length() treats both as 0.
        if (count == 0) return null;
        String[] versions = new String[count];
        // A missing version defaults to "0".
        for (int i = 0; i < count; i++) versions[i] = get(kind + "Ver" + i, "0");
        return versions;
    }

    private String[][] readUrls(String kind) {
        int count = readCount(kind);
        if (count == 0) return null;
        String[][] urls = new String[count][];
        for (int i = 0; i < count; i++) {
            String entry = get(kind + "Url" + i);
            // lastIndexOf keeps any '|' inside the url: "x|y|2048" gives url "x|y" and size
            // "2048".
            int bar = entry == null ? -1 : entry.lastIndexOf('|');
            urls[i] = bar < 0 ? null : new String[] {entry.substring(0, bar), entry.substring(bar + 1)};
        }
        return urls;
    }

    private int readCount(String kind) {
        try {
            return Integer.parseInt(get(kind + "Count", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    void onSave() {
        // Saving creates the file, so valid turns true before writing.
        valid = true;
        write("script", scriptUrls, scriptVersions, scriptIndex);
        write("image", imageUrls, imageVersions, imageIndex);
        write("sprite", spriteUrls, spriteVersions, spriteIndex);
        write("media", mediaUrls, mediaVersions, mediaIndex);
    }

    private void write(String kind, String[][] urls, String[] versions, int index) {
        // Keys are copied first because removing while iterating the key set would throw; old Url
        // and Ver keys go so a shorter list leaves no stale entries, e.g. a count going from 3 to
        // 1 drops Url1 and Url2.
        for (String key : values.keySet().toArray(new String[0])) {
            if (key.startsWith(kind + "Url") || key.startsWith(kind + "Ver")) values.remove(key);
        }
        // A null list writes count 0 but still writes its index.
        int count = urls == null ? 0 : urls.length;
        put(kind + "Count", String.valueOf(count));
        put(kind + "Index", String.valueOf(index));
        for (int i = 0; i < count; i++) {
            // A null entry writes no Url key, which readUrls turns back into null; versions past
            // the versions array are not written and read back as "0".
            if (urls[i] != null) put(kind + "Url" + i, urls[i][0] + "|" + urls[i][1]);
            if (versions != null && i < versions.length) put(kind + "Ver" + i, versions[i]);
        }
    }

    /** Writes the values and the package lists. */
    public void saveAll() throws IOException {
        // Goes through saveAs, so onSave copies the fields into the map before the file is
        // written.
        saveAs(path);
    }

    /** Drops every value and package list. */
    public void clearValues() {
        values.clear();
        // The fields are cleared with the map, since otherwise the next save would write the old
        // lists back.
        scriptUrls = imageUrls = spriteUrls = mediaUrls = null;
        scriptVersions = imageVersions = spriteVersions = mediaVersions = null;
        scriptIndex = imageIndex = spriteIndex = mediaIndex = 0;
    }

    public int getResCount() {
        // Counts listed packages, null entries included, across all four kinds.
        return length(scriptUrls) + length(imageUrls) + length(spriteUrls) + length(mediaUrls);
    }

    private static int length(Object[] values) {
        return values == null ? 0 : values.length;
    }

    /** Nothing is left to fetch of what was last listed: resState 0. */
    public boolean isUpToDate() {
        // Read from the raw map, not from a field; a missing resState counts as up to date.
        return "0".equals(get("resState", "0"));
    }

    public boolean isAllDownloaded() {
        // True when every list is null, as for a missing file.
        return scriptIndex >= length(scriptUrls) && imageIndex >= length(imageUrls)
                && spriteIndex >= length(spriteUrls) && mediaIndex >= length(mediaUrls);
    }

    public void nextScript() {
        // The new index stays in memory until the next saveAll writes it.
        scriptIndex++;
    }

    public void nextImage() {
        imageIndex++;
    }

    public void nextSprite() {
        spriteIndex++;
    }

    public void nextMedia() {
        mediaIndex++;
    }

    public void setScriptIndex(int index) {
        scriptIndex = index;
    }

    public void setImageIndex(int index) {
        imageIndex = index;
    }

    public void setSpriteIndex(int index) {
        spriteIndex = index;
    }

    public void setMediaIndex(int index) {
        mediaIndex = index;
    }

    public void setScriptUrls(String[][] urls) {
        // The array is stored as given and written out on the next save.
        scriptUrls = urls;
    }

    public void setImageUrls(String[][] urls) {
        imageUrls = urls;
    }

    public void setSpriteUrls(String[][] urls) {
        spriteUrls = urls;
    }

    public void setMediaUrls(String[][] urls) {
        mediaUrls = urls;
    }

    public void setScriptVersions(String[] versions) {
        scriptVersions = versions;
    }

    public void setImageVersions(String[] versions) {
        imageVersions = versions;
    }

    public void setSpriteVersions(String[] versions) {
        spriteVersions = versions;
    }

    public void setMediaVersions(String[] versions) {
        mediaVersions = versions;
    }
}
