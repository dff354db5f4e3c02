package com.telmerex.locker.api.dtd;

/** Answer of user/activate: the id the server gave this install. */
public class ActivateUserResult extends BaseResult {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
