// Stand-in for the QQ SDK's obfuscated UI listener `com.tencent.tauth.b`: the outcome of a share.
package com.tencent.tauth;

public interface b_2 {
	void onCancel();

	void onComplete(Object response);

	void onError(d error);
}
