/*
 * Runs the blog, public-message and peer-exchange screens end to end against the test server. A
 * doctor pages through experts' blogs, writes one with an uploaded picture, then comments on it,
 * replies, praises and shares it. Other tests check that two pictures picked back to back are both
 * uploaded, that a visitor with no login is stopped before anything is written, and that replies
 * on both message boards nest under the comment they answer. Screens are reached through the tab,
 * row and started helpers of CustomersAndGroupsTest.
 */
package com.calvilio.service.activity;

import static com.calvilio.service.activity.CustomersAndGroupsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.Server;
import com.calvilio.service.Ui;
import com.calvilio.service.base.App;
import com.calvilio.service.bean.ExBlogBean;
import com.calvilio.service.bean.LeavingAMessageBean;
import com.calvilio.service.db.PreferenceMap;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BlogsAndMessagesTest {
    @Test
    public void writesBrowsesCommentsPraisesAndSharesBlogs() throws Exception {
        String me = Server.registerDoctor("13810260001", "c10a", "secret1");
        // Eleven blogs from another doctor: one more than the first page of ten, so loading more
        // has something to add.
        for (int i = 0; i < 11; i++) // other experts' blogs, to page through
            Server.post("ExBlog/saveOneInfo.do", "doctorid", "1", "btitle", "他人博客" + i, "bcontent", "<p>正文</p>");
        Activity main = Ui.login("13810260001", "secret1");
        Activity experts = Ui.open(started(tab(main, R.id.rl_function, "FunctionFragment").findViewById(R.id.cl_click1)));
        ListView list = experts.findViewById(R.id.content_view);
        assertEquals(10, list.getAdapter().getCount());
        ((RefreshLayout) experts.findViewById(R.id.smartLayout)).autoLoadMore();
        Server.settle(Duration.ofMillis(1500));
        // Loading more appends the next page to the ten rows already shown.
        assertTrue(list.getAdapter().getCount() > 10);

        Ui.tap(header(experts)); // no name yet: the name dialog comes first
        ((TextView) dialogText(null)).setText("李医生");
        Ui.tap(dialogText("确认"));
        Intent req = Ui.nextIntent();
        Activity editor = Ui.open(req);
        // The send button checks the body before the title: an empty body is reported first, then,
        // once text is typed, the missing title.
        Ui.tap(Ui.byText(editor, "发送"));
        assertEquals("请填写信息", Ui.toast());
        Ui.type(editor, R.id.rich_text, "今天门诊遇到一例高血压。");
        Ui.tap(Ui.byText(editor, "发送"));
        assertEquals("请填写标题信息", Ui.toast());
        // Tapping the picture button starts a picker, and its intent is kept so the picked file
        // can be fed back to the editor as its result.
        Intent pick = started(Ui.byText(editor, "图片"));
        File png = new File(App.context.getCacheDir(), "case.png");
        // A real 40 by 30 PNG is written so the editor has a readable image file to upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Polls up to 60 times 250 ms, about 15 seconds, until the editor's uploadedUrls field
        // holds the picture's remote address.
        for (int i = 0; i < 60 && ((List<?>) ReflectionHelpers.getField(editor, "uploadedUrls")).isEmpty(); i++)
            Server.settle(Duration.ofMillis(250)); // the OSS upload of the picture
        Ui.type(editor, R.id.et_title, "高血压病例");
        Ui.tap(Ui.byText(editor, "发送"));
        assertEquals("发布成功", Ui.toast());
        // Handing the editor's result back to the list screen makes it reload.
        deliver(experts, req, editor);
        assertEquals(10, list.getAdapter().getCount());  // reloaded from page one: the new blog first, no page twice
        assertEquals("高血压病例", ((ExBlogBean) list.getAdapter().getItem(0)).getBtitle());
        // This doctor has only this one blog so far, so entry 0 is the one just sent.
        JSONObject blog = list(Server.post("ExBlog/findAllList.do", "doctorid", me)).getJSONObject(0);
        // The stored HTML starts with a heading and embeds the picture by the same address that is
        // saved as imgurl.
        assertTrue(blog.getString("bcontent").startsWith("<h1") && blog.getString("bcontent").contains(blog.getString("imgurl")));
        // Fetching that address shows the upload left a non-empty file behind it.
        try (InputStream in = new URL(blog.getString("imgurl")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        Server.post("ExBlog/saveOneInfo.do", "doctorid", me, "btitle", "糖尿病随访", "bcontent", "<p>随访要点</p>");

        Activity mine = Ui.open(started(tab(main, R.id.rl_mine, "MineFragment").findViewById(R.id.ll_bt_wdbk)));
        ListView mineList = mine.findViewById(R.id.content_view);
        // Two blogs: the one sent from the editor and the one saved straight to the server above.
        // The later one is row 0, so the editor's blog is row 1.
        assertEquals(2, mineList.getAdapter().getCount());
        assertEquals("高血压病例", textOf(row(mineList, 1), R.id.tv_title));
        Activity page = Ui.open(started(row(mineList, 1).findViewById(R.id.ll_click)));
        // The detail screen loads the page address the server stored for the blog into its web
        // view.
        assertEquals(blog.getString("pageurl"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        Ui.tap(page, R.id.ll_bt_message);
        // The message button reveals the comment input frame.
        assertEquals(View.VISIBLE, page.findViewById(R.id.frames).getVisibility());
        // A blank comment is refused before anything is sent.
        say(page, "   ");
        assertEquals("请填写评论内容", Ui.toast());
        say(page, "写得很好");
        assertEquals("评论成功", Ui.toast());
        ExpandableListView comments = page.findViewById(R.id.content_view);
        // Tapping a comment's group row turns the input into a reply to its author, shown in the
        // hint with the name typed into the dialog earlier.
        Ui.tap(comments.getExpandableListAdapter().getGroupView(0, true, null, comments).findViewById(R.id.cl_bt_click));
        assertEquals("回复  李医生", ((TextView) page.findViewById(R.id.et_contents)).getHint().toString());
        say(page, "谢谢");
        // Tapping the reply row answers under the same comment, so that group ends with two
        // children.
        Ui.tap(comments.getExpandableListAdapter().getChildView(0, 0, false, null, comments).findViewById(R.id.cl_bt_click));
        say(page, "不客气");
        assertEquals(2, comments.getExpandableListAdapter().getChildrenCount(0));
        // The message count is 3: one comment plus two replies.
        assertEquals("3", textOf(page.getWindow().getDecorView(), R.id.tv_message));

        // Praise toggles: the first tap counts 1 and fills the icon, and the second takes the
        // count back to 0.
        Ui.tap(page, R.id.ll_praise);
        assertEquals("点赞成功", Ui.toast());
        assertEquals("1", textOf(page.getWindow().getDecorView(), R.id.tv_praise));
        assertEquals(R.drawable.praise_fill, shadowOf(((ImageView) page.findViewById(R.id.iv_praise)).getDrawable()).getCreatedFromResId());
        Ui.tap(page, R.id.ll_praise);
        assertEquals("已取消点赞", Ui.toast());
        assertEquals("0", textOf(page.getWindow().getDecorView(), R.id.tv_praise));

        Ui.tap(page, R.id.rl_bt_click);
        assertEquals("分享成功", Ui.toast());
        // Sharing goes through a chooser, so the actual send intent is the one wrapped in
        // EXTRA_INTENT.
        Intent shared = Ui.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(blog.getString("pageurl")));
    }

    @Test
    public void secondPicturePickedBeforeTheFirstIsUploaded() throws Exception {
        String me = Server.registerDoctor("13810260004", "c10d", "secret1");
        Activity main = Ui.login("13810260004", "secret1");
        // A name is set beforehand, so the header button opens the editor at once without the name
        // dialog.
        new PreferenceMap(App.context).setDoctorname("周医生");
        Activity experts = Ui.open(started(tab(main, R.id.rl_function, "FunctionFragment").findViewById(R.id.cl_click1)));
        Activity editor = Ui.open(started(header(experts)));
        Ui.type(editor, R.id.et_title, "两张片子");
        Ui.type(editor, R.id.rich_text, "复查对比");
        File[] pngs = {new File(App.context.getCacheDir(), "before.png"), new File(App.context.getCacheDir(), "after.png")};
        for (File png : pngs) ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        for (File png : pngs) { // picked one right after the other
            Ui.byText(editor, "图片").performClick();
            shadowOf(editor).receiveResult(Ui.nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            // Idling only 10 ms lets the second pick arrive while the first upload is still under
            // way.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        List<?> uploaded = ReflectionHelpers.getField(editor, "uploadedUrls");
        // Waits up to about 15 seconds for both remote addresses to appear.
        for (int i = 0; i < 60 && uploaded.size() < 2; i++) Server.settle(Duration.ofMillis(250));
        Ui.tap(Ui.byText(editor, "发送"));
        assertEquals("发布成功", Ui.toast());
        String html = list(Server.post("ExBlog/findAllList.do", "doctorid", me)).getJSONObject(0).getString("bcontent");
        // Neither local file name may remain in the sent HTML, and both remote addresses must be
        // in it.
        assertFalse(html, html.contains("before.png") || html.contains("after.png"));
        assertTrue(html, html.contains((String) uploaded.get(0)) && html.contains((String) uploaded.get(1)));
    }

    @Test
    public void commentingAndPraisingNeedALogin() throws Exception {
        Ui.launch(); // nobody logged in
        Server.post("ExBlog/saveOneInfo.do", "doctorid", "1", "btitle", "未登录可看", "bcontent", "<p>正文</p>");
        JSONObject rec = list(Server.post("ExBlog/findAllList.do", "btitle", "未登录可看")).getJSONObject(0);
        // The detail screen is opened straight from the server record, turned into the bean by
        // Gson, so no list screen is needed.
        Activity page = Ui.open(new Intent(RuntimeEnvironment.getApplication(), MicroblogDetailedInformationsActivity.class)
                .putExtra("Value", new Gson().fromJson(rec.toString(), ExBlogBean.class)));
        // Praising without a login shows the login prompt, and that prompt's login button starts
        // the login screen.
        Ui.tap(page, R.id.ll_praise);
        assertNotNull(dialogText("请先登录"));
        Ui.tap(dialogText("登录"));
        assertEquals(LoginActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
        say(page, "路过");
        assertNotNull(dialogText("请先登录"));
        // Neither the comment nor the praise reached the server: both counters stay 0.
        assertEquals("0", list(Server.post("ExBlog/findAllList.do", "id", rec.getString("id"))).getJSONObject(0).getString("commentsum"));
        assertEquals("0", list(Server.post("ExBlog/findAllList.do", "id", rec.getString("id"))).getJSONObject(0).getString("goodsum"));
    }

    @Test
    public void answersPublicMessages() throws Exception {
        Server.registerDoctor("13810260002", "c10b", "secret1");
        // The picture address points at the test backend, so the message's two pictures, the same
        // file twice, can be loaded.
        String pic = "http://" + Server.pointAppAtBackend() + "/taoyi/file/x-ray.png";
        Server.post("Openmessage/saveOneInfo.do", "userid", "101", "unickname", "张先生", "title", "胸片结果怎么看",
                "content", "请帮忙看看胸片", "picture", pic + "," + pic, "isanonymous", "1", "readsum", "0", "commentsum", "0");
        Activity main = Ui.login("13810260002", "secret1");
        Activity board = Ui.open(started(tab(main, R.id.rl_function, "FunctionFragment").findViewById(R.id.cl_click2)));
        ListView list = board.findViewById(R.id.content_view);
        assertTrue(list.getAdapter().getCount() >= 4);
        Server.connection(false);  // loading more fails: the messages already shown stay
        ((RefreshLayout) board.findViewById(R.id.smartLayout)).autoLoadMore();
        Server.settle(Duration.ofMillis(1500));
        Server.connection(true);
        assertEquals("网络连接失败", Ui.toast());
        assertEquals(View.VISIBLE, list.getVisibility());
        LeavingAMessageBean msg = (LeavingAMessageBean) list.getAdapter().getItem(0);
        assertEquals("胸片结果怎么看", msg.getTitle());
        // Opening a message from the board passes edit 1 and raises its read count on the server
        // to 1, checked before the detail screen is opened.
        Intent open = started(row(list, 0).findViewById(R.id.ll_click));
        assertEquals("1", open.getStringExtra("edit"));
        assertEquals("1", list(Server.post("Openmessage/findAllList.do", "id", msg.getId())).getJSONObject(0).getString("readsum"));
        Activity detail = Ui.open(open);
        assertNotNull(Ui.byText(detail, "张先生"));

        say(detail, "  ");
        assertEquals("请填写评论内容", Ui.toast());
        // No name is set yet, so the first real comment asks for one in a dialog, and the comment
        // is sent once that dialog is confirmed.
        say(detail, "建议到呼吸科复查");
        ((TextView) dialogText(null)).setText("王医生"); // no name yet
        Ui.tap(dialogText("确认"));
        assertEquals("评论成功", Ui.toast());
        // A second comment adds a second group rather than nesting, so two groups show.
        say(detail, "必要时做CT");
        assertEquals(2, ((ExpandableListView) detail.findViewById(R.id.elv_listView)).getExpandableListAdapter().getGroupCount());
        // The server stores the name typed into the dialog with the comment.
        assertTrue(Server.post("Openmessagecommen/findAllList.do", "opid", msg.getId()).contains("王医生"));
        // Tapping the second picture of the grid starts the image pager.
        Ui.tap(row((AdapterView<?>) detail.findViewById(R.id.gv_gridView), 1).findViewById(R.id.iv_image));
        assertEquals(ImagePagerActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
    }

    @Test
    public void repliesInPeerExchangeWhenOpenedWithEdit3() throws Exception {
        Server.registerDoctor("13810260003", "c10c", "secret1");
        // With isanonymous set to 2, the detail screen shows the anonymous-user label instead of
        // an author name, as checked below.
        Server.post("Peerexchange/saveOneInfo.do", "doctorid", "1", "title", "房颤抗凝经验", "content", "大家怎么选药？", "isanonymous", "2");
        JSONObject rec = list(Server.post("Peerexchange/findAllList.do", "title", "房颤抗凝经验")).getJSONObject(0);
        Ui.login("13810260003", "secret1");
        new PreferenceMap(App.context).setDoctorname("赵医生");
        Activity detail = Ui.open(new Intent(RuntimeEnvironment.getApplication(), CommunicationDetailsActivity.class) // no screen opens it
                .putExtra("Value", new Gson().fromJson(rec.toString(), LeavingAMessageBean.class)).putExtra("edit", "3"));
        assertNotNull(Ui.byText(detail, "匿名用户"));
        say(detail, "我常用新型口服抗凝药");
        ExpandableListView thread = detail.findViewById(R.id.elv_listView);
        // Replies to the comment and to a reply both land under group 0, which leaves one group
        // with two children.
        Ui.tap(thread.getExpandableListAdapter().getGroupView(0, true, null, thread).findViewById(R.id.cl_bt_click));
        say(detail, "同意");
        Ui.tap(thread.getExpandableListAdapter().getChildView(0, 0, false, null, thread).findViewById(R.id.cl_bt_click));
        say(detail, "补充一点");
        assertEquals(1, thread.getExpandableListAdapter().getGroupCount());
        assertEquals(2, thread.getExpandableListAdapter().getChildrenCount(0));
    }

    /**
     * Appends the text to the comment box, then taps submit, so even a blank string reaches the
     * screen's own check.
     */
    private static void say(Activity page, String text) throws Exception {
        ((TextView) page.findViewById(R.id.et_contents)).append(text);
        Ui.tap(page, R.id.bt_submit);
    }
}
