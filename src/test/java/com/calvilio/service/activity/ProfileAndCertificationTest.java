/*
 * Covers the Mine tab's profile card and the screens behind it: field edits, gender and department
 * wheels, photo upload, professional areas, special zones, specialities, and certification with
 * its review states. Each test logs in a newly registered doctor through login(), which stores the
 * server id in the id field that doctor() and the other server queries read. Child screens are
 * opened from captured intents, and back() hands their results to the parent, which then reloads.
 * pickPhoto supplies pictures, and assertServed compares the uploaded file the server serves with
 * the copy the app saved.
 */
package com.calvilio.service.activity;

import static com.calvilio.service.activity.ReferenceMaterialsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.utils.Utils;
import com.obrobex.currencyframe.view.eftime.widget.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** Issue 12 from the Mine tab: J35 card and service state, J36 profile, J6 areas, J7 zones, J8 certification, J50 specialities. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndCertificationTest {
    /**
     * Set by login() in each test and read by doctor() and the certification query. It holds only
     * the doctor registered in the current test.
     */
    private String id;

    @Before
    public void freshProcess() {
        // Reuses another test class's reset so each test starts like a fresh app process.
        ReferenceMaterialsTest.freshProcess();
    }

    @Test
    public void editProfileAndCard() throws Exception {
        Activity main = login("13812000001");
        Ui.tap(main, R.id.rl_mine);
        Ui.tap(main, R.id.cl_user);
        // The profile screen is opened from its captured intent, so that same intent can later
        // identify the result handed back to main.
        Intent started = Ui.nextIntent();
        Activity details = Ui.open(started);
        // A new name saves. Saving the same name again is refused with a prompt for a new one, and
        // an empty name is refused too.
        edit(details, R.id.cl_bt_01, R.id.et_text, "王建国", "修改成功");
        edit(details, R.id.cl_bt_01, R.id.et_text, "王建国", "请输入新的姓名");
        edit(details, R.id.cl_bt_01, R.id.et_text, "", "请输入您的姓名");
        // The email format is checked before saving; the well-formed address then saves.
        edit(details, R.id.cl_bt_04, R.id.et_text, "wang-at-example", "请输入正确邮箱");
        edit(details, R.id.cl_bt_04, R.id.et_text, "wang@example.com", "修改成功");
        edit(details, R.id.cl_bt_09, R.id.et_text, "青岛市市立医院", "修改成功");
        edit(details, R.id.cl_bt_10, R.id.et_data, "从事心内科临床二十年", "修改成功");
        Ui.tap(details, R.id.cl_bt_03);
        Ui.tap(Ui.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女"));
        Ui.tap(details, R.id.cl_bt_07);
        // The second-level department cannot be chosen before the first-level one.
        assertEquals("请先选择一级科室", Ui.toast());
        // Item 1 is picked on each wheel in turn (first-level department, second-level department,
        // title), giving 外科, 骨科 and 副主任医师 as checked below.
        wheel(details, R.id.cl_bt_06, 1);
        wheel(details, R.id.cl_bt_07, 1);
        wheel(details, R.id.cl_bt_08, 1);
        assertEquals("外科|骨科|副主任医师", text(details, R.id.tv_department1) + "|" + text(details, R.id.tv_department2) + "|" + text(details, R.id.tv_title));
        pickPhoto(details, R.id.tv_img_head);
        JSONObject d = doctor();
        // Joins eleven server fields. sex is 2 after the 女 choice, and the department and title
        // ids 12, 24 and 32 are stored beside their names.
        assertEquals("王建国|2|wang@example.com|青岛市市立医院|从事心内科临床二十年|12|外科|24|骨科|32|副主任医师", String.join("|",
                d.getString("doctorname"), d.getString("sex"), d.getString("email"), d.getString("hospitalname"), d.getString("briefing"),
                d.getString("bigdepartmentid"), d.getString("bigdepartmentname"), d.getString("smalldepartmentid"),
                d.getString("smalldepartmentname"), d.getString("professionalid"), d.getString("professionalname")));
        assertServed(d.getString("photo"));
        // Back on the details screen sets the result that back() then passes to main, so the card
        // on the Mine tab reloads the new name.
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(main, started, details); // 102: the card reloads
        assertEquals("王建国", ((TextView) main.findViewById(R.id.cl_user).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void profileSaveCanBeRetriedAfterAFailure() throws Exception {
        Activity details = profile("13812000008");
        Ui.tap(details, R.id.cl_bt_01);
        Activity edit = Ui.next();
        Ui.type(edit, R.id.et_text, "王建国");
        JSONObject d = doctor();
        // The record is deleted between typing and saving, so the save fails with 记录不存在 and the
        // edit screen must stay usable.
        Server.post("ExDoctor/deleteOneInfo.do", "id", id); // the server loses the record for a moment
        Ui.tap(Ui.byText(edit.getWindow().getDecorView(), "完成"));
        assertEquals("记录不存在", Ui.toast());
        // The record is restored under the same id, with phone and username from the copy read
        // before deletion. The same save is then pressed again on the same screen.
        Server.post("ExDoctor/saveOneInfo.do", "id", id, "phone", d.getString("phone"), "username", d.getString("username"));
        Ui.tap(Ui.byText(edit.getWindow().getDecorView(), "完成")); // the same name again
        assertEquals("修改成功", Ui.toast());
        assertEquals("王建国", doctor().getString("doctorname"));
    }

    @Test
    public void professionalAreas() throws Exception {
        Activity details = profile("13812000002");
        Ui.tap(details, R.id.cl_bt_05);
        Intent started = Ui.nextIntent();
        Activity areas = Ui.open(started);
        View ok = Ui.byText(areas.getWindow().getDecorView(), "确认");
        Ui.tap(ok);
        // Confirming with nothing ticked is refused.
        assertEquals("请选择专区", Ui.toast());
        ListView list = areas.findViewById(R.id.content_view);
        // Rows 0, 1 and 2 tick. Row 3 is refused as a fourth choice.
        for (int i = 0; i < 4; i++) tapRow(list, i);
        assertEquals("最多选择3个", Ui.toast());
        // Unticking row 0 leaves rows 1 and 2, and row 3 then fits. The saved ids are 2,3,4, one
        // more than each row index here.
        tapRow(list, 0);
        tapRow(list, 3);
        Ui.tap(ok);
        assertEquals("修改成功", Ui.toast());
        back(details, started, areas);
        assertEquals("糖尿病专区,肿瘤专区,心理专区", text(details, R.id.tv_professional_field));
        assertEquals("2,3,4", doctor().getString("area_id"));
        // Reopening the screen and confirming without changes is refused with 请重新选择 and nothing is
        // saved again.
        Ui.tap(details, R.id.cl_bt_05);
        Ui.tap(Ui.byText(Ui.next().getWindow().getDecorView(), "确认"));
        assertEquals("请重新选择", Ui.toast());
    }

    @Test
    public void specialZones() throws Exception {
        Ui.tap(profile("13812000003"), R.id.cl_bt_s05);
        Activity zones = Ui.next();
        // Each tap toggles one flag on the server. After 01 and 02 both flags are 1; tapping 02
        // again sets the league flag back to 0 and shows its image as not_selected.
        Ui.tap(zones, R.id.cl_click_01);
        Ui.tap(zones, R.id.cl_click_02);
        assertEquals("1|1", doctor().getString("famousdoctorstates") + "|" + doctor().getString("leaguedoctorstates"));
        Ui.tap(zones, R.id.cl_click_02);
        assertEquals("1|0", doctor().getString("famousdoctorstates") + "|" + doctor().getString("leaguedoctorstates"));
        assertEquals(R.drawable.not_selected, shadowOf(((ImageView) zones.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void certificationAndServiceState() throws Exception {
        Activity main = login("13812000004");
        Ui.tap(main, R.id.rl_mine);
        // Before any submission, the Mine tab offers to apply for service.
        assertEquals("申请开通服务", text(main, R.id.tv_identification));
        Ui.tap(main, R.id.rl_identification);
        Intent started = Ui.nextIntent();
        Activity att = Ui.open(started);
        assertEquals("您还没有提交认证资料", text(att, R.id.tv_attestation));
        View submit = Ui.byText(att.getWindow().getDecorView(), "认证");
        // Submit checks name, then certificate number, then photo, with one message per tap.
        Ui.tap(submit);
        assertEquals("姓名不能为空", Ui.toast());
        Ui.type(att, R.id.tv_name, "李华");
        Ui.tap(submit);
        assertEquals("证书编号不能为空", Ui.toast());
        Ui.type(att, R.id.tv_occupation_certificate_number, "110370000012345");
        Ui.tap(submit);
        assertEquals("执业证书照片不能为空", Ui.toast());
        pickPhoto(att, R.id.iv_certificate_picture);
        Ui.tap(submit);
        back(main, started, att);
        assertEquals("资料审核中", text(main, R.id.tv_identification));
        // The saved certification row carries the typed name and number, and the uploaded
        // picture's URL.
        JSONObject info = new JSONObject(Server.post("Doctorinformation/findAllList.do", "doctorid", id))
                .getJSONObject("info").getJSONArray("list").getJSONObject(0);
        assertEquals("李华|110370000012345", info.getString("doctorname") + "|" + info.getString("doctoricard"));
        assertServed(info.getString("infourl"));
        // With no infoId the state is left as submitted. The screen shows it under review, without
        // the submit button.
        att = review(main, null, null, "您的资料正在审核请耐心等待", "资料审核中");
        assertNull(Ui.byText(att.getWindow().getDecorView(), "认证"));
        // performClick returns false when no click listener is set, so under review neither the
        // name field nor the photo can be changed.
        assertFalse(att.findViewById(R.id.tv_name).isFocusable() || att.findViewById(R.id.iv_certificate_picture).performClick());
        // State 3 is shown as rejected with the server's content as the reason, and the form
        // becomes editable again. State 4 is shown as certified and locks the form.
        att = review(main, info.getString("id"), "3", "您的资料未通过审核 原因：证书照片不清晰", "审核未通过");
        assertTrue(att.findViewById(R.id.tv_name).isFocusable());
        att = review(main, info.getString("id"), "4", "您已是认证医生", "您已开通服务");
        assertFalse(att.findViewById(R.id.tv_name).isFocusable() || att.findViewById(R.id.iv_certificate_picture).performClick());
    }

    @Test
    public void certificatePhotoLeftUnsubmittedIsNotReused() throws Exception {
        Activity main = login("13812000006");
        Ui.tap(main, R.id.rl_mine);
        Ui.tap(main, R.id.rl_identification);
        Activity att = Ui.next();
        pickPhoto(att, R.id.iv_certificate_picture);
        // Backing out without submitting must drop the picked photo, so the reopened screen still
        // asks for one.
        att.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // left without submitting
        Ui.tap(main, R.id.rl_identification);
        att = Ui.next();
        Ui.type(att, R.id.tv_name, "李华");
        Ui.type(att, R.id.tv_occupation_certificate_number, "110370000012345");
        Ui.tap(Ui.byText(att.getWindow().getDecorView(), "认证"));
        assertEquals("执业证书照片不能为空", Ui.toast());
    }

    @Test
    public void appClosedBeforeTheStatusArrives() throws Exception {
        Activity main = login("13812000009");
        Ui.tap(main, R.id.rl_mine);
        // The tap, finish and destroy all happen inside this monitor, so main is gone before any
        // status reply is handled. After the settle, no screen may have been started.
        synchronized (System.getProperties().get("backend.instance")) {  // the status reply is still on its way
            main.findViewById(R.id.rl_identification).performClick();
            main.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        }
        Server.settle(Duration.ofMillis(1500));
        assertNull(Ui.nextIntent());
    }

    @Test
    public void specialities() throws Exception {
        Activity details = profile("13812000005");
        // The department check at the end expects an empty first-level name after this choice and
        // the speciality save.
        wheel(details, R.id.cl_bt_06, 0);
        // nothing in the app starts this screen; UserDetailsActivity handles its result (request 11), so it starts it
        details.startActivityForResult(new Intent(details, ModifyUserChoiceActivity.class), 11);
        Intent started = Ui.nextIntent();
        Activity choice = Ui.open(started);
        ListView list = choice.findViewById(R.id.content_view);
        tapRow(list, 0);
        tapRow(list, 2);
        Ui.tap(Ui.byText(choice.getWindow().getDecorView(), "保存"));
        assertEquals("修改成功", Ui.toast());
        back(details, started, choice);
        // Rows 0 and 2 are saved as 高血压 and 糖尿病, comma-joined in row order.
        assertEquals("高血压,糖尿病|", doctor().getString("specialities") + "|" + doctor().getString("bigdepartmentname"));
        assertEquals("", text(details, R.id.tv_department1));
    }

    @Test
    public void specialitiesChosenEarlierStayTicked() throws Exception {
        Activity details = profile("13812000007");
        chooseSpecialities(details, 0, 2);
        chooseSpecialities(details, 1);
        // Rows 0 and 2 from the first visit stay ticked, so adding row 1 saves all three in row
        // order and not only the new one.
        assertEquals("高血压,冠心病,糖尿病", doctor().getString("specialities"));
    }

    /** Opens the specialities screen from the profile as request 11, ticks these rows, saves and hands the result back. */
    private void chooseSpecialities(Activity details, int... rows) throws Exception {
        // Request code 11 is the one the profile screen handles. The intent captured next is that
        // start, which back() uses to match the result.
        details.startActivityForResult(new Intent(details, ModifyUserChoiceActivity.class), 11);
        Intent started = Ui.nextIntent();
        Activity choice = Ui.open(started);
        ListView list = choice.findViewById(R.id.content_view);
        for (int row : rows) tapRow(list, row);
        Ui.tap(Ui.byText(choice.getWindow().getDecorView(), "保存"));
        back(details, started, choice);
    }

    /** Logs in a doctor registered here. */
    private Activity login(String phone) throws Exception {
        // The display name ends with the last four digits of the eleven-digit phone: substring(7)
        // of 13812000001 gives 0001.
        id = Server.registerDoctor(phone, "档案医生" + phone.substring(7), "secret1");
        return Ui.login(phone, "secret1");
    }

    private Activity profile(String phone) throws Exception {
        // Logs in and opens the profile screen from the Mine tab's user card.
        Activity main = login(phone);
        Ui.tap(main, R.id.rl_mine);
        Ui.tap(main, R.id.cl_user);
        return Ui.next();
    }

    private JSONObject doctor() throws Exception {
        // Reads the first record the server lists for the current id.
        return new JSONObject(Server.post("ExDoctor/findAllList.do", "id", id)).getJSONObject("info").getJSONArray("list").getJSONObject(0);
    }

    /** The finished screen's result, handed to the screen that started it. */
    private static void back(Activity parent, Intent started, Activity child) throws Exception {
        // Gives the parent the child's result code and intent as if the child had returned to it,
        // then settles so any reload the parent starts can finish.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Server.settle(Duration.ofMillis(1500));
    }

    private static void edit(Activity details, int row, int field, String value, String toast) throws Exception {
        // Opens one editor row, types the value, taps 完成 and checks the toast. A refused value
        // leaves the editor open, so a result is passed back only when the editor finished.
        Ui.tap(details, row);
        Intent started = Ui.nextIntent();
        Activity edit = Ui.open(started);
        Ui.type(edit, field, value);
        Ui.tap(Ui.byText(edit.getWindow().getDecorView(), "完成"));
        assertEquals(toast, Ui.toast());
        if (edit.isFinishing()) back(details, started, edit);
    }

    private static void wheel(Activity details, int row, int item) throws Exception {
        Ui.tap(details, row);
        // The wheel is inside the latest dialog. Setting its item directly and tapping
        // cycle_complete commits that choice.
        Window w = ShadowDialog.getLatestDialog().getWindow();
        ((WheelView) w.findViewById(R.id.cycle)).setCurrentItem(item);
        Ui.tap(w.findViewById(R.id.cycle_complete));
    }

    private static void tapRow(ListView list, int i) throws Exception {
        // Same row tap as MainActivityTest.tapRow, fixed to ll_click.
        Ui.tap(list.getAdapter().getView(i, null, list).findViewById(R.id.ll_click));
    }

    /** 从相册选择: the gallery hands back a content Uri of a picture made here; the app compresses and uploads it. */
    static void pickPhoto(Activity a, int view) throws Exception {
        Ui.tap(a, view);
        Ui.tap(Ui.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        Intent pick = Ui.nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 1200 by 900 PNG written to the app cache is returned as the picked image through the
        // app's FileProvider authority, so the app reads it from a content Uri.
        File f = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(a, "com.calvilio.service.fileProvider", f)));
        // Three seconds allow compression and upload to finish before the caller checks the
        // result.
        Server.settle(Duration.ofSeconds(3));
    }

    /** The URL handed back by the upload serves the picture the app saved. */
    private static void assertServed(String url) throws Exception {
        // The URL must point at the backend's /doctors/ path. The name after its last slash names
        // the copy in the app's disk cache, and the served bytes must match that copy exactly.
        assertTrue(url, url.startsWith("http://" + Server.pointAppAtBackend() + "/doctors/"));
        File saved = new File(Utils.getDiskCachePath(RuntimeEnvironment.getApplication()),
                url.substring(url.lastIndexOf('/') + 1));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }

    /** An administrator sets the review state (when given); the doctor taps 认证 on the Mine tab and sees it. */
    private static Activity review(Activity main, String infoId, String state, String shown, String label) throws Exception {
        // When an id is given, the certification record is updated with the state and the
        // rejection text. The Mine tab label is read after the tap and before the screen opens.
        if (infoId != null) Server.post("Doctorinformation/updateOneInfo.do", "id", infoId, "informationstates", state, "content", "证书照片不清晰");
        Ui.tap(main, R.id.rl_identification);
        assertEquals(label, text(main, R.id.tv_identification));
        Activity att = Ui.next();
        assertEquals(shown, text(att, R.id.tv_attestation));
        return att;
    }
}
