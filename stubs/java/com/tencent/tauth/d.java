// Stand-in for the QQ SDK's obfuscated error `com.tencent.tauth.d` passed to onError.
package com.tencent.tauth;

public class d {
}
