/*
 * Shows one chat group's members in a grid plus its notice text, and lets the user add or remove
 * members, leave the group, or dissolve it. initView looks the group up in the Hyphenate client,
 * then updateGroup pages member ids from the SDK on a worker thread and hands them to getData,
 * which loads the owner's profile list; when other ids exist, getDatass appends their
 * registered-user profiles. Both paths fill alist and realMembers and refresh GridAdapter. Grid
 * tiles report taps through the handler with codes 101, 102 and 103; the add and kick-out pickers
 * return ids that onActivityResult applies through the SDK before reloadGroup rebuilds everything.
 * Leaving goes through the SDK, while dissolving posts to a server endpoint.
 */
package com.calvilio.service.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.hyphenate.exceptions.HyphenateException;
import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.R;
import com.calvilio.service.adapter.BaseListAdapter;
import com.calvilio.service.adapter.ViewHolder;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.AudoctorsBean;
import com.calvilio.service.bean.ExDoctorsBean;
import com.calvilio.service.bean.HgroupfBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 *群组详情界面
 */
public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes that let onActivityResult tell the add-member picker's result from the
     * kick-out picker's result.
     */
    private static final int REQUEST_CODE_ADD_USER = 0;
    private static final int REQUEST_CODE_DELETE_USER = 1;
    private static final String TAG = "GroupDetailsActivity";
    /**
     * Read from the "groupId" intent extra in initView and used for every SDK call, the notice
     * request and the dissolve request.
     */
    private String groupId;
    /**
     * Resolved from the local group manager in initView; when it is null the activity finishes at
     * once, so every later use assumes it is non-null.
     */
    private EMGroup group;
    private GridAdapter adapter;
    private TextView tv_name;
    private TextView deleteBtn;
    /**
     * Read from the "judge" intent extra; GridAdapter enables the tile click handling only when it
     * equals "0", and it must be non-null because conver calls judge.equals on it.
     */
    private String judge;
    /**
     * 群聊相关
     **/
    private List<String> adminList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Wrapped as a synchronized list because updateGroup's worker thread writes it while
     * reloadGroup clears it on the main thread.
     */
    private List<String> memberList = Collections.synchronizedList(new ArrayList<String>());
    private EaseExpandGridView gridview;
    private TextView exitBtn;
    /**
     * 公告相关
     **/
    private LinearLayout ll_frame;
    private TextView tv_content;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so handleMessage may start activities directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Code 101 comes from the trailing add tile and opens the picker with realMembers, the real
            // members only.
            if (msg.what == 101) {
                Intent intent = new Intent(GroupDetailsActivity.this, GroupChatContactsActivity.class);
                intent.putExtra("data", (Serializable) realMembers);
                startActivityForResult(intent, REQUEST_CODE_ADD_USER);
            }
            // Code 102 comes from the remove tile; the picker gets realMembers minus the current
            // user's id from PreferenceMap, so realMembers A, B, me yields A, B.
            if (msg.what == 102) {
                List<AudoctorsBean> removableMembers = new ArrayList<>();
                removableMembers.clear();
                for (AudoctorsBean member : realMembers) {
                    if (!member.getId().equals(new PreferenceMap(GroupDetailsActivity.this).getId())) {
                        removableMembers.add(member);
                    }
                }

                Intent intent = new Intent(GroupDetailsActivity.this, KickOutActivity.class);
                intent.putExtra("data", (Serializable) removableMembers);
                startActivityForResult(intent, REQUEST_CODE_DELETE_USER);
            }
            // Code 103 comes from a real member's tile; arg1 carries the tile position, which
            // indexes alist because the adapter is bound to that same list.
            if (msg.what == 103) {
                AudoctorsBean model = alist.get(msg.arg1);
            }
        }
    };

    /**
     * 查询关联的医生
     */
    public void getDatas(String type) {
        // Loads a doctor list for the given type; on success the response is parsed, and every
        // callback path closes the loading dialog, with errors and dropped connections also
        // toasting the message.
        ExDoctorsBean apply = new ExDoctorsBean();
        apply.getData(type, new ICallBack() {
            @Override
            public void onSuccess(String data) {
                ExDoctorsBean model = new Gson().fromJson(data, ExDoctorsBean.class);
                dismiss();
            }

            @Override
            public void onError(String msg) {
                Utils.toast(msg);
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                Utils.toast(msg);
                dismiss();
            }
        });
    }

    /**
     * alist backs the grid and, for the owner, ends with two placeholder entries whose states are
     * "jia" and "jian". realMembers mirrors the real members only and is what the pickers receive.
     */
    private List<AudoctorsBean> alist = new ArrayList<>();
    private List<AudoctorsBean> realMembers = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_group_details;
    }

    @Override
    public void initView() {
        headerLayout.showTitle("群成员");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both extras come from the launching intent; judge is handed to the adapter below.
        groupId = getIntent().getStringExtra("groupId");
        judge = getIntent().getStringExtra("judge");
        group = EMClient.getInstance().groupManager().getGroup(groupId);
        // we are not supposed to show the group if we don't find the group
        if (group == null) {
            finish();
            return;
        }
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(group.getGroupName());
        exitBtn = findViewById(R.id.btn_exit_grp);
        exitBtn.setOnClickListener(this);
        deleteBtn = findViewById(R.id.btn_exitdel_grp);
        deleteBtn.setOnClickListener(this);
        // The owner sees only the dissolve button and everyone else sees only the exit button,
        // decided by comparing the logged-in user with the group owner.
        if (EMClient.getInstance().getCurrentUser().equals(group.getOwner())) {
            exitBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            exitBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.GONE);
        }
        gridview = (EaseExpandGridView) findViewById(R.id.gridview);
        // The adapter is bound to alist itself, so the callbacks that change alist and then call
        // notifyDataSetChanged update the grid.
        adapter = new GridAdapter(this, alist, R.layout.item_grid, group,handler,this,judge);
        gridview.setAdapter(adapter);
        // The loading dialog opened here is closed by whichever callback of the member load or the
        // notice load finishes.
        showLoads(this, "加载中");
        updateGroup();
        // The notice views are assigned before the notice request starts, because its success
        // callback writes to them.
        ll_frame = findViewById(R.id.ll_frame);
        tv_content = findViewById(R.id.tv_content);
        // The two-argument overload fetches the group notice for this group id with an empty type.
        getDatas(groupId, "");
    }

    /**
     * 查询群公告
     */
    public void getDatas(String id, String type) {
        HgroupfBean apply = new HgroupfBean();
        apply.getData(id,type,"","", new ICallBack() {
            @Override
            public void onSuccess(String data) {
                HgroupfBean model = new Gson().fromJson(data, HgroupfBean.class);
                // Only the first list entry's brief is used; an empty brief hides the notice frame
                // and clears its text, and the list is expected to hold at least one entry.
                if(!Utils.isEmpty(model.getInfo().getList().get(0).getBrief())){
                    ll_frame.setVisibility(View.VISIBLE);
                    tv_content.setText(model.getInfo().getList().get(0).getBrief());
                }else{
                    ll_frame.setVisibility(View.GONE);
                    tv_content.setText("");
                }
                dismiss();
            }

            @Override
            public void onError(String msg) {
                Utils.toast(msg);
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                Utils.toast(msg);
                dismiss();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    /**
     * Runs on a new thread because fetchGroupMembers is a blocking SDK call that throws
     * HyphenateException on failure.
     */
    protected void updateGroup() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    memberList.clear();
                    // The owner is put first because the page results hold only the other members.
                    memberList.add(group.getOwner());

                    EMCursorResult<String> result = null;
                    // Pages through members 500 at a time, passing the previous page's cursor;
                    // with 1200 members the pages hold 500, 500 and 200, and the short third page
                    // ends the loop.
                    do {
                        final int pageSize = 500;
                        // The first request passes an empty cursor because result is still null.
                        result = EMClient.getInstance().groupManager().fetchGroupMembers(groupId,
                                result != null ? result.getCursor() : "", pageSize);
                        //再获取普通成员
                        memberList.addAll(result.getData());

                        // 除群主外的成员id，以逗号分隔
                        String uid = "";
                        String owner;
                        // Joins every non-owner id gathered so far with a trailing comma, so
                        // memberList [o, a, b] gives "a,b,"; an empty page leaves uid empty.
                        if(result.getData().size() > 0) {
                            owner = group.getOwner();
                            for (String str : memberList) {
                                if(!str.equals(owner))
                                    uid += str + ",";
                            }
                        }else{
                            owner = group.getOwner();
                        }
                        // Called once per page with the owner id and the ids gathered so far; each
                        // success clears alist and realMembers before refilling them, so every
                        // request rebuilds the grid from scratch.
                        getData(owner, uid);
                        //更新页面

                    } while (!TextUtils.isEmpty(result.getCursor()) && result.getData().size() == 500);
                } catch (Exception e) {

                    // A failed fetch still closes the loading dialog; the finally block below runs
                    // either way.
                    dismiss();
                }finally{
                    // Strips the owner and every admin id, leaving memberList with ordinary
                    // members only.
                    memberList.remove(group.getOwner());
                    memberList.removeAll(adminList);
                    dismiss();
                }
            }
        }).start();

    }

    /**
     * 查询关联的医生
     */
    public void getData(String type, String uid) {
        // The request sends the owner id as type to the AUDOCTOS endpoint; uid is not sent here
        // and only decides the next step.
        AudoctorsBean apply = new AudoctorsBean();
        apply.getData(Contains.AUDOCTOS, type, new ICallBack() {
            @Override
            public void onSuccess(String data) {
                AudoctorsBean model = new Gson().fromJson(data, AudoctorsBean.class);
                // Clearing before adding replaces earlier results instead of stacking a second
                // copy of the owner's profiles.
                alist.clear();
                alist.addAll(model.getInfo());
                realMembers.clear();
                realMembers.addAll(model.getInfo());

                Log.e("uid", uid);
                // An empty uid means no other members, so this call finishes the grid: the owner
                // gets the two placeholders appended and the grid refreshes. Otherwise getDatass
                // appends the others first and adds the placeholders itself, so they always come
                // after every real member.
                if (Utils.isEmpty(uid)) {
                    if (EMClient.getInstance().getCurrentUser().equals(group.getOwner())) {
                        AudoctorsBean model1 = new AudoctorsBean();
                        model1.setStates("jia");
                        alist.add(model1);
                        AudoctorsBean model2 = new AudoctorsBean();
                        model2.setStates("jian");
                        alist.add(model2);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    getDatass(uid);
                }
                dismiss();
            }

            @Override
            public void onError(String msg) {
                Utils.toast(msg);
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                Utils.toast(msg);
                dismiss();
            }
        });
    }

    /**
     * 查询注册用户
     */
    public void getDatass(String uid) {
        AudoctorsBean apply = new AudoctorsBean();
        // Sends the comma-joined uid string to the USERREGISTERS endpoint to get profiles for the
        // non-owner members.
        apply.getData(Contains.USERREGISTERS, uid, new ICallBack() {
            @Override
            public void onSuccess(String data) {
                AudoctorsBean model = new Gson().fromJson(data, AudoctorsBean.class);
                // Only a non-empty result is appended, but the placeholders and the refresh below
                // still run.
                if (model.getInfo().size() > 0) {
                    alist.addAll(model.getInfo());
                    realMembers.addAll(model.getInfo());
                }
                // Placeholders go in after the appended members so that they stay the last two
                // tiles.
                if (EMClient.getInstance().getCurrentUser().equals(group.getOwner())) {
                    AudoctorsBean model1 = new AudoctorsBean();
                    model1.setStates("jia");
                    alist.add(model1);
                    AudoctorsBean model2 = new AudoctorsBean();
                    model2.setStates("jian");
                    alist.add(model2);
                }
                adapter.notifyDataSetChanged();
                dismiss();
            }

            @Override
            public void onError(String msg) {
                Utils.toast(msg);
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                Utils.toast(msg);
                dismiss();
            }
        });
    }

    /**
     * 适配器
     *
     */
    public class GridAdapter extends BaseListAdapter<AudoctorsBean> {
        /**
         * All four values come from the constructor; handler is the activity's handler, which
         * receives the tile codes.
         */
        private EMGroup group;
        private Activity activity;
        private Handler handler;
        private String judge;
        /**
         * These view fields are overwritten on every conver call and hold only the most recently
         * bound tile's views.
         */
        private LinearLayout button_avatar;
        private ImageView iv_avatar;
        private TextView tv_name;

        public GridAdapter(Context context,List<AudoctorsBean> list, int res, EMGroup group, Handler handler,Activity activity,String judge) {
            super(context, list, res);
            this.group = group;
            this.handler = handler;
            this.activity = activity;
            this.judge = judge;
        }

        /**
         * 加载控件
         *
         * @param holder    控件帮助类
         * @param position  当前的下标
         * @param member 用户数据实体
         */
        @Override
        public void conver(final ViewHolder holder, final int position, final AudoctorsBean member) {
            iv_avatar = (ImageView) holder.getView(R.id.iv_avatar);
            tv_name = (TextView) holder.getView(R.id.tv_name);
            button_avatar = (LinearLayout) holder.getView(R.id.button_avatar);

            // Sizes each tile from the window width using integer arithmetic; with w = 1080 the
            // width is 216 and the height is 216 * 9 / 8 = 243.
            int w = Utils.getWindowsWidth(activity);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button_avatar.getLayoutParams();
            params.width = w/5;
            params.height = w/5*9/8;
            button_avatar.setLayoutParams(params);
            // Only when judge is "0" do tiles get click listeners; any other value shows avatar
            // and name with no listener set in this method.
            if(judge.equals("0")) {
                if (EMClient.getInstance().getCurrentUser().equals(group.getOwner())) {
                    // An empty state marks a real member; a non-empty state marks one of the
                    // placeholders that getData or getDatass appends for the owner.
                    if (Utils.isEmpty(member.getStates())) {
                        tv_name.setVisibility(View.VISIBLE);
                        iv_avatar.setVisibility(View.VISIBLE);
                        EaseUserUtils.setUserAvatars(ctx, member.getPhoto(), iv_avatar);
                        // The doctor name wins when present; otherwise the nickname is shown.
                        if (!Utils.isEmpty(member.getDoctorname())) {
                            tv_name.setText(member.getDoctorname());
                        } else {
                            tv_name.setText(member.getNickname());
                        }
                        button_avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg = new Message();
                                msg.what = 103;
                                msg.arg1 = position;
                                handler.sendMessage(msg);
                            }
                        });
                    } else {
                        // Placeholder tiles hide the name and show only an icon; a "jia" tile
                        // sends 101 and a "jian" tile sends 102 with its position.
                        tv_name.setVisibility(View.GONE);
                        iv_avatar.setVisibility(View.VISIBLE);
                        if (member.getStates().equals("jia")) {
                            iv_avatar.setImageDrawable(getResources().getDrawable(R.drawable.tianjia));
                            button_avatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Message msg = new Message();
                                    msg.what = 101;
                                    msg.arg1 = position;
                                    handler.sendMessage(msg);
                                }
                            });
                        } else if (member.getStates().equals("jian")) {
                            iv_avatar.setImageDrawable(getResources().getDrawable(R.drawable.jian));
                            button_avatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Message msg = new Message();
                                    msg.what = 102;
                                    msg.arg1 = position;
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    }
                } else {
                    // For a non-owner, alist never contains placeholders, so every tile is a
                    // member tile that sends 103.
                    tv_name.setVisibility(View.VISIBLE);
                    iv_avatar.setVisibility(View.VISIBLE);
                    EaseUserUtils.setUserAvatars(ctx, member.getPhoto(), iv_avatar);
                    if (!Utils.isEmpty(member.getDoctorname())) {
                        tv_name.setText(member.getDoctorname());
                    } else {
                        tv_name.setText(member.getNickname());
                    }
                    button_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = new Message();
                            msg.what = 103;
                            msg.arg1 = position;
                            handler.sendMessage(msg);
                        }
                    });
                }
            }else{
                // When judge is not "0", tiles only show avatar and name.
                tv_name.setVisibility(View.VISIBLE);
                iv_avatar.setVisibility(View.VISIBLE);
                EaseUserUtils.setUserAvatars(ctx, member.getPhoto(), iv_avatar);
                if (!Utils.isEmpty(member.getDoctorname())) {
                    tv_name.setText(member.getDoctorname());
                } else {
                    tv_name.setText(member.getNickname());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without changes; on RESULT_OK the data intent must carry the
        // "newmembers" string array.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE_ADD_USER) {// 添加群成员
            final String[] newmembers = data.getStringArrayExtra("newmembers");
            for (int a = 0; a < newmembers.length; a++) {
                Log.e("1111  ", newmembers[a]);
            }
            // This dialog stays open until the reload chain or the failure path in
            // addMembersToGroup closes it.
            showLoads(this, "加载中");
            addMembersToGroup(newmembers);


        }
        if (REQUEST_CODE_DELETE_USER == requestCode) {// 删除群成员
            final String[] newmembers = data.getStringArrayExtra("newmembers");

            // Starts one worker thread per selected id, and each success triggers reloadGroup, so
            // removing three members makes three removeUserFromGroup calls and three reloads.
            for (int a = 0; a < newmembers.length; a++) {
                Log.e("1111  ", newmembers[a]);

                final int finalA = a;
                new Thread(new Runnable() {
                    public void run() {
                        try {

                            EMClient.getInstance().groupManager().removeUserFromGroup(groupId, newmembers[finalA]);
                            runOnUiThread(reloadGroup);

                        } catch (final HyphenateException e) {
                            e.printStackTrace();
                            // The failure toast is posted to the UI thread because this catch runs
                            // on the worker thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Utils.toast("删除失败");
                                }
                            });
                            dismiss();
                        }
                    }
                }).start();
            }

        }

    }

    /** Clears the member lists and the grid on the main thread, then reloads the whole group. */
    private final Runnable reloadGroup = new Runnable() {
        public void run() {
            // The grid shows empty until updateGroup's callbacks refill alist.
            memberList.clear();
            alist.clear();
            realMembers.clear();
            adapter.notifyDataSetChanged();
            updateGroup();
        }
    };

    private void addMembersToGroup(final String[] newmembers) {
        // The failure text is read before the worker starts, so the catch only has to post a
        // toast.
        final String addFailedText = getResources().getString(R.string.Add_group_members_fail);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The owner adds users directly; anyone else can only send invitations.
                    if (EMClient.getInstance().getCurrentUser().equals(group.getOwner())) {
                        EMClient.getInstance().groupManager().addUsersToGroup(groupId, newmembers);
                    } else {
                        // 一般成员添加群成员只能发出邀请
                        EMClient.getInstance().groupManager().inviteUser(groupId, newmembers, null);
                    }
                    // The lists are cleared before reloading, because updateGroup's callbacks
                    // rebuild them from the server. The grid's list changes on the main thread.
                    runOnUiThread(reloadGroup);
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Utils.toast(addFailedText);
                            dismiss();
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit_grp:
                // isNotFastClick filters out repeated taps, so only one dialog opens per quick
                // burst of taps.
                if (Utils.isNotFastClick()) {
                    final SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    sad.setTitleText("是否退出群聊?");
                    sad.setConfirmText("确认");
                    sad.setCancelText("取消");
                    sad.setCanceledOnTouchOutside(false);
                    sad.show();
                    sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sad.dismiss();
                        }
                    });
                    // Confirming closes the dialog and leaves the group through exitGrop;
                    // cancelling only closes the dialog.
                    sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sad.dismiss();
                            exitGrop();
                        }
                    });

                }
                break;
            case R.id.btn_exitdel_grp:
                if (Utils.isNotFastClick()) {
                    final SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    sad.setTitleText("是否解散群聊?");
                    sad.setConfirmText("确认");
                    sad.setCancelText("取消");
                    sad.setCanceledOnTouchOutside(false);
                    sad.show();
                    sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sad.dismiss();
                        }
                    });
                    // Confirming dissolves the group through the server request in delete rather
                    // than through the SDK.
                    sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sad.dismiss();
                            delete(groupId);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解散当前群
     *
     * @param groupId
     */
    private void delete(String groupId) {
        // Posts the group id as the "groupid" form parameter; the request is tagged with this
        // activity and uses a fixed cache key with the DEFAULT cache mode.
        OkGo.post(Contains.HGROUPDE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("groupid",groupId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String msg, Call call, Response response) {
                        MessageBean model = new Gson().fromJson(msg,MessageBean.class);
                        // On a "success" ret the result is set to RESULT_OK, this screen finishes,
                        // and the open ChatActivity instance, if any, finishes too; any other ret
                        // shows the server's message.
                        if("success".equals(model.getRet())){
                            setResult(RESULT_OK);
                            finish();
                            if(ChatActivity.activityInstance != null)
                                ChatActivity.activityInstance.finish();
                        }else{
                            Utils.toast(model.getMessage());
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport failures show a fixed network error toast and close the
                        // loading dialog.
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });
    }

    /**
     * Leaves the group on a worker thread because leaveGroup is a blocking SDK call; the screens
     * are closed on the UI thread afterwards.
     */
    private void exitGrop() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().leaveGroup(groupId);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                            if(ChatActivity.activityInstance != null)
                                ChatActivity.activityInstance.finish();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The toast appends the exception's message to the localized failure
                            // text.
                            Utils.toast(getResources().getString(R.string.Exit_the_group_chat_failure) + " " + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Dissolves the group through the SDK and, on success, closes this screen and the chat screen
     * the same way as exitGrop; the failure text is resolved before the thread starts.
     */
    private void deleteGrop() {
        final String dissolveFailedText = getResources().getString(R.string.Dissolve_group_chat_tofail);
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().destroyGroup(groupId);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                            if(ChatActivity.activityInstance != null)
                                ChatActivity.activityInstance.finish();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Utils.toast(dissolveFailedText + e.getMessage());
                        }
                    });
                }

            }
        }).start();

    }

}
