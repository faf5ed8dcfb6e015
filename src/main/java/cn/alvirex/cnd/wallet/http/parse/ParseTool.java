/*
 * Converts server JSON responses into model objects. parseBase and parseYmjBase unwrap the two
 * envelope formats with org.json and keep the data field as raw text. The Gson methods map a JSON
 * string onto one model class each. parseUpdateModel takes a YmjBaseModel from parseYmjBase and
 * reads its data text.
 */
package cn.alvirex.cnd.wallet.http.parse;

import android.text.TextUtils;

import cn.alvirex.cnd.wallet.model.BaseModel;
import cn.alvirex.cnd.wallet.model.ControlModel;
import cn.alvirex.cnd.wallet.model.MobileCodeModel;
import cn.alvirex.cnd.wallet.model.UpdateModel;
import cn.alvirex.cnd.wallet.model.UserModel;
import cn.alvirex.cnd.wallet.model.YmjBaseModel;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Description：JSON 解析工具类
 */

public class ParseTool {
    /**
     * 将 json 解析成 BaseModel
     *
     * @param responseJsonStr
     */
    public static BaseModel parseBase(String responseJsonStr) {
        // Always returns a non-null model. Empty or malformed input leaves its fields at their
        // defaults, and only keys that are present are copied.
        BaseModel bm = new BaseModel();
        if (!TextUtils.isEmpty(responseJsonStr)) {
            try {
                JSONObject object = new JSONObject(responseJsonStr);
                if (object.has("control")) {
                    bm.setControl(object.getString("control"));
                }
                if (object.has("data")) {
                    // getString returns a nested object or array as JSON text, so the data can be
                    // parsed again later by the Gson methods.
                    bm.setData(object.getString("data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bm;
    }
    /**
     * 将 json 解析成 YmjBaseModel
     *
     * @param responseJsonStr
     */
    public static YmjBaseModel parseYmjBase(String responseJsonStr) {
        YmjBaseModel bm = new YmjBaseModel();
        if (!TextUtils.isEmpty(responseJsonStr)) {
            try {
                JSONObject object = new JSONObject(responseJsonStr);
                if (object.has("status")) {
                    // getInt throws if status is not numeric. Parsing then stops there, so data
                    // and status_text stay unset.
                    bm.setStatus(object.getInt("status"));
                }
                if (object.has("data")) {
                    bm.setData(object.getString("data"));
                }
                if (object.has("status_text")) {
                    bm.setStatusText(object.getString("status_text"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    /**
     * 解析控制权状态
     *
     * @param responseJsonStr
     * @return
     */
    public static ControlModel parseControlModel(String responseJsonStr) {
        ControlModel model = null;
        if (!TextUtils.isEmpty(responseJsonStr)) {
            Gson gson = new Gson();
            // Returns null for empty input. Malformed JSON makes Gson throw, and nothing here
            // catches it.
            model = gson.fromJson(responseJsonStr, ControlModel.class);
        }
        return model;
    }

    /**
     * 解析发送短信时时效时间
     *
     * @param responseJsonStr
     * @return
     */
    public static MobileCodeModel parseMobileCodeModel(String responseJsonStr) {
        MobileCodeModel model = null;
        if (!TextUtils.isEmpty(responseJsonStr)) {
            Gson gson = new Gson();
            model = gson.fromJson(responseJsonStr, MobileCodeModel.class);
        }
        return model;
    }

    /**
     * 解析用户信息
     *
     * @param responseJsonStr
     * @return
     */
    public static UserModel parseUserModel(String responseJsonStr) {
        UserModel model = null;
        if (!TextUtils.isEmpty(responseJsonStr)) {
            Gson gson = new Gson();
            model = gson.fromJson(responseJsonStr, UserModel.class);
        }
        return model;
    }

    /**
     * 解析更新数据
     *
     * @param ymjBase
     * @return
     */
    public static UpdateModel parseUpdateModel(YmjBaseModel ymjBase) {
        UpdateModel model = null;
        // A null envelope or empty data gives null rather than an empty model.
        if (ymjBase != null && !TextUtils.isEmpty(ymjBase.getData())) {
            Gson gson = new Gson();
            model = gson.fromJson(ymjBase.getData(), UpdateModel.class);
        }
        return model;
    }
}
