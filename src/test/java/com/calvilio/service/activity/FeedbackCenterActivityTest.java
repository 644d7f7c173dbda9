package com.calvilio.service.activity;

import static com.calvilio.service.activity.WithdrawDepositActivityTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.db.PreferenceMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** From the Mine tab: J42 feedback with its checks, J43 help page from its setting. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackCenterActivityTest {
    @Test
    public void feedback() throws Exception {
        String id = Server.registerDoctor("13837000021", "反医生", "secret1");
        Activity main = Ui.login("13837000021", "secret1");
        tap(main, R.id.rl_mine);
        String[][] items = {{"doc@example.com", "希望增加语音回复功能"}, {"doc2@example.com", "提现记录希望能按月筛选"}};
        for (String[] item : items) {
            tap(main, R.id.cl_bt_fkzx);
            Activity fb = Ui.next();
            tap(fb, R.id.tv_bt_click);
            assertEquals("邮箱不能为空", Ui.toast());
            Ui.type(fb, R.id.et_edit, "doc-at-example.com");
            tap(fb, R.id.tv_bt_click);
            assertEquals("请输入正确邮箱", Ui.toast());
            Ui.type(fb, R.id.et_edit, item[0]);
            tap(fb, R.id.tv_bt_click);
            assertEquals("反馈不能为空", Ui.toast());
            Ui.type(fb, R.id.et_data, item[1]);
            tap(fb, R.id.tv_bt_click);
            assertEquals("提交成功", Ui.toast());
            assertTrue(fb.isFinishing());
        }
        JSONArray stored = new org.json.JSONObject(Server.post("ExFeeback/findAllList.do", "doctorid", id))
                .getJSONObject("info").getJSONArray("list");
        assertEquals(2, stored.length());
        assertEquals("doc@example.com", stored.getJSONObject(1).getString("fbemail"));
        assertEquals("提现记录希望能按月筛选", stored.getJSONObject(0).getString("fbcontent"));
    }

    @Test
    public void helpPage() throws Exception {
        assertEquals("http://www.help-portal.example:9089/news/1536744447189.html", new PreferenceMap(org.robolectric.RuntimeEnvironment.getApplication()).getHELP_URL());
        Server.registerDoctor("13837000022", "帮医生", "secret1");
        Activity main = Ui.login("13837000022", "secret1");
        String page = "http://" + Server.pointAppAtBackend() + "/news/1536744447189.html";
        new PreferenceMap(main).setHELP_URL(page);
        tap(main, R.id.rl_mine);
        tap(main, R.id.cl_help_instructions);
        Activity help = Ui.next();
        assertEquals(page, shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("帮助说明"));
        }
    }
}
