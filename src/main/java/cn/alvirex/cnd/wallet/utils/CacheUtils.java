/*
 * Reads and writes string and boolean values in one private preferences file, which is opened by
 * name on every call.
 */
package cn.alvirex.cnd.wallet.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across launches, in the app's SharedPreferences.
 */
public class CacheUtils {

    private static final String CACHE_NAME = "cnd_wallet_cache";

    private static SharedPreferences preferences(Context c) {
        return c.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveValue(Context c, String key, String value) {
        // apply writes to disk in the background, but reads through the same preferences see the
        // new value right away.
        preferences(c).edit().putString(key, value).apply();
    }

    public static void saveValue(Context c, String key, boolean value) {
        preferences(c).edit().putBoolean(key, value).apply();
    }

    public static String getStringValue(Context c, String key) {
        // A missing key reads as an empty string rather than null; a missing boolean reads as
        // false.
        return preferences(c).getString(key, "");
    }

    public static boolean getBooleanValue(Context c, String key) {
        return preferences(c).getBoolean(key, false);
    }
}
