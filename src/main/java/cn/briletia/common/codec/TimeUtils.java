package cn.briletia.common.codec;

/**
 * The device clock corrected by the offset to the server's clock (see setServerTime).
 */
public class TimeUtils {

	private static volatile long offset = 0L;

	public static long currentTimeMillis() {
		return System.currentTimeMillis() + offset;
	}

	/**
	 * Takes the server's time (ms) as now, e.g. from a reply's Date header.
	 */
	public static void setServerTime(long serverMillis) {
		offset = serverMillis - System.currentTimeMillis();
	}
}
