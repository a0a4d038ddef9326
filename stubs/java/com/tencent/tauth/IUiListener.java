// Stand-in for the QQ SDK's IUiListener: the outcome of a share.
package com.tencent.tauth;

public interface IUiListener {
	void onCancel();

	void onComplete(Object response);

	void onError(UiError error);
}
