/*
 * Lets the JSON layer fill the message list that messagesRequest fetches, with Message as the
 * element type; add casts each item, so any other type throws ClassCastException.
 */
package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONArrayBean;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.json.JSONItem;

import java.util.ArrayList;

/**
 * A JSON array of Message, in the server's order.
 */
public class MessageList extends ArrayList<Message> implements JSONArrayBean, JSONBean {

    @Override
    public Class getGenericClass() {
        return Message.class;
    }

    @Override
    public boolean add(JSONItem item) {
        return super.add((Message) item);
    }
}
