/*
 * Checks the main screen's bottom tabs, the unread marks on the consultation and IM tabs, the
 * double-back exit, and IM login and logout. The static helpers below are shared by other activity
 * tests. Server.patientEntries seeds consultations, at least one of them unread, so the
 * consultation dot starts visible. The dot is cleared by marking the record read on the server and
 * sending MainActivity's refresh broadcast. The IM mark appears after a message is sent to the
 * doctor's IM account.
 */
package com.calvilio.service.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.fragment.ConsultationFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    @Test
    public void tabsBadgesAndExit() throws Exception {
        String id = Server.registerDoctor("13814000001", "doc14", "secret14");
        Server.patientEntries(id);
        Activity main = Ui.login("13814000001", "secret14");
        View dot = main.findViewById(R.id.rl_inquiry).findViewById(R.id.iv_unread);
        View imDot = main.findViewById(R.id.rl_customer).findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(View.GONE, imDot.getVisibility());
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Tapping tab i moves the pager to page (i + 1) % 4: customer goes to 1, function to 2,
        // mine to 3, and inquiry wraps to 0.
        int[] tabs = {R.id.rl_customer, R.id.rl_function, R.id.rl_mine, R.id.rl_inquiry};
        for (int i = 0; i < tabs.length; i++) {
            Ui.tap(main, tabs[i]);
            assertEquals((i + 1) % 4, pager.getCurrentItem());
        }
        // the unread consultation is read elsewhere, then a push refreshes the dot
        Server.post("Inquisition/updateInquisition.do", "id", find("doctorid", id, "dread", "0"), "dread", "1");
        main.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTIONS));
        Server.settle(Duration.ofMillis(1500));
        assertEquals(View.GONE, dot.getVisibility());
        // a patient writes through the IM service
        EMClient.getInstance().chatManager().sendMessage(new EMMessage("user101", id, false, "医生您好"));
        Server.settle(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, imDot.getVisibility());
        // The first back press only warns. The second, sent straight after, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", Ui.toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void imConnectsOnLoginAndDebugBroadcastLogsOut() throws Exception {
        String id = Server.registerDoctor("13814000002", "doc12", "secret12");
        // Logging out first makes the later isLoggedIn check show that the login flow itself
        // connected the IM client.
        EMClient.getInstance().logout(true);
        Activity main = Ui.login("13814000002", "secret12");
        assertTrue(DemoHelper.getInstance().isLoggedIn());
        assertEquals(id, EMClient.getInstance().getCurrentUser());
        // The debug action is the package name plus a fixed suffix, so the receiver is specific to
        // this app package.
        main.sendBroadcast(new Intent(main.getPackageName() + ".em_internal_debug"));
        Server.settle(Duration.ofMillis(300));
        assertFalse(DemoHelper.getInstance().isLoggedIn());
    }

    /** The id of the first consultation the server lists for these filters. */
    public static String find(String... filters) throws Exception {
        // filters are alternating key and value strings passed through to the server query. If no
        // consultation matches, getJSONObject(0) throws.
        return new JSONObject(Server.post("Inquisition/findAllList.do", filters))
                .getJSONObject("info").getJSONArray("list").getJSONObject(0).getString("id");
    }

    public static ConsultationFragment consultation(Activity main) {
        // Returns the first ConsultationFragment among the activity's fragments, or null if none
        // is attached. The cast fails unless main is a FragmentActivity.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ConsultationFragment) return (ConsultationFragment) f;
        return null;
    }

    /** Destroys and creates again a tab's view through its manager, as a pager does with a page that leaves its range and comes back. */
    public static void recreateView(Fragment f) throws Exception {
        // commitNow runs detach and then attach synchronously, so the view is really torn down
        // before it is rebuilt. The settle lets the rebuilt view's loading finish.
        f.getParentFragmentManager().beginTransaction().detach(f).commitNow();
        f.getParentFragmentManager().beginTransaction().attach(f).commitNow();
        Server.settle(Duration.ofMillis(1500));
    }

    public static ListView list(Fragment f) {
        // Valid only while the fragment has a view; getView() returns null while it is detached.
        return f.getView().findViewById(R.id.content_view);
    }

    /** Taps row i of a list as the user would (the row's own click target). */
    public static void tapRow(ListView lv, int i, int target) throws Exception {
        // Builds a fresh row view from the adapter, with no recycled view, and taps its child with
        // id target. The click therefore goes through the row's own listener and not through the
        // ListView item-click path.
        Ui.tap(lv.getAdapter().getView(i, null, lv).findViewById(target));
    }
}
