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

    /** Reads an entry of R.array.cities, "code,parentCode,name"; null when it is malformed. */
    public static CityItem parse(String entry) {
        String[] parts = entry == null ? null : entry.split(",", 3);
        if (parts == null || parts.length < 3) {
            return null;
        }
        try {
            return new CityItem(parts[2].trim(), Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
