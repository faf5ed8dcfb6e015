/*
 * Static helpers that keep the user's mobile number, token and an image-code flag in CacheUtils
 * under fixed keys. Login state is derived from the stored token alone, and getXd_Token produces
 * an encrypted copy of that token with a current timestamp.
 */
package cn.alvirex.cnd.wallet.api;

import android.content.Context;
import android.text.TextUtils;

import cn.alvirex.cnd.wallet.utils.AESOperator;
import cn.alvirex.cnd.wallet.utils.CacheUtils;

/**
 * 用户相关
 */
public class UserApi {

    private static final String KEY_MOBILE_NUMBER_CACHE = "key_mobile_number_cache";
    private static final String KEY_IMAGE_CODE_CACHE = "key_image_code_cache";
    private static final String KEY_USER_TOKEN_CACHE = "key_user_token_cache";

    /**
     * Logged in means the stored token is non-empty, so saving "" as the token is what logs a user
     * out.
     */
    public static boolean isLogin(Context c) {
        return !TextUtils.isEmpty(getToken(c));
    }

    public static void saveMobileNumber(Context c, String mobile_number){
        CacheUtils.saveValue(c,KEY_MOBILE_NUMBER_CACHE,mobile_number);
    }

    public static  String getMobileNumber(Context c){
        return CacheUtils.getStringValue(c,KEY_MOBILE_NUMBER_CACHE);
    }

    public static void saveToken(Context c, String token) {
        CacheUtils.saveValue(c, KEY_USER_TOKEN_CACHE, token);
    }

    public static String getToken(Context c) {
        return CacheUtils.getStringValue(c, KEY_USER_TOKEN_CACHE);
    }

    public static void saveImageCode(Context c, boolean isNeed) {
        CacheUtils.saveValue(c, KEY_IMAGE_CODE_CACHE, isNeed);
    }

    public static boolean getImageCode(Context c) {
        return CacheUtils.getBooleanValue(c, KEY_IMAGE_CODE_CACHE);
    }

    /**
     * Decrypts the stored token, drops its last 13 characters and appends the current time in
     * milliseconds before re-encrypting. For example, a decrypted "X" followed by 13 digits
     * becomes "X" plus the current millisecond count. An empty token returns "" at once, and any
     * exception returns "", for instance a decrypted token shorter than 13 characters, where
     * substring throws.
     */
    public static String getXd_Token(Context c) {
        String token = getToken(c);
        String enToken = "";
        try {
            if (TextUtils.isEmpty(token)) {
                return "";
            }
            String deToken = AESOperator.getInstance().decrypt(token);
            String time = deToken.substring(deToken.length() - 13);
            token = deToken.replace(time, "");
            token = token + String.valueOf(System.currentTimeMillis());
            enToken = AESOperator.getInstance().encrypt(token);
        } catch (Exception e) {
        }
        return enToken;
    }
}
