// Stand-in for the Weibo SDK's obfuscated utility `com.sina.weibo.sdk.b.c`: a() gives a unique identifier.
package com.sina.weibo.sdk.b;

import java.util.UUID;

public class c {
	public static String a() {
		return UUID.randomUUID().toString();
	}
}
