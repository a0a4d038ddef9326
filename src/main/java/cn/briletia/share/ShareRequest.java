package cn.briletia.share;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Share content with defaults and optional per-channel overrides. Each getXxxFor returns the
 * override put for that channel, or else the default. Slots: text = the title (getTextFor), webUrl =
 * the text under it (getContentFor, getText), imageUrl = the link (getUrlFor), title = the stat
 * event passed to the listeners (getStatEvent).
 */
public class ShareRequest implements Serializable {
	private Map extras;
	private TextExtra text;
	private WebUrlExtra webUrl;
	private ImageUrlExtra imageUrl;
	private ShareImage image;
	private String title;
	private ShareType type;

	public ShareRequest(ShareType type) {
		this.type = ShareType.WEBVIEW;

		this.text = new TextExtra();

		this.webUrl = new WebUrlExtra();

		this.imageUrl = new ImageUrlExtra();

		this.title = null;
		// The default image has a null path and resourceId 0. Since putExtra rejects null,
		// getImageFor never returns null.
		this.image = ShareImage.ofPath(null);

		this.type = type;
	}

	public ShareRequest(ShareType type, String statEvent) {
		this.type = ShareType.WEBVIEW;

		this.text = new TextExtra();

		this.webUrl = new WebUrlExtra();

		this.imageUrl = new ImageUrlExtra();

		this.title = null;
		this.image = ShareImage.ofPath(null);

		this.type = type;
		this.title = statEvent;
	}

	private ShareExtra findExtra(ShareChannel channel, Class key) {
		ShareExtra extra = null;
		do {
			if (channel == null || key == null || extras == null) {
				break;
			}

			// Must be built exactly as in putExtra, e.g. "QQ$TextExtra".
			String extraKey = channel.label + "$" + key.getSimpleName();
			extra = (ShareExtra) extras.get(extraKey);
		} while (false);

		return extra;
	}

	public ShareRequest setImageResource(int resId) {
		image = ShareImage.ofResourceId(resId);
		return this;
	}

	public ShareRequest putExtra(ShareChannel channel, ShareExtra extra) {
		do {
			if (channel == null || extra == null) {
				break;
			}

			// Keyed by runtime class and channel label. A second extra of the same class replaces
			// the first, and FRIEND_CIRCLE and WEIXIN need separate entries.
			String key = channel.label + "$" + extra.getClass().getSimpleName();
			if (this.extras == null) {
				this.extras = new HashMap();
			}
			this.extras.put(key, extra);
		} while (false);
		return this;
	}

	public ShareRequest setChannelType(ShareChannel channel, ShareType type) {
		return putExtra(channel, type);
	}

	public ShareRequest setTitle(String title) {
		if (this.text == null) {
			this.text = new TextExtra();
		}
		this.text.setText(title);
		return this;
	}

	public String getText() {
		return getContentFor(null);
	}

	public String getTextFor(ShareChannel channel) {
		// An override wins even if its own text is null. The default is used only when no
		// TextExtra was put.
		String defaultText = text.text;
		ShareExtra extra = findExtra(channel, TextExtra.class);

		if (extra instanceof TextExtra) {
			return ((TextExtra) extra).text;
		} else {
			return defaultText;
		}
	}

	public ShareRequest setContent(String content) {
		if (webUrl == null) {
			webUrl = new WebUrlExtra();
		}
		webUrl.setUrl(content);
		return this;
	}

	public ShareRequest setText(String text) {
		return setContent(text);
	}

	public String getContentFor(ShareChannel channel) {
		String defaultWebUrl = webUrl.url;
		ShareExtra extra = findExtra(channel, WebUrlExtra.class);

		if (extra instanceof WebUrlExtra) {
			return ((WebUrlExtra) extra).url;
		} else {
			return defaultWebUrl;
		}
	}

	public ShareRequest setUrl(String url) {
		if (imageUrl == null) {
			imageUrl = new ImageUrlExtra();
		}
		imageUrl.setUrl(url);
		return this;
	}

	public String getStatEvent() {
		return title;
	}

	public String getUrlFor(ShareChannel channel) {
		String defaultImageUrl = imageUrl.url;
		ShareExtra extra = findExtra(channel, ImageUrlExtra.class);

		if (extra instanceof ImageUrlExtra) {
			return ((ImageUrlExtra) extra).url;
		} else {
			return defaultImageUrl;
		}
	}

	public ShareRequest setStatEvent(String statEvent) {
		this.title = statEvent;
		return this;
	}

	/**
	 * A null channel never matches an extra, so this always returns the default image.
	 */
	public ShareImage getImage() {
		return getImageFor(null);
	}

	public ShareImage getImageFor(ShareChannel channel) {
		ShareImage defaultImage = image;
		// A per-channel ShareImage replaces the default image as a whole, not field by field.
		ShareExtra extra = findExtra(channel, ShareImage.class);

		if (extra instanceof ShareImage) {
			return (ShareImage) extra;
		} else {
			return defaultImage;
		}
	}

	public ShareRequest setImagePath(String path) {
		image = ShareImage.ofPath(path);
		return this;
	}

	public ShareType getTypeFor(ShareChannel channel) {
		ShareType defaultType = type;
		// A ShareType constant put through putExtra overrides the request type for that channel.
		ShareExtra extra = findExtra(channel, ShareType.class);

		if (extra instanceof ShareType) {
			return (ShareType) extra;
		} else {
			return defaultType;
		}
	}
}
