package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONBean;

/**
 * The server's acknowledgement of a feedback; nothing in it is read.
 */
public class Feedback implements JSONBean {
}
