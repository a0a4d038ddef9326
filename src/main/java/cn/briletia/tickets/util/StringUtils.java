/*
 * Adds app-specific helpers to the shared StringUtils: placeholder substitution in URLs, a blank
 * test and a character filter.
 */
package cn.briletia.tickets.util;

import android.content.Context;

import cn.briletia.common.codec.DeviceUtil;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class StringUtils extends cn.briletia.common.codec.StringUtils {
    public static String[] PLACEHOLDERS = new String[] { "__session_id__", "__device_token__", "__imei__", "__imsi__", "__mac__" };

    public static String replacePlaceholders(Context context, String url) {
        if (url != null) {
            try {
                String deviceToken = PushHelper.getInstance(context).getRegId();
                // Each value must sit at the same index as its token in PLACEHOLDERS, and
                // __session_id__ takes the push registration id. All values are fetched before any
                // token check, so an exception from any of them makes the whole result null, even
                // for a URL without tokens.
                String[] values = {
                        deviceToken == null ? "" : deviceToken,
                        DeviceUtil.getDeviceToken(context),
                        DeviceUtil.getImei(context),
                        DeviceUtil.getImsi(context),
                        DeviceUtil.getMacAddress(context)
                };

                for (int i = 0; i < PLACEHOLDERS.length; i++) {
                    if (url.contains(PLACEHOLDERS[i])) {
                        url = url.replace(PLACEHOLDERS[i], URLEncoder.encode(values[i]));
                    }
                }
            } catch (Exception e) {
                url = null;
                e.printStackTrace();
            }
        }

        return url;
    }

    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }


    public static String filterInvalidChars(String s) {
        // Keeps only ASCII letters, underscore and CJK ideographs U+4E00 to U+9FA5, so "Ab_1 中"
        // becomes "Ab_中".
        return Pattern.compile("[^\u4e00-\u9fa5_a-zA-Z]").matcher(s).replaceAll("");
    }
}
