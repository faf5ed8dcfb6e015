/*
 * Picks the first screen after launch and refreshes a stored token on the way. A user who is not
 * logged in reaches TabMainActivity after a two-second delay. A logged-in user first gets a token
 * refresh: success stores the new token, a failed reply stores an empty token and shows a toast,
 * and a network error leaves the token as it was, with each reply opening the main screen at once.
 * Both paths post MSG_LOADING_OK to mHandler, which onDestroy clears.
 */
package cn.alvirex.cnd.wallet.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.TabMainActivity;
import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.http.api.HttpApi;
import cn.alvirex.cnd.wallet.http.parse.ParseTool;
import cn.alvirex.cnd.wallet.model.BaseModel;
import cn.alvirex.cnd.wallet.model.UserModel;
import cn.alvirex.cnd.wallet.utils.ShowToast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SplashActivity extends Activity {

    /**
     * Holds this activity so the anonymous listeners can reach it as a Context.
     */
    private Context mContext = this;

    private static final int MSG_LOADING_OK = 0x00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        requestToken();
    }


    /**
     * Opening the main screen goes through this handler, so onDestroy can cancel it by clearing
     * the queue and the field.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOADING_OK:
                    startActivity(new Intent(getApplicationContext(), TabMainActivity.class));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removes a pending delayed or posted message and drops the handler, so neither it nor
            // a later reply starts TabMainActivity after this screen is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    /**
     * 进行token的刷新操作
     */
    private void requestToken() {
        // Not logged in means no refresh is needed, only the fixed splash delay.
        if (!UserApi.isLogin(this)) {
            mHandler.sendEmptyMessageDelayed(MSG_LOADING_OK, 2000);
        } else {
            Request<String> request = HttpApi.getInstance(mContext).refreshToken(
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            BaseModel model = ParseTool.parseBase(response);
                            if (model.isSuccess()) {
                                UserModel user = ParseTool.parseUserModel(model.getData());
                                UserApi.saveToken(mContext, user.getToken());
                            } else {
                                // A rejected refresh stores an empty token in place of the old one
                                // and tells the user.
                                UserApi.saveToken(mContext, "");
                                ShowToast.show(mContext, R.string.request_user_invalid);
                            }

                            // The reply can come after onDestroy has set the handler to null; the
                            // check keeps it from opening the main screen then.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(MSG_LOADING_OK);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error the stored token is kept and the main screen
                            // still opens.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(MSG_LOADING_OK);
                            }
                        }
                    });

            HttpApi.getInstance(mContext).startRequest(request);
        }
    }
}
