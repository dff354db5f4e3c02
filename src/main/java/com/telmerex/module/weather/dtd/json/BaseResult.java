package com.telmerex.module.weather.dtd.json;

/** Common envelope of the weather API answers: status 200 means the call succeeded. */
public class BaseResult {
    private int status;

    public boolean isSuccess() {
        return status == 200;
    }
}
