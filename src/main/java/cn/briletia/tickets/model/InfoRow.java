package cn.briletia.tickets.model;

import java.io.Serializable;

/**
 * One key/value row of a share card's table; color is the value's text color.
 */
public class InfoRow implements Serializable {
	private static final long serialVersionUID = 1L;

	public String key;
	public String value;
	public int color;

	public InfoRow(String key, String value, int color) {
		this.key = key;
		this.value = value;
		this.color = color;
	}
}
