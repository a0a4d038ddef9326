// Stand-in for the Weixin SDK's obfuscated base request `com.tencent.mm.sdk.d.a`.
package com.tencent.mm.sdk.d;

public class a_2 {
}
