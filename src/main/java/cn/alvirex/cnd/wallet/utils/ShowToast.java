/*
 * Two overloads, one for a string resource id and one for plain text. Both use the short duration
 * and show nothing without a context.
 */
package cn.alvirex.cnd.wallet.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; HttpApi may hand in a null context, which shows nothing.
 */
public class ShowToast {

    public static void show(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
