/*
 * Base64-encodes and decodes through Apache Commons Codec; the String overloads convert using the
 * platform default charset.
 */
package cn.briletia.common.codec;

import org.apache.commons.codec.binary.Base64;

public final class CipherUtils {
	public static byte[] encode(String content) {
		return encode(content.getBytes());
	}
	
	public static byte[] encode(byte[] content) {
		return Base64.encodeBase64(content);
	}
	
	public static String decode(String content) {
		return new String(decode(content.getBytes()));
	}
	
	public static byte[] decode(byte[] content) {
		return Base64.decodeBase64(content);
	}
}
