/*
 * Calls the bean classes' request methods directly, without any screen, and checks what each
 * callback receives against data seeded with posts to the server. A helper wraps each call in a
 * callback that records which of its three methods fired. It then settles the server in 100 ms
 * steps until one of them does. Before each test, two doctors are registered with phone numbers
 * derived from the test name, so tests do not clash. Their shared name prefix is what the search
 * checks rely on.
 */
package com.calvilio.service.bean;

import static org.junit.Assert.*;

import com.calvilio.service.Server;
import com.calvilio.service.fragment.two.VideoCallFragment;
import com.calvilio.service.http.ICallBack;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.Consumer;

/** J57-J65: the bean calls no screen makes, each answered by the backend stand-in from its stored data. */
@RunWith(RobolectricTestRunner.class)
public class BeanCallsTest {
    /** What the callback got: "success:...", "error:..." or "drop:...". */
    static String call(Consumer<ICallBack> c) throws Exception {
        // A one-element array lets the anonymous callback store a result the enclosing method can
        // read.
        String[] got = new String[1];
        c.accept(new ICallBack() {
            public void onSuccess(String s) { got[0] = "success:" + s; }
            public void onError(String s) { got[0] = "error:" + s; }
            public void onDropline(String s) { got[0] = "drop:" + s; }
        });
        // At most 50 steps of 100 ms, five seconds in all; if no callback fires by then the result
        // is null.
        for (int i = 0; i < 50 && got[0] == null; i++) Server.settle(Duration.ofMillis(100));
        return got[0];
    }

    static String body(String got) {
        assertTrue(got, got.startsWith("success:"));
        // 8 is the length of "success:", so what remains is the raw response body.
        return got.substring(8);
    }

    @Rule
    public TestName name = new TestName();
    String a, b;

    @Before
    public void doctors() throws Exception {   // two doctors who have filled in their names
        // The method name's hash is made non-negative, reduced modulo 1000 and zero-padded to
        // three digits, so 7 becomes "007"; the two doctors then end in 1 and 2.
        String phone = "1383703" + String.format("%03d", Math.abs(name.getMethodName().hashCode()) % 1000);
        a = Server.registerDoctor(phone + "1", "oy" + phone + "1", "secret1");
        b = Server.registerDoctor(phone + "2", "oy" + phone + "2", "secret1");
        // Both names share the three-character prefix searched for below, so that search finds at
        // least two doctors.
        Server.post("ExDoctor/updateOneInfo.do", "id", a, "doctorname", "欧阳明远");
        Server.post("ExDoctor/updateOneInfo.do", "id", b, "doctorname", "欧阳明达");
    }

    @Test
    public void exDoctorSearchAndFollows() throws Exception {   // J57, J60
        // The seventh argument carries the name prefix; the request asks for page "1" with "10"
        // rows.
        ExDoctorBean found = new Gson().fromJson(body(call(cb -> new ExDoctorBean().getData("", "", "", "", "", "", "欧阳明",
                "", "1", "10", "1", "", "", "", cb))), ExDoctorBean.class);
        assertTrue(found.getInfo().getList().size() >= 2);
        // Looked up by id, doctor b comes back as the first list entry.
        ExDoctorsBean one = new Gson().fromJson(body(call(cb -> new ExDoctorsBean().getData(b, cb))), ExDoctorsBean.class);
        assertEquals("欧阳明达", one.getInfo().getList().get(0).getDoctorname());
        assertTrue(body(call(cb -> new ExDoctorsBean().getData("", "", "", "", "", a, "", "", "1", "10", "", "", "", "", "", cb))).contains("欧阳明远"));

        Server.post("Followstore/saveOneInfo.do", "userid", "101", "followdoctorid", a, "followstates", "1");   // a patient follows
        assertTrue(body(call(cb -> new ExDoctorBean().getFollowstore("101", a, cb))).contains("欧阳明远"));
        // Two identical getFollow calls get different messages, the first saying the state is set
        // and the second that it was cancelled, so each call toggles it.
        assertTrue(body(call(cb -> new MessageBean().getFollow("101", a, cb))).contains("已赞赏"));
        assertTrue(body(call(cb -> new MessageBean().getFollow("101", a, cb))).contains("已取消"));
    }

    @Test
    public void hospitalsFriendsAndPatients() throws Exception {   // J58, J59, J65
        // With no filters, page 1 of size 10 lists two hospitals.
        assertEquals(2, new Gson().fromJson(body(call(cb -> new ExHospitalBean().getExHospital("1", "10", "", "", "", "", cb))),
                ExHospitalBean.class).getInfo().getList().size());
        // getAdd toggles too: the same arguments add the friend the first time and delete it the
        // second time.
        assertEquals("success:添加成功", call(cb -> new HuanxinFriendsBean().getAdd(a, "user101", "", "张先生", "", cb)));
        assertTrue(body(call(cb -> new HuanxinFriendsBean().getData(a, "", "", cb))).contains("user101"));
        assertEquals("success:删除成功", call(cb -> new HuanxinFriendsBean().getAdd(a, "user101", "", "张先生", "", cb)));
        assertFalse(body(call(cb -> new HuanxinFriendsBean().getData(a, "", "", cb))).contains("user101"));
        assertTrue(body(call(cb -> new UserBean().userid("102", cb))).contains("李女士"));
        // An unknown user id is answered through onError with "record does not exist".
        assertEquals("error:记录不存在", call(cb -> new UserBean().userid("99999", cb)));
    }

    @Test
    public void blogsAuditCopyVideoAndCallRecord() throws Exception {   // J61, J62, J63, J64
        body(call(cb -> new ExBlogBean().setAdd(a, "今天门诊见到三例过敏性鼻炎。", "门诊手记", "", "", "", "0", "0", cb)));
        String blog = new JSONObject(Server.post("ExBlog/findAllList.do", "doctorid", a)).getJSONObject("info").getJSONArray("list")
                .getJSONObject(0).getString("id");
        body(call(cb -> new ExBlogBean().getDelete(blog, cb)));
        // Deleting the same blog a second time finds no record.
        assertEquals("error:记录不存在", call(cb -> new ExBlogBean().getDelete(blog, cb)));

        // The eighteenth argument is the doctor id; the submitted details then appear in that
        // doctor's audit list, hospital included.
        body(call(cb -> new MessageBean().updates("欧阳明远", "", "主任医师", "", "市立医院", "", "", "", "", "1", "a@example.com",
                "哮喘", "", "", "", "", "50", a, cb)));
        assertTrue(Server.post("Audoctor/findAllList.do", "doctorid", a).contains("市立医院"));
        // With an empty doctor id in the eighteenth place, the call fails with "user does not
        // exist".
        assertEquals("error:用户不存在", call(cb -> new MessageBean().updates("x", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", cb)));

        // Until a video record exists for the doctor the call errors; once one is saved, the call
        // returns its str value.
        assertEquals("error:视频服务暂不可用", call(cb -> new MessageBean().video(a, cb)));
        Server.post("Video/saveOneInfo.do", "userid", a, "str", "room-" + a);
        assertEquals("success:room-" + a, call(cb -> new MessageBean().video(a, cb)));

        Server.post("Phoneticinquiry/saveOneInfo.do", "doctorid", a, "userid", "101", "type", "2", "states", "0", "imgurls", "");  // a patient asks for a video call
        String call = new JSONObject(Server.post("Phoneticinquiry/findAllList.do", "doctorid", a)).getJSONObject("info")
                .getJSONArray("list").getJSONObject(0).getString("id");
        // The fragment is never attached; the call only posts the update, and after the settle the
        // record holds states "1" and voiceid "v-1".
        new VideoCallFragment().getPhoneticinquiry(call, "1", "v-1", "h-1", "101");
        Server.settle(Duration.ofMillis(1500));
        JSONObject rec = new JSONObject(Server.post("Phoneticinquiry/findOneInfo.do", "id", call)).getJSONObject("info");
        assertEquals("1", rec.getString("states"));
        assertEquals("v-1", rec.getString("voiceid"));
    }
}
