/*
 * Shows one consultation to a doctor and lets the doctor send text replies to the patient.
 * initView reads the "Value" bean and the "num" extra, wires the views, starts the consultation
 * request (getData) and the reply request (getDataBackinquisition), and registers a receiver that
 * reloads both when a matching broadcast arrives. show() fills the patient card from the latest
 * bean, asks for the consultation status and posts handler messages: 102 reads the voice clip
 * length and 104 rebuilds the image grid. getInquiryStatus switches the state label, the reply bar
 * and a countdown, whose TimeThread ticks once a second into mHandler.
 */
package com.calvilio.service.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.yuyinfasong.MediaPlayerManager;
import com.google.gson.Gson;
import com.obrobex.currencyframe.view.LazyScrollView;
import com.obrobex.currencyframe.view.MyGridView;
import com.obrobex.currencyframe.view.MyListView;
import com.obrobex.currencyframe.view.XCRoundImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.calvilio.service.R;
import com.calvilio.service.adapter.ConsultationDetailAdapter;
import com.calvilio.service.adapter.ConsultationDetailsAdapter;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.BackinquisitionBean;
import com.calvilio.service.bean.InquisitionBean;
import com.calvilio.service.bean.InquisitionUIBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 *
 *咨询详情界面
 *
 **/
public class ConsultationDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are static so the static handler, hide() and focusInput() can reach them without an
     * instance. They always refer to the most recently created screen.
     */
    private static ConsultationDetailsAdapter adapter;
    private XCRoundImageView iv_photo;
    private static EditText et_contents;
    private Button bt_submit;
    private TextView tv_states,tv_name,tv_sex, tv_year,
            tv_information_cm, tv_information_cms, tv_information_kg, tv_information_kgs,
            tv_information_year, tv_information_years, tv_information_sex,
            tv_information_remarks,
            tv_experience_organization, tv_medical_institution, tv_disease_diagnosis,
    tv_inquiry_information,textView16;
    private RefreshLayout refreshLayout;
    private LinearLayout patient_information2, patient_information, patient_information3,patient_information31,no_data;
    private static MyListView content_view;
    private RelativeLayout rl_bt_voice;
    private static TextView tv_clock;
    private View iv_voice;
    private LinearLayout ll_frame;
    private static LazyScrollView scrollView;
    private ConstraintLayout ll_low2;
    private static MyGridView gv_gridView;
    private static ConsultationDetailAdapter adapters;
    /**
     * Image URLs shown in the grid and handed to the image pager by message 101. It is replaced by
     * a new empty list in initView and by a fixed-size list from Arrays.asList in message 104.
     */
    private static List<String> list = new ArrayList<>();
    /**
     * The same list object is passed to the reply adapter in initView. Both reply loaders refill
     * it in place with clear and addAll, and never reassign it, before calling
     * notifyDataSetChanged.
     */
    private static List<BackinquisitionBean> replyList = new ArrayList<>();
    /**
     * Set anew on every registerMessageReceiver call and read by onDestroy to unregister it.
     */
    public static MessageReceiver messageReceiver;
    /**
     * The only action the receiver's filter accepts. A broadcast carrying it reloads the
     * consultation and the replies.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.xcmg.mes.broadcast.news1";
    private LinearLayout ll_time;
    private TextView tv_time;
    /**
     * Holds the "num" extra. The back handlers compare it with "0" (and, for the hardware key,
     * "3") to decide between returning a result and opening MainActivity.
     */
    private String nums;
    /**
     * Countdown in milliseconds. 0 means no countdown has started yet. getInquiryStatus sets it
     * once from the server time, and each mHandler tick subtracts 1000.
     */
    private int remainingMillis;
    /**
     * The ticking thread started by getInquiryStatus. It is interrupted when the time runs out or
     * the activity is destroyed.
     */
    private TimeThread timeThread;
    /**
     * Used by hide() to close the soft keyboard and by message 104 as the adapter's context.
     */
    private static Activity hostActivity;
    /**
     * Current consultation. It starts as the intent extra and is replaced by the first entry of
     * each successful getData or getDatas response. Its id keys every request made here.
     */
    private static InquisitionBean edbs;
    /**
     * 0 while the keyboard is closed or re-armed. The handler sets it to 1 when it processes
     * message 103.
     */
    private static int keyboardLatch;
    /**
     * The what code that TimeThread sends and mHandler checks.
     */
    private static final int msgKey1 = 1;


    /**
     * The post queues the selection on the list's message queue, so it runs after the list has
     * been laid out with its latest rows.
     */
    private static void scrollMyListViewToBottom() {
        content_view.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                content_view.setSelection(adapter.getCount() - 1);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_consultation_details;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // hostActivity is set before any listener is attached, because hide() and the handler use
        // it, and the scroll and touch listeners below can call hide().
        hostActivity = this;
        // Precondition: the "Value" extra must hold an InquisitionBean, because edbs.getId() is
        // read near the end of initView without a null check.
        edbs = (InquisitionBean) getIntent().getSerializableExtra("Value");
        nums = getIntent().getStringExtra("num");
        headerLayout.showTitle("咨询详情");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        // Stops playback and hides the keyboard. When nums is "0", it returns RESULT_OK to the
        // caller. Any other value, including "3" or null, starts MainActivity with Value "0" and
        // finishes.
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerManager.StopIt();
                Utils.hideSoftInputView(ConsultationDetailsActivity.this);
                if ("0".equals(nums)) {
                    Intent intent = new Intent();
                    ConsultationDetailsActivity.this.setResult(RESULT_OK, intent);
                    ConsultationDetailsActivity.this.finish();
                } else {
                    Intent intent = new Intent(ConsultationDetailsActivity.this, MainActivity.class);
                    intent.putExtra("Value", "0");
                    startActivity(intent);
                    finish();
                }
            }
        });
        scrollView = (LazyScrollView) findViewById(R.id.scrollView);
        // onScrollChanged and onScrolling only log. Once scrolling stops, hide() runs whether the
        // view is at the top, at the bottom or in between, which clears the reply box and drops
        // the keyboard.
        scrollView.setOnScrollListener(new LazyScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Log.e("@", "x:" + oldl + "->" + l + ", y:" + oldt + "->" + t);
            }

            @Override
            public void onScrollStopped() {
                if (scrollView.isAtTop()) {
                    hide();
                } else if (scrollView.isAtBottom()) {
                    hide();
                } else {
                    hide();
                }
            }

            @Override
            public void onScrolling() {
                Log.e("@", "scrolling...");
            }
        });
        ll_frame = (LinearLayout) findViewById(R.id.ll_frame);
        ll_frame.setOnClickListener(this);
        iv_photo = (XCRoundImageView) findViewById(R.id.iv_photo);
        tv_states = (TextView) findViewById(R.id.tv_states);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_year = (TextView) findViewById(R.id.tv_year);
        patient_information2 = (LinearLayout) findViewById(R.id.patient_information2);
        tv_information_sex = (TextView) findViewById(R.id.tv_information_sex);
        tv_information_year = (TextView) findViewById(R.id.tv_information_year);
        tv_information_years = (TextView) findViewById(R.id.tv_information_years);
        tv_information_cm = (TextView) findViewById(R.id.tv_information_cm);
        tv_information_cms = (TextView) findViewById(R.id.tv_information_cms);
        tv_information_kg = (TextView) findViewById(R.id.tv_information_kg);
        tv_information_kgs = (TextView) findViewById(R.id.tv_information_kgs);
        patient_information = (LinearLayout) findViewById(R.id.patient_information);
        tv_information_remarks = (TextView) findViewById(R.id.tv_information_remarks);
        patient_information3 = (LinearLayout) findViewById(R.id.patient_information3);
        patient_information31 = (LinearLayout) findViewById(R.id.patient_information31);
        tv_experience_organization = (TextView) findViewById(R.id.tv_experience_organization);
        tv_medical_institution = (TextView) findViewById(R.id.tv_medical_institution);
        tv_disease_diagnosis = (TextView) findViewById(R.id.tv_disease_diagnosis);
        tv_inquiry_information = (TextView) findViewById(R.id.tv_inquiry_information);
        textView16 = (TextView) findViewById(R.id.textView16);
        rl_bt_voice = (RelativeLayout) findViewById(R.id.rl_bt_voice);
        rl_bt_voice.setOnClickListener(this);
        tv_clock = (TextView) findViewById(R.id.tv_clock);
        iv_voice = (View) this.findViewById(R.id.iv_voice);
        gv_gridView = (MyGridView) findViewById(R.id.gv_gridView);
        // The grid starts with an empty list. Message 104, sent from show(), later swaps in the
        // parsed image URLs and a fresh adapter. The adapter also receives handler, which serves
        // message 101.
        list = new ArrayList<>();
        list.clear();
        adapters = new ConsultationDetailAdapter(ConsultationDetailsActivity.this,
                list, R.layout.item_published_grida, ConsultationDetailsActivity.this, handler);
        gv_gridView.setAdapter(adapters);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        content_view = (MyListView) findViewById(R.id.content_view);
        // Both the reply list and the empty view start hidden. The first reply response decides
        // which of the two becomes visible.
        adapter = new ConsultationDetailsAdapter(ConsultationDetailsActivity.this, replyList, R.layout.item_consultation_details);
        content_view.setAdapter(adapter);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        ImageView iv_no_orders = (ImageView) findViewById(R.id.iv_no_orders);
        TextView tv_no_orders = (TextView) findViewById(R.id.tv_no_orders);
        no_data.setVisibility(View.GONE);
        content_view.setVisibility(View.GONE);
        tv_no_orders.setText("无回复信息");
        // A press or drag on the reply list clears and hides the input. Returning false leaves the
        // event to the list, so scrolling and item clicks still work.
        content_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        hide();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        hide();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        ll_low2 = (ConstraintLayout) findViewById(R.id.ll_low2);
        et_contents = (EditText) findViewById(R.id.et_contents);
        et_contents.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                ConsultationDetailsActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = ConsultationDetailsActivity.this.getWindow().getDecorView().getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                // The layout listener fires on every layout pass. The keyboardLatch check turns a visible
                // keyboard into a single 103 message, and only a difference of exactly 0 re-arms
                // it. For example, a root height of 1920 and a visible bottom of 1200 gives 720
                // (open), while equal values give 0 (closed).
                if (heightDifference > 0) {
                    //键盘弹出事件
                    if (keyboardLatch == 0) {
                        // Repeated layout passes while the keyboard stays open send nothing more
                        // once the handler has set keyboardLatch to 1.
                        Message message = new Message();
                        message.what = 103;
                        handler.sendMessage(message);
                    }
                } else if (heightDifference == 0) {
                    //键盘收回事件
                    keyboardLatch = 0;
                }
            }
        });
        //监听输入状态
        et_contents.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //如果输入框没有值说明没有输入，让发送按钮隐藏
                if (s.length() > 0) {
                    // Shows the send button only while the box holds at least one character,
                    // spaces included. onClick trims the text before it checks for emptiness.
                    bt_submit.setVisibility(View.VISIBLE);
                } else {
                    bt_submit.setVisibility(View.GONE);
                }
            }
        });
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        // The loading dialog opened here is closed by the dismiss() calls inside the request
        // callbacks that follow.
        showLoads(ConsultationDetailsActivity.this, "加载中");
        getData();
        // Type "0" reloads the replies without scrolling. Type "1", used after a broadcast or a
        // sent reply, also queues message 103 to scroll to the newest reply and refocus the box.
        getDataBackinquisition(edbs.getId(), "0");
        registerMessageReceiver();
        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);
        // Pull-to-refresh repeats the two start-up requests. The indicator is finished by the
        // reply callbacks or by the status request that show() starts, not by getData's success
        // branch.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                getDataBackinquisition(edbs.getId(), "0");
                refreshLayout.setNoMoreData(false);
            }
        });

        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Queries consultations using the doctor id stored in PreferenceMap and the current
     * consultation id. On success, the first entry replaces edbs and show() redraws the whole
     * card. An empty list leaves both edbs and the screen unchanged.
     */
    public void getData() {
        InquisitionBean inquisitionBean = new InquisitionBean();
        inquisitionBean.getData("", new PreferenceMap(this).getId(), "", "", edbs.getId(), "", "", "", "", "", "", new ICallBack() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                InquisitionBean sersonalBean = gson.fromJson(response, InquisitionBean.class);
                if (sersonalBean.getInfo().getList().size() > 0) {
                    edbs = sersonalBean.getInfo().getList().get(0);
                    show(edbs);
                }
                dismiss();
            }

            @Override
            public void onError(String response) {
                // A failed response ends the refresh normally, while a drop-line response calls
                // finishRefresh(false), which the refresh layout shows as a failed refresh.
                Utils.toast(response);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                dismiss();
            }

            @Override
            public void onDropline(String message) {
                Utils.toast(message);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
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
     * 拦截返回键，处理方式与左上角返回按钮一致。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both "0" and "3" return RESULT_OK to the caller. Any other value, including null, starts
        // MainActivity with Value "0". Returning true consumes the key, so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.hideSoftInputView(this);
            MediaPlayerManager.StopIt();
            if ("0".equals(nums)) {
                Intent intent = new Intent();
                this.setResult(RESULT_OK, intent);
                this.finish();
            } else if ("3".equals(nums)) {
                Intent intent = new Intent();
                this.setResult(RESULT_OK, intent);
                this.finish();
            } else {

                Intent intent = new Intent(ConsultationDetailsActivity.this, MainActivity.class);
                intent.putExtra("Value", "0");
                startActivity(intent);
                finish();
            }
            return true;
        }
        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
    //注册广播
    public void registerMessageReceiver() {
        // A new receiver is created and registered on each call. Only the one stored last in the
        // static field is unregistered in onDestroy.
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        //广播名字
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(messageReceiver, filter);
    }
    /**
     * An inner, non-static class, so it calls this activity's getDatas and getDataBackinquisition.
     * Any exception thrown while handling the broadcast is caught and ignored.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    // getDatas refreshes edbs but redraws only the image grid. The reply reload
                    // with type "1" then scrolls to the newest reply and refocuses the box.
                    getDatas();
                    getDataBackinquisition(edbs.getId(), "1");
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeThread != null) {
            timeThread.interrupt();
        }
        try {
            if (messageReceiver != null) {
                unregisterReceiver(messageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same query as getData, but on success it only sends message 104. The patient card,
     * the status and the refresh indicator are left as they were.
     */
    public void getDatas() {
        InquisitionBean inquisitionBean = new InquisitionBean();
        inquisitionBean.getData("", new PreferenceMap(ctx).getId(), "", "", edbs.getId(), "", "", "", "", "", "", new ICallBack() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                InquisitionBean sersonalBean = gson.fromJson(response, InquisitionBean.class);
                if (sersonalBean.getInfo().getList().size() > 0) {
                    edbs = sersonalBean.getInfo().getList().get(0);
                    Message message = new Message();
                    message.what = 104;
                    handler.sendMessage(message);
                }
                dismiss();
            }

            @Override
            public void onError(String response) {
                Utils.toast(response);
                dismiss();
            }

            @Override
            public void onDropline(String message) {
                Utils.toast(message);
                dismiss();
            }

        });
    }

    /**
     * Rewrites the photo URL with replaceFirst. If the rewritten string still occurs inside the
     * original, which holds when nothing was replaced, the rewritten URL is loaded; otherwise the
     * original URL is loaded.
     */
    private void show(InquisitionBean edb) {
        String url = edb.getUserphoto().replaceFirst("http://photoStore.example",
                "http://photostore.example");
        boolean isContainR4 = edb.getUserphoto().contains(url);
        RequestOptions options = new RequestOptions();
        // The head drawable is shown while Glide loads the photo and stays if the load fails.
        options.placeholder(R.drawable.head);
        if (isContainR4) {
            Glide.with(ConsultationDetailsActivity.this).load(url).apply(options).into(iv_photo);
        } else {
            Glide.with(ConsultationDetailsActivity.this).load(edb.getUserphoto()).apply(options).into(iv_photo);
        }
        tv_name.setText(edb.getNickname());
        // "2" shows 女 and "1" shows 男. Any other code leaves the previous text in place.
        if ("2".equals(edb.getSex())) {
            tv_sex.setText("女");
        } else if ("1".equals(edb.getSex())) {
            tv_sex.setText("男");
        }
        tv_year.setText(edb.getAge());
        // The status is fetched on every redraw, so each pull-to-refresh also re-reads it and
        // updates the countdown row and reply bar.
        getInquiryStatus(edb.getId(), "", "");
        // "0" for height, weight, age and sex together means no basic data. For example, all "0"
        // with no institution or diagnosis hides all three sections. All "0" with only a diagnosis
        // shows the outer block and the entity section. Any non-"0" basic value always shows the
        // outer block and the basic section.
        if ("0".equals(edb.getHeights()) && "0".equals(edb.getWeights()) && "0".equals(edb.getAge()) && "0".equals(edb.getSex())) {
            if (Utils.isEmpty(edb.getEntityexperienceorganization()) && Utils.isEmpty(edb.getEntityvisitinginstitution()) && Utils.isEmpty(edb.getEntitymedicalrecorddiagnosis())) {
                patient_information.setVisibility(View.GONE);
                patient_information2.setVisibility(View.GONE);
                patient_information31.setVisibility(View.GONE);
            } else {
                patient_information.setVisibility(View.VISIBLE);
                patient_information2.setVisibility(View.GONE);
                patient_information31.setVisibility(View.VISIBLE);
            }

        } else {
            if (Utils.isEmpty(edb.getEntityexperienceorganization()) && Utils.isEmpty(edb.getEntityvisitinginstitution()) && Utils.isEmpty(edb.getEntitymedicalrecorddiagnosis())) {
                patient_information.setVisibility(View.VISIBLE);
                patient_information2.setVisibility(View.VISIBLE);
                patient_information31.setVisibility(View.GONE);
            } else {
                patient_information.setVisibility(View.VISIBLE);
                patient_information2.setVisibility(View.VISIBLE);
                patient_information31.setVisibility(View.VISIBLE);
            }
        }
        // Each basic field with its unit label is hidden on its own when its value is "0". For
        // example, height "170" with weight "0" shows only the height pair.
        if (!"0".equals(edb.getHeights())) {
            tv_information_cm.setVisibility(View.VISIBLE);
            tv_information_cms.setVisibility(View.VISIBLE);
        } else {
            tv_information_cm.setVisibility(View.GONE);
            tv_information_cms.setVisibility(View.GONE);
        }
        if (!"0".equals(edb.getWeights())) {
            tv_information_kg.setVisibility(View.VISIBLE);
            tv_information_kgs.setVisibility(View.VISIBLE);
        } else {
            tv_information_kg.setVisibility(View.GONE);
            tv_information_kgs.setVisibility(View.GONE);
        }
        if (!"0".equals(edb.getAge())) {
            tv_information_year.setVisibility(View.VISIBLE);
            tv_information_years.setVisibility(View.VISIBLE);
        } else {
            tv_information_year.setVisibility(View.GONE);
            tv_information_years.setVisibility(View.GONE);
        }
        if (!"0".equals(edb.getSex())) {
            tv_information_sex.setVisibility(View.VISIBLE);
        } else {
            tv_information_sex.setVisibility(View.GONE);
        }
        // This section is hidden on every redraw, whatever the data.
        patient_information3.setVisibility(View.GONE);
        if (!Utils.isEmpty(edb.getEntityexperienceorganization())) {
            tv_experience_organization.setVisibility(View.VISIBLE);
        } else {
            tv_experience_organization.setVisibility(View.GONE);
        }
        if (!Utils.isEmpty(edb.getEntityvisitinginstitution())) {
            tv_medical_institution.setVisibility(View.VISIBLE);
        } else {
            tv_medical_institution.setVisibility(View.GONE);
        }
        if (!Utils.isEmpty(edb.getEntitymedicalrecorddiagnosis())) {
            tv_disease_diagnosis.setVisibility(View.VISIBLE);
        } else {
            tv_disease_diagnosis.setVisibility(View.GONE);
        }
        // Text is set even for rows hidden above. If a getter returns null, Java string
        // concatenation writes "null" after the label.
        tv_experience_organization.setText("实体体检机构: " + edb.getEntityexperienceorganization());
        tv_medical_institution.setText("实体就诊机构: " + edb.getEntityvisitinginstitution());
        tv_disease_diagnosis.setText("实体疾病诊断: " + edb.getEntitymedicalrecorddiagnosis());
        tv_information_cm.setText(edb.getHeights());
        tv_information_kg.setText(edb.getWeights());
        tv_information_year.setText(edb.getAge());
        if ("2".equals(edb.getSex())) {
            tv_information_sex.setText("女");
        } else if ("1".equals(edb.getSex())) {
            tv_information_sex.setText("男");
        }
        tv_information_remarks.setText("备注:" + edb.getPhysicalcondition());
        tv_inquiry_information.setText(edb.getIdescribe());
        // The voice row appears only when there is a voice URL. Message 102 then fills tv_clock
        // with the clip length.
        if (Utils.isEmpty(edb.getVoiceurl())) {
            rl_bt_voice.setVisibility(View.GONE);
            textView16.setVisibility(View.GONE);
        } else {
            rl_bt_voice.setVisibility(View.VISIBLE);
            textView16.setVisibility(View.VISIBLE);
            try {
                Message message = new Message();
                message.what = 102;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sent on every redraw, so the image grid always matches the latest edbs.
        Message message = new Message();
        message.what = 104;
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击layout_frame屏幕隐藏键盘和编辑框
            case R.id.ll_frame:
                hide();
                break;
            //点击发送按钮请求发送信息数据
            case R.id.bt_submit:
                MediaPlayerManager.StopIt();
                // A reply that is empty after trimming is not sent. The first argument,
                // edbs.getUserid(), is sent as the userid parameter, and the stored id is sent as
                // the doctorid parameter.
                String content = et_contents.getEditableText().toString().trim();
                if (!Utils.isEmpty(content)) {
                    showLoads(ConsultationDetailsActivity.this, "发送中");
                    setSubmit(edbs.getUserid(), new PreferenceMap(ConsultationDetailsActivity.this).getId(), edbs.getId(), content);
                } else {
                    Utils.toast("请填写补充提问内容");
                }
                break;
            case R.id.rl_bt_voice:
                // Starts the play_anim frame animation on iv_voice. When playback completes, the
                // background is set to the voice_3 drawable, which replaces the animation.
                iv_voice.setBackgroundResource(R.drawable.play_anim);
                AnimationDrawable anim = (AnimationDrawable) iv_voice.getBackground();
                anim.start();
                String voiceurl = edbs.getVoiceurl();
                MediaPlayerManager.playSound(voiceurl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        iv_voice.setBackgroundResource(R.drawable.voice_3);
                    }
                });
                hide();
                break;
            default:
                break;
        }
    }
    //隐藏键盘
    private static void hide() {
        et_contents.setText("");
        et_contents.setHint("回复患者");
        Utils.hideSoftInputView(hostActivity);
    }
    //让输入框获取焦点
    private static void focusInput() {
        et_contents.setHint("回复患者");
        et_contents.setFocusable(true);
        et_contents.setFocusableInTouchMode(true);
        et_contents.requestFocus();
    }
    //处理图片预览、语音时长、键盘弹出滚动到底部和图片列表刷新
    @SuppressLint("HandlerLeak")
    static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops audio, clears the box, then opens the image pager on the current list,
            // starting at index arg1.
            if (msg.what == 101) {
                MediaPlayerManager.StopIt();
                hide();
                ImagePagerActivity.startImagePagerActivity(ctx, list, msg.arg1, new ImagePagerActivity.ImageSize(10, 10));
            }
            if (msg.what == 102) {
                try {
                    // getDuration is in milliseconds, and dividing by 1000.0F gives seconds; for
                    // example, 12345 becomes 12.345f before Utils.digitCapacity formats it with 1.
                    // The clip is prepared off the main thread and the player released once read.
                    MediaPlayer player = new MediaPlayer();
                    player.setDataSource(edbs.getVoiceurl());
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            float duration = mp.getDuration() / 1000.0F;
                            tv_clock.setText(Utils.digitCapacity(duration, 1) + "s");
                            mp.release();
                        }
                    });
                    player.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //键盘弹出，滚动到底部
            if (msg.what == 103) {
                keyboardLatch = 1;
                // Posting runs the scroll after the current message finishes, so the page is laid
                // out at its new height before fullScroll and the list selection read it. focusInput()
                // then puts focus back in the box, keeping what is typed there.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                        scrollMyListViewToBottom();
                        focusInput();
                    }
                });
            }
            // The comma-separated URLs are split into cells; for example, "a.jpg,b.jpg" gives two.
            // A new adapter is built each time, because list now points to a new object.
            if (msg.what == 104) {
                if (!Utils.isEmpty(edbs.getImgurls())) {
                    gv_gridView.setVisibility(View.VISIBLE);
                    list = Arrays.asList(edbs.getImgurls().split(","));
                    adapters = new ConsultationDetailAdapter(hostActivity,
                            list, R.layout.item_published_grida, hostActivity, handler);
                    gv_gridView.setAdapter(adapters);
                    adapters.notifyDataSetChanged();
                } else {
                    gv_gridView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * A public static entry point that reloads the replies for the current edbs. Unlike the
     * instance loader, it does not change the empty view or the refresh state.
     */
    public static void getDataBackinquisitions() {
        getDataBackinquisitione(edbs.getId());
    }
    //获取回复列表
    private void getDataBackinquisition(String inquiryId, String type) {
        BackinquisitionBean bd = new BackinquisitionBean();
        bd.getDataBackinquisition("", "", "", inquiryId, new ICallBack() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                BackinquisitionBean bean = gson.fromJson(response, BackinquisitionBean.class);
                if ("success".equals(bean.getRet())) {
                    replyList.clear();
                    replyList.addAll(bean.getInfo());
                    if (replyList.size() > 0) {
                        no_data.setVisibility(View.GONE);
                        content_view.setVisibility(View.VISIBLE);
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                        content_view.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    // The 103 message is queued after notifyDataSetChanged, so the scroll to the
                    // bottom sees the new rows.
                    if ("1".equals(type)) {
                        Message message = new Message();
                        message.what = 103;
                        handler.sendMessage(message);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                    dismiss();
                }
            }

            @Override
            public void onError(String response) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                no_data.setVisibility(View.VISIBLE);
                content_view.setVisibility(View.GONE);
                Utils.toast(response);
                dismiss();
            }

            @Override
            public void onDropline(String message) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
                no_data.setVisibility(View.VISIBLE);
                content_view.setVisibility(View.GONE);
                Utils.toast(message);
                dismiss();
            }
        });
    }
    /**
     * A static twin of the instance loader, usable without an activity reference. On success, it
     * updates only the list contents.
     */
    private static void getDataBackinquisitione(String inquiryId) {
        BackinquisitionBean bd = new BackinquisitionBean();
        bd.getDataBackinquisition("", "", "", inquiryId, new ICallBack() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                BackinquisitionBean bean = gson.fromJson(response, BackinquisitionBean.class);
                if ("success".equals(bean.getRet())) {
                    replyList.clear();
                    replyList.addAll(bean.getInfo());
                    adapter.notifyDataSetChanged();
                    dismiss();
                }
            }

            @Override
            public void onError(String response) {
                dismiss();
                Utils.toast(response);
            }

            @Override
            public void onDropline(String message) {
                dismiss();
                Utils.toast(message);
            }
        });
    }
    //医生提交回复信息
    private void setSubmit(String userid, String doctorids, String inquisitionid, String backcontent) {
        // Doctor replies are sent with type "2". On success, the box is cleared, the replies are reloaded with type
        // "1" to scroll to the newest one, and the status is fetched again.
        OkGo.post(Contains.BACKINQUISITIONSB)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("userid", userid)
                .params("doctorid", doctorids)
                .params("inquisitionid", inquisitionid)
                .params("backcontent", backcontent)
                .params("type", "2")
                .execute(new StringCallback() {
                    // On "success", the box is cleared before the reply reload, so the
                    // afterTextChanged watcher hides the send button. Both branches close the
                    // loading dialog.
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        Gson gson = new Gson();
                        MessageBean messageBean = gson.fromJson(response, MessageBean.class);
                        if ("success".equals(messageBean.getRet())) {
                            et_contents.setText("");
                            getDataBackinquisition(edbs.getId(), "1");
                            Utils.toast(messageBean.getMessage());
                            getInquiryStatus(edbs.getId(), "", "");
                            dismiss();
                        } else {
                            Utils.toast(messageBean.getMessage());
                            dismiss();
                        }
                    }

                    // The callback's default onError runs first. The toast then always shows the
                    // same connection-failure text, whatever the error.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });
    }
    //倒计时
    public class TimeThread extends Thread {
        /**
         * Sleeps one second, then posts msgKey1 to mHandler, so the countdown arithmetic and view
         * updates run on mHandler's thread. An interrupt during sleep, or one set before the next
         * sleep, throws InterruptedException and ends the loop.
         */
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = msgKey1;
                    mHandler.sendMessage(msg);// 发送消息
                } catch (InterruptedException e) {
                    return;
                }
            } while (true);
        }
    }
    //倒计时刷新，结束时重新获取咨询状态
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Created as a field of the activity, which Android constructs on the main thread, so
        // ticks update the views there.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgKey1) {
                // Each tick takes off exactly one second. When the time runs out, the countdown
                // stops, the status is fetched again and the countdown row is hidden.
                remainingMillis = remainingMillis - 1000;
                if (remainingMillis <= 0) {
                    // For example, 3000 ms shows 02秒 and then 01秒. The third tick reaches 0, stops
                    // the thread and hides the row. remainingMillis stays at or below 0, so a
                    // later state "0" does not restart the countdown.
                    timeThread.interrupt();
                    getInquiryStatus(edbs.getId(), "", "");
                    ll_time.setVisibility(View.GONE);
                } else {
                    tv_time.setText(formatTime(remainingMillis));
                }
            }
        }
    };
    //获取咨询状态
    private void getInquiryStatus(String id, String doctorid, String userid) {
        // State "0" means in progress: the countdown and reply bar are shown. States "1", "2" and
        // "3" hide both and show 已结束. Any other state leaves the views unchanged apart from
        // closing the dialog.
        InquisitionUIBean inquisitionBean = new InquisitionUIBean();
        inquisitionBean.getInquiryStatus(id, doctorid, userid, new ICallBack() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                InquisitionUIBean sersonalBean = gson.fromJson(response, InquisitionUIBean.class);
                InquisitionUIBean data = sersonalBean.getInfo();
                if ("0".equals(sersonalBean.getInfo().getStates())) {
                    // A countdown thread starts only while remainingMillis is still 0, so repeated status
                    // calls during one visit never start a second ticking thread. The server time
                    // is parsed as milliseconds with Integer.parseInt, so a non-numeric value or
                    // one above 2147483647 (about 24.8 days) throws here.
                    if (remainingMillis == 0) {
                        remainingMillis = Integer.parseInt(data.getTime());
                        timeThread = new TimeThread();
                        timeThread.start();
                    }
                    tv_states.setText("进行中");
                    tv_states.setBackgroundResource(R.drawable.layout_state_1);
                    ll_time.setVisibility(View.VISIBLE);
                    ll_low2.setVisibility(View.VISIBLE);
                }
                if ("1".equals(sersonalBean.getInfo().getStates())) {
                    tv_states.setText("已结束");
                    tv_states.setBackgroundResource(R.drawable.layout_state_4);
                    ll_time.setVisibility(View.GONE);
                    ll_low2.setVisibility(View.GONE);
                }
                if ("2".equals(sersonalBean.getInfo().getStates())) {
                    tv_states.setText("已结束");
                    tv_states.setBackgroundResource(R.drawable.layout_state_4);
                    ll_time.setVisibility(View.GONE);
                    ll_low2.setVisibility(View.GONE);
                }
                if ("3".equals(sersonalBean.getInfo().getStates())) {
                    tv_states.setText("已结束");
                    tv_states.setBackgroundResource(R.drawable.layout_state_4);
                    ll_time.setVisibility(View.GONE);
                    ll_low2.setVisibility(View.GONE);
                }
                dismiss();
            }

            @Override
            public void onError(String response) {
                Utils.toast(response);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                dismiss();
            }

            @Override
            public void onDropline(String message) {
                Utils.toast(message);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }
                dismiss();
            }

        });
    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds, then drops leading units that
     * are 00. For example, 90061000 gives 1 day, 1 hour, 1 minute and 1 second, so "01天01小时01分钟01秒
     * ". 59000 gives "59秒 ", and anything under 1000 gives "".
     */
    public static String formatTime(long ms) {
        long ss = 1000;
        long mi = ss * 60;
        long hh = mi * 60;
        long dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        // Values under 10 get a leading zero. Values of 10 and above, including days of 100 or
        // more, are shown in full.
        String strDay = day < 10 ? "0" + day : "" + day;
        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        // The first non-"00" unit from the left decides the format. The longer forms end with two
        // spaces and the seconds-only form with one.
        if (!Utils.isEmpty(strDay) && !"00".equals(strDay)) {
            return strDay + "天" + strHour + "小时" + strMinute + "分钟" + strSecond + "秒  ";
        } else if (!Utils.isEmpty(strHour) && !"00".equals(strHour)) {
            return strHour + "小时" + strMinute + "分钟" + strSecond + "秒  ";
        } else if (!Utils.isEmpty(strMinute) && !"00".equals(strMinute)) {
            return strMinute + "分钟" + strSecond + "秒  ";
        } else if (!Utils.isEmpty(strSecond) && !"00".equals(strSecond)) {
            return strSecond + "秒 ";
        }
        return "";
    }
}
