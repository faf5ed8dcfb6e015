/*
 * App-wide static settings: crash-report identifiers, base URLs for the main and auxiliary APIs,
 * password length limits, the SMS code interval, the login channel id and the agreement page.
 */
package cn.alvirex.cnd.wallet.constants;

/**
 * 全局静态变量
 */
public class Constants {

    public static String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    public static String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";
    
    // 应用api请求基础路径
    public static final String HTTP_BASE_URL = "https://api.example";

    // 应用api请求基础路径(测试)
    public static final String HTTP_BASE_TEST_URL = "http://api-test.example";
    
    
    // 辅助服务api请求基础路径
    public static final String HTTP_YMJ_BASE_URL = "https://portal.example";
    public static final String HTTP_YMJ_BASE_TEST_URL = "http://portal.example";

    public static final int PASSWORD_MIN_LENGTH = 6; // 最小密码长度

    public static final int PASSWORD_MAX_LENGTH = 16; // 最大密码长度

    public static final int VIEW_PAGER_MAX_INDEX = 100000; // 引导页切换图片最大下标值

    public static final int SMS_TIME = 30;// 短信验证码获取间隔

    /**
     * Sent as subChannel in the login request that HttpApi builds.
     */
    public static final String CHANNEL_ID = "00001401";

    // 用户协议
    public static final String PROTOCOL_CND_URL = "http://portal.example/protocol/protocol_cnd.html";
}
