/*
 * Checks rules that need no server. It covers when the stored-token reader gives an empty string,
 * how ParseTool decides that a reply succeeded, that device info goes to an https address by
 * default, and that RequestBuilder adds query parameters only for GET.
 */
package cn.alvirex.cnd.wallet;

import android.app.Application;

import cn.alvirex.cnd.wallet.api.UserApi;
import cn.alvirex.cnd.wallet.http.RequestBuilder;
import cn.alvirex.cnd.wallet.http.api.HttpApi;
import cn.alvirex.cnd.wallet.http.parse.ParseTool;
import cn.alvirex.cnd.wallet.model.BaseModel;
import cn.alvirex.cnd.wallet.utils.AESOperator;

import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void xdTokenIsEmptyWithoutAUsableStoredToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The xd token reads as an empty string in three cases: nothing stored, a stored value
        // that is not encrypted, and an encrypted value of only five characters. None of these
        // throws.
        assertEquals("", UserApi.getXd_Token(app));
        UserApi.saveToken(app, "not a token");
        assertEquals("", UserApi.getXd_Token(app));
        UserApi.saveToken(app, AESOperator.getInstance().encrypt("short"));
        assertEquals("", UserApi.getXd_Token(app));
    }

    @Test
    public void replySucceedsOnlyOnTheControlCodeAndCarriesItsMessage() {
        BaseModel ok = ParseTool.parseBase("{\"control\":{\"code\":0,\"message\":\"ok\"},\"data\":{\"token\":\"t\"}}");
        assertTrue(ok.isSuccess());
        assertEquals("t", ParseTool.parseUserModel(ok.getData()).getToken());
        // A nonzero control code is a failure even when a message comes with it, and the message
        // is passed through unchanged.
        BaseModel refused = ParseTool.parseBase("{\"control\":{\"code\":1,\"message\":\"验证码错误\"}}");
        assertFalse(refused.isSuccess());
        assertEquals("验证码错误", refused.getMessage());
        // Text that is not JSON gives a failed model with a null message, not an exception.
        BaseModel broken = ParseTool.parseBase("<html>");
        assertFalse(broken.isSuccess());
        assertNull(broken.getMessage());
        // Portal replies go through parseYmjBase, which looks at status, and 500 counts as a
        // failure.
        assertFalse(ParseTool.parseYmjBase("{\"status\":500}").isSuccess());
    }

    @Test
    public void deviceInfoGoesToThePortalOverHttps() {
        // Clearing the property that WalletServer.start sets means the address comes from the
        // app's own setting rather than a leftover loopback url.
        System.clearProperty("cnd.http_ymj_base_url");
        Request<String> upload = HttpApi.getInstance(RuntimeEnvironment.getApplication()).deviceInfo("13812345678", "6.0+", "b", "m", "9", null, null);
        assertTrue(upload.getUrl().startsWith("https://"));
    }

    @Test
    public void onlyGetPutsEncodedParamsIntoTheUrl() {
        Map<String, String> params = new TreeMap<>();
        params.put("os", "android");
        params.put("phone_version", "1 2");
        // The TreeMap fixes the parameter order so the expected string is stable, and the space in
        // "1 2" must come out as %20, not +.
        assertEquals("http://h/about/update?os=android&phone_version=1%202",
                RequestBuilder.buildUrlWithQueryParams("http://h/about/update", Request.Method.GET, params));
        // For POST the url is returned unchanged, whatever the parameters.
        assertEquals("http://h/x", RequestBuilder.buildUrlWithQueryParams("http://h/x", Request.Method.POST, params));
    }
}
