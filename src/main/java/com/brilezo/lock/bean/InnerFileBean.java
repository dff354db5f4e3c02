package com.brilezo.lock.bean;

/** The status file of the private scene copy: which scene was copied, and 1 once it is complete. */
public class InnerFileBean {
    public int sceneid;
    public int status;
}
