package cn.briletia.share;

/**
 * Own subclass for the WEIXIN constant. It adds no behaviour.
 */
final class WeixinChannel extends ShareChannel {

	WeixinChannel(String label, String packageName) {
		super(label, packageName);
	}
}
