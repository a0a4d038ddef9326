/*
 * Returns an empty string on every call and holds no state.
 */
package cn.briletia.tickets.util;

public class EmptyText {
	public static String getText() {
		return "";
	}
}
