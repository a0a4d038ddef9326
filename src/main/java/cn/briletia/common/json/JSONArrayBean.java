package cn.briletia.common.json;

/**
 * Holds JSONBean2 items that are added and then read back by index.
 */
public interface JSONArrayBean extends JSONBean2 {
	/**
	 * 获取接口覆盖的类
	 * @return
	 */
	Class getGenericClass();

	public boolean add(JSONBean2 item);
	JSONBean2 get(int index);
}
