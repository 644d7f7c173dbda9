/*
 * Shows one voice or video consultation and lets the user schedule or start its call. initView
 * reads the record from the intent and fetches it again through getData. show then fills the
 * photo, name, times and image grid, and queryFinishState uses the finish state to set the screen
 * to running, with a countdown driven by TimeThread and mHandler, or to ended. A broadcast with
 * MESSAGE_RECEIVED_ACTION triggers the static getData, whose result reaches the views through the
 * static handler, so the record, image list and several views are kept in static fields shared by
 * static and instance code. Choosing a time posts it through setCallTime and reloads the record;
 * pressing the call button checks camera and audio permissions, opens the voice or video call
 * screen and may report the call state through speechState.
 */
package com.calvilio.service.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.VideoCallActivity;
import com.hyphenate.chatuidemo.ui.VoiceCallActivity;
import com.obrobex.currencyframe.utils.DateUtil;
import com.obrobex.currencyframe.view.LazyScrollView;
import com.obrobex.currencyframe.view.MyGridView;
import com.obrobex.currencyframe.view.XCRoundImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.adapter.ConsultationDetailAdapter;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.PhoneticinquiryFBean;
import com.calvilio.service.bean.PhoneticinquirySBean;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.TimeSelector;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnClickListener so onClick serves both the time button and the call button; bt_submit
 * only gets this listener while queryFinishState sees finish state "0".
 */
public class PhoneticCounselingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Milliseconds left in the running consultation, loaded once from the server end time and
     * lowered by 1000 on each tick; zero means no countdown has been started yet.
     */
    private int remainingMillis;
    /**
     * Countdown ticker, interrupted when the time runs out and in onDestroy.
     */
    private TimeThread timeThread;
    private XCRoundImageView iv_photo;
    private TextView tv_states;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_year;
    /**
     * tv_time, tv_num and gv_gridView are static so the static handler can update them after a
     * broadcast refresh; they point at the views set by the most recent initView.
     */
    private static TextView tv_time;
    private static TextView tv_num;
    private LinearLayout ll_time;
    private TextView tv_times;
    private static MyGridView gv_gridView;
    private TextView tv_bt_time;
    private TextView bt_submit;

    private RefreshLayout refreshLayout;
    private LazyScrollView scrollView;
    private TimeSelector timeSelector;

    /**
     * Recomputed on each call-button press; true blocks the call and shows a toast instead.
     */
    private boolean permissionRationaleNeeded = true;

    /**
     * Static, so onDestroy unregisters whichever receiver registerMessageReceiver stored last.
     */
    public static MessageReceiver messageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.xcmg.mes.broadcast.news3";


    /**
     * Current consultation record, first from the intent and then replaced by each successful
     * fetch; the click handler, countdown and requests all read its id, type and user fields.
     */
    private static PhoneticinquiryFBean edbs;

    /**
     * Image URLs of the record, shared by the grid adapter and by the 101 message that opens the
     * image pager.
     */
    private static List<String> list = new ArrayList<>();
    private static ConsultationDetailAdapter adapters;

    /**
     * Context the static handler uses to build a new grid adapter; set in initView.
     */
    private static Activity hostActivity;

    @Override
    public int getLayout() {
        return R.layout.activity_phonetic_counseling;
    }

    @Override
    public void initView() {
        // 如果API大于6.0,开启动态权限
        if (Build.VERSION.SDK_INT >= 23) {
            qxShow("5", this);
        }

        hostActivity = this;

        // The starting screen must pass a PhoneticinquiryFBean under "Value", since
        // getData(edbs.getId()) below dereferences it right away.
        edbs = (PhoneticinquiryFBean) getIntent().getSerializableExtra("Value");

        headerLayout.showTitle("咨询详情");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        scrollView = (LazyScrollView) findViewById(R.id.scrollView);

        iv_photo = (XCRoundImageView) findViewById(R.id.iv_photo);
        tv_states = (TextView) findViewById(R.id.tv_states);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_year = (TextView) findViewById(R.id.tv_year);

        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_times = (TextView) findViewById(R.id.tv_times);

        gv_gridView = (MyGridView) findViewById(R.id.gv_gridView);
        tv_num = (TextView) findViewById(R.id.tv_num);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_bt_time = (TextView) findViewById(R.id.tv_bt_time);
        tv_bt_time.setOnClickListener(this);
        bt_submit = (TextView) findViewById(R.id.bt_submit);

        // This fetch starts before refreshLayout is assigned; its callbacks check refreshLayout
        // for null.
        getData(edbs.getId());

        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(edbs.getId());
                refreshLayout.setNoMoreData(false);
            }
        });
        // Only pull-to-refresh is used, and it re-runs the same fetch.
        refreshLayout.setEnableLoadMore(false);


        Calendar cal = Calendar.getInstance();
        int HOUR_OF_DAY = cal.get(Calendar.HOUR_OF_DAY);
        int MINUTE = cal.get(Calendar.MINUTE);

        // Current time to the minute with seconds fixed at 00; month, day, hour and minute are not
        // zero-padded and a trailing space follows. The string is parsed with the pattern below
        // and also handed to TimeSelector as the earliest choice.
        String time = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + HOUR_OF_DAY + ":" + MINUTE + ":00 ";

        // createtime is read as epoch milliseconds, since 172800000 ms are 48 hours: a createtime
        // of 1,000,000,000,000 gives a deadline of 1,000,172,800,000.
        long createTime = Long.parseLong(edbs.getCreatetime());

        // 48 hours after creation
        long mi = 172800000L;

        String deadline = createTime+mi + "";

        // Only a positive count derived from the deadline offers the time picker; otherwise the
        // button is hidden and loses its listener.
        long showTimeCount = DateUtil.show(DateUtil.timeStamp2Date(deadline));

        if (showTimeCount>0){
            tv_bt_time.setOnClickListener(this);
            tv_bt_time.setVisibility(View.VISIBLE);

            // Latest selectable time is the current minute's stamp plus showTimeCount multiplied
            // by 1000, so a count of 3600 adds 3,600,000 to the stamp.
            long latestPick = Long.parseLong(DateUtil.date2TimeStamp(time , "yyyy-MM-dd HH:mm:ss")) + showTimeCount * 1000L;

            timeSelector = new TimeSelector(PhoneticCounselingActivity.this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    // The selector result has no seconds; appending ":00" makes it match the parse
                    // pattern.
                    time += ":00";
                    setCallTime(DateUtil.date2TimeStamp(time , "yyyy-MM-dd HH:mm:ss"));
                }
            }, time, DateUtil.timeStamp2Date(String.valueOf(latestPick)));
        }else {
            tv_bt_time.setOnClickListener(null);
            tv_bt_time.setVisibility(View.GONE);
        }

        // Registered last; onDestroy unregisters it.
        registerMessageReceiver();

    }


    /**
     * Fills the views from a fetched record, then asks queryFinishState for the finish state,
     * which sets the status label, call button and countdown and ends the pull-to-refresh.
     */
    private void show(PhoneticinquiryFBean data) {
        RequestOptions options = RequestOptions.circleCropTransform();
        options.placeholder(R.drawable.head);
        Glide.with(PhoneticCounselingActivity.this).load(data.getUserphoto()).apply(options).into(iv_photo);

        tv_name.setText(data.getNickname());


        // A set time equal to the creation time means no call time has been chosen, so a
        // placeholder text is shown instead of a date.
        if (data.getCreatetime().equals(data.getSettime())){
            tv_time.setText("未设定通话时间");
        }else {
            tv_time.setText(DateUtil.timeStamp2Date(data.getSettime()));
        }

        tv_year.setText(DateUtil.timeStamp2Date(data.getCreatetime()));

        if (!Utils.isEmpty(data.getImgurls())) {
            list = new ArrayList<>();
            list.clear();
            // Splitting "a.jpg,b.jpg" gives two URLs and tv_num shows 2; Arrays.asList returns a
            // fixed-size list, so list cannot grow or shrink afterwards.
            list = Arrays.asList(data.getImgurls().split(","));
            gv_gridView.setVisibility(View.VISIBLE);
            tv_num.setText(String.valueOf(list.size()));
            // The adapter receives handler, through which a 101 message can open the image pager
            // at a grid position.
            adapters = new ConsultationDetailAdapter(this, list, R.layout.item_published_grida, this, handler);
            gv_gridView.setAdapter(adapters);
            adapters.notifyDataSetChanged();
        } else {
            gv_gridView.setVisibility(View.GONE);
        }




        // Consultation type "1" maps to query type "2" and type "2" to query type "3"; any other
        // type skips the query, so the status views and refresh spinner stay as they were.
        if ("1".equals(data.getType())){   //语音问诊
            queryFinishState(data.getId() , "2");
        }else if ("2".equals(data.getType())){   //视频问诊
            queryFinishState(data.getId() , "3");
        }
    }



    /**
     * 注册消息接收广播
     */
    public void registerMessageReceiver() {
        // Each call replaces the static receiver, so only the latest one is unregistered in
        // onDestroy.
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(messageReceiver, filter);
    }

    /**
     * 自定义广播
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    // Calls the static getData, which redraws only the set time and image grid
                    // through the handler, not the status, name or photo; any exception is
                    // swallowed so the receiver returns normally.
                    getData();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting ends TimeThread's loop so no more ticks reach mHandler.
        if (timeThread != null) {
            timeThread.interrupt();
        }
        //注销广播
        try {
            // Unregistering a receiver that is not registered throws, which the catch logs instead
            // of letting onDestroy fail.
            if (messageReceiver != null) {
                unregisterReceiver(messageReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static entry used by the broadcast receiver; it reads the id from the static record, so a
     * record must already be loaded.
     */
    public static void getData(){
        getDatas(edbs.getId());
    }

    /**
     * Reloads the record by id and current type and passes the first result to show. The refresh
     * spinner is ended here only on error or drop; on success it is ended by queryFinishState,
     * reached through show, and an unsuccessful or empty response only dismisses.
     */
    private void getData(String id){
        new PhoneticinquiryFBean().getPhoneticinquiry("" , "" , id , edbs.getType() , "" , "", new ICallBack() {
            @Override
            public void onSuccess(String data) {
                PhoneticinquiryFBean message = new Gson().fromJson(data , PhoneticinquiryFBean.class);
                if ("success".equals(message.getRet())){
                    if (message.getInfo().getList().size()>0){
                        edbs = message.getInfo().getList().get(0);
                        show(edbs);
                    }
                }
                dismiss();
            }

            @Override
            public void onError(String info) {
                Utils.toast(info);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                Utils.toast(msg);
                if (refreshLayout != null) {
                    // A dropped connection ends the refresh marked as failed, unlike onError.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
                dismiss();
            }
        });
    }

    /**
     * Same request as getData(id) but static: instead of touching views it stores the record and
     * posts what 104 to handler, which redraws the set time and image grid on the handler's
     * thread. Its error paths do not end the refresh.
     */
    private static void getDatas(String id){
        new PhoneticinquiryFBean().getPhoneticinquiry("" , "" , id , edbs.getType() , "" , "", new ICallBack() {
            @Override
            public void onSuccess(String data) {
                PhoneticinquiryFBean message = new Gson().fromJson(data , PhoneticinquiryFBean.class);
                if ("success".equals(message.getRet())){
                    if (message.getInfo().getList().size()>0){
                        edbs = message.getInfo().getList().get(0);
                        Message msg = new Message();
                        msg.what=104;
                        handler.sendMessage(msg);
                    }
                }
                dismiss();
            }

            @Override
            public void onError(String info) {
                Utils.toast(info);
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
     * Static handler for image-pager requests, code 101 with arg1 as the position in list, and for
     * the redraw after a static fetch, code 104.
     */
    @SuppressLint("HandlerLeak")
    static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                ImagePagerActivity.startImagePagerActivity(ctx, list, msg.arg1, new
                        ImagePagerActivity.ImageSize(10, 10));
            }
            if (msg.what == 104) {
                // Unlike show, no status query follows, so the countdown, status label and call
                // button are left as they were.
                if (edbs.getCreatetime().equals(edbs.getSettime())){
                    tv_time.setText("未设定通话时间");
                }else {
                    tv_time.setText(DateUtil.timeStamp2Date(edbs.getSettime()));
                }
                if (!Utils.isEmpty(edbs.getImgurls())) {
                    list = Arrays.asList(edbs.getImgurls().split(","));
                    gv_gridView.setVisibility(View.VISIBLE);
                    tv_num.setText(String.valueOf(list.size()));
                    adapters = new ConsultationDetailAdapter(hostActivity, list, R.layout.item_published_grida, hostActivity, handler);
                    gv_gridView.setAdapter(adapters);
                    adapters.notifyDataSetChanged();
                } else {
                    gv_gridView.setVisibility(View.GONE);
                }
            }
        }
    };


    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bt_time://设定通话时间
                // Picking a time needs both a non-rapid click and DemoHelper reporting a login;
                // otherwise the tap does nothing.
                if (Utils.isNotFastClick() && DemoHelper.getInstance().isLoggedIn()){
                    timeSelector.setMode(TimeSelector.MODE.YEAR);
                    timeSelector.show();
                }
                break;
            case R.id.bt_submit://立即通话
                if (Utils.isNotFastClick()){

                    // The flag is true if either camera or audio would show a rationale, that is,
                    // the user has denied it before, or is not granted. In that case a toast asks
                    // for the permissions and no call is placed.
                    permissionRationaleNeeded = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                    if (!permissionRationaleNeeded) {
                        permissionRationaleNeeded = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                    }
                    if (!permissionRationaleNeeded) {
                        permissionRationaleNeeded = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
                    }

                    // 如果API大于6.0,开启动态权限
                    if (Build.VERSION.SDK_INT >= 23) {
                        qxShow("5", this);
                    }
                    if (permissionRationaleNeeded){
                        Utils.toast("请添加相机与录音权限");
                    }else {
                        // Without a DemoHelper login the press does nothing.
                        if (DemoHelper.getInstance().isLoggedIn()){

                            if ("1".equals(edbs.getType())){  //语音问诊
                                Intent intent = new Intent(PhoneticCounselingActivity.this, VoiceCallActivity.class);
                                intent.putExtra("isComingCall", false);
                                // The callee name is "user" followed by the record's user id, so
                                // user id 42 gives "user42".
                                intent.putExtra("username", "user" + edbs.getUserid());
                                intent.putExtra("usernID",edbs.getUserid());
                                intent.putExtra("usernames",edbs.getNickname());
                                intent.putExtra("id",edbs.getId());
                                intent.putExtra("photo",edbs.getUserphoto());
                                startActivity(intent);

                                // After starting the call, states "0" and "2" are reported as "1"
                                // through speechState; other states send nothing.
                                if ("0".equals(edbs.getStates()) || "2".equals(edbs.getStates())){
                                    speechState(edbs.getId() , "1");
                                }
                            }

                            // Checked separately from type "1"; since type holds one value, at
                            // most one call screen starts.
                            if ("2".equals(edbs.getType())){  //视频问诊
                                Intent intentV = new Intent(PhoneticCounselingActivity.this, VideoCallActivity.class);
                                intentV.putExtra("isComingCall", false);
                                intentV.putExtra("usernID",edbs.getUserid());
                                intentV.putExtra("username", "user" + edbs.getUserid());
                                intentV.putExtra("usernames",edbs.getNickname());
                                intentV.putExtra("id",edbs.getId());
                                intentV.putExtra("photo",edbs.getUserphoto());
                                startActivity(intentV);
                                if ("0".equals(edbs.getStates()) || "2".equals(edbs.getStates())){
                                    speechState(edbs.getId() , "1");
                                }
                            }

                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Queries the finish state for a record and query type, then sets the screen: "0" running with
     * countdown and call button, "1" or "2" ended, "3" ended without a call; any other value
     * leaves the views. The refresh spinner is ended on every path.
     */
    private void queryFinishState(String id , String type){
        new PhoneticinquirySBean().getData(id, type, new ICallBack() {
            @Override
            public void onSuccess(String data) {
                PhoneticinquirySBean message = new Gson().fromJson(data , PhoneticinquirySBean.class);
                if("success".equals(message.getRet())){
                    if ("0".equals(message.getInfo().getFinishstates())){

                        // While remainingMillis is nonzero, later responses leave the running countdown
                        // alone. This keeps pull-to-refresh from starting another TimeThread.
                        if (remainingMillis == 0){
                            // The end time is taken as milliseconds, since each tick subtracts
                            // 1000: "5000" shows 4000 down to 1000 and the fifth tick reaches 0. A
                            // countdown that ends exactly at 0 leaves this guard open, so a later
                            // state "0" starts a new one, while one ending below 0 does not.
                            remainingMillis = Integer.parseInt(message.getInfo().getEndtime());
                            timeThread = new TimeThread();
                            timeThread.start();
                        }

                        tv_states.setText("进行中");
                        tv_states.setBackgroundResource(R.drawable.layout_state_1);
                        tv_bt_time.setVisibility(View.VISIBLE);
                        bt_submit.setText("呼叫"+edbs.getNickname());
                        // Only this state wires the call button; the ended states remove its
                        // listener.
                        bt_submit.setOnClickListener(PhoneticCounselingActivity.this);
                        ll_time.setVisibility(View.VISIBLE);
                    }
                    if ("1".equals(message.getInfo().getFinishstates()) || "2".equals(message.getInfo().getFinishstates())){
                        tv_states.setText("已结束");
                        tv_states.setBackgroundResource(R.drawable.layout_state_4);
                        tv_bt_time.setVisibility(View.GONE);
                        bt_submit.setText("已结束");
                        bt_submit.setOnClickListener(null);
                        ll_time.setVisibility(View.GONE);
                    }

                    if ("3".equals(message.getInfo().getFinishstates())){
                        tv_states.setText("已结束");
                        tv_states.setBackgroundResource(R.drawable.layout_state_4);
                        tv_bt_time.setVisibility(View.GONE);
                        bt_submit.setText("通话未进行，已结束");
                        bt_submit.setOnClickListener(null);
                        ll_time.setVisibility(View.GONE);
                    }
                }

                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                dismiss();
            }

            @Override
            public void onError(String info) {
                Utils.toast(info);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                Utils.toast(msg);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
                dismiss();
            }
        });
    }


    /**
     * Splits milliseconds into days, hours, minutes and seconds, each padded to at least two
     * digits, and drops leading units that are 00: 90,061,000 ms gives 01天01小时01分钟01秒 followed by
     * two spaces, 5000 gives 05秒 and one space, and anything under 1000 gives an empty string.
     */
    public static String formatTime(long ms) {//文艺点的通信时间计算器
        long MILLIS_PER_DAY = 24 * 3600 * 1000;
        long MILLIS_PER_HOUR = 3600 * 1000;
        long MILLIS_PER_MINUTE = 60 * 1000;
        long day = ms / MILLIS_PER_DAY;
        ms -= day * MILLIS_PER_DAY;
        long hour = ms / MILLIS_PER_HOUR;
        ms -= hour * MILLIS_PER_HOUR;
        long minute = ms / MILLIS_PER_MINUTE;
        ms -= minute * MILLIS_PER_MINUTE;
        long s = ms / 1000;
        String d = (day < 10 ? "0" + day : "" + day);
        String h = (hour < 10 ? "0" + hour : "" + hour);
        String m = (minute < 10 ? "0" + minute : "" + minute);
        String se = (s < 10 ? "0" + s : "" + s);
        // Only the largest nonzero unit picks the form; lower units stay even when 00, so
        // 3,600,000 ms gives 01小时00分钟00秒.
        if (!Utils.isEmpty(d) && !"00".equals(d)) {
            return d + "天" + h + "小时" + m + "分钟" + se + "秒  ";
        } else if (!Utils.isEmpty(h) && !"00".equals(h)) {
            return h + "小时" + m + "分钟" + se + "秒  ";
        } else if (!Utils.isEmpty(m) && !"00".equals(m)) {
            return m + "分钟" + se + "秒  ";
        } else if (!Utils.isEmpty(se) && !"00".equals(se)) {
            return se + "秒 ";
        } else {
            return "";
        }
    }


    /**
     * Posts a tick to mHandler every second, so remainingMillis is only changed on the handler's thread. The
     * loop ends when the thread is interrupted: the time has run out or the screen is destroyed.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    // Sleeps before each post, so the first tick arrives one second after start.
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = msgKey1;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    // An interrupt during sleep, or one already pending when sleep starts, ends
                    // the thread here.
                    return;
                }
            } while (true);
        }
    }

    /**
     * Message code for countdown ticks.
     */
    private final static int msgKey1 = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        /*
         * (non-Javadoc)
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgKey1) {
                remainingMillis=remainingMillis - 1000;

                // When the time runs out, the countdown stops and the status is queried again so
                // the screen can switch to its ended state.
                if (remainingMillis <= 0) {
                    timeThread.interrupt();

                    // Uses the same type mapping as show, so the requery switches the status views
                    // to the server's latest finish state.
                    if ("1".equals(edbs.getType())){   //语音问诊
                        queryFinishState(edbs.getId() , "2");
                    }else if ("2".equals(edbs.getType())){   //视频问诊
                        queryFinishState(edbs.getId() , "3");
                    }
                    ll_time.setVisibility(View.GONE);
                } else if (remainingMillis > 0) {
                    // Shows the remaining time each second, so 65,000 ms reads 01分钟05秒.
                    tv_times.setText(formatTime(remainingMillis));
                }
            }
        }
    };


    /**
     * Posts the chosen call time stamp with the record id; on success the record is fetched again
     * so show redraws the set time, otherwise the server message is shown as a toast.
     */
    private void setCallTime(String settimes) {
        PostRequest request = OkGo.post(Contains.PHONETICINQUIRY).tag(this).cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", edbs.getId())
                .params("settimes", settimes);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                MessageBean message = new Gson().fromJson(data, MessageBean.class);
                if ("success".equals(message.getRet())) {
                    getData(edbs.getId());
                } else {
                    Utils.toast(message.getMessage());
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
     * Reports a call state for a record together with the record's user id; the response body is
     * ignored and only failures are shown.
     */
    public void speechState(String id ,String states){
        new PhoneticinquiryFBean().speechState(id  ,states , "" ,edbs.getUserid(), new ICallBack() {
            @Override
            public void onSuccess(String data) {
                dismiss();
            }

            @Override
            public void onError(String info) {
                Utils.toast(info);
                dismiss();
            }

            @Override
            public void onDropline(String msg) {
                Utils.toast(msg);
                dismiss();
            }
        });
    }

}
