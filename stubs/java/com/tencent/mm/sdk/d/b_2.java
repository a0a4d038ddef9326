// Stand-in for the Weixin SDK's obfuscated base response `com.tencent.mm.sdk.d.b`: a is the result code
// (0 success, -2 cancelled, -4 failed).
package com.tencent.mm.sdk.d;

public class b_2 {
	public int a;
}
