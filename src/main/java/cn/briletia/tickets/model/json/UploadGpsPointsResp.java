package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONBean;

/**
 * The server's acknowledgement of a GPS upload; nothing in it is read.
 */
public class UploadGpsPointsResp implements JSONBean {
}
