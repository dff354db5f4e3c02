/*
 * Adds the download hosts, each with its bandwidth, to BaseResult.
 */
package com.telmerex.locker.api.dtd.host;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

public class ResHostResult extends BaseResult {
    private List<ResHostData> hosts;

    public List<ResHostData> getHosts() {
        return hosts;
    }
}
