// Stand-in for the obfuscated byte codec behind CipherUtils: a() encodes and c() decodes, handing
// on to the platform's android.util.Base64.
package a.a.a.a.a;

import android.util.Base64;

public class a_2 {
    public static byte[] a(byte[] content) {
        return Base64.encode(content, Base64.NO_WRAP);
    }

    public static byte[] c(byte[] content) {
        return Base64.decode(content, Base64.NO_WRAP);
    }
}
