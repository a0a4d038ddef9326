/*
 * Each array is indexed by an enum constant's ordinal and holds a case number counting up from 1.
 * An unassigned constant keeps 0, as CENTER_CITY does in centerModes. For example, MODE_NO_RECORD
 * has ordinal 0, so errorModes[0] is 2. Each assignment has its own NoSuchFieldError catch, so a
 * constant missing at run time leaves only its own slot at 0.
 */
package cn.briletia.tickets.activity;

// 枚举 switch 使用的序号映射表
class SwitchMaps {
    /**
     * Sized by values().length, so every constant has a slot whether it is numbered or not.
     */
    static final int[] errorModes = new int[ErrorMode.values().length];
    static final int[] tabModes;
    static final int[] centerModes;

    static {
        try {
            errorModes[ErrorMode.MODE_CITY_UNAVAILABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            errorModes[ErrorMode.MODE_NO_RECORD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            errorModes[ErrorMode.MODE_NET_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            errorModes[ErrorMode.MODE_NO_PARK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        tabModes = new int[TabMode.values().length];
        try {
            tabModes[TabMode.MODE_NEARBY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            tabModes[TabMode.MODE_RANK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            tabModes[TabMode.MODE_PARK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        centerModes = new int[CenterMode.values().length];
        try {
            centerModes[CenterMode.CENTER_LOCATION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            centerModes[CenterMode.CENTER_MAP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
