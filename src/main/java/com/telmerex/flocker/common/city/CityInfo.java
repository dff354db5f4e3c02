package com.telmerex.flocker.common.city;

/**
 * A city of the weather city list: name, weather code and the code of its province.
 */
public class CityInfo {
    private final String name;
    private final int code;
    private final int parentCode;

    public CityInfo(String name, int code, int parentCode) {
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

    /** Reads an entry of R.array.cities: "code,parentCode,name". Null when it is malformed. */
    public static CityInfo parse(String entry) {
        String[] parts = entry == null ? null : entry.split(",", 3);
        if (parts == null || parts.length < 3) {
            return null;
        }
        try {
            return new CityInfo(parts[2].trim(), Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
