package com.calvilio.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvilio.service.base.App;
import com.calvilio.service.db.PreferenceMap;
import com.lzy.okgo.OkGo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;

import backend.Backend;

/** Test side of the host: one backend stand-in per JVM, and a main looper run while replies arrive. */
public final class Server {
    private Server() {
    }

    /** Starts the backend stand-in once (or takes -Dserver=host:port) and points current_ip and the OSS settings at it. */
    public static synchronized String pointAppAtBackend() throws Exception {
        String host = System.getProperty("server");
        if (host == null || host.isEmpty()) {
            Backend backend = Backend.start(0);
            // kept beside the property: each Robolectric sandbox loads this class anew
            System.getProperties().put("backend.instance", backend);
            host = "127.0.0.1:" + backend.port();
            System.setProperty("server", host);
        }
        PreferenceMap pm = new PreferenceMap(App.ctx);
        pm.setCURRENT_IP(host);
        pm.setOSS_STS_URL("http://" + host + "/sts");
        pm.setOSS_ENDPOINT(host);
        pm.setOSS_URL("http://" + host + "/");
        pm.setHELP_URL("http://" + host + "/taoyi/page/help.html");
        return host;
    }

    /** The last SMS code the backend stand-in of this JVM issued for this phone (logged, never sent). */
    public static String lastCode(String phone) throws Exception {
        pointAppAtBackend();
        Object backend = System.getProperties().get("backend.instance");
        return (String) backend.getClass().getMethod("lastCode", String.class).invoke(backend, phone);
    }

    /** Posts a form to the backend stand-in as an administrator or a patient would; answers the body. */
    public static String post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + pointAppAtBackend() + "/taoyi/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }

    /** Registers a doctor through the server's SMS-code route; answers the new doctor's id. */
    public static String registerDoctor(String phone, String name, String password) throws Exception {
        post("Validatedcode/validatedCodeOneInfo.do", "phone", phone, "states", "2");
        String body = post("ExDoctor/doctorRegister.do", "phone", phone, "vccontent", lastCode(phone),
                "username", name, "loginpwd", password);
        return new JSONObject(body).get("info").toString();
    }

    /**
     * What three patients send a doctor through the server, as their app would: consultations (one new and unread,
     * one read 5 h ago, one ended 3 days ago), voice and video call requests, and the customer links.
     */
    public static void patientEntries(String doctorId) throws Exception {
        long now = System.currentTimeMillis(), h = 3600_000L;
        Object[][] asks = {{"101", "0", "0", "反复头晕一周，早上起床时明显，血压最高150/100。", "56", "1", h},
                {"102", "0", "1", "孩子咳嗽两周，夜间加重，无发热。", "34", "2", 5 * h}, {"103", "1", "1", "体检空腹血糖6.5，想咨询下一步检查。", "41", "1", 72 * h}};
        for (Object[] a : asks)
            post("Inquisition/saveOneInfo.do", "doctorid", doctorId, "userid", (String) a[0], "states", (String) a[1], "dread", (String) a[2],
                    "uread", "1", "idescribe", (String) a[3], "age", (String) a[4], "sex", (String) a[5], "heights", "0", "weights", "0",
                    "createtime", String.valueOf(now - (long) a[6]));
        Object[][] calls = {{"101", "1", "0", 2 * h, 2 * h}, {"102", "1", "1", 60 * h, 50 * h}, {"103", "2", "0", 4 * h, 4 * h}};
        for (Object[] c : calls)
            post("Phoneticinquiry/saveOneInfo.do", "doctorid", doctorId, "userid", (String) c[0], "type", (String) c[1], "states", (String) c[2],
                    "imgurls", "", "createtime", String.valueOf(now - (long) c[3]), "settime", String.valueOf(now - (long) c[4]));
        String[][] customers = {{"101", "张先生", "3"}, {"102", "李女士", "1"}, {"103", "王先生", "3"}};
        for (String[] c : customers)
            post("Doctorrelationuser/saveOneInfo.do", "doctorid", doctorId, "userid", c[0], "nickname", c[1], "photo", "",
                    "raletiontype", c[2], "createtime", String.valueOf(now));
    }

    /** Drops the connection (up false) as a lost network does, routing requests through a closed port, or brings it back. */
    public static void connection(boolean up) throws Exception {
        if (up) {
            for (String k : new String[]{"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"}) System.clearProperty(k);
        } else {
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.nonProxyHosts", "");
        }
        OkGo.getOkHttpClient().connectionPool().evictAll();
    }

    /** Runs the main looper: its clock moves exactly this long, and real time passes for replies to arrive. */
    public static void settle(Duration d) throws InterruptedException {
        long end = System.currentTimeMillis() + d.toMillis();
        for (long t = 0; t < d.toMillis(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
