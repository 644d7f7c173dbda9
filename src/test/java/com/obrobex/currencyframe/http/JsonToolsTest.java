/*
 * Tests how JsonTools (over SOAP) and JsonToolsOkgo (over a form post) turn a server reply into
 * one of three callbacks, using a loopback HttpServer built for each test instance. The
 * constructor registers two handlers. One is a SOAP endpoint that wraps a JSON string in a
 * GetInfoResult element, or answers with a fault and status 500 when no name was sent. The other
 * is a form endpoint that echoes back the posted answer. Each test points the client at the
 * server, waits in call() for a callback, and stop() then shuts the server and resets ENDPOINT so
 * the next test starts from the same state.
 */
package com.obrobex.currencyframe.http;

import static org.junit.Assert.*;

import com.calvilio.service.Server;
import com.lzy.okgo.model.HttpParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J55 JsonTools / WebService / NetAsyncTask over ksoap2, J56 JsonToolsOkgo: the ret / errormsg mapping. */
@RunWith(RobolectricTestRunner.class)
public class JsonToolsTest {
    final HttpServer server;
    final String base;

    public JsonToolsTest() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; base reads the chosen
        // port only after start().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/Service.asmx", ex -> {   // a .NET SOAP service answering JSON text, or a fault
            String req = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The non-greedy match takes the text of the first name element, so "张三" yields the
            // message "hello 张三". A request with no name element takes the fault branch instead.
            Matcher m = Pattern.compile("<name>(.*?)</name>").matcher(req);
            boolean found = m.find();
            String body = !found ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>no name</faultstring></soap:Fault>"
                    : "<GetInfoResponse xmlns=\"http://tempuri.org/\"><GetInfoResult>{\"ret\":\"success\",\"message\":\"hello " + m.group(1)
                    + "\"}</GetInfoResult></GetInfoResponse>";
            byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            // A fault goes out with status 500 and a normal reply with 200, so the client sees
            // both the HTTP error and the fault body.
            ex.sendResponseHeaders(found ? 200 : 500, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.createContext("/form", ex -> {   // answers the posted "answer" as the reply body
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Strips a leading answer= and URL-decodes the rest, so the reply body is exactly the
            // string okgo() posted. For example, "<html>" comes back as "<html>". This works only
            // while answer is the sole form field.
            byte[] b = URLDecoder.decode(form.replaceAll("^answer=", ""), "UTF-8").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        JsonTools.ENDPOINT = "";
    }

    /**
     * Records which callback fired, prefixed with success:, error: or drop:, then waits up to 50
     * rounds of 100 ms through Server.settle for it to arrive. It returns null if nothing fired,
     * and if several fire, only the last one is kept.
     */
    static String call(Consumer<ICallBack> c) throws Exception {
        // A one-element array lets the anonymous callback write the result, because locals
        // captured by an inner class must be effectively final.
        String[] got = new String[1];
        c.accept(new ICallBack() {
            public void onSuccess(String s) { got[0] = "success:" + s; }
            public void onError(String s) { got[0] = "error:" + s; }
            public void onDropline(String s) { got[0] = "drop:" + s; }
        });
        for (int i = 0; i < 50 && got[0] == null; i++) Server.settle(Duration.ofMillis(100));
        return got[0];
    }

    @Test
    public void soapCall() throws Exception {   // J55
        JsonTools.ENDPOINT = base + "/Service.asmx";   // where the app's SOAP service is set
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("name", "张三");
        assertEquals("success:{\"ret\":\"success\",\"message\":\"hello 张三\"}",
                call(cb -> JsonTools.getJsonString(RuntimeEnvironment.getApplication(), "GetInfo", p, cb)));
        // a SOAP fault: WebService answers "net error", reported as a dropped call
        assertEquals("drop:网络请求失败", call(cb -> JsonTools.getJsonString(RuntimeEnvironment.getApplication(), "GetInfo", new LinkedHashMap<>(), cb)));
    }

    String okgo(String answer) throws Exception {
        HttpParams p = new HttpParams();
        p.put("answer", answer);
        return call(cb -> JsonToolsOkgo.getJsonString(RuntimeEnvironment.getApplication(), base + "/form", p, cb));
    }

    @Test
    public void formPostMapping() throws Exception {   // J56
        String ok = "{\"ret\":\"success\",\"message\":\"成功\",\"info\":\"x\"}";
        assertEquals("success:" + ok, okgo(ok));
        // Of these replies, only a fail whose errormsg is "token is null!" reaches onError, with
        // the re-login text. Other fail messages and a non-JSON body both end in onDropline with
        // the network-failure text.
        assertEquals("error:登录失效，请重新登录!", okgo("{\"ret\":\"fail\",\"errormsg\":\"token is null!\"}"));
        assertEquals("drop:网络请求失败", okgo("{\"ret\":\"fail\",\"errormsg\":\"余额不足\"}"));
        assertEquals("drop:网络请求失败", okgo("<html>"));
        // No context is registered for /none, so the server answers 404, which is also reported as
        // a dropped call.
        assertEquals("drop:网络请求失败", call(cb -> JsonToolsOkgo.getJsonString(RuntimeEnvironment.getApplication(), base + "/none", new HttpParams(), cb)));
    }
}
