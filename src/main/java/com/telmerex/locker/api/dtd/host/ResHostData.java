package com.telmerex.locker.api.dtd.host;

/** A download host and its bandwidth. */
public class ResHostData {
    private String host;
    private int bandwidth;

    public String getHost() {
        return host;
    }

    public int getBandwidth() {
        return bandwidth;
    }
}
