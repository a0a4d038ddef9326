/*
 * One ticket spot: position, address text, ticket type, recent count and time of the last ticket.
 * ShareBuilder carries one to the share card, where addAddressOverlay places its marker.
 */
package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONBean;

/**
 * A spot where tickets are given. last_violation_time is in seconds; road_id 0 or less means no
 * road.
 */
public class IllegalParkingAddress implements JSONBean {
    public double latitude;
    public double longitude;
    public String address;
    public String violation_type;
    public int recent_violation_count;
    /**
     * Seconds, so multiply by 1000 before building a java.util.Date.
     */
    public long last_violation_time;
    /**
     * Compare with > 0 rather than != 0, since negatives also mean no road.
     */
    public int road_id;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getViolation_type() {
        return violation_type;
    }

    public int getRecent_violation_count() {
        return recent_violation_count;
    }

    public long getLast_violation_time() {
        return last_violation_time;
    }

    public int getRoad_id() {
        return road_id;
    }
}
