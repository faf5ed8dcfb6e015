/*
 * Converts density-independent sizes into pixels for the current screen.
 */
package cn.alvirex.cnd.wallet.utils;

import android.content.Context;

public class Utils {

    /**
     * dp to pixels on this screen, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5, which
        // is 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
