package support;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ApiServer;

/**
 * The stand-in server for tests: started once per JVM (per Robolectric sandbox) on a free loopback
 * port, with System property api.server pointing the app at it. Also registers users the way a
 * person does (code from the "SMS") and writes a logged-in session as LoginActivity does.
 */
public final class Backend {

    private static ApiServer server;
    private static final AtomicInteger telSeq = new AtomicInteger();

    private Backend() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer(0);
                server.start();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        System.setProperty("api.server", server.baseUrl());
        return server;
    }

    /** A phone number no test has used yet in this JVM. */
    public static String newTel() {
        return String.format("139%08d", telSeq.incrementAndGet());
    }

    /** POSTs form fields to path and returns the JSON answer {"code","msg","data"}. */
    public static JsonObject post(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject ok(JsonObject answer) {
        if (answer.get("code").getAsInt() != 0) {
            throw new AssertionError("server refused: " + answer);
        }
        return answer;
    }

    /** Registers tel/pwd through sendCode, the code from the server's "SMS", and register; returns the uid. */
    public static int registerUser(String tel, String pwd) {
        ok(post("/api/Login/sendCode", "tel", tel));
        ok(post("/api/login/register", "tel", tel, "pwd", pwd, "code", server().lastCode(tel)));
        return server().findUserByTel(tel).id;
    }

    /** Logs tel/pwd in at the server and writes the session exactly as LoginActivity does on success. */
    public static int loginAs(String tel, String pwd) {
        JsonObject user = ok(post("/api/login/login", "tel", tel, "pwd", pwd)).getAsJsonObject("data");
        SharedPreferencesUtils.setParam("spnameuser", "islogin", true);
        SPUtils.getInstance().put("userId", String.valueOf(user.get("id").getAsInt()));
        SharedPreferencesUtils.setParam("spnameuser", "usernick", user.get("nickname").getAsString());
        SharedPreferencesUtils.setParam("spnameuser", "usertel", user.get("tel").getAsString());
        SharedPreferencesUtils.setParam("spnameuser", "userhead", user.get("headimg").getAsString());
        SharedPreferencesUtils.setParam("spnameuser", "user_vip", user.get("vip").getAsInt());
        return user.get("id").getAsInt();
    }

    /** True when the app has no HTTP call running or queued (its callbacks may still wait on the main looper). */
    public static boolean requestsDone() {
        okhttp3.Dispatcher d = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        return d.runningCallsCount() == 0 && d.queuedCallsCount() == 0;
    }

    /** Makes uid a VIP the one way the server allows: an order for the first package, marked paid by the test. */
    public static void payVip(int uid) {
        String orderId = ok(post("/api/order/createOrder", "uid", String.valueOf(uid), "amount", "30.00",
                "vipid", "1", "title", "月卡", "channel", "1")).get("data").getAsString();
        if (!server().markPaid(orderId)) {
            throw new AssertionError("order not paid: " + orderId);
        }
    }

    /** A new registered user, logged in; returns the uid. */
    public static int loggedInUser() {
        String tel = newTel();
        registerUser(tel, "pw123456");
        return loginAs(tel, "pw123456");
    }

    /** A new user made VIP by a paid order on the server, logged in. */
    public static void loggedInVip() {
        String tel = newTel();
        payVip(registerUser(tel, "pw123456"));
        loginAs(tel, "pw123456");
    }
}
