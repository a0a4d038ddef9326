package cn.briletia.tickets.model;

import java.io.Serializable;

/**
 * One key/value row of an address's details (the main screen's drawer, the share card's table).
 */
public class DetailItem implements Serializable {
    public String key;
    public String value;
    public int color;

    public DetailItem(String key, String value, int color) {
        this.key = key;
        this.value = value;
        this.color = color;
    }
}
