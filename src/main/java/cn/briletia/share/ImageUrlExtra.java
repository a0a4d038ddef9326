package cn.briletia.share;

/**
 * A class apart from WebUrlExtra, so each URL gets its own per-channel override key.
 */
public class ImageUrlExtra implements ShareExtra {

	public String url;

	public void setUrl(String url) {
		ImageUrlExtra.this.url = url;
	}
}
