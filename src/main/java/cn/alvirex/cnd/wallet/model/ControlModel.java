/*
 * Holds the result code and message that are read from a reply's control part.
 */
package cn.alvirex.cnd.wallet.model;

/**
 * The control part of an API reply: the server's result code and message.
 */
public class ControlModel {

    public static final int CODE_SUCCESS = 0;

    /**
     * Starts at -1, so a control part without a code never reads as success.
     */
    private int code = -1;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
