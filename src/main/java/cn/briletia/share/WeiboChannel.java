package cn.briletia.share;

/**
 * Own subclass for the WEIBO constant. It adds no behaviour.
 */
final class WeiboChannel extends ShareChannel {

	WeiboChannel(String label, String packageName) {
		super(label, packageName);
	}
}
