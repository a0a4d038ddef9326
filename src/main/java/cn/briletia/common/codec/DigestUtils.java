/*
 * Computes the MD5 of a string's UTF-8 bytes and encodes it with HexEncoder; any failure,
 * including null input, is logged and gives null.
 */
package cn.briletia.common.codec;

import android.util.Log;

import java.security.MessageDigest;

/**
 * 只提供md5摘要计算功能。
 */
public class DigestUtils {
	public static String md5(String input) {
		String md5 = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] md5bytes = messageDigest.digest(input.getBytes("UTF-8"));
			md5 = new String(HexEncoder.encode(md5bytes));
		} catch (Exception e) {
			Log.e("CodecUtils", "", e);
		}
		
		return md5;
	}
}
