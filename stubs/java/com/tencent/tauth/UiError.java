// Stand-in for the QQ SDK's UiError passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
