/*
 * Robolectric tests drive the logged-in app against the test Server to check the handout and
 * clinical-guide lists on the Function tab and the downloaded-files list on the Mine tab. Each
 * test seeds or removes records with Server.post and logs in a freshly registered doctor. It then
 * opens a screen and works the filter popup, refresh and load-more, settling the server for 1500
 * ms after each step so answers arrive before the asserts. The shared download helper checks a
 * details screen from 下载附件 through the saved PDF in DIR to the 打开附件 view intent. emptySdcard runs
 * before each test so files left by earlier tests never change a count.
 */
package com.calvilio.service.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** Issue 11: J33 materials and J34 clinical guides (Function tab), J41 downloaded files (Mine tab). */
@RunWith(RobolectricTestRunner.class)
public class ReferenceMaterialsTest {
    /**
     * Tests check files here by title plus .pdf, and emptySdcard clears it one subfolder level
     * deep.
     */
    private static final File DIR = new File("/sdcard/tywdoctors"); // the app's download folder

    @Before
    public void emptySdcard() {
        // Drops FileProvider's cached roots so they are built again from the storage directory set
        // on the next line.
        freshProcess();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard")); // as on the device
        // listFiles gives null while the folder does not exist yet, and then the loop is skipped.
        File[] old = DIR.listFiles();
        if (old != null) for (File f : old) {
            // A folder's files are deleted first because File.delete does not remove a non-empty
            // directory; for a plain file this gives null.
            File[] in = f.listFiles(); // a subfolder's files
            if (in != null) for (File g : in) g.delete();
            f.delete();
        }
    }

    @Test
    public void materials() throws Exception {
        // Sixty days back in milliseconds (60 × 86,400,000 ms per day), so these rows are older
        // than the seeded handouts of category 81.
        String old = String.valueOf(System.currentTimeMillis() - 60 * 86_400_000L);
        for (int i = 0; i < 10; i++)  // earlier handouts of the first category: a second page
            Server.post("Slide/saveOneInfo.do", "slideclassid", "81", "title", "旧讲义" + i, "introduction", "<p>旧</p>",
                    "slideurl", "", "slideprice", "0.00", "createtime", old);
        // Opens the handout screen from the Function tab entry cl_click3; it starts on the first
        // category.
        Activity dd = function("13811000001", R.id.cl_click3);
        ListView items = dd.findViewById(R.id.content_view);
        assertEquals("心电图", text(dd, R.id.tv_screen));
        // Ten rows on the first page although the category holds more; the rest come only with
        // load-more.
        assertEquals(10, items.getCount());
        pick(popup(dd, R.id.big_listview), 1); // the category filter
        assertEquals("影像学", text(dd, R.id.tv_screen));
        // Switching category replaces the list rather than appending to it.
        assertEquals(1, items.getCount());
        // Back to the first category, which reloads its first page of ten.
        pick(popup(dd, R.id.big_listview), 0);
        ((RefreshLayout) dd.findViewById(R.id.smartLayout)).autoLoadMore();
        // Load-more is asynchronous, so settle lets the request and list update finish before
        // counting.
        Server.settle(Duration.ofMillis(1500));
        // Ten from the first page plus the last two, twelve rows in all for this category.
        assertEquals(12, items.getCount());
        // Row 0 is a seeded handout, not one of the older ones posted above, so its title and
        // intro are known.
        pick(items, 0);
        download(Ui.next(), "心律失常图谱", "常见心律失常的心电图表现。");
    }

    @Test
    public void guides() throws Exception {
        // Same sixty-day-old creation time, so these guides sit behind the seeded ones.
        String old = String.valueOf(System.currentTimeMillis() - 60 * 86_400_000L);
        for (int i = 0; i < 10; i++)  // earlier guides on heart failure: a second page
            Server.post("ExGuide/saveOneInfo.do", "bigtypeid", "51", "smalltypeid", "62", "smalltypename", "心力衰竭",
                    "gdtitle", "旧指南" + i, "gdcontent", "<p>旧</p>", "gdinstitution", "学会", "gdcreateTime", old, "reference", "",
                    "guideprice", "0.00", "gdbrowse", "0", "times", "2010", "createtime", old);
        Activity dir = function("13811000002", R.id.cl_click4);
        ListView items = dir.findViewById(R.id.content_view);
        // The filter label joins the big and small category names with a double dash.
        assertEquals("心血管--高血压", text(dir, R.id.tv_screen));
        pick(popup(dir, R.id.big_listview), 1);
        assertEquals("内分泌--糖尿病", text(dir, R.id.tv_screen));
        // Builds row 0 from the adapter to find the diabetes guide's title in it.
        assertNotNull(Ui.byText(items.getAdapter().getView(0, null, items), "2型糖尿病防治指南"));
        pick(popup(dir, R.id.big_listview), 0);
        // Big category 0, then small list entry 1, selects heart failure.
        pick(popup(dir, R.id.small_listview), 1);
        assertEquals("心血管--心力衰竭", text(dir, R.id.tv_screen));
        RefreshLayout refresh = dir.findViewById(R.id.smartLayout);
        // An explicit refresh loads the first page for the newly picked kind.
        refresh.autoRefresh();
        Server.settle(Duration.ofMillis(1500));
        assertEquals(10, items.getCount());
        refresh.autoLoadMore();
        Server.settle(Duration.ofMillis(1500));
        // Ten on the first page, then the one remaining guide of the kind's eleven.
        assertEquals(11, items.getCount());
        pick(items, 0);
        // download returns the details screen, so its publisher field can be read afterwards.
        assertEquals("心血管病学会", text(download(Ui.next(), "慢性心力衰竭诊治指南", "心衰的分期、评估与长期管理。"), R.id.publish_time));
    }

    @Test
    public void noCategories() throws Exception {
        // Each row holds table, id, name field and name: enough to delete a seeded category here
        // and recreate it in the finally block.
        String[][] kept = {{"Slideclass", "81", "type", "心电图"}, {"Slideclass", "82", "type", "影像学"},
                {"Bigguidetype", "51", "bigtypename", "心血管"}, {"Bigguidetype", "52", "bigtypename", "内分泌"}};
        for (String[] c : kept) Server.post(c[0] + "/delOneInfo.do", "id", c[1]);
        try {
            Activity main = login("13811000005");
            Ui.tap(main, R.id.rl_function);
            // Both the handout and the guide entries must show the empty state and leave the
            // latest dialog closed.
            for (int entry : new int[]{R.id.cl_click3, R.id.cl_click4}) {
                Ui.tap(main, entry);
                assertEquals(View.VISIBLE, Ui.next().findViewById(R.id.no_data).getVisibility());
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
            // A big category with no kinds under it must still count as nothing to show.
            Server.post("Bigguidetype/saveOneInfo.do", "id", "53", "bigtypename", "儿科", "createtime", "0"); // no kinds under it
            Ui.tap(main, R.id.cl_click4);
            assertEquals(View.VISIBLE, Ui.next().findViewById(R.id.no_data).getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Runs even if an assert fails, so later tests find the seeded categories again.
            Server.post("Bigguidetype/delOneInfo.do", "id", "53");
            for (String[] c : kept) Server.post(c[0] + "/saveOneInfo.do", "id", c[1], c[2], c[3], "createtime", "0"); // seed order
        }
    }

    @Test
    public void bigCategoryWithoutKinds() throws Exception {
        // A third big category with no kinds, and one guide under it whose kind fields are empty.
        Server.post("Bigguidetype/saveOneInfo.do", "id", "53", "bigtypename", "儿科", "createtime", "0");
        Server.post("ExGuide/saveOneInfo.do", "id", "77", "bigtypeid", "53", "smalltypeid", "", "smalltypename", "",
                "gdtitle", "儿童用药指南", "gdcontent", "<p>剂量</p>", "gdinstitution", "儿科学会", "reference", "", "guideprice", "0.00");
        try {
            Activity dir = function("13811000006", R.id.cl_click4);
            // Index 2 is the new category, after the two seeded ones.
            pick(popup(dir, R.id.big_listview), 2);
            assertEquals("儿科", text(dir, R.id.tv_screen));
            ((RefreshLayout) dir.findViewById(R.id.smartLayout)).autoRefresh();
            Server.settle(Duration.ofMillis(1500));
            ListView items = dir.findViewById(R.id.content_view);
            // Only the guide posted above, matched by big category alone because it has no kind.
            assertEquals(1, items.getCount());
            assertNotNull(Ui.byText(items.getAdapter().getView(0, null, items), "儿童用药指南"));
        } finally {
            Server.post("Bigguidetype/delOneInfo.do", "id", "53");
            Server.post("ExGuide/delOneInfo.do", "id", "77");
        }
    }

    @Test
    public void failedDownload() throws Exception {
        int port;
        // Port 0 lets the system choose a free port; closing the socket leaves an address that
        // refuses connections.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort(); // closed again: nothing answers there
        }
        // The attachment link points at the closed port, so the download fails to connect.
        Server.post("Slide/saveOneInfo.do", "slideclassid", "0", "title", "断开的讲义", "introduction", "<p>无</p>",
                "slideurl", "http://127.0.0.1:" + port + "/gone.pdf", "slideprice", "0.00");
        // The server assigns the id, so it is looked up again by title.
        String id = new JSONObject(Server.post("Slide/findAllList.do", "title", "断开的讲义"))
                .getJSONObject("info").getJSONArray("list").getJSONObject(0).getString("id");
        login("13811000003");
        Activity details = Ui.open(new Intent(RuntimeEnvironment.getApplication(), InformationDetailsActivity.class)
                .putExtra("title", "断开的讲义").putExtra("id", id)); // as its list row starts it
        Ui.tap(details, R.id.tv_down);
        assertEquals("下载失败", Ui.toast());
        // After a failure the button still offers a download, not the open action.
        assertEquals("下载附件", text(details, R.id.tv_down));
    }

    @Test
    public void brokenAttachments() throws Exception {
        // Each row: id, handout link, guide link. The cases are a server path with no file, a
        // server that hangs up mid-body, and no link; dropping is called twice because each of its
        // servers answers one connection.
        String[][] urls = {{"94", "/taoyi/file/none.pdf", "/taoyi/file/none.pdf"}, {"95", dropping(), dropping()}, {"96", "", ""}};
        for (String[] u : urls) {
            Server.post("Slide/saveOneInfo.do", "id", u[0], "slideclassid", "0", "title", "讲义" + u[0], "introduction", "<p>无</p>",
                    "slideurl", u[1], "slideprice", "0.00");
            Server.post("ExGuide/saveOneInfo.do", "id", u[0], "bigtypeid", "0", "smalltypeid", "0", "gdtitle", "指南" + u[0],
                    "gdcontent", "<p>无</p>", "gdinstitution", "学会", "reference", u[2], "guideprice", "0.00");
        }
        login("13811000007");
        for (String[] u : urls) {
            // An empty link gives the no-attachment toast; the other two give a download failure.
            String failed = u[1].isEmpty() ? "暂无附件" : "下载失败";
            assertEquals(failed, tapDownload(InformationDetailsActivity.class, u[0], "讲义" + u[0]));
            assertEquals(failed, tapDownload(DirectionDetailsActivity.class, u[0], "指南" + u[0]));
            // A failed download must leave no partial file under either title.
            assertFalse(new File(DIR, "讲义" + u[0] + ".pdf").exists() || new File(DIR, "指南" + u[0] + ".pdf").exists());
        }
        // Id 90 has no record, yet the screen still opens with 下载附件.
        assertEquals("下载附件", text(Ui.open(new Intent(RuntimeEnvironment.getApplication(), InformationDetailsActivity.class)
                .putExtra("title", "已删除的讲义").putExtra("id", "90")), R.id.tv_down)); // an item removed since the list was read
    }

    /** A details screen opened as its list row starts it, 下载附件 tapped; answers the toast. */
    private static String tapDownload(Class<? extends Activity> screen, String id, String title) throws Exception {
        Ui.tap(Ui.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title).putExtra("id", id)), R.id.tv_down);
        return Ui.toast();
    }

    /** The address of a server that announces 1000 bytes, sends 10 and hangs up, as a dropped connection does. */
    private static String dropping() throws Exception {
        // Bound here, before the thread starts, so the port is known at once and an early
        // connection waits in the backlog.
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            // Try-with-resources closes both sockets after one reply, which is what cuts the body
            // short.
            try (ServerSocket s = server; Socket c = s.accept()) {
                // Reads the request once without parsing it, so the reply follows the request.
                c.getInputStream().read(new byte[8192]);
                // Content-Length says 1000 but only ten body bytes follow, so the client meets an
                // early end of stream.
                c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/cut.pdf";
    }

    @Test
    public void downloadedFiles() throws Exception {
        Activity main = login("13811000004");
        Ui.tap(main, R.id.rl_mine);
        Ui.tap(main, R.id.ll_bt_wjxz);
        Activity files = Ui.next();
        // DIR was emptied before the test, so the files screen shows its empty state.
        assertEquals(View.VISIBLE, files.findViewById(R.id.no_data).getVisibility());
        assertEquals("还没有文件", text(files, R.id.tv_no_orders));
        // 1,572,864 bytes is 1.5 × 1024 × 1024, shown below as 1.50MB.
        Files.write(new File(DIR, "甲.pdf").toPath(), new byte[1572864]);
        Files.createDirectories(new File(DIR, "旧").toPath());
        Files.write(new File(DIR, "旧/乙.pdf").toPath(), new byte[10]); // a subfolder is listed too
        // Not a PDF, so it is left out of the list, which gives two rows.
        Files.write(new File(DIR, "丙.txt").toPath(), new byte[10]);
        // The screen is opened again so the new files are read.
        Ui.tap(main, R.id.ll_bt_wjxz);
        ListView list = Ui.next().findViewById(R.id.content_view);
        assertEquals(2, list.getCount());
        // Row 1 is 甲.pdf, so the subfolder's 乙.pdf comes first.
        View row = list.getAdapter().getView(1, null, list);
        assertNotNull(Ui.byText(row, "甲.pdf"));
        assertNotNull(Ui.byText(row, "1.50MB"));
        // Tapping a row hands the PDF to a viewer by its MIME type.
        pick(list, 0);
        assertEquals("application/pdf", Ui.nextIntent().getType());
        Ui.tap(Ui.byText(row, "删除")); // the swipe menu's button
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Ui.byText(ask, "是否删除?"));
        Ui.tap(Ui.byText(ask, "是"));
        assertEquals("删除成功", Ui.toast());
        assertFalse(new File(DIR, "甲.pdf").exists());
        // The deleted row leaves the list without reopening the screen.
        assertEquals(1, list.getCount());
        Ui.tap(Ui.byText(list.getAdapter().getView(0, null, list), "删除"));
        Ui.tap(Ui.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是"));
        // Deleting the remaining row removes the file inside the subfolder.
        assertFalse(new File(DIR, "旧/乙.pdf").exists());
    }

    /** Details, pay state (unpaid, shown as download), the download into the folder, then 打开附件. */
    private static Activity download(Activity details, String title, String intro) throws Exception {
        assertEquals(title, text(details, R.id.tv_title));
        // Trimmed, so whitespace around the rendered intro is ignored.
        assertEquals(intro, text(details, R.id.tv_con).trim());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_down).getVisibility());
        assertEquals("下载附件", text(details, R.id.tv_down));
        // The first tap downloads; the same button then changes to open the file.
        Ui.tap(details, R.id.tv_down);
        assertEquals("下载成功", Ui.toast());
        // Saved as the title plus .pdf in DIR; a length above zero shows content arrived.
        assertTrue(new File(DIR, title + ".pdf").length() > 0);
        assertEquals("打开附件", text(details, R.id.tv_down));
        Ui.tap(details, R.id.tv_down);
        Intent view = Ui.nextIntent();
        // Action and type are joined so one assert reports both.
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
        return details;
    }

    /**
     * Logs in, switches to the Function tab, taps the given entry and returns the screen it
     * starts.
     */
    private static Activity function(String phone, int entry) throws Exception {
        Activity main = login(phone);
        Ui.tap(main, R.id.rl_function);
        Ui.tap(main, entry);
        return Ui.next();
    }

    private static Activity login(String phone) throws Exception {
        // The display name ends with the phone number's last four digits.
        Server.registerDoctor(phone, "医生" + phone.substring(7), "secret1");
        return Ui.login(phone, "secret1");
    }

    /** Each test is a new app process: FileProvider's roots, cached per process, are read again. */
    static void freshProcess() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Casts to TextView, so the id must name a text view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the filter popup from its bar and answers one of its lists. */
    private static ListView popup(Activity a, int list) throws Exception {
        // Takes the application's latest popup window, so this must follow the tap that opens it.
        Ui.tap(a, R.id.rl_search);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(list);
    }

    private static void pick(ListView list, int i) throws Exception {
        // Clicks with a freshly built row view, its index and the adapter's id, then settles for
        // the request the pick starts.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        Server.settle(Duration.ofMillis(1500));
    }
}
