/*
 * Drives the text-consultation tab of the main screen through list paging, pull-to-refresh, the
 * ongoing/ended filter popup, a filter that survives a return and a push, and marking a row read
 * before its details open. Consultations are seeded with posts before login, and the fragment is
 * reached through helpers in MainActivityTest. Each action that loads data is followed by a settle
 * so the reply lands. The second test rebuilds the tab's view twice and checks that neither the
 * popup's choices nor the push receiver are added again.
 */
package com.calvilio.service.fragment.two;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.activity.ConsultationDetailsActivity;
import com.calvilio.service.activity.MainActivityTest;
import com.calvilio.service.bean.InquisitionBean;
import com.calvilio.service.fragment.ConsultationFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GraphicConsultingFragmentTest {
    @Test
    public void listsFiltersPagesAndMarksRead() throws Exception {
        String id = Server.registerDoctor("13815000001", "doc15", "secret15");
        Server.patientEntries(id);
        for (int i = 0; i < 10; i++)  // ten newer consultations, every other one ended
            Server.post("Inquisition/saveOneInfo.do", "userid", "102", "doctorid", id, "states", i % 2 == 0 ? "0" : "1",
                    "dread", "1", "uread", "1", "sex", "2", "age", "34", "heights", "0", "weights", "0", "idescribe", "问题" + i);
        Activity main = Ui.login("13815000001", "secret15");
        GraphicConsultingFragment f = MainActivityTest.consultation(main).graphicConsultingFragment;
        ListView lv = MainActivityTest.list(f);
        assertEquals(10, lv.getCount());
        SmartRefreshLayout refresh = f.getView().findViewById(R.id.smartLayout);
        refresh.autoLoadMore();
        Server.settle(Duration.ofMillis(2000));
        // The second page adds three older rows: 10 + 3 = 13.
        assertEquals(13, lv.getCount());
        Server.post("Inquisition/saveOneInfo.do", "userid", "103", "doctorid", id, "states", "0", "dread", "0",
                "sex", "1", "age", "41", "heights", "0", "weights", "0", "idescribe", "新的咨询");
        refresh.autoRefresh();
        Server.settle(Duration.ofMillis(2000));
        // A refresh returns to page one, ten rows newest first, so the consultation just added
        // heads the list.
        assertEquals(10, lv.getCount());
        assertEquals("新的咨询", item(lv, 0).getIdescribe());
        // Eight rows have states "0": five seeded rows with even i, the new one and two more from
        // the doctor's earlier entries.
        assertEquals(8, filter(f, 1).getCount());  // 进行中: the server's states "0" rows
        for (int i = 0; i < lv.getCount(); i++) assertEquals("0", item(lv, i).getStates());
        f.onActivityResult(101, Activity.RESULT_OK, null);  // back from a consultation: the chosen filter stays
        main.sendBroadcast(new Intent(ConsultationFragment.MESSAGE_RECEIVED_ACTION));  // and a push reloads it
        Server.settle(Duration.ofMillis(1500));
        assertEquals(8, lv.getCount());
        // Five is the seeded rows with odd i, whose states are "1".
        assertEquals(5, filter(f, 2).getCount());  // 已结束: page one without the ongoing rows
        for (int i = 0; i < lv.getCount(); i++) assertNotEquals("0", item(lv, i).getStates());
        // Back to all rows, so row 0 is the newest consultation, the unread one posted with dread
        // "0".
        filter(f, 0);
        // an unread row is marked read before its details open
        MainActivityTest.tapRow(lv, 0, R.id.ll_click_inquisition);
        Intent next = Ui.nextIntent();
        assertEquals(ConsultationDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Opened from the list, "num" is "0"; a row opened from a push carries "1" instead.
        assertEquals("0", next.getStringExtra("num"));
        // The row's dread is already "1" on the server when the details intent is issued.
        assertTrue(Server.post("Inquisition/findAllList.do", "id", item(lv, 0).getId()).contains("\"dread\":\"1\""));
    }

    @Test
    public void tabViewComesBack() throws Exception {
        String id = Server.registerDoctor("13815000002", "doc15b", "secret15");
        Server.patientEntries(id);
        Activity main = Ui.login("13815000002", "secret15");
        ConsultationFragment c = MainActivityTest.consultation(main);
        GraphicConsultingFragment f = c.graphicConsultingFragment;
        // After two rebuilds, the checks below find one set of three choices and a single receiver
        // for the push action.
        MainActivityTest.recreateView(c);
        MainActivityTest.recreateView(c);
        Ui.tap(f.getView().findViewById(R.id.rl_search));
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.big_listview);
        assertEquals(3, choices.getAdapter().getCount());  // 全部, 进行中, 已结束 once
        Intent push = new Intent(ConsultationFragment.MESSAGE_RECEIVED_ACTION);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push).size());
        Server.post("Inquisition/saveOneInfo.do", "userid", "103", "doctorid", id, "states", "0", "dread", "0",
                "sex", "1", "age", "41", "heights", "0", "weights", "0", "idescribe", "新的咨询");
        main.sendBroadcast(push);  // a push reloads the page on show
        Server.settle(Duration.ofMillis(1500));
        assertEquals("新的咨询", item(MainActivityTest.list(f), 0).getIdescribe());
    }

    private static InquisitionBean item(ListView lv, int i) {
        return (InquisitionBean) lv.getAdapter().getItem(i);
    }

    /** Opens the filter popup and picks row i (全部 / 进行中 / 已结束); answers the list. */
    private static ListView filter(GraphicConsultingFragment f, int i) throws Exception {
        Ui.tap(f.getView().findViewById(R.id.rl_search));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = pop.getContentView().findViewById(R.id.big_listview);
        // The row's own view is passed as the clicked view, with position and id both i.
        choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
        Server.settle(Duration.ofMillis(1500));
        return MainActivityTest.list(f);
    }
}
