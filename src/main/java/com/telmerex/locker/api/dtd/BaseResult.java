package com.telmerex.locker.api.dtd;

/** Common envelope of every locker API answer: code 0 means the call succeeded. */
public class BaseResult {
    private int code;
    private String message;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
