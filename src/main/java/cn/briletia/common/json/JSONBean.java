package cn.briletia.common.json;

/**
 * A bean JsonParser fills from a JSON reply.
 */
public interface JSONBean extends JSONItem {
}
