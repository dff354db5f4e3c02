package com.telmerex.flocker.settings.model;

/**
 * A city in the choice list: its name, weather code and the code of its province.
 */
public class CityItem {
    private final String name;
    private final int code;
    private final int parentCode;

    public CityItem(String name, int code, int parentCode) {
        this.name = name;
        this.code = code;
        this.parentCode = parentCode;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public int getParentCode() {
        return parentCode;
    }
}
