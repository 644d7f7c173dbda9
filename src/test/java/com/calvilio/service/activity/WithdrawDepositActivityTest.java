/*
 * Walks a doctor from login through the account screen, the withdrawal form, the payout-account
 * list and the withdrawal records, checking amounts, validation toasts and record paging. Balance,
 * rating and earlier transfers are written to the server with plain posts before login. The
 * screens are then reached by taps in a fixed order, each tap first moving the main looper past
 * the one-second double-tap guard. Balance and list requests answer asynchronously, so tests
 * settle the server before reading results. One test builds the form by hand so it can tap before
 * the balance has arrived.
 */
package com.calvilio.service.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J37-J40: balance and rating, withdrawal accounts, withdrawals and their records, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawDepositActivityTest {
    /** A user's tap, a moment after the last one (the screens ignore taps within a second: Utils.isNotFastClick). */
    static void tap(View v) throws Exception {
        // 1100 ms is just over the one-second window, so two taps in a row are not dropped as a
        // fast double click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Ui.tap(v);
    }

    static void tap(Activity a, int id) throws Exception {
        tap(a.findViewById(id));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What an administrator does: the doctor's balance record set to these amounts, rating and count set. */
    static void fund(String doctorId, String available, String total) throws Exception {
        // The balance record has its own id, looked up by doctor id, and the update call takes
        // that id rather than the doctor's.
        String bid = new JSONObject(Server.post("Balance/selectByDoctorid.do", "doctorid", doctorId)).getJSONObject("info").getString("id");
        // The available amount is what the withdrawal form shows and the total is what the account
        // screen shows; the first test sets 100.00 and 120.00 so the two can be told apart.
        Server.post("Balance/updateOneInfo.do", "id", bid, "availablebalance", available, "totalamount", total);
        Server.post("ExDoctor/updateOneInfo.do", "id", doctorId, "doctoravg", "4.5", "doctorcount", "12");
    }

    @Test
    public void balanceAccountsWithdrawalsAndRecords() throws Exception {
        String id = Server.registerDoctor("13837000001", "钱医生", "secret1");
        fund(id, "100.00", "120.00");
        Activity main = Ui.login("13837000001", "secret1");
        tap(main, R.id.rl_mine);
        tap(main, R.id.ll_bt_my_account);
        Activity account = Ui.next();   // J37
        // The account screen shows the total, 120.00, not the available 100.00.
        assertEquals("120.00", text(account, R.id.tv_copper_coin));
        assertEquals("4.5", text(account, R.id.tv_doctoravg));
        assertEquals("12", text(account, R.id.tv_doctorcount));

        tap(account, R.id.tv_bt_click);
        Activity withdraw = Ui.next();  // J38
        assertEquals("100.00", text(withdraw, R.id.tv_copper_coin));
        tap(withdraw, R.id.tv_confirm);
        assertEquals("请输入金额", Ui.toast());
        Ui.type(withdraw, R.id.et_copper_coin, "12.345");
        // "12.345" has three decimals, so the whole input is rejected and the field stays empty
        // rather than being cut to 12.34.
        assertEquals("", text(withdraw, R.id.et_copper_coin));   // CashierInputFilter: two decimals at most
        Ui.type(withdraw, R.id.et_copper_coin, "30.5");
        tap(withdraw, R.id.tv_confirm);
        // With an amount but no account chosen, the empty payout-account check fires.
        assertEquals("支付账号不能为空", Ui.toast());

        tap(withdraw, R.id.rl_bt_click);
        Activity binding = Ui.next();   // J39
        assertEquals(View.VISIBLE, binding.findViewById(R.id.no_data).getVisibility());
        String[][] accounts = {{"zhang@example.com", "张三"}, {"li@example.com", "李四"}, {"wang@example.com", "王五"}};
        for (String[] acc : accounts) {
            // The third child of the header bar opens the add-account form; its intent is kept so
            // the result can be handed back to the list screen.
            tap(((ViewGroup) binding.findViewById(R.id.headerLayout)).getChildAt(2));
            Intent request = Ui.nextIntent();
            Activity add = Ui.open(request);
            Ui.type(add, R.id.et_alipay, acc[0]);
            // Only the first account, matched by reference, checks the empty-name toast before a
            // name is typed.
            if (acc == accounts[0]) {
                tap(add, R.id.tv_confirm);
                assertEquals("姓名不能为空", Ui.toast());
            }
            Ui.type(add, R.id.et_name, acc[1]);
            tap(add, R.id.tv_confirm);
            assertTrue(add.isFinishing());
            // The add screen's result is not delivered on its own here, so it is handed to the
            // list screen, and the settle gives the reload it starts time to answer.
            shadowOf(binding).receiveResult(request, Activity.RESULT_OK, new Intent());
            Server.settle(Duration.ofMillis(1000));
        }
        ListView rows = binding.findViewById(R.id.content_view);
        assertEquals(3, rows.getAdapter().getCount());
        // Long-pressing position 2, the third account, asks for deletion; confirming the dialog
        // removes it and leaves two rows.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2);
        tap(Ui.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertEquals("删除成功", Ui.toast());
        assertEquals(2, rows.getAdapter().getCount());
        // Clicking row 1 picks the second remaining account and closes the list.
        rows.performItemClick(null, 1, 1);
        assertTrue(binding.isFinishing());

        // The form is resumed by hand, and on resume it shows the account just chosen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(withdraw);
        assertEquals("li@example.com", text(withdraw, R.id.tv_account_number));
        Ui.type(withdraw, R.id.et_copper_coin, "100.01");
        tap(withdraw, R.id.tv_confirm);
        // 100.01 is one cent above the available 100.00.
        assertEquals("提现金额不能大于可提现金额", Ui.toast());
        Ui.type(withdraw, R.id.et_copper_coin, "0.09");
        tap(withdraw, R.id.tv_confirm);
        // 0.09 is below the 0.1 minimum.
        assertEquals("提现金额不能小于0.1元", Ui.toast());
        Ui.type(withdraw, R.id.et_copper_coin, "30.5");
        tap(withdraw, R.id.tv_confirm);
        assertEquals("提现申请已提交，等待处理", Ui.toast());
        // 100.00 − 30.50 leaves 69.50 available.
        assertEquals("69.50", text(withdraw, R.id.tv_copper_coin));
        Ui.nextIntent();   // the records screen opened after the first withdrawal
        // The whole-balance button fills in all 69.50, so confirming brings the balance to 0.00.
        tap(withdraw, R.id.tv_whole);
        tap(withdraw, R.id.tv_confirm);
        assertEquals("0.00", text(withdraw, R.id.tv_copper_coin));

        Activity records = Ui.next();   // J40
        ListView list = records.findViewById(R.id.content_view);
        // Two records, newest first: the 69.50 withdrawal above the 30.50 one, both paid to the
        // account chosen.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("提现 69.50元", ((TextView) first.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("支付宝 li@example.com", ((TextView) first.findViewById(R.id.tv_account)).getText().toString());
    }

    @Test
    public void recordsPageThatFailedIsLoadedAgain() throws Exception {
        String id = Server.registerDoctor("13837000003", "周医生", "secret1");
        fund(id, "100.00", "100.00");
        for (int i = 1; i <= 12; i++)  // twelve earlier withdrawals: a second page of records
            Server.post("Transfer/saveOneInfo.do", "doctorid", id, "amount", i + ".00", "payee_account", "zhou@example.com");
        Activity main = Ui.login("13837000003", "secret1");
        tap(main, R.id.rl_mine);
        tap(main, R.id.ll_bt_my_account);
        tap(Ui.next(), R.id.tv_bt_click);
        tap(Ui.byText(Ui.next(), "提现记录"));
        Activity records = Ui.next();
        ListView list = records.findViewById(R.id.content_view);
        // The first page holds ten of the twelve seeded records.
        assertEquals(10, list.getAdapter().getCount());
        Server.connection(false);  // the next page fails to load: the records shown stay
        ((RefreshLayout) records.findViewById(R.id.smartLayout)).autoLoadMore();
        Server.settle(Duration.ofMillis(1500));
        Server.connection(true);
        // The failed load shows only a network-failure toast while the list stays visible.
        assertEquals("网络连接失败", Ui.toast());
        assertEquals(View.VISIBLE, list.getVisibility());
        ((RefreshLayout) records.findViewById(R.id.smartLayout)).autoLoadMore();
        Server.settle(Duration.ofMillis(1500));
        // Loading again fetches the page that failed: 10 + 2 = 12 rows.
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void wholeBalanceTappedBeforeTheBalanceArrives() throws Exception {
        fund(Server.registerDoctor("13837000002", "孙医生", "secret1"), "100.00", "120.00");
        Activity main = Ui.login("13837000002", "secret1");
        tap(main, R.id.rl_mine);
        tap(main, R.id.ll_bt_my_account);
        tap(Ui.next(), R.id.tv_bt_click);
        // the screen is up and its balance request not yet answered
        Activity withdraw = Robolectric.buildActivity(WithdrawDepositActivity.class, Ui.nextIntent()).create().start().resume().get();
        // performClick skips the tap helper's looper advance, so the balance answer is still
        // pending and the button has nothing to copy.
        withdraw.findViewById(R.id.tv_whole).performClick();
        assertEquals("", text(withdraw, R.id.et_copper_coin));
        Server.settle(Duration.ofMillis(1500));
        // After the settle the balance has arrived, and the same button fills in the full 100.00.
        tap(withdraw, R.id.tv_whole);
        assertEquals("100.00", text(withdraw, R.id.et_copper_coin));
    }
}
