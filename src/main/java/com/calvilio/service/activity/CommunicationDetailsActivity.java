/*
 * Shows one question or peer post passed in the intent, loads its replies into an expandable list,
 * and lets a signed-in user post new replies. initView fills the header from the intent bean, then
 * calls getData with the id key and list URL picked by the "edit" mode. The loaded comments go
 * into the shared lists field, which the list adapter renders. Taps reported to handler choose the
 * comment being answered through judge and selectedComment, and the send button goes through
 * onClick to setReply, which reloads the list afterwards. When no doctor name is stored,
 * DialogName, update and the second getData run first, and that chain then posts the pending
 * reply.
 */
package com.calvilio.service.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.yuyinfasong.MediaPlayerManager;
import com.google.gson.Gson;
import com.obrobex.currencyframe.utils.DateUtil;
import com.obrobex.currencyframe.view.LazyScrollView;
import com.obrobex.currencyframe.view.MyExpandableListView;
import com.obrobex.currencyframe.view.MyGridView;
import com.obrobex.currencyframe.view.XCRoundImageView;
import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.R;
import com.calvilio.service.adapter.CommunicationDetailsEListViewAdapter;
import com.calvilio.service.adapter.CommunicationDetailsImgAdapter;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.CommentInformationBean;
import com.calvilio.service.bean.ExDoctorBean;
import com.calvilio.service.bean.LeavingAMessageBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 沟通详情
 */
public class CommunicationDetailsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Comments rendered by the list adapter; getData clears and refills this same list object on
     * every load. In mode "3" it holds only top-level comments, each carrying its replies in
     * listsub, so group and child positions from the adapter index straight into it.
     */
    private List<CommentInformationBean> lists = new ArrayList<>();
    /**
     * Image URLs of the post, split from its comma-separated picture string; handler message 1001
     * opens the image pager on this list at the index in arg1.
     */
    private List<String> listImg = new ArrayList<>();
    private LeavingAMessageBean edbs;//传过来的数据
    private MyExpandableListView elv_listView;//展现回复信息
    private CommunicationDetailsEListViewAdapter adapter;
    private CommunicationDetailsImgAdapter adapterimg;
    private String edit;//判断是我的提问("1")还是同行交流("3")
    private LinearLayout no_data;//暂无数据
    private EditText et_contents;//底部编辑框
    private Button bt_submit;//发送按钮
    /**
     * Trimmed reply text kept in a field because the name-dialog path posts it later, from a
     * network callback, after onClick has already returned.
     */
    private String contents;
    private int judge = 0;//0表示提问的回复，1表示回复一级评论，2表示回复二级评论
    private LazyScrollView scrollView;
    /**
     * Comment being answered, set from handler messages 101 and 102; it is read only when judge is
     * 1 or 2, to fill nid, parentid and the reply-to ids.
     */
    private CommentInformationBean selectedComment;


    /**
     * The back key hides the keyboard before finishing and returns false instead of passing the
     * event to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.hideSoftInputView(this);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Both extras are used without null checks: edit is compared with equals throughout and
        // edbs is dereferenced below, so callers must always pass "Value" and "edit".
        edbs = (LeavingAMessageBean) getIntent().getSerializableExtra("Value");
        edit = getIntent().getStringExtra("edit");
        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.showTitle("提问详细");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(CommunicationDetailsActivity.this);
                finish();
            }
        });
        scrollView = findViewById(R.id.scrollView);
        scrollView.setOnScrollListener(new LazyScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Log.e("@", "x:" + oldl + "->" + l + ", y:" + oldt + "->" + t);
            }

            @Override
            public void onScrollStopped() {
                // All three branches call EtHide, so whenever scrolling stops the reply target is
                // reset to the post and the keyboard closes.
                if (scrollView.isAtTop()) {

                    EtHide();
                } else if (scrollView.isAtBottom()) {

                    EtHide();
                } else {

                    EtHide();
                }
            }

            @Override
            public void onScrolling() {
                Log.e("@", "scrolling...");
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (!Utils.isEmpty(edbs.getTitle())) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(edbs.getTitle());
        } else {
            tv_title.setVisibility(View.GONE);
        }
         /*-----------------标题-----------------*/

        XCRoundImageView iv_image = (XCRoundImageView) findViewById(R.id.iv_image);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.head);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        // Mode "1" shows the asker's photo and nickname. Mode "3" shows the posting doctor unless
        // isanonymous is "2", in which case only the anonymous label is set and no photo is
        // loaded. Any other mode leaves both views as laid out.
        if (edit.equals("1")) {
            Glide.with(this).setDefaultRequestOptions(options).load(edbs.getUphoto()).into(iv_image);
            tv_name.setText(edbs.getUnickname());
        }
        if (edit.equals("3")) {
            if (edbs.getIsanonymous().equals("2")) {
                tv_name.setText("匿名用户");
            } else {
                Glide.with(this).setDefaultRequestOptions(options).load(edbs.getDphoto()).into(iv_image);
                tv_name.setText(edbs.getDoctorname());
            }
        }
         /*-----------------名字-----------------*/

        TextView tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setText(DateUtil.timeStamp2Date(edbs.getCreatetime()));
         /*-----------------时间-----------------*/

        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(edbs.getContent());
         /*-----------------内容-----------------*/

        MyGridView gv_gridView = (MyGridView) findViewById(R.id.gv_gridView);
        if (!Utils.isEmpty(edbs.getPicture())) {
            gv_gridView.setVisibility(View.VISIBLE);
            // Example: "a.jpg,b.jpg" gives ["a.jpg", "b.jpg"]. Arrays.asList returns a fixed-size
            // list, so listImg can be read and indexed but not added to.
            listImg = Arrays.asList(edbs.getPicture().split(","));//截取图片地址
            // The image adapter is given the same handler as the comment adapter, so its messages
            // reach handleMessage below.
            adapterimg = new CommunicationDetailsImgAdapter(this, listImg, R.layout.item_img, this, handler);
            gv_gridView.setAdapter(adapterimg);
        } else {
            gv_gridView.setVisibility(View.GONE);
        }
         /*-----------------主图片-----------------*/

        LinearLayout rl_transmit_by_radio = (LinearLayout) findViewById(R.id.rl_transmit_by_radio);
        et_contents = (EditText) findViewById(R.id.et_contents);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);



        et_contents.addTextChangedListener(new TextWatcher() {   //addTextChangedListener是EditText增加监听器的方法
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //onTextChanged方法在文本改变的时候执行，s为改变后的新字符序列
                Log.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged方法在文本改变前执行
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged方法在文本改变后执行，文本不为空时才显示发送按钮
                if (s.toString().length() > 0) {//改变后的输入框的内容
                    bt_submit.setVisibility(View.VISIBLE);
                } else {
                    bt_submit.setVisibility(View.GONE);
                }
                Log.e("输入结束执行该方法", "输入结束");
            }
        });

        no_data = (LinearLayout) findViewById(R.id.no_data);
        ImageView iv_no_orders = (ImageView) findViewById(R.id.iv_no_orders);
        TextView tv_no_orders = (TextView) findViewById(R.id.tv_no_orders);
        tv_no_orders.setText("暂无回复");
         /*-----------------暂无数据-----------------*/

        elv_listView = (MyExpandableListView) findViewById(R.id.elv_listView);
        rl_transmit_by_radio.setVisibility(View.VISIBLE);
        adapter = new CommunicationDetailsEListViewAdapter(this, lists, handler, edit);
        elv_listView.setAdapter(adapter);
        // Any press or drag on the reply list resets the reply target through EtHide; returning
        // false leaves the event to the list, so it still scrolls and expands normally.
        elv_listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EtHide();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        EtHide();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // lists is still empty here, so this loop expands nothing; the groups are expanded again
        // after each load in getData.
        int groupCount = elv_listView.getCount();
        for (int i = 0; i < groupCount; i++) {
            elv_listView.expandGroup(i);
        }
        // The loading indicator stays up until one of getData's three callbacks calls dismiss().
        showLoads(this, "加载中");
        // Mode "1" loads under the key "opid" and mode "3" under "peid"; setReply sends the post
        // id under the same key so a new reply attaches to this post.
        if (edit.equals("1")) {
            getData("opid", Contains.OPENMESSAGECOMMENF);
        }
        if (edit.equals("3")) {
            getData("peid", Contains.PEEREXCHANGECOMMENTF);
        }

    }

    /**
     * Created on the activity's thread and handed to both adapters, which report taps on images
     * and comments to it as messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Any audio played through MediaPlayerManager is stopped and the reply target reset
            // before the image pager opens at the tapped index.
            if (msg.what == 1001) {
                EtHide();
                MediaPlayerManager.StopIt();
                ImagePagerActivity.startImagePagerActivity(CommunicationDetailsActivity.this, listImg, msg.arg1,
                        new ImagePagerActivity.ImageSize(10, 10));
            }
            // arg1 is a group position in lists, so the tapped comment is top-level. Only mode "3"
            // turns the tap into a reply target; in mode "1" judge stays 0 and every reply goes to
            // the question itself.
            if (msg.what == 101) {
                selectedComment = lists.get(msg.arg1);
                contents = et_contents.getText().toString().trim();
                if (edit.equals("3")) {
                    judge = 1;
                    EtPop(selectedComment);
                }
            }
            if (msg.what == 102) {
                // arg1 is the group position and arg2 the child position within that group's
                // listsub.
                selectedComment = lists.get(msg.arg1).getListsub().get(msg.arg2);
                contents = et_contents.getText().toString().trim();
                if (edit.equals("3")) {
                    judge = 2;
                    EtPop(selectedComment);
                }
            }
        }
    };

    /*--------------------------列表数据刷新--------------------------*/
    private void getData(String idKey, String url) {
        // Asks for the comments of post edbs under idKey. On success the content of lists is
        // replaced, never appended to, so repeated loads after posting show no duplicates.
        new CommentInformationBean().getData(idKey, edbs.getId(), "", url, new ICallBack() {
            @Override
            public void onSuccess(String data) {
                CommentInformationBean bean = new Gson().fromJson(data, CommentInformationBean.class);
                lists.clear();
                List<CommentInformationBean> topLevel = new ArrayList<>();
                if (edit.equals("1")) {
                    // Mode "1" shows the comments flat, in server order, with no grouping.
                    lists.addAll(bean.getInfo());
                }
                // Groups comments two levels deep. Example: A(nid "0"), B(nid "0"), C(nid A),
                // D(nid A) give topLevel [A, B], with A.listsub = [C, D] and B.listsub empty.
                if (edit.equals("3")) {
                    for (int i = 0; i < bean.getInfo().size(); i++) {
                        CommentInformationBean comment = bean.getInfo().get(i);
                        if ("0".equals(comment.getNid())) {
                            topLevel.add(comment);
                        }
                    }
                    for (int i = 0; i < topLevel.size(); i++) {
                        List<CommentInformationBean> children = new ArrayList<>();
                        children.clear();
                        for (CommentInformationBean b : bean.getInfo()) {
                            // Only comments whose nid equals a top-level id are attached, so a
                            // comment pointing at a child or an unknown id is not shown. Replies
                            // posted from here always use a top-level id as nid, which keeps them
                            // visible.
                            if (b.getNid().equals(topLevel.get(i).getId())) {
                                children.add(b);
                            }
                        }
                        topLevel.get(i).setListsub(children);
                    }
                    lists.addAll(topLevel);
                }
                adapter.notifyDataSetChanged();
                // A new adapter is built and attached after each load, then every group is
                // expanded so the replies show without being tapped open.
                adapter = new CommunicationDetailsEListViewAdapter(CommunicationDetailsActivity.this, lists, handler, edit);
                elv_listView.setAdapter(adapter);
                int groupCount = elv_listView.getCount();
                for (int i = 0; i < groupCount; i++) {
                    elv_listView.expandGroup(i);
                }
                // The empty-state view and the list are toggled so that exactly one of them is
                // visible.
                if (lists.size() > 0) {
                    no_data.setVisibility(View.GONE);
                    elv_listView.setVisibility(View.VISIBLE);
                } else {
                    no_data.setVisibility(View.VISIBLE);
                    elv_listView.setVisibility(View.GONE);
                }
                // All three callbacks call dismiss(), so the loading indicator closes on success,
                // error and dropped connection alike.
                dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                Utils.toast(errorMsg);
                dismiss();
            }

            @Override
            public void onDropline(String errorMsg) {
                Utils.toast(errorMsg);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_frame:
                EtHide();
                break;
            case R.id.bt_submit://确认提交
                // The text is read fresh on each tap, so a draft left over from an earlier handler
                // message is not what gets sent.
                contents = et_contents.getEditableText().toString().trim();
                // A user who is not logged in gets the login dialog and nothing is posted.
                if (new PreferenceMap(CommunicationDetailsActivity.this).getHasLogin()) {
                    if (Utils.isEmpty(contents)) {
                        Utils.toast("请填写评论内容");
                        return;
                    }
                    showLoads(this, "发送中");
                    // A stored doctor name is required before posting. Without one, DialogName
                    // asks for it and the reply is sent later from getData(Context,
                    // SweetAlertDialog), using the contents and judge kept now; the indicator from
                    // showLoads stays open through that dialog.
                    if (!Utils.isEmpty(new PreferenceMap(CommunicationDetailsActivity.this).getDoctorname())) {

                        if (this.edit.equals("1") && judge == 0) {
                            // setReply takes userid, content, idKey, nid, parentid, backuserid,
                            // doctorid, backdoctorid and url; a reply to the question sends "0"
                            // for the nid, parentid, backuserid and backdoctorid ids.
                            setReply("0", contents, "opid", "0", "0", "0", new PreferenceMap(CommunicationDetailsActivity.this).getId(), "0", Contains.OPENMESSAGECOMMENS);
                        }
                        if (this.edit.equals("3")) {
                            if (judge == 1) {
                                // A reply to a top-level comment sends its id as both nid and
                                // parentid, so the reply is grouped directly under it.
                                setReply("0", contents, "peid", selectedComment.getId(), selectedComment.getId(), selectedComment.getUserid(), new PreferenceMap(CommunicationDetailsActivity.this).getId(), selectedComment.getDoctorid(), Contains.PEEREXCHANGECOMMENTS);
                            }
                            if (judge == 2) {
                                // A reply to a child sends the child's nid, which is its top-level
                                // comment's id, so the reply stays in the same group while
                                // parentid keeps the child's own id. Example: replying to C (nid
                                // A) sends nid A, parentid C.
                                setReply("0", contents, "peid", selectedComment.getNid(), selectedComment.getId(), selectedComment.getUserid(), new PreferenceMap(CommunicationDetailsActivity.this).getId(), selectedComment.getDoctorid(), Contains.PEEREXCHANGECOMMENTS);
                            }
                            if (judge == 0) {
                                // With judge 0 the reply goes to the post itself and, with nid
                                // "0", shows up as a new top-level comment after reloading.
                                setReply("0", contents, "peid", "0", "0", "0", new PreferenceMap(CommunicationDetailsActivity.this).getId(), "0", Contains.PEEREXCHANGECOMMENTS);
                            }
                        }
                    } else {
                        DialogName(this);
                    }
                } else {
                    // Confirming opens LoginActivity; both buttons only close the dialog, and the
                    // typed text stays in the box.
                    final SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    sad.setTitleText("请先登录");
                    sad.setConfirmText("登录");
                    sad.setCancelText("取消");
                    sad.setCanceledOnTouchOutside(false);
                    sad.show();
                    sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sd) {
                            sad.dismiss();
                        }
                    });
                    sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sd) {
                            sad.dismiss();
                            Utils.goActivity(CommunicationDetailsActivity.this, LoginActivity.class);
                        }
                    });

                }

                break;
            default:
                break;
        }
    }

    /**
     * Prompts for a name when the stored user has none; confirming saves it through update, which
     * goes on to post the pending reply.
     */
    public void DialogName(final Context context) {
        final SweetAlertDialog sad = new SweetAlertDialog(context, 5);
        sad.setTitleText("请输入姓名");
        sad.setConfirmText("确认");
        sad.setCancelText("取消");
        sad.setCanceledOnTouchOutside(false);
        sad.inputType(false);
        sad.show();
        sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sd) {
                // Cancelling closes the indicator opened in onClick together with the dialog and
                // drops the pending post; contents and judge are left as they were.
                dismiss();
                sad.dismiss();
            }
        });
        sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sd) {
                // Starts from the stored user and changes only the name, because update sends
                // every profile field back to the server.
                UserBean bean = new PreferenceMap(context).getUser();
                bean.setDoctorname(sad.edit());
                update(context, bean, sad);
            }
        });
    }

    /**
     * Sends the whole profile through MessageBean.update, so fields the user did not touch are
     * resent with their stored values. Success goes on to getData(context, finalSad); on failure a
     * toast is shown and the name dialog stays open.
     */
    public void update(final Context context, UserBean bean, final SweetAlertDialog finalSad) {
        new MessageBean().update(
                bean.getDoctorname(),//姓名
                bean.getProfessionalid(),//职称ID
                bean.getProfessionalname(),//职称名称
                bean.getHospitalid(),//医院ID
                bean.getHospitalname(),//医院名称
                bean.getSmalldepartmentid(),//小科室ID
                bean.getSmalldepartmentname(),//小科室名称
                bean.getBigdepartmentid(),//大科室ID
                bean.getBigdepartmentname(),//大科室名称
                bean.getSex(),//性别
                bean.getEmail(),//邮箱
                bean.getSpecialty(),//专业
                bean.getBriefing(),//个人简介
                bean.getEducational(),//学历
                bean.getPhoto(),//头像
                bean.getEmploymenttime(),//就业时间
                bean.getAge(),//年龄
                bean.getId(),
                bean.getRegistration_id(),
                bean.getSetfriends(),
                bean.getProfessional(),
                bean.getSpecialities(),//特长描述
                bean.getRegistration_id2(),
                new ICallBack() {
                    @Override
                    public void onSuccess(String data) {
                        // getData runs asynchronously, so dismiss() here runs while the profile
                        // fetch is still in flight.
                        getData(context, finalSad);
                        dismiss();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Utils.toast(errorMsg);
                        dismiss();
                    }

                    @Override
                    public void onDropline(String errorMsg) {
                        Utils.toast(errorMsg);
                        dismiss();
                    }
                });
    }

    /**
     * Fetches the doctor profile by the stored id and saves its first entry as the current user,
     * so getDoctorname is no longer empty on later sends. It then posts the pending reply with the
     * same judge rules as onClick and closes the name dialog only on success.
     */
    private void getData(final Context context, final SweetAlertDialog finalSad) {
        new ExDoctorBean().getDatas(new PreferenceMap(CommunicationDetailsActivity.this).getId(), new ICallBack() {
            @Override
            public void onSuccess(String data) {
                ExDoctorBean bean = new Gson().fromJson(data, ExDoctorBean.class);
                // With an empty profile list the stored user is left unchanged, but the reply
                // below is still posted.
                if (bean.getInfo().getList().size() > 0) {
                    new PreferenceMap(context).setUser(bean.getInfo().getList().get(0));
                }
                // Same mapping as in onClick: judge 0 replies to the post, judge 1 to a top-level
                // comment, judge 2 to a child in that comment's group.
                if (CommunicationDetailsActivity.this.edit.equals("1") && judge == 0) {
                    setReply("0", contents, "opid", "0", "0", "0", new PreferenceMap(CommunicationDetailsActivity.this).getId(), "0", Contains.OPENMESSAGECOMMENS);

                }
                if (CommunicationDetailsActivity.this.edit.equals("3")) {
                    if (judge == 1) {
                        setReply("0", contents, "peid", selectedComment.getId(), selectedComment.getId(), selectedComment.getUserid(), new PreferenceMap(CommunicationDetailsActivity.this).getId(), selectedComment.getDoctorid(), Contains.PEEREXCHANGECOMMENTS);
                    }
                    if (judge == 2) {
                        setReply("0", contents, "peid", selectedComment.getNid(), selectedComment.getId(), selectedComment.getUserid(), new PreferenceMap(CommunicationDetailsActivity.this).getId(), selectedComment.getDoctorid(), Contains.PEEREXCHANGECOMMENTS);
                    }
                    if (judge == 0) {
                        setReply("0", contents, "peid", "0", "0", "0", new PreferenceMap(CommunicationDetailsActivity.this).getId(), "0", Contains.PEEREXCHANGECOMMENTS);
                    }
                }
                finalSad.dismiss();
                dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                Utils.toast(errorMsg);
                dismiss();
            }

            @Override
            public void onDropline(String errorMsg) {
                Utils.toast(errorMsg);
                dismiss();
            }
        });
    }

    /*--------------------------发表评论数据提交--------------------------*/
    private void setReply(String userid, String content, String idKey, String nid, String parentid, String backuserid, String doctorid, String backdoctorid, String url) {
        // The question id is sent under the key named by idKey ("opid" or "peid"), which matches
        // the key used when loading the list.
        OkGo.post(url)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("userid", userid)
                .params("content", content)
                .params(idKey, edbs.getId())
                .params("nid", nid)
                .params("parentid", parentid)
                .params("backuserid", backuserid)
                .params("loginstates", "1")
                .params("doctorid", doctorid)
                .params("backdoctorid", backdoctorid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The server message is shown whether or not ret is "success", and in both
                        // cases the box is reset and the list reloaded, so the user sees the
                        // current comments either way.
                        MessageBean bean = new Gson().fromJson(s, MessageBean.class);
                        if ("success".equals(bean.getRet())) {
                            Utils.toast(bean.getMessage());
                            EtHide();
                        } else {
                            Utils.toast(bean.getMessage());
                            EtHide();
                        }
                        // Reloads with the same mode keys as initView; that getData also replaces
                        // lists and re-expands the groups.
                        if (CommunicationDetailsActivity.this.edit.equals("1")) {
                            getData("opid", Contains.OPENMESSAGECOMMENF);
                        }
                        if (CommunicationDetailsActivity.this.edit.equals("3")) {
                            getData("peid", Contains.PEEREXCHANGECOMMENTF);
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });
    }

    /**
     * Readies the input box for a reply to bean: the pan mode keeps the layout size when the
     * keyboard opens, the old text is cleared and the hint names the author. A comment with
     * loginstates "1" is labelled with doctorname, any other with backdoctorname.
     */
    public void EtPop(CommentInformationBean bean) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        et_contents.setText("");
        if ("1".equals(bean.getLoginstates())) {
            et_contents.setHint("回复  " + bean.getDoctorname());
        } else {
            et_contents.setHint("回复  " + bean.getBackdoctorname());
        }
        et_contents.setFocusable(true);
        et_contents.setFocusableInTouchMode(true);
        et_contents.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though focus was set programmatically.
        inputManager.showSoftInput(et_contents, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Resets judge to 0 so the next send goes to the post itself, clears the box (which also hides
     * the send button through the text watcher), restores the default hint and closes the
     * keyboard.
     */
    private void EtHide() {
        judge = 0;
        et_contents.setText("");
        et_contents.setHint("输入回复信息");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_contents.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Layout whose views initView looks up with findViewById.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_communication_details;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

}
