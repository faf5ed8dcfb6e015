/*
 * Builds Volley string requests for the account endpoints and the auxiliary device and update
 * endpoints, and sends them through one shared request queue. Each builder joins a base URL with a
 * path; a system property can override the base URL. It fills a parameter map and returns an
 * unsent StringRequest, whose headers and form fields come from getCommonHeaders and that map.
 * Callers then pass the request to startRequest or startRequestQuietly. Token-bearing requests
 * read the token while the request is being built.
 */
package cn.alvirex.cnd.wallet.http.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.application.SuperApplication;
import cn.alvirex.cnd.wallet.constants.Constants;
import cn.alvirex.cnd.wallet.http.RequestBuilder;
import cn.alvirex.cnd.wallet.utils.ShowToast;
import cn.alvirex.cnd.wallet.utils.SuperImageCache;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class HttpApi {

    private static final int TIME_OUT = 60 * 1000;

    private final boolean IS_TEST;

    private static HttpApi instance;

    /**
     * Created in the constructor. Both start methods rebuild it from mContext if it is null.
     */
    private RequestQueue mRequestQueue;

    private Context mContext;

    public HttpApi(Context mContext) {
        this.IS_TEST = false;
        this.mContext = mContext;
        this.mRequestQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls ignore
     * their context and reuse the one captured first.
     */
    public static synchronized HttpApi getInstance(Context context) {
        if (instance == null) {
            instance = new HttpApi(context);
        }
        return instance;
    }

    /**
     * 获取请求路径接口
     *
     * @return
     */
    public String getBaseUrl() {
        // 设置 cnd.http_base_url 可指向其他服务器
        return System.getProperty("cnd.http_base_url", Constants.HTTP_BASE_URL);
    }

    /**
     * 获取请求路径接口
     *
     * @return
     */
    public String getYmjBaseUrl() {
        // 设置 cnd.http_ymj_base_url 可指向其他服务器
        return System.getProperty("cnd.http_ymj_base_url", Constants.HTTP_YMJ_BASE_URL);
    }
    /**
     * 获得使用引导
     */
    public String user_url() {
        // Page URLs are built from getBaseUrl at call time, so a changed cnd.http_base_url
        // property affects only URLs built afterwards.
        return getBaseUrl() + "/platform/user/userGuide.do";
    }
    /**
     * 获得帮助
     */
    public String help_url() {
        return getBaseUrl() + "/page/normalQuestion.do";
    }
    /**
     * 获得关于我们
     */
    public String about_url() {
        return getBaseUrl() + "/page/aboutUs.do";
    }

    /**
     * 请求头公共参数
     */
    private Map<String, String> getCommonHeaders() {
        // Returns a new empty map on every call, so requests built here add no headers of their
        // own.
        return new HashMap<>();
    }

    /**
     * 公共参数
     */
    private Map<String, String> getCommonParams() {
        // TreeMap keeps parameter names sorted, so any code that iterates the map sees them in
        // alphabetical order, for example codeType before mobile, or os before phone_version.
        return new TreeMap<String, String>();
    }

    /**
     * 请求
     *
     * @param request
     * @return
     */
    public boolean startRequest(Request<String> request) {
        // A null context or request shows a toast and returns false without queueing anything.
        // True only means the request was queued; its listeners report the outcome later.
        if (mContext == null || request == null) {
            ShowToast.show(mContext, R.string.request_base_error);
            return false;
        }
        if (mRequestQueue != null) {
            mRequestQueue.add(request);
        } else {
            mRequestQueue = Volley.newRequestQueue(mContext);
            mRequestQueue.add(request);
        }
        return true;
    }

    /**
     * 请求，失败时不提示
     */
    public void startRequestQuietly(Request<String> request) {
        // Same queueing as startRequest, but a null context or request simply returns without a
        // toast or a result.
        if (mContext == null || request == null) {
            return;
        }
        if (mRequestQueue != null) {
            mRequestQueue.add(request);
        } else {
            mRequestQueue = Volley.newRequestQueue(mContext);
            mRequestQueue.add(request);
        }
    }

    /**
     * 图片验证码
     */
    public void loadImageCode(ImageView imageView, String phone) {
        // The phone number is URI-encoded so that characters such as + or spaces survive in the
        // query string.
        String url = getBaseUrl() + "/platform/getRegisterCaptcha.do?mobile=" + Uri.encode(phone);
        // Each call creates a new ImageLoader with a new SuperImageCache. The view shows
        // empty_image while loading and icon_nocode if loading fails.
        ImageLoader imageLoader = new ImageLoader(mRequestQueue, new SuperImageCache());
        ImageLoader.ImageListener listener = ImageLoader
                .getImageListener(imageView, R.drawable.empty_image, R.drawable.icon_nocode);
        imageLoader.get(url, listener);
    }

    /**
     * 获取服务端验证码
     *
     * @param successListener
     * @param errorListener
     * @return
     */
    public Request<String> requestPhoneCode(String phone, String code, Listener<String> successListener, ErrorListener errorListener) {

        String url = getBaseUrl() + "/platform/getMobileCode.do";
        Map<String, String> paramsMap = getCommonParams();
        paramsMap.put("mobile", phone);
        // codeType is fixed at "1". The captcha is added only when a non-empty image code was
        // typed.
        paramsMap.put("codeType", "1");
        if (!TextUtils.isEmpty(code)) {
            paramsMap.put("captcha", code);
        }

        // The anonymous subclass posts paramsMap as form fields and adds the shared headers. It
        // holds the map itself, so entries added before sending are included.
        StringRequest request = new StringRequest(Request.Method.POST, url, successListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCommonHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };
        return request;
    }

    /**
     * 登录或注册
     *
     * @param successListener
     * @param errorListener
     * @return
     */
    public Request<String> requestLogin(final String phone, final String codeId, final String verifyCode, Listener<String> successListener, ErrorListener errorListener) {

        String url = getBaseUrl() + "/platform/user/userLogin.do";
        Map<String, String> paramsMap = getCommonParams();
        paramsMap.put("mobile", phone);
        paramsMap.put("codeId", codeId);
        paramsMap.put("verifyCode", verifyCode);
        paramsMap.put("codeType", "1");
        // Login sends the SMS code id and code together with the fixed channel id.
        paramsMap.put("subChannel", Constants.CHANNEL_ID);

        StringRequest request = new StringRequest(Request.Method.POST, url, successListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCommonHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };
        return request;
    }

    /**
     * 刷新服务端Token
     *
     * @param successListener
     * @param errorListener
     * @return
     */
    public Request<String> refreshToken(Listener<String> successListener, ErrorListener errorListener) {
        String url = getBaseUrl() + "/platform/user/getUserNewToken.do";
        Map<String, String> paramsMap = getCommonParams();
        // The token is read through UserApi.getXd_Token when the request is built, not when it is
        // sent.
        String token = UserApi.getXd_Token(mContext);
        paramsMap.put("token", token);

        StringRequest request = new StringRequest(Request.Method.POST, url, successListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCommonHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };
        return request;
    }

    /**
     * 退出登录
     *
     * @param successListener
     * @param errorListener
     * @return
     */
    public Request<String> logout(Listener<String> successListener, ErrorListener errorListener) {
        String url = getBaseUrl() + "/platform/user/logout.do";
        Map<String, String> paramsMap = getCommonParams();
        // The application context must be SuperApplication or this cast throws. If decryption
        // fails, getXdToken returns an empty string, which is then posted as the token.
        SuperApplication superApplication = (SuperApplication) mContext.getApplicationContext();
        String token = superApplication.getXdToken();
        paramsMap.put("token", token);

        StringRequest request = new StringRequest(Request.Method.POST, url, successListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCommonHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };
        return request;
    }

    /**
     * 上传设备信息
     *
     * @param successListener
     * @param errorListener
     * @return
     */
    public Request<String> deviceInfo(String phone, String uid, String brand, String model, String version, Listener<String> successListener, ErrorListener errorListener) {

        // Device details go to the auxiliary base URL under snake_case field names, unlike the
        // camelCase fields of the main API.
        String url = getYmjBaseUrl() + "/about/device";
        Map<String, String> paramsMap = getCommonParams();
        paramsMap.put("mobile_number", phone);
        paramsMap.put("uid", uid);
        paramsMap.put("brand", brand);
        paramsMap.put("model", model);
        paramsMap.put("version", version);

        StringRequest request = new StringRequest(Request.Method.POST, url, successListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCommonHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };
        return request;
    }

    /**
     * 检查更新
     *
     * @param successListener
     * @param errorListener
     * @return
     */
    public Request<String> checkUpdate(String version_code, Listener<String> successListener, ErrorListener errorListener) {

        String url = getYmjBaseUrl() + "/about/update";
        Map<String, String> paramsMap = getCommonParams();
        paramsMap.put("phone_version", version_code);
        paramsMap.put("os", "android");

        // This GET carries its parameters in the URL, which RequestBuilder builds from paramsMap.
        url = RequestBuilder.buildUrlWithQueryParams(url, 0, paramsMap);

        StringRequest request = new StringRequest(Request.Method.GET, url, successListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCommonHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramsMap;
            }
        };
        return request;
    }

}
