package cn.briletia.share;

/**
 * Each factory fills one source. Other fields stay null or 0, and neither factory sets url.
 */
public class ShareImage implements ShareExtra {
	public String path;
	public int resourceId;
	public String url;

	private ShareImage() {
	}

	public static ShareImage ofResourceId(int resourceId) {
		ShareImage image = new ShareImage();
		image.resourceId = resourceId;
		return image;
	}

	public static ShareImage ofPath(String path) {
		ShareImage image = new ShareImage();
		image.path = path;
		return image;
	}

	@Override
	public String toString() {
		return "Image: url=" + url + ", path=" + path + ", id=" + resourceId;
	}
}
