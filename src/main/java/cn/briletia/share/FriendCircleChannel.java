package cn.briletia.share;

/**
 * Own subclass for the FRIEND_CIRCLE constant. It adds no behaviour.
 */
final class FriendCircleChannel extends ShareChannel {

	FriendCircleChannel(String label, String packageName) {
		super(label, packageName);
	}
}
