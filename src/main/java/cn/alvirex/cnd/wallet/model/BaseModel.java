/*
 * Holds one reply as two JSON strings. Success and message are not stored; ParseTool parses the
 * control string again on every call to isSuccess or getMessage.
 */
package cn.alvirex.cnd.wallet.model;

import cn.alvirex.cnd.wallet.http.parse.ParseTool;

/**
 * Reply of the app's API: {"control": {...}, "data": ...}. Success and message come from the
 * control part; data stays as JSON text for ParseTool.
 */
public class BaseModel {

    private String control;
    private String data;

    public void setControl(String control) {
        this.control = control;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        ControlModel model = ParseTool.parseControlModel(control);
        // A null result from parsing counts as failure, and so does any code other than 0.
        return model != null && model.getCode() == ControlModel.CODE_SUCCESS;
    }

    public String getMessage() {
        ControlModel model = ParseTool.parseControlModel(control);
        // Null when the control part yields no model.
        return model == null ? null : model.getMessage();
    }
}
