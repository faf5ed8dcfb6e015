package cn.alvirex.cnd.wallet.api;

/**
 * 系统相关
 */
public class SystemApi {
}
