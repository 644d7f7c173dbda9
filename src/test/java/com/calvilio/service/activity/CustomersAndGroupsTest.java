/*
 * Covers the customer tab and group chats against the test server and the IM client. The tests
 * page through customers, add and delete dated remarks, refresh after a new follower, retry a
 * failed page, create at most three groups, and add, remove and leave members as owner or as
 * member. The static helpers at the end are shared with other tests: tab opens a main-screen tab
 * and returns its fragment's view, started taps a view and returns the intent it launched, and
 * deliver feeds a finished child's result back to its parent. row, textOf, list and dialogText
 * read adapters, texts, server replies and dialogs.
 */
package com.calvilio.service.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.db.DoctorrelationuserDao;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomersAndGroupsTest {
    @Test
    public void browsesCustomersAndKeepsDatedRemarks() throws Exception {
        String me = Server.registerDoctor("13809210001", "c9a", "secret1");
        Server.patientEntries(me);
        // Together with the customers patientEntries adds, these nine make twelve: ten on page one
        // and two on page two, as the counts below show.
        for (int i = 0; i < 9; i++)  // nine earlier customers: a second page
            Server.post("Doctorrelationuser/saveOneInfo.do", "doctorid", me, "userid", "30" + i, "nickname", "患者" + i, "photo", "",
                    "raletiontype", "2", "createtime", String.valueOf(System.currentTimeMillis() - 86_400_000L));
        View customers = tab(Ui.login("13809210001", "secret1"), R.id.rl_customer, "CustomerFragment");
        ListView rows = customers.findViewById(R.id.content_view);
        assertEquals(10, rows.getAdapter().getCount());
        ((RefreshLayout) customers.findViewById(R.id.smartLayout)).autoLoadMore();
        Server.settle(Duration.ofMillis(1500));
        assertEquals(12, rows.getAdapter().getCount());
        // The local store holds all twelve, page two included.
        assertEquals(12, DoctorrelationuserDao.getInstance().getDoctorrelationuser().size());  // what the member picker offers
        assertEquals("来自关注", textOf(row(rows, 1), R.id.tv_raletiontype));
        Activity details = Ui.open(started(row(rows, 1).findViewById(R.id.cl_click)));
        assertNotNull(Ui.byText(details, "李女士"));
        // A blank remark is refused with a toast. Each of the other two is saved, and its result
        // is delivered back so the list reloads.
        for (String remark : new String[]{"  ", "咳嗽好转，继续观察", "复查胸片"}) {
            Intent req = started(details.findViewById(R.id.ll_add));
            Activity add = Ui.open(req);
            Ui.type(add, R.id.et_data, remark);
            Ui.tap(Ui.byText(add, "完成"));
            if (remark.trim().isEmpty()) assertEquals("内容不能为空", Ui.toast());
            else deliver(details, req, add);
        }
        ExpandableListView remarks = details.findViewById(R.id.content_views);
        assertEquals(1, remarks.getExpandableListAdapter().getGroupCount()); // both of today
        assertEquals(2, remarks.getExpandableListAdapter().getChildrenCount(0));
        // Tapping a remark and confirming the dialog deletes it, both on screen and on the server.
        Ui.tap(remarks.getExpandableListAdapter().getChildView(0, 0, false, null, remarks).findViewById(R.id.cl_click));
        Ui.tap(dialogText("确认"));
        assertEquals(1, remarks.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list(Server.post("Remarks/findAllList.do", "doctorid", me, "userid", "102")).length());
    }

    @Test
    public void newCustomerShowsAndAFailedPageIsAskedAgain() throws Exception {
        String me = Server.registerDoctor("13809210005", "c9e", "secret1");
        Server.patientEntries(me);
        for (int i = 0; i < 9; i++)
            Server.post("Doctorrelationuser/saveOneInfo.do", "doctorid", me, "userid", "30" + i, "nickname", "患者" + i, "photo", "",
                    "raletiontype", "2", "createtime", String.valueOf(System.currentTimeMillis() - 86_400_000L));
        View customers = tab(Ui.login("13809210005", "secret1"), R.id.rl_customer, "CustomerFragment");
        ListView rows = customers.findViewById(R.id.content_view);
        // Added after the tab loaded and stamped with the current time, so it sorts first once
        // page one is loaded again.
        Server.post("Doctorrelationuser/saveOneInfo.do", "doctorid", me, "userid", "401", "nickname", "赵先生", "photo", "",
                "raletiontype", "3", "createtime", String.valueOf(System.currentTimeMillis()));
        MainActivityTest.recreateView(FragmentManager.findFragment(customers));  // back on the tab: page one as the server has it
        assertEquals("赵先生", textOf(row(rows, 0), R.id.tv_name));
        RefreshLayout refresh = customers.findViewById(R.id.smartLayout);
        Server.connection(false);  // the connection drops during this load-more: the rows shown stay
        refresh.autoLoadMore();
        Server.settle(Duration.ofMillis(1500));
        Server.connection(true);
        assertEquals("网络连接失败", Ui.toast());
        assertEquals(View.VISIBLE, rows.getVisibility());
        // The same page is asked for again after the failure, and with the new customer the total
        // is 13.
        refresh.autoLoadMore();
        Server.settle(Duration.ofMillis(1500));
        assertEquals(13, rows.getAdapter().getCount());
    }

    @Test
    public void createsOpensAndManagesGroupChats() throws Exception {
        String me = Server.registerDoctor("13809210002", "c9b", "secret1");
        Server.patientEntries(me);
        Activity main = Ui.login("13809210002", "secret1");
        View customers = tab(main, R.id.rl_customer, "CustomerFragment");
        // The unread badge of the customer tab, checked before and after members are added.
        View badge = main.findViewById(R.id.rl_customer).findViewById(R.id.unread_msg_number);
        Activity groups = Ui.open(started(customers.findViewById(R.id.iv_good_friend)));
        assertEquals(View.VISIBLE, groups.findViewById(R.id.no_data).getVisibility());
        // An empty name is refused first. The other three groups are created, and each result is
        // delivered back to the group list.
        for (String name : new String[]{"", "高血压群", "咳嗽群", "糖尿病群"}) {
            Intent req = started(header(groups));
            Activity create = Ui.open(req);
            Ui.type(create, R.id.et_name, name);
            Ui.type(create, R.id.et_data, name + "公告");
            Ui.tap(Ui.byText(create, "下一步"));
            if (name.isEmpty()) assertEquals("请输入群聊名称", Ui.toast());
            else deliver(groups, req, create);
        }
        ListView list = groups.findViewById(R.id.content_views);
        assertEquals(3, list.getAdapter().getCount());
        // The last group created is row 0.
        assertEquals("糖尿病群", textOf(row(list, 0), R.id.tv_name));
        Ui.tap(header(groups));
        // A fourth group is refused once three exist.
        assertEquals("群聊只能创建三个", Ui.toast());

        Activity chat = Ui.open(started(row(list, 0).findViewById(R.id.ll_click)));
        assertNotNull(Ui.byText(chat, "糖尿病群")); // the IM side knows the group the server made
        Activity details = Ui.open(started(Ui.byText(chat, "群详情")));
        assertEquals("糖尿病群公告", textOf(details.getWindow().getDecorView(), R.id.tv_content));
        AdapterView<?> grid = details.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount()); // the owner, add, remove
        assertEquals(View.GONE, details.findViewById(R.id.btn_exit_grp).getVisibility());
        // Tile 1 is the add button, and on its picker rows 0 and 2 are chosen.
        Intent req = started(row(grid, 1).findViewById(R.id.button_avatar));
        Activity pick = Ui.open(req);
        Ui.tap(row(pick.findViewById(R.id.list), 0).findViewById(R.id.ll_click));
        Ui.tap(row(pick.findViewById(R.id.list), 2).findViewById(R.id.ll_click));
        Ui.tap(Ui.byText(pick, "保存"));
        // Before the result is delivered, the badge is still hidden.
        assertEquals(View.GONE, badge.getVisibility());
        deliver(details, req, pick);
        // Five tiles: the owner, the two new members, add and remove.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, badge.getVisibility());  // the IM service reported the group's new members
        assertEquals("张先生", textOf(row(grid, 1), R.id.tv_name));
        // Tile 3 is the add button now that two members sit before it.
        Activity again = Ui.open(started(row(grid, 3).findViewById(R.id.button_avatar)));
        ListView picks = again.findViewById(R.id.list); // rows 0 and 2 are members now, row 1 is still offered
        Ui.tap(picks.getAdapter().getView(2, row(picks, 1), picks).findViewById(R.id.ll_click)); // scrolled: a member on row 1's view
        Ui.tap(Ui.byText(again, "保存"));
        assertFalse(again.isFinishing()); // nobody was picked

        for (int members = 2; members >= 0; members--) { // remove one at a time, then none is left to pick
            // The last tile opens the removal picker, and row 0 picks the first remaining member.
            Activity kick = Ui.open(req = started(row(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.button_avatar)));
            if (members > 0) Ui.tap(row(kick.findViewById(R.id.list), 0).findViewById(R.id.ll_click));
            Ui.tap(Ui.byText(kick, "保存"));
            if (members == 0) assertEquals("请选择好友", Ui.toast());
            else deliver(details, req, kick);
            // Worked count: from 5 tiles, removing one member leaves 4 = 2 + 2, then 3 = 2 + 1.
            // With nobody left to pick, a toast shows and the grid stays at 3 = 2 + max(0, 1).
            assertEquals(2 + Math.max(members, 1), grid.getAdapter().getCount());
        }
        // Dissolving the group asks for confirmation, then closes both the details and the chat
        // screen, and the server keeps the other two groups.
        Ui.tap(details.findViewById(R.id.btn_exitdel_grp));
        Ui.tap(dialogText("确认"));
        assertTrue(details.isFinishing() && chat.isFinishing());
        assertEquals(2, list(Server.post("Hgroup/findAllList.do", "doctorid", me)).length());
    }

    @Test
    public void aMemberLeavesAGroupButCannotManageIt() throws Exception {
        String owner = Server.registerDoctor("13809210003", "c9c", "secret1");
        String me = Server.registerDoctor("13809210004", "c9d", "secret1");
        // The server's reply carries the new group's id in its info field.
        String gid = new JSONObject(Server.post("Hgroup/saveOneInfo.do", "title", "会诊群", "doctorid", owner)).getString("info");
        EMGroupManager im = EMClient.getInstance().groupManager();
        EMClient.getInstance().login(owner, "123456", new EMCallBack() { // the owner's side of the IM service adds me
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        // The group is made on the IM side with the server's id, and this doctor is added as a
        // member.
        im.createGroup(gid, "会诊群", owner);
        im.addUsersToGroup(gid, new String[]{me});
        Ui.login("13809210004", "secret1");
        Activity chat = Ui.open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatType", 2).putExtra("judge", "0").putExtra("userId", gid));
        Activity details = Ui.open(started(Ui.byText(chat, "群详情")));
        assertEquals(2, ((AdapterView<?>) details.findViewById(R.id.gridview)).getAdapter().getCount()); // no add or remove
        assertEquals(View.GONE, details.findViewById(R.id.btn_exitdel_grp).getVisibility());
        Ui.tap(details.findViewById(R.id.btn_exit_grp));
        Ui.tap(dialogText("确认"));
        assertTrue(details.isFinishing());
        // After leaving, the IM client knows no groups.
        assertTrue(im.getAllGroups().isEmpty());
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void deliver(Activity parent, Intent req, Activity child) throws Exception {
        // Fails unless the child has already finished, so a screen that never closed is caught
        // here.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(req, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Waits so that the parent's reload over the network lands before the caller asserts.
        Server.settle(Duration.ofMillis(1500));
    }

    /**
     * Taps the view and returns the next intent it started, to be opened or answered with a result
     * later.
     */
    static Intent started(View v) throws Exception {
        Ui.tap(v);
        return Ui.nextIntent();
    }

    static View tab(Activity main, int tab, String fragment) throws Exception {
        Ui.tap(main, tab);
        // The fragment is found by simple class name among those in the main screen's fragment
        // manager. If none matches, an AssertionError naming it is thrown.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f.getClass().getSimpleName().equals(fragment)) return f.getView();
        throw new AssertionError(fragment);
    }

    /** The header's right image button ("+"), which has no id. */
    static View header(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.headerLayout)).getChildAt(2);
    }

    static View row(AdapterView<?> list, int i) {
        // A fresh row view is built from the adapter with no view to reuse, so it is not one of
        // the list's own children.
        return list.getAdapter().getView(i, null, (ViewGroup) list);
    }

    static String textOf(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static org.json.JSONArray list(String reply) throws Exception {
        // Reads the rows out of a server reply, found under info.list.
        return new JSONObject(reply).getJSONObject("info").getJSONArray("list");
    }

    static View dialogText(String s) {
        // Searches the shown dialogs from the newest back, skipping any that are no longer
        // showing, and returns the first view with the given text. It fails when no dialog has
        // one.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            View v = d.isShowing() ? Ui.byText(d.getWindow().getDecorView(), s) : null;
            if (v != null) return v;
        }
        throw new AssertionError("no dialog shows " + s);
    }
}
