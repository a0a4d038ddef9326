package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONBean;

/**
 * The body of a non-200 reply. Code 1003: the client's clock is too far off the server's.
 */
public class ErrorResp implements JSONBean {
    public int code;
    public String message;
}
