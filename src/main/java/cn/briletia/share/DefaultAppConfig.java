package cn.briletia.share;

final class DefaultAppConfig extends AppConfig {

	@Override
	public String getAppName() {
		return "示例工作室";
	}

	@Override
	public String getWebsite() {
		return "http://www.company.example";
	}

	@Override
	public String getSlogan() {
		return "";
	}

	@Override
	public String getFooter() {
		return "";
	}

	@Override
	public String getCopyright() {
		return "";
	}

	@Override
	public ShareListener getShareListener() {
		return null;
	}

}
