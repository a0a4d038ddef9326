/*
 * One location fix, filled through its setters; uploadGpsPointsRequest reads its five fields
 * directly and sends each under the same key.
 */
package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONBean;

/**
 * A stored location fix; time in seconds.
 */
public class GpsPoint implements JSONBean {
    /**
     * Sent unchanged as the "time" value of the upload.
     */
    public long time;
    public double latitude;
    public double longitude;
    public float accuracy;
    public float speed;

    public void setTime(long time) {
        this.time = time;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
