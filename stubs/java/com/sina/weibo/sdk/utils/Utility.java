// Stand-in for the Weibo SDK's Utility: generateGUID() is the obfuscated utility com.sina.weibo.sdk.b.c's identifier.
package com.sina.weibo.sdk.utils;

import com.sina.weibo.sdk.b.c;

public class Utility {
	public static String generateGUID() {
		return c.a();
	}
}
