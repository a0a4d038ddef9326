// Stand-in for the Weixin SDK's obfuscated event handler `com.tencent.mm.sdk.f.b` (receives requests and responses).
package com.tencent.mm.sdk.f;

public interface b_2 {
	void a(com.tencent.mm.sdk.d.a_2 req);

	void a(com.tencent.mm.sdk.d.b_2 resp);
}
