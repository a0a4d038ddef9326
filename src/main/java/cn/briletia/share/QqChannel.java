package cn.briletia.share;

/**
 * Own subclass for the QQ constant. It adds no behaviour.
 */
final class QqChannel extends ShareChannel {

	QqChannel(String label, String packageName) {
		super(label, packageName);
	}
}
