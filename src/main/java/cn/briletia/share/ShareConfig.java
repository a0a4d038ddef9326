/*
 * Holds app-wide share settings: a key per channel, the app name, a web URL and a default
 * callback. getConfig returns the instance given to initConfig, or a built-in default when none
 * was given; passing null to initConfig brings the default back.
 */
package cn.briletia.share;

public abstract class ShareConfig {

	public abstract String weiboAppKey();
	public abstract String weixinAppKey();
	public abstract String qqAppKey();
	public abstract String appName();
	public abstract String appWebUrl();

	public abstract ShareCallbacks getDefaultShareCallback();

	private static ShareConfig mDefaultConfig = new ShareConfig() {
		@Override
		public String weiboAppKey() {
			return "";
		}

		@Override
		public String weixinAppKey() {
			return "";
		}

		@Override
		public String qqAppKey() {
			return "";
		}

		@Override
		public String appName() {
			return "示例应用";
		}
		@Override
		public String appWebUrl(){
			return "http://www.sample.example";
		}

		@Override
		public ShareCallbacks getDefaultShareCallback() {
			// The default supplies no callback, so callers receive null.
			return null;
		}
	};
	
	private static ShareConfig mConfig;
	
	public static ShareConfig getConfig() {
		return mConfig == null ? mDefaultConfig : mConfig;
	}
	
	public static void initConfig(ShareConfig config) {
		mConfig = config;
	}

}
