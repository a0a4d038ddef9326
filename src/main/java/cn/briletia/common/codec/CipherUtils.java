package cn.briletia.common.codec;

public final class CipherUtils {
	/**
	 * Both string forms use the platform default charset, for getBytes and for new String.
	 */
	public static byte[] encode(String content) {
		return encode(content.getBytes());
	}
	
	public static byte[] encode(byte[] content) {
		return a.a.a.a.a.a_2.a(content);
	}
	
	public static String decode(String content) {
		return new String(decode(content.getBytes()));
	}
	
	public static byte[] decode(byte[] content) {
		return a.a.a.a.a.a_2.c(content);
	}
}
