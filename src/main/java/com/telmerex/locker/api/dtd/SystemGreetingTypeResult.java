package com.telmerex.locker.api.dtd;

import java.util.List;

/** Answer of greetings/getValidGreetingTypeList: the greeting types a scene can use. */
public class SystemGreetingTypeResult extends BaseResult {
    private List<SystemGreetingTypeData> greetingTypeList;

    public List<SystemGreetingTypeData> getGreetingTypeList() {
        return greetingTypeList;
    }
}
