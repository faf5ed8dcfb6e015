/*
 * Runs phone-number login with an SMS code, plus an image code that appears after a failed login
 * and stays on across launches through a flag kept by UserApi. Tapping the SMS-code text checks
 * the number, and the image code when its row is visible, then starts a one-second countdown on
 * mHandler and calls requestSmsCode, whose reply fills mCodeModel. Tapping login runs verify, then
 * login sends the phone, mCodeModel's code id and the SMS code. On success the token is stored and
 * the screen closes; on failure the image code is shown. The typed number is saved on destroy and
 * restored by initData.
 */
package cn.alvirex.cnd.wallet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.constants.Constants;
import cn.alvirex.cnd.wallet.http.api.HttpApi;
import cn.alvirex.cnd.wallet.http.parse.ParseTool;
import cn.alvirex.cnd.wallet.model.BaseModel;
import cn.alvirex.cnd.wallet.model.MobileCodeModel;
import cn.alvirex.cnd.wallet.model.UserModel;
import cn.alvirex.cnd.wallet.ui.views.ClearEditText;
import cn.alvirex.cnd.wallet.ui.views.LoadingView;
import cn.alvirex.cnd.wallet.utils.ShowToast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LoginActivity extends BaseActivity {

    private ClearEditText mPhoneEdt, mSmsCodeEdt, mImageCodeEdt;
    private Button mLoginBtn;
    private LoadingView mLoading;
    private TextView mLoginNoticeText, mSmsCodeText;
    private TextView mProtocolNameText;
    private CheckBox mCheckBox;
    private LinearLayout mCbLayout;

    private RelativeLayout mLayoutCode;
    private ImageView mCodeImg;

    /**
     * Filled only by a successful SMS-code reply, and read by login for the code id it must send;
     * while it is null, login stops with an error notice, except for the one fixed number handled
     * there.
     */
    private MobileCodeModel mCodeModel;
    /**
     * Seconds left in the resend countdown, shared by the handler, which lowers it, and
     * resetTimeBtn, which restores it.
     */
    private int time = Constants.SMS_TIME;
    private final int MSG_TIME = 0x00;

    private TextWatcher mWatcher;

    /**
     * Built as the activity is constructed on the main thread, so its ticks run on that thread and
     * may change views directly; onDestroy removes pending ticks.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_TIME:
                    // While the countdown runs the button is disabled, so a second SMS request
                    // cannot start until resetTimeBtn restores it.
                    if(time > 0){
                        mSmsCodeText.setEnabled(false);
                        mSmsCodeText.setTextColor(getResources().getColor(R.color.ymj_input_hint_color));
                        // Lowered before it is shown, so the label runs from SMS_TIME - 1 down to
                        // 0; for example at time 1 it shows "0秒后重发", and the next tick finds 0 and
                        // resets the button.
                        time--;
                        mSmsCodeText.setText(time + "秒后重发");
                        // Each tick posts the next one, so one message in the queue keeps the
                        // countdown going until time reaches 0.
                        mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                    }else{
                        resetTimeBtn();
                    }
                    break;
            }
        }
    };

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_login);

        mPhoneEdt = findViewById(R.id.login_username_text);
        mSmsCodeEdt = findViewById(R.id.login_phone_code_text);
        mImageCodeEdt = findViewById(R.id.login_code_edt);

        mCodeImg = findViewById(R.id.login_code_img);
        mLoginBtn = findViewById(R.id.login_submit_btn);
        mLoading = findViewById(R.id.login_loading);

        mLayoutCode = findViewById(R.id.login_user_code_layout);

        mLoginNoticeText = findViewById(R.id.login_notice_text);
        mSmsCodeText = findViewById(R.id.login_code_get);
        mProtocolNameText = findViewById(R.id.protocol_name);
        mCheckBox = findViewById(R.id.checkbox);
        mCbLayout = findViewById(R.id.checkbox_layout);

        mPhoneEdt.setTextHint(R.string.ymj_user_phone_hint);
        mSmsCodeEdt.setTextHint(R.string.ymj_user_phone_code_hint);

        mPhoneEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEdt.setInputName(R.string.login_phone_number);
        mSmsCodeEdt.setInputName(R.string.login_sms_code);
        mImageCodeEdt.setInputName(R.string.login_image_code);

        mLoginNoticeText.setVisibility(View.INVISIBLE);

        mProtocolNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mProtocolNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.launchActivity(mContext, "http://wallet.example/protocol/protocol.html", getString(R.string.protocol_name_cnd));
            }
        });

        // Caps input at 11 characters, the same length phoneNumberValid and the image-code watcher
        // require.
        mPhoneEdt.setMaxSize(11);

        initData();
        setActivityTitle(R.string.login_title);

        // The image-code flag survives restarts, so a failure on an earlier run still shows the
        // image row and loads a fresh image for the current number.
        if (UserApi.getImageCode(mContext)) {
            mLayoutCode.setVisibility(View.VISIBLE);
            HttpApi.getInstance(mContext).loadImageCode(mCodeImg, mPhoneEdt.getContent());
        }

        mCbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the whole row a tap target for the agreement box.
                if (mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                } else {
                    mCheckBox.setChecked(true);
                }
            }
        });

        mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Acts only when the image-code flag is set and the number has exactly 11
                // characters: the saved number brings back the image row, and any other
                // full-length number hides it; shorter input leaves the row as it was.
                if (UserApi.getImageCode(mContext)) {
                    String phone = mPhoneEdt.getContent();
                    if (!TextUtils.isEmpty(phone)) {
                        if (phone.length() == 11) {
                            if (phone.equals(UserApi.getMobileNumber(mContext))) {
                                showImageCode();
                            } else {
                                mLayoutCode.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        };
        mPhoneEdt.setOnTextChangeListener(mWatcher);
    }


    /**
     * 重置获取验证码按钮
     */
    private void resetTimeBtn() {
        mSmsCodeText.setEnabled(true);
        mSmsCodeText.setText(getString(R.string.phone_code_get));
        mSmsCodeText.setTextColor(getResources().getColor(R.color.phone_code_get));
        // Must be restored to SMS_TIME (30) so the next countdown again starts from 29.
        time = Constants.SMS_TIME;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Saves whatever is in the phone field, even if not valid, so the next initData prefills
        // it, then drops pending countdown ticks so none runs after destroy.
        UserApi.saveMobileNumber(mContext, mPhoneEdt.getContent());
        mHandler.removeMessages(MSG_TIME);
        super.onDestroy();
    }

    private void initData() {
        String mobile_number = UserApi.getMobileNumber(mContext);
        if (!TextUtils.isEmpty(mobile_number)) {
            mPhoneEdt.getEditText().setText(mobile_number);
        }

        mSmsCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneNumberValid()) {
                    // isShown is true only when the row and its ancestors are visible, so the
                    // image code is required just while that row is on screen.
                    if (mLayoutCode.isShown()) {
                        if (imageCodeValid()) {
                            requestSmsCode(mPhoneEdt.getContent(), mImageCodeEdt.getContent());
                        }
                    } else {
                        // With the image row hidden, the request is sent with an empty image code.
                        requestSmsCode(mPhoneEdt.getContent(), "");
                    }
                } else {
                    notice(R.string.login_phone_error);
                }
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verify()) {
                    login(mPhoneEdt.getContent(), mSmsCodeEdt.getContent());
                }
            }
        });

        mCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reloads the image for the number currently typed.
                HttpApi.getInstance(mContext).loadImageCode(mCodeImg, mPhoneEdt.getContent());
            }
        });
    }


    /**
     * 验证，登录按钮点击
     */
    private boolean verify() {
        boolean result = false;
        // Checks run in this order and only the first failure is shown; for example "1380000" (7
        // characters) passes the empty check and fails the length check with login_phone_error.
        if (TextUtils.isEmpty(mPhoneEdt.getContent())) {
            notice(R.string.login_phone_empty);
        } else if (!phoneNumberValid()) {
            notice(R.string.login_phone_error);
        } else if (TextUtils.isEmpty(mSmsCodeEdt.getContent())) {
            notice(R.string.login_sms_code_empty);
        } else if (!smsCodeValid()) {
            notice(R.string.login_sms_code_error);
        } else if (!mCheckBox.isChecked()) {
            notice(R.string.login_not_agree);
        } else {
            result = true;
        }
        return result;
    }


    /**
     * 验证手机号是否正确
     */
    private boolean phoneNumberValid() {
        // Only the length is checked; the phone input type shapes what can be typed.
        return mPhoneEdt.getContent().length() == 11;
    }


    /**
     * 验证验证码是否正确
     */
    private boolean smsCodeValid() {
        // A valid SMS code is any 6 characters.
        return mSmsCodeEdt.getContent().length() == 6;
    }


    /**
     * 图形验证码
     */
    private boolean imageCodeValid() {
        boolean result = true;
        if (TextUtils.isEmpty(mImageCodeEdt.getContent())) {
            result = false;
            notice(R.string.login_image_code_empty);
        }
        return result;
    }

    /**
     * A resid of -1 hides the notice line and any other value shows it; the text stays until a
     * later call replaces it.
     */
    private void notice(int resid) {
        if (resid == -1) {
            mLoginNoticeText.setVisibility(View.INVISIBLE);
        } else {
            mLoginNoticeText.setVisibility(View.VISIBLE);
        }
        mLoginNoticeText.setText(resid);
    }


    /**
     * 显示图形验证码
     */
    private void showImageCode() {
        // Clears the typed SMS code, stores the flag so later launches and the watcher keep the
        // image row, and loads an image for the current number.
        mSmsCodeEdt.getEditText().setText("");
        UserApi.saveImageCode(mContext, true);
        mLayoutCode.setVisibility(View.VISIBLE);
        HttpApi.getInstance(mContext).loadImageCode(mCodeImg, mPhoneEdt.getContent());
    }


    /**
     * 请求验证码
     *
     * @param phone
     */
    private void requestSmsCode(String phone, String imageCode) {
        // The countdown starts before any reply arrives and goes on whatever the reply is.
        mHandler.sendEmptyMessage(MSG_TIME);
        Request<String> request = HttpApi.getInstance(mContext).requestPhoneCode(phone, imageCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BaseModel model = ParseTool.parseBase(response);
                if (model != null && model.isSuccess()) {
                    // Replaces any earlier code model, so login always sends the code id from the
                    // newest successful request.
                    mCodeModel = ParseTool.parseMobileCodeModel(model.getData());
                } else {
                    // A server message is preferred; a generic text is shown when the reply cannot
                    // be parsed or carries no message.
                    if (model != null && !TextUtils.isEmpty(model.getMessage())) {
                        ShowToast.show(mContext, model.getMessage());
                    } else {
                        ShowToast.show(mContext, R.string.request_base_error);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "error:"+error.toString());
                ShowToast.show(mContext, R.string.request_request_error);
            }
        });
        HttpApi.getInstance(mContext).startRequest(request);
    }


    /**
     * 登录请求
     */
    private void login(final String phone, String smsCode) {

        // For this one fixed number with no SMS request made, a code model with a fixed code id is
        // built so login can go on; any other number needs a successful requestSmsCode first.
        if(mPhoneEdt.getContent().equals("13800000000") && null == mCodeModel){
            mCodeModel = new MobileCodeModel();
            mCodeModel.setCodeId("1234567890");
        }else if (null == mCodeModel) {
            notice(R.string.login_sms_code_error);
            return;
        }

        Request<String> request = HttpApi.getInstance(mContext).requestLogin(phone, mCodeModel.getCodeId(), smsCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden first on both paths, so the loading view never stays up after a reply.
                hiddenLoading();
                BaseModel model = ParseTool.parseBase(response);
                if (model != null && model.isSuccess()) {
                    UserModel user = ParseTool.parseUserModel(model.getData());
                    UserApi.saveToken(mContext, user.getToken());
                    UserApi.saveMobileNumber(mContext, phone);
                    // A success clears the image-code flag, so the next launch starts without the
                    // image row.
                    UserApi.saveImageCode(mContext, false);
                    mApplication.setToken(user.getToken());
                    // Closing the screen returns to whatever opened it; the new token is already
                    // in storage and in the application object.
                    finish();
                } else {
                    // Any failed reply shows the image row and clears the SMS code, so the next
                    // try needs a new image code.
                    showImageCode();
                    if (model != null && !TextUtils.isEmpty(model.getMessage())) {
                        ShowToast.show(mContext, model.getMessage());
                    } else {
                        ShowToast.show(mContext, R.string.request_base_error);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hiddenLoading();
                // A network error only hides the loading view and logs; no notice is shown to the
                // user.
                Log.d("TAG", "error:"+error.toString());
            }
        });

        // The loading view is shown only when startRequest reports the request as started.
        if (HttpApi.getInstance(mContext).startRequest(request)) {
            showLoading();
        }
    }


    /**
     * 显示loading...
     */
    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        mLoading.startAnimation();
    }


    /**
     * 隐藏loading...
     */
    private void hiddenLoading() {
        mLoading.stopLoading();
        mLoading.setVisibility(View.GONE);
    }
}
