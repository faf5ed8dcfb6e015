/*
 * Holds a portal reply. Success depends on the status alone, so status_text and data play no part
 * in it.
 */
package cn.alvirex.cnd.wallet.model;

/**
 * Reply of the portal: {"status": 200, "status_text": "...", "data": ...}.
 */
public class YmjBaseModel {

    public static final int STATUS_SUCCESS = 200;

    private int status;
    private String data;
    private String statusText;

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public boolean isSuccess() {
        // Only exactly 200 counts as success. A status that was never set stays 0 and reads as
        // failure.
        return status == STATUS_SUCCESS;
    }
}
