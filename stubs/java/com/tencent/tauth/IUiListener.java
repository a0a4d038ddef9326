// Stand-in for the QQ SDK's IUiListener: the outcome of a share. As the obfuscated listener com.tencent.tauth.b
// it takes the obfuscated share API's answers; an error reaches onError(UiError).
package com.tencent.tauth;

public interface IUiListener extends b_2 {
	void onError(UiError error);

	default void onError(d error) {
		onError(new UiError());
	}
}
