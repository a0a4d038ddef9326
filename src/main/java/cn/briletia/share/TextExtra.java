package cn.briletia.share;

/**
 * The text field is package-private. Other packages set it here and read it through
 * ShareRequest.getTextFor.
 */
public class TextExtra implements ShareExtra {

	String text;

	public void setText(String text) {
		TextExtra.this.text = text;
	}
}
