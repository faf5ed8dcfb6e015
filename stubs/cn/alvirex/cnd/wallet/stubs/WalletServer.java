/*
 * Stand-in for the app's two servers (the API at Constants.HTTP_BASE_URL and the portal at
 * Constants.HTTP_YMJ_BASE_URL), which can't be had here. It listens on loopback only and answers
 * the calls HttpApi makes, in the JSON shapes ParseTool reads. No SMS can be sent: each code is
 * printed and lastSmsCode reads it. It shares the token key with AESOperator.
 */
package cn.alvirex.cnd.wallet.stubs;

import cn.alvirex.cnd.wallet.utils.AESOperator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class WalletServer {

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** codeId -> {mobile, code} */
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> lastSmsCode = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Set<String> users = ConcurrentHashMap.newKeySet();
    private final Set<String> loggedIn = ConcurrentHashMap.newKeySet();
    private volatile Map<String, String> lastDevice;
    private volatile int newestVersion = 1;
    private volatile boolean forceUpdate;

    /** Starts on a free loopback port and points the app's base url settings at it. */
    public static WalletServer start() throws IOException {
        WalletServer walletServer = new WalletServer();
        System.setProperty("cnd.http_base_url", walletServer.url());
        System.setProperty("cnd.http_ymj_base_url", walletServer.url());
        return walletServer;
    }

    private WalletServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String lastSmsCode(String mobile) {
        return lastSmsCode.get(mobile);
    }

    public String lastCaptcha(String mobile) {
        return captchas.get(mobile);
    }

    public Map<String, String> lastDevice() {
        return lastDevice;
    }

    public boolean isLoggedIn(String mobile) {
        return loggedIn.contains(mobile);
    }

    public void setNewestVersion(int version, boolean force) {
        newestVersion = version;
        forceUpdate = force;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/platform/getMobileCode.do":
                    send(exchange, "application/json", mobileCode(params));
                    break;
                case "/platform/getRegisterCaptcha.do":
                    send(exchange, "image/png", captcha(params.get("mobile")));
                    break;
                case "/platform/user/userLogin.do":
                    send(exchange, "application/json", login(params));
                    break;
                case "/platform/user/getUserNewToken.do":
                    send(exchange, "application/json", newToken(params.get("token")));
                    break;
                case "/platform/user/logout.do":
                    send(exchange, "application/json", logout(params.get("token")));
                    break;
                case "/about/update":
                    send(exchange, "application/json", update(params));
                    break;
                case "/about/device":
                    lastDevice = params;
                    send(exchange, "application/json", portal(null));
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private byte[] mobileCode(Map<String, String> params) throws Exception {
        String mobile = params.get("mobile");
        String captcha = params.get("captcha");
        if (captcha != null && !captcha.equalsIgnoreCase(captchas.get(mobile))) {
            return api(1, "图形验证码错误", null);
        }
        String codeId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(codeId, new String[]{mobile, code});
        lastSmsCode.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return api(0, "ok", new JSONObject().put("codeId", codeId));
    }

    private byte[] captcha(String mobile) throws IOException {
        String captcha = String.format("%04d", random.nextInt(10000));
        captchas.put(mobile, captcha);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString(captcha, 18, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private byte[] login(Map<String, String> params) throws Exception {
        String mobile = params.get("mobile");
        String[] issued = smsCodes.get(String.valueOf(params.get("codeId")));
        if (issued == null || !issued[0].equals(mobile) || !issued[1].equals(params.get("verifyCode"))) {
            return api(1, "验证码错误", null);
        }
        smsCodes.remove(params.get("codeId"));
        users.add(mobile);
        loggedIn.add(mobile);
        return api(0, "ok", token(mobile));
    }

    private byte[] newToken(String token) throws Exception {
        String user = user(token);
        if (user == null || !users.contains(user) || !loggedIn.contains(user)) {
            return api(1, "登录已失效", null);
        }
        return api(0, "ok", token(user));
    }

    private byte[] logout(String token) throws Exception {
        String user = user(token);
        if (user == null || !loggedIn.remove(user)) {
            return api(1, "未登录", null);
        }
        return api(0, "ok", null);
    }

    private byte[] update(Map<String, String> params) throws Exception {
        int phoneVersion = Integer.parseInt(params.get("phone_version"));
        return portal(new JSONObject()
                .put("newer", newestVersion > phoneVersion)
                .put("newest_version", newestVersion)
                .put("force_update", forceUpdate)
                .put("download_url", url() + "/download/wallet-" + newestVersion + ".apk")
                .put("summary", "版本 " + newestVersion));
    }

    /** A token decrypts to the user followed by the 13-digit millis it was made at. */
    private JSONObject token(String user) throws Exception {
        return new JSONObject().put("token", AESOperator.getInstance().encrypt(user + System.currentTimeMillis()));
    }

    private String user(String token) {
        try {
            String text = AESOperator.getInstance().decrypt(token);
            return text.length() > 13 ? text.substring(0, text.length() - 13) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] api(int code, String message, JSONObject data) throws Exception {
        JSONObject body = new JSONObject().put("control", new JSONObject().put("code", code).put("message", message));
        if (data != null) {
            body.put("data", data);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] portal(JSONObject data) throws Exception {
        JSONObject body = new JSONObject().put("status", 200).put("status_text", "OK");
        if (data != null) {
            body.put("data", data);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=UTF-8"));
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
