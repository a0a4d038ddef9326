package cn.briletia.share;

/**
 * Holds one URL, used both as the request default and as a per-channel override.
 */
public class WebUrlExtra implements ShareExtra {

	public String url;

	public void setUrl(String url) {
		WebUrlExtra.this.url = url;
	}
}
