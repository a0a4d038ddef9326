/*
 * Describes one piece of text to draw: its box edges as fractions of the image width and height,
 * plus the text, color and typeface, with setters that return this for chaining.
 */
package cn.briletia.common.codec;

import android.graphics.Color;
import android.graphics.Typeface;

public class TextSpec {
	public float left;
	public float top;
	public float right;
	public float bottom;
	public String text;
	public int color;
	public Typeface typeface;
	
	/**
	 * Defaults are empty text, white and the default typeface.
	 */
	public TextSpec(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		text = "";
		color = Color.WHITE;
		typeface = Typeface.DEFAULT;
	}
	
	public TextSpec setColor(int color) {
		this.color = color;
		return this;
	}
	
	public TextSpec setTypeface(Typeface typeface) {
		this.typeface = typeface;
		return this;
	}
	
	public TextSpec setText(String text) {
		this.text = text;
		return this;
	}
}
