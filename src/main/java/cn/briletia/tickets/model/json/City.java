package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONBean;

/**
 * A city the server knows; parking_violation_address_avaliable 1 means ticket spots are available.
 */
public class City implements JSONBean {
    public int id;
    public String name;
    public String pinyin;
    public double latitude;
    public double longitude;
    public int parking_violation_address_avaliable;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name in pinyin, e.g. "Beijing", shown beside the name. */
    public String getPinyin() {
        return pinyin;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getParking_violation_address_avaliable() {
        return parking_violation_address_avaliable;
    }
}
