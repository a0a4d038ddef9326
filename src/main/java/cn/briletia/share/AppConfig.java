package cn.briletia.share;

/**
 * What the share implementations need from the app: its name and texts, the listener used when a
 * share gives none (null: each implementation's own toasts), and the channel keys and default link,
 * which come from the installed ShareConfig.
 */
public abstract class AppConfig {
	private static AppConfig instance = new DefaultAppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	public abstract String getAppName();

	public abstract String getWebsite();

	public abstract String getSlogan();

	public abstract String getFooter();

	public abstract String getCopyright();

	public abstract ShareListener getShareListener();

	public ShareListener getDefaultListener() {
		return getShareListener();
	}

	public String getQqAppId() {
		return ShareConfig.getConfig().qqAppKey();
	}

	public String getWeixinAppId() {
		return ShareConfig.getConfig().weixinAppKey();
	}

	public String getWeiboAppKey() {
		return ShareConfig.getConfig().weiboAppKey();
	}

	public String getDefaultUrl() {
		return ShareConfig.getConfig().appWebUrl();
	}

	/**
	 * The activity Weibo shares are sent through; null sends them by the action
	 * "&lt;package&gt;.ACTION_SEND_WEIBO_MSG".
	 */
	public Class<?> getShareActivityClass() {
		return null;
	}
}
