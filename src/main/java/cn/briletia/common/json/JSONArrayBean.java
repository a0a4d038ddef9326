package cn.briletia.common.json;

/**
 * Holds JSONItem items that are added and then read back by index.
 */
public interface JSONArrayBean extends JSONItem {
	/**
	 * 获取接口覆盖的类
	 * @return
	 */
	Class getGenericClass();

	public boolean add(JSONItem item);
	JSONItem get(int index);
}
