/*
 * Drives a logged-in doctor from the Mine tab into the feedback screen twice, then into the help
 * page. The first pass walks the form's validation messages in order (missing email, malformed
 * email, missing feedback) before making a valid submission. The second pass submits straight
 * away. Each accepted submission must finish the screen, and afterwards the server's list for that
 * doctor holds both entries.
 */
package com.calvilio.service.activity;

import static com.calvilio.service.activity.WithdrawDepositActivityTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            // The identity comparison with items[0] means only the first loop runs the checks; the
            // second item is submitted directly.
            if (item == items[0]) {   // the checks, in their order
                tap(fb, R.id.tv_bt_click);
                assertEquals("邮箱不能为空", Ui.toast());
                Ui.type(fb, R.id.et_edit, "doc-at-example.com");
                tap(fb, R.id.tv_bt_click);
                assertEquals("请输入正确邮箱", Ui.toast());
                Ui.type(fb, R.id.et_edit, item[0]);
                tap(fb, R.id.tv_bt_click);
                assertEquals("反馈不能为空", Ui.toast());
            }
            Ui.type(fb, R.id.et_edit, item[0]);
            Ui.type(fb, R.id.et_data, item[1]);
            tap(fb, R.id.tv_bt_click);
            assertEquals("提交成功", Ui.toast());
            assertTrue(fb.isFinishing());
        }
        // The list is queried by doctor id after both submissions, so a count of two also shows
        // that neither entry was stored twice.
        JSONArray stored = new org.json.JSONObject(Server.post("ExFeeback/findAllList.do", "doctorid", id))
                .getJSONObject("info").getJSONArray("list");
        assertEquals(2, stored.length());
        // The later submission comes back at index 0 and the first at index 1, so the server lists
        // newest first.
        assertEquals("doc@example.com", stored.getJSONObject(1).getString("fbemail"));
        assertEquals("提现记录希望能按月筛选", stored.getJSONObject(0).getString("fbcontent"));
    }

    @Test
    public void helpPage() throws Exception {
        Server.registerDoctor("13837000022", "帮医生", "secret1");
        Activity main = Ui.login("13837000022", "secret1");
        tap(main, R.id.rl_mine);
        tap(main, R.id.cl_help_instructions);
        Activity help = Ui.next();
        // The expected URL is built from the address Server.pointAppAtBackend() returns, so the
        // help page must load from that backend host and not from a fixed one.
        assertEquals("http://" + Server.pointAppAtBackend() + "/taoyi/page/help.html",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
