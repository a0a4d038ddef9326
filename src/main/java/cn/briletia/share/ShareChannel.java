package cn.briletia.share;

/**
 * Fixed channel constants compared by identity. label is used for logs, toString and extra keys,
 * and packageName for cache keys.
 */
public abstract class ShareChannel {
	public static final ShareChannel WEIBO = createWeibo();
	public static final ShareChannel QQ = createQq();
	public static final ShareChannel WEIXIN = createWeixin();
	public static final ShareChannel FRIEND_CIRCLE = createFriendCircle();

	/**
	 * Must stay after the four constants above. Declared earlier, it would be built before them
	 * and hold nulls.
	 */
	public static final ShareChannel[] ALL = new ShareChannel[] { WEIBO, QQ, WEIXIN, FRIEND_CIRCLE };

	public final String label;
	public final String packageName;

	ShareChannel(String label, String packageName) {
		this.label = label;
		this.packageName = packageName;
	}

	private static ShareChannel createWeibo() {
		return new WeiboChannel("WEIBO", "com.sina.weibo");
	}

	private static ShareChannel createQq() {
		return new QqChannel("QQ", "com.tencent.mobileqq");
	}

	private static ShareChannel createWeixin() {
		return new WeixinChannel("WEIXIN", "com.tencent.mm");
	}

	private static ShareChannel createFriendCircle() {
		return new FriendCircleChannel("FRIEND_CIRCLE", "com.tencent.mm");
	}

	@Override
	public String toString() {
		return label;
	}
}
