/*
 * Read-only holder of one token string; there is no setter.
 */
package cn.alvirex.cnd.wallet.model;

/**
 * Data of a login or token refresh: the user's encrypted token.
 */
public class UserModel {

    private String token;

    public String getToken() {
        return token;
    }
}
