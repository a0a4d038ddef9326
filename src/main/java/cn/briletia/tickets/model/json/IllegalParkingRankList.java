/*
 * Lets the JSON layer fill the ranked spot list that illegalParkingRankRequest fetches, with
 * IllegalParkingAddress as the element type.
 */
package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.json.JSONItem;

import java.util.ArrayList;

/**
 * A JSON array of IllegalParkingAddress, in the server's order.
 */
public class IllegalParkingRankList extends ArrayList<IllegalParkingAddress> implements JSONArrayBean, JSONBean {

    @Override
    public Class getGenericClass() {
        return IllegalParkingAddress.class;
    }

    @Override
    public boolean add(JSONItem item) {
        // Each item is cast, so any other type throws ClassCastException.
        return super.add((IllegalParkingAddress) item);
    }
}
