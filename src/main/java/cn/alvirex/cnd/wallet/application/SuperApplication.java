/*
 * Application subclass that starts crash reporting when the app launches and keeps the user token
 * in memory. On first use it loads the token through UserApi. getXdToken builds a request token
 * from that cached value.
 */
package cn.alvirex.cnd.wallet.application;

import android.app.Application;
import android.text.TextUtils;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.constants.Constants;
import cn.alvirex.cnd.wallet.utils.AESOperator;

import com.tencent.bugly.crashreport.CrashReport;

public class SuperApplication extends Application {
    private String token = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel and version come from string resources, so crash reports are tagged with the
        // values packaged in this build.
        CrashReport.UserStrategy strategy=new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(getString(R.string.channel_id));
        strategy.setAppVersion(getString(R.string.version_name));
        CrashReport.initCrashReport(getApplicationContext(), Constants.BUGLY_APP_ID, false,strategy);
    }

    public String getToken() {
        // The token is reloaded from UserApi whenever the cached value is empty, so an empty
        // result is fetched again on the next call.
        if(TextUtils.isEmpty(token)){
            token = UserApi.getToken(this);
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 解密本地 token，将末尾 13 位时间戳替换为当前时间后重新加密
     */
    public String getXdToken() {
        // The token is decrypted, its trailing 13-character timestamp is removed and the current
        // System.currentTimeMillis() value is appended before it is re-encrypted. A value such as
        // 1700000000000 is 13 digits long. Any exception yields an empty string.
        String mToken = getToken();
        String enToken = "";
        try {
            String deToken = AESOperator.getInstance().decrypt(mToken);
            String time = deToken.substring(deToken.length()-13);
            mToken = deToken.replace(time, "");
            mToken = mToken + System.currentTimeMillis();
            enToken = AESOperator.getInstance().encrypt(mToken);
        } catch (Exception e) {}
        return enToken;
    }

}
