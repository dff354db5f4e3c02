/*
 * An immutable value that CityDatabase.findCity builds from the columns code, name and
 * parent_code, in that order. It has no logic beyond its getters.
 */
package com.telmerex.flocker.common.city;

/**
 * One row of the provider's city table.
 */
public final class CityInfo {
    private final int code;
    private final String name;
    private final int parentCode;

    public CityInfo(int code, String name, int parentCode) {
        this.code = code;
        this.name = name;
        this.parentCode = parentCode;
    }

    public final int getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    public final int getParentCode() {
        return parentCode;
    }
}
