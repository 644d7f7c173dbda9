/*
 * Checks the consultation details screen: its patient header, the voice question's clip length and
 * playback, the picture grid, typed answers and their list, and how the countdown's state decides
 * whether the reply bar shows. Consultations are saved to the test server, then reached through
 * MainActivityTest's graphic consultation list by their description, using the open and text
 * helpers here. The countdowns helper counts live threads whose class is nested in the screen
 * class, so a test can compare that count before and after to see that no countdown keeps running.
 */
package com.calvilio.service.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.bean.InquisitionBean;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics and a fixed 360 by 640 dp xhdpi screen are set for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConsultationDetailsActivityTest {
    @Test
    public void showsAndAnswersAConsultation() throws Exception {
        String id = Server.registerDoctor("13816000001", "doc16", "secret16");
        String file = "http://" + Server.pointAppAtBackend() + "/taoyi/img/", voice = file + "q16.amr";
        // The voice clip is registered as 1000 ms long, which the screen shows as 1.0s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the screen creates is recorded, so the first one, used for the length,
        // and the last one, used for playback, can be checked.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        Server.post("Inquisition/saveOneInfo.do", "userid", "101", "doctorid", id, "states", "0", "dread", "1",
                "sex", "1", "age", "56", "heights", "172", "weights", "80", "idescribe", "胸闷气短三天",
                "imgurls", file + "a16.png," + file + "b16.png", "voiceurl", voice);
        // find returns the id of the saved consultation, which the follow-up question below needs.
        String qid = MainActivityTest.find("doctorid", id, "idescribe", "胸闷气短三天");
        // A follow-up of type 1 gives the replies list its one row.
        Server.post("Backinquisition/startBackinquisition.do", "userid", "101", "doctorid", id, "inquisitionid", qid,
                "backcontent", "补充：夜间加重", "type", "1");
        Activity d = open(Ui.login("13816000001", "secret16"), "胸闷气短三天");
        assertEquals("张先生", text(d, R.id.tv_name));
        assertEquals("进行中", text(d, R.id.tv_states));
        assertEquals("1.0s", text(d, R.id.tv_clock));
        ListView replies = d.findViewById(R.id.content_view);
        assertEquals(1, replies.getCount());
        assertEquals(View.GONE, d.findViewById(R.id.bt_submit).getVisibility());  // shown once something is typed
        // A blank answer is refused with a toast, and nothing is added.
        Ui.type(d, R.id.et_contents, "   ");
        Ui.tap(d, R.id.bt_submit);
        assertEquals("请填写补充提问内容", Ui.toast());
        Ui.type(d, R.id.et_contents, "建议低盐饮食，按时服药");
        Ui.tap(d, R.id.bt_submit);
        assertEquals("回复成功", Ui.toast());
        // The answer is appended, making two rows, and the input is cleared.
        assertEquals(2, replies.getCount());
        assertEquals("", text(d, R.id.et_contents));
        // a push reloads the replies while the next answer is being typed: the typed text stays
        Ui.type(d, R.id.et_contents, "复诊时带上血压记录");
        d.sendBroadcast(new Intent(ConsultationDetailsActivity.MESSAGE_RECEIVED_ACTION));
        Server.settle(Duration.ofMillis(1500));
        assertEquals("复诊时带上血压记录", text(d, R.id.et_contents));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());  // the clip length is read, then the player released
        LinearLayout mine = replies.getAdapter().getView(1, null, replies).findViewById(R.id.ll_user);
        assertEquals(View.VISIBLE, mine.getVisibility());
        // Only the horizontal bits of the gravity are compared, so the vertical part does not
        // matter.
        assertEquals(Gravity.RIGHT, mine.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);  // the doctor's own reply on the right
        assertTrue(Server.post("Backinquisition/findAllList.do", "inquisitionid", qid).contains("建议低盐饮食，按时服药"));
        Ui.tap(d, R.id.rl_bt_voice);
        ShadowMediaPlayer played = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(voice), played.getDataSource());
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, played.getState());
        GridView grid = d.findViewById(R.id.gv_gridView);
        assertEquals(2, grid.getCount());
        Ui.tap(grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_image));
        Intent pager = Ui.nextIntent();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getStringArrayListExtra("imgurls").size());
        // The pager gets every picture address and starts at the one tapped, index 1.
        assertEquals(1, pager.getIntExtra("position", -1));
        Ui.open(pager);
    }

    @Test
    public void timerStatesDecideTheReplyBar() throws Exception {
        String id = Server.registerDoctor("13816000002", "doc16b", "secret16");
        Server.patientEntries(id);
        // Created 49 hours ago, past the 48-hour limit, so the screen opens as ended with the
        // reply bar gone.
        Server.post("Inquisition/saveOneInfo.do", "userid", "103", "doctorid", id, "states", "0", "dread", "1",
                "sex", "1", "age", "41", "heights", "0", "weights", "0", "idescribe", "超过48小时的咨询",
                "createtime", String.valueOf(System.currentTimeMillis() - 49 * 3600_000L));
        long countdowns = countdowns(ConsultationDetailsActivity.class);
        Activity main = Ui.login("13816000002", "secret16");
        Activity ended = open(main, "超过48小时的咨询");
        assertEquals("已结束", text(ended, R.id.tv_states));
        assertEquals(View.GONE, ended.findViewById(R.id.ll_low2).getVisibility());
        ended.finish();
        Activity open = open(main, "孩子咳嗽两周，夜间加重，无发热。");  // sent 5 hours ago
        assertEquals("进行中", text(open, R.id.tv_states));
        assertEquals(View.VISIBLE, open.findViewById(R.id.ll_low2).getVisibility());
        // Worked example: sent 5 hours ago leaves 48 − 5 = 43 hours, which is 1 day 19 hours. The
        // few seconds already gone can make it read 1 day 18 hours 59 minutes, so both 18 and 19
        // are allowed.
        assertTrue(text(open, R.id.tv_time), text(open, R.id.tv_time).matches("01天1[89]小时\\d\\d分钟\\d\\d秒\\s*"));
        open.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(open);
        // one that runs out while open: the countdown ends and the server answers it ended
        Server.post("Inquisition/saveOneInfo.do", "userid", "101", "doctorid", id, "states", "0", "dread", "1",
                "sex", "1", "age", "56", "heights", "0", "weights", "0", "idescribe", "即将到期的咨询",
                "createtime", String.valueOf(System.currentTimeMillis() - 48 * 3600_000L + 12_000));
        // The consultation saved just above has only 12 seconds left of its 48 hours. This
        // broadcast makes the list reload so it can be found, and the 12-second wait below lets it
        // run out while its screen is open.
        main.sendBroadcast(new Intent("com.xcmg.mes.broadcast.news2"));
        Server.settle(Duration.ofMillis(1500));
        Activity last = open(main, "即将到期的咨询");
        assertEquals("进行中", text(last, R.id.tv_states));
        Server.settle(Duration.ofSeconds(12));
        assertEquals("已结束", text(last, R.id.tv_states));
        assertEquals(View.GONE, last.findViewById(R.id.ll_low2).getVisibility());
        // neither the countdown that ran out nor the one of the closed screen keeps ticking
        assertEquals(countdowns, countdowns(ConsultationDetailsActivity.class));
    }

    /** The countdown threads of this screen class still running. */
    static long countdowns(Class<?> screen) {
        // A thread counts when it is alive and its class is declared inside the given screen
        // class, as inner or anonymous thread classes are.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getEnclosingClass() == screen).count();
    }

    /** Taps the graphic consultation row with this text and opens its details. */
    static Activity open(Activity main, String describe) throws Exception {
        // Every row whose description equals the text is tapped, and Ui.next then gives the screen
        // that was started.
        ListView lv = MainActivityTest.list(MainActivityTest.consultation(main).graphicConsultingFragment);
        for (int i = 0; i < lv.getCount(); i++)
            if (describe.equals(((InquisitionBean) lv.getAdapter().getItem(i)).getIdescribe()))
                MainActivityTest.tapRow(lv, i, R.id.ll_click_inquisition);
        return Ui.next();
    }

    static String text(Object on, int id) {
        // Accepts either an activity or a view as the root to search, and casts the found view to
        // TextView.
        View v = on instanceof Activity ? ((Activity) on).findViewById(id) : ((View) on).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
