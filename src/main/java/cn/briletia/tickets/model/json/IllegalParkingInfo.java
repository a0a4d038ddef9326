/*
 * Pairs the spots near a point with the roads there, the reply shape illegalParkingRequest asks
 * for.
 */
package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONBean;

/**
 * The ticket spots and roads near a point.
 */
public class IllegalParkingInfo implements JSONBean {
    public IllegalParkingAddress[] illegal_parking_addresses;
    public Road[] roads;

    public IllegalParkingAddress[] getIllegal_parking_addresses() {
        return illegal_parking_addresses;
    }

    public Road[] getRoads() {
        return roads;
    }
}
