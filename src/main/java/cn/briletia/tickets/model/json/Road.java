/*
 * A road by id with its points, kept in the order the reply lists them.
 */
package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONBean;

public class Road implements JSONBean {
    public int id;
    public RoadPoint[] road_points;

    public int getId() {
        return id;
    }

    public RoadPoint[] getRoad_points() {
        return road_points;
    }
}
