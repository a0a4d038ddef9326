/*
 * Lets the JSON layer fill a list of City: getGenericClass names the element type and add casts
 * each parsed item.
 */
package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.json.JSONItem;

import java.util.ArrayList;

/**
 * A JSON array of City, in the server's order.
 */
public class CityList extends ArrayList<City> implements JSONArrayBean, JSONBean {

    @Override
    public Class getGenericClass() {
        return City.class;
    }

    @Override
    public boolean add(JSONItem item) {
        // Any item that is not a City throws ClassCastException here.
        return super.add((City) item);
    }
}
