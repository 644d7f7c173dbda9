package com.calvilio.service.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.calvilio.service.Server;
import com.calvilio.service.Ui;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;

/** J66: main() posts to the WeChat API, which cannot be had; its error path runs and nothing leaves this machine. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void wechatTemplateMessageFailsHere() throws Exception {
        try {   // the fixed outside host must not resolve here, so the call cannot leave the machine
            InetAddress.getAllByName("api.weixin.qq.com");
            Assume.assumeTrue("api.weixin.qq.com resolves on this machine: not called", false);
        } catch (UnknownHostException expected) {
        }
        WebViewActivity web = (WebViewActivity) Ui.open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("link", "http://" + Server.pointAppAtBackend() + "/taoyi/page/manual-2.html"));
        ShadowLog.clear();
        web.main();
        Server.settle(Duration.ofMillis(1500));
        assertTrue(ShadowLog.getLogsForTag("OkGo").stream().anyMatch(l -> l.throwable instanceof UnknownHostException));
        assertTrue(ShadowLog.getLogsForTag("jsonsss         ").isEmpty());   // wxsend is never reached
    }
}
