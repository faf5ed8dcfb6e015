/*
 * Returns the device id from the telephony service.
 */
package cn.alvirex.cnd.wallet.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device identity; callers check READ_PHONE_STATE first.
 */
public class DeviceUtils {

    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId throws SecurityException when READ_PHONE_STATE has not been granted.
        return manager.getDeviceId();
    }
}
