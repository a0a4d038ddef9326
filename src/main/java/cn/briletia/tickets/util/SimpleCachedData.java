/*
 * Stores one typed setting in the default SharedPreferences as a string, plus a write timestamp
 * under key + "_DATE]", with optional expiry. set writes both entries and updates an in-memory
 * copy. get rereads through loadFromPrefs, which drops expired entries and parses the string back
 * to valueType, and returns defaultValue when nothing valid is found.
 */
package cn.briletia.tickets.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.briletia.common.codec.StringUtils;
import cn.briletia.tickets.Application;

public class SimpleCachedData<T> {
    private String key;
    private String dateKey;
    private long validityMillis;
    private Object cachedValue;
    private Object defaultValue;
    private Class valueType;
    private Context context;

    public SimpleCachedData(String key, long validityMillis, Class valueType, Object defaultValue) {
        this.key = key;
        this.dateKey = key + "_DATE]";
        this.validityMillis = validityMillis;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
        this.context = Application.getAppContext();
    }


    /**
     * Returns null for a missing or empty string, an expired entry (which it also deletes), a
     * parse failure, or a valueType other than Boolean, Integer, Float or String. With
     * validityMillis 60000 and a stored time of 1000, a read at 61000 keeps the value but one at
     * 61001 removes it. Boolean.valueOf never fails, so any text but "true" reads as false.
     */
    private Object loadFromPrefs() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String v = settings.getString(key, null);
        if (!StringUtils.isEmpty(v)) {
            long dateFromPrefs = settings.getLong(dateKey, 0L);
            if (validityMillis > 0 && System.currentTimeMillis() - dateFromPrefs > validityMillis) {
                settings.edit().remove(key).remove(dateKey).commit();
            } else {
                try {
                    if (valueType == Boolean.class) return Boolean.valueOf(v);
                    if (valueType == Integer.class) return Integer.valueOf(v);
                    if (valueType == Float.class) return Float.valueOf(v);
                    if (valueType == String.class) return v;
                } catch (Exception e) {
                    Log.d("SimpleCachedData", "SimpleCachedData. get parse error", e);
                }
            }
        }

        return null;
    }

    /**
     * A null load is not cached, so prefs are read again on each call until a value exists; with a
     * validity period they are read on each call, so an expired value is not returned.
     */
    public T get() {
        if (cachedValue == null || validityMillis > 0) {
            cachedValue = loadFromPrefs();
        }
        return (T) (cachedValue == null ? defaultValue : cachedValue);
    }

    public void set(Object value) {
        // An equal value returns before writing, so its timestamp is not refreshed and its expiry
        // is not pushed back.
        if (cachedValue != null && cachedValue.equals(value)) return;
        if (value == null) return;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            settings.edit().putString(key, String.valueOf(value)).putLong(dateKey, System.currentTimeMillis()).commit();
            cachedValue = value;
        } catch (Exception e) {
            Log.d("SimpleCachedData", "SimpleCachedData. set parse error", e);
        }
    }


}
