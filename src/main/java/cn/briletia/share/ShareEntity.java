/*
 * Describes one share: title, summary, URL, image, a token and a content type, plus optional
 * per-channel overrides. Setters return this for chaining. The getters without arguments pass a
 * null channel and so return the base values, while the channel getters look up an override stored
 * under channel label plus "$" plus element class simple name and fall back to the base value when
 * none matches. Every element type implements ShareEntityElement, which is Serializable, so the
 * override map serializes along with the entity.
 */
package cn.briletia.share;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShareEntity implements Serializable {

    private static final long serialVersionUID = -615282495391169156L;
    private Title mTitle;
    private Summary mSummary;
    private Url mUrl;
    private Image mImage;
    private String mToken;
    /**
     * Each constructor overwrites this initial value, so a null type argument leaves it null.
     */
    private Type mShareType = Type.WEBVIEW;

    public enum Type implements ShareEntityElement {
        IMAGE, WEBVIEW;
    }

    /**
     * Overrides keyed by channel label plus the element's class simple name, for example
     * WEIXIN$Title. The map is created lazily, so null means there are no overrides.
     */
    private Map<String, ShareEntityElement> mCustomElements;

    /**
     * Starts every element non-null, with an Image whose path is null, so the base getters always
     * have objects to read.
     */
    public ShareEntity(Type type) {
        this.mShareType = type;
        this.mTitle = new Title();
        this.mSummary = new Summary();
        this.mUrl = new Url();
        this.mImage = Image.fromLocalImage(null);
        this.mToken = null;
    }

    public ShareEntity(Type type, String token) {
        this.mShareType = type;
        this.mTitle = new Title();
        this.mSummary = new Summary();
        this.mUrl = new Url();
        this.mImage = Image.fromLocalImage(null);
        this.mToken = token;
    }

    /**
     * Builds a WEBVIEW entity through the chained setters; imagePath becomes a local-path Image
     * that replaces the constructor's.
     */
    public ShareEntity(String title, String summary, String url, String imagePath) {
        this(Type.WEBVIEW);
        setTitle(title).setSummary(summary).setUrl(url)
                .setImageByLocalRes(imagePath);
    }

    /**
     * Ignored when either argument is null, and a second element of the same class for the same
     * channel replaces the first. The key uses the runtime class, so passing a Type constant
     * stores it under label$Type, which getType reads.
     */
    public ShareEntity setCustomElement(ShareChannel customChannel,
                                        ShareEntityElement customElement) {
        if (customChannel != null && customElement != null) {
            String key = customChannel.label + "$" + customElement.getClass().getSimpleName();
            if (mCustomElements == null) {
                mCustomElements = new HashMap<String, ShareEntityElement>();
            }
            mCustomElements.put(key, customElement);
        }
        return this;
    }

    public ShareEntity setTitle(String title) {
        if (mTitle == null) {
            mTitle = new Title();
        }
        mTitle.setTitle(title);
        return this;
    }

    public ShareEntity setSummary(String summary) {
        if (mSummary == null) {
            mSummary = new Summary();
        }
        mSummary.setSummary(summary);
        return this;
    }

    public ShareEntity setUrl(String url) {
        if (mUrl == null) {
            mUrl = new Url();
        }
        mUrl.setUrl(url);
        return this;
    }

    public ShareEntity setToken(String token) {
        this.mToken = token;
        return this;
    }

    /**
     * Replaces the whole Image, so any earlier local path or resource id is dropped.
     */
    public ShareEntity setImageByNetUrl(String imageUrl) {
        mImage = Image.fromWebImage(imageUrl);
        return this;
    }

    public ShareEntity setImageByLocalRes(String imagePath) {
        mImage = Image.fromLocalImage(imagePath);
        return this;
    }

    /**
     * Resource id form; the URL and path fields of the new Image stay null.
     */
    public ShareEntity setImageByLocalRes(int imageResId) {
        mImage = Image.fromLocalImage(imageResId);
        return this;
    }


    /**
     * Passing null skips the override lookup, so these getters never see per-channel values.
     */
    public String getTitle() {
        return getTitle(null);
    }

    public String getSummary() {
        return getSummary(null);
    }

    public String getUrl() {
        return getUrl(null);
    }

    public Image getImage() {
        return getImage(null);
    }

    public String getToken() {
        return mToken;
    }

    /**
     * An override Title wins even when its title is null, in which case null is returned rather
     * than the base title.
     */
    public String getTitle(ShareChannel channel) {
        String title = mTitle.title;
        ShareEntityElement elem = getCustomElement(channel, Title.class);
        if (elem instanceof Title) {
            title = ((Title) elem).title;
        }
        return title;
    }

    public String getSummary(ShareChannel channel) {
        String summary = mSummary.summary;
        ShareEntityElement elem = getCustomElement(channel, Summary.class);
        if (elem instanceof Summary) {
            summary = ((Summary) elem).summary;
        }
        return summary;
    }

    public String getUrl(ShareChannel channel) {
        String url = mUrl.url;
        ShareEntityElement elem = getCustomElement(channel, Url.class);
        if (elem instanceof Url) {
            url = ((Url) elem).url;
        }
        return url;
    }

    /**
     * Returns the stored Image object itself, so changing its public fields changes what this
     * entity shares.
     */
    public Image getImage(ShareChannel channel) {
        Image image = mImage;
        ShareEntityElement elem = getCustomElement(channel, Image.class);
        if (elem instanceof Image) {
            image = (Image) elem;
        }
        return image;
    }

    /**
     * Example: an entity built as IMAGE with a WEBVIEW override for one channel returns WEBVIEW
     * for that channel and IMAGE for any other or null channel.
     */
    public Type getType(ShareChannel channel) {
        Type type = mShareType;
        ShareEntityElement elem = getCustomElement(channel, Type.class);
        if (elem instanceof Type) {
            type = (Type) elem;
        }
        return type;
    }

    /**
     * Returns null when the channel or class is null or no override was ever set; the callers'
     * instanceof checks are false for null, so they fall back to the base value.
     */
    private ShareEntityElement getCustomElement(ShareChannel channel, Class<?> elemClass) {
        ShareEntityElement element = null;
        if (channel != null && elemClass != null && mCustomElements != null) {
            String key = channel.label + "$" + elemClass.getSimpleName();
            element = mCustomElements.get(key);
        }
        return element;
    }

    /**
     * A null channel prints NULL rather than the base values; otherwise the image text follows the
     * URL with no separator, giving for example "t, s, WEBVIEW, uImage: url=null, path=p, id=0".
     */
    public String toString(ShareChannel channel) {
        String str = "";
        if (channel == null) {
            str = "NULL";
        } else {
            Image image = getImage(channel);
            str = getTitle(channel) + ", " + getSummary(channel) + ", "
                    + getType(channel) + ", " + getUrl(channel);
            if (image != null) {
                str += image.toString();
            }
        }
        return str;
    }

    /**
     * Marker type: override keys and the getters' instanceof checks depend on each element's
     * class, and extending Serializable lets stored overrides serialize with the entity.
     */
    public interface ShareEntityElement extends Serializable {
    }

    public static class Url implements ShareEntityElement {
        private static final long serialVersionUID = -8247432697768889531L;
        public String url;

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Title implements ShareEntityElement {
        private static final long serialVersionUID = -5700853816346769767L;
        /**
         * Private, unlike the other elements' fields, yet ShareEntity can still read it because an
         * enclosing class may access its nested classes' private members.
         */
        private String title;

        public void setTitle(String mTitle) {
            this.title = mTitle;
        }
    }

    public static class Summary implements ShareEntityElement {
        private static final long serialVersionUID = -7173715442729891920L;
        public String summary;

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }

    /**
     * Each factory sets one source only; mLocalImageId stays 0 unless the Image was built from a
     * resource id.
     */
    public static class Image implements ShareEntityElement {
        private static final long serialVersionUID = 3683379906076163385L;
        public int mLocalImageId;
        public String mImageUrl;
        public String mLocalImagePath;

        /**
         * Private so instances come only from the three factory methods.
         */
        private Image() {
        }

        public static Image fromWebImage(String imageUrl) {
            Image ins = new Image();
            ins.mImageUrl = imageUrl;
            return ins;
        }

        public static Image fromLocalImage(String imagePath) {
            Image ins = new Image();
            ins.mLocalImagePath = imagePath;
            return ins;
        }

        public static Image fromLocalImage(int imageResId) {
            Image ins = new Image();
            ins.mLocalImageId = imageResId;
            return ins;
        }

        @Override
        public String toString() {
            return "Image: url=" + mImageUrl + ", path=" + mLocalImagePath + ", id=" + mLocalImageId;
        }

    }
}
