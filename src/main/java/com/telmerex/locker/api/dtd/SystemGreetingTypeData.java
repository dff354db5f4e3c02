package com.telmerex.locker.api.dtd;

/** One greeting type: its number and name. */
public class SystemGreetingTypeData {
    private long greetingsTypeNumber;
    private String greetingsTypeName;

    public long getGreetingsTypeNumber() {
        return greetingsTypeNumber;
    }

    public String getGreetingsTypeName() {
        return greetingsTypeName;
    }
}
