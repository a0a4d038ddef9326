/*
 * One point of a Road's line: a latitude and longitude pair read through getters.
 */
package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONBean;

public class RoadPoint implements JSONBean {
    public double latitude;
    public double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
