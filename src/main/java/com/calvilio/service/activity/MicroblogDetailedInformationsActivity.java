/*
 * Shows one blog post in a WebView with its like and comment counts and a threaded comment list,
 * and lets the user like, share, comment and reply. initView reads the post from the launching
 * intent and loads its page. It then requests fresh post data through getBData, which ends in
 * show(), and the comments through getBlogcomment, which groups the flat result into commentGroups
 * for the adapter. The adapter reports reply taps through handler, which sets replyTarget and
 * judge; bt_submit reads both to choose setReply's ids, and EtHide puts judge back to 0. When no
 * doctor name is stored, a submit goes through DialogName, update and getData before posting, and
 * each finished post reloads comments and counts.
 */
package com.calvilio.service.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.obrobex.currencyframe.view.NewWebView;
import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.mob.MobSDK;
import com.calvilio.service.R;
import com.calvilio.service.adapter.MicroblogDetailedInformationAdapter;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.BlogcommentBean;
import com.calvilio.service.bean.ExBlogBean;
import com.calvilio.service.bean.ExDoctorBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 微博详细信息
 */
public class MicroblogDetailedInformationsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header controls: ll_bt_return closes the screen, ll_bt_message switches between the page and
     * the comments, and ll_praise sends the like request; rl_bt_click opens the share sheet.
     */
    private LinearLayout ll_bt_return, ll_bt_message, ll_praise;
    private RelativeLayout rl_bt_click;
    /**
     * tv_orders and iv_orders form the empty-state view, shown only when there are no comments or
     * loading them failed.
     */
    private TextView tv_message, tv_praise,tv_orders;
    private ImageView iv_praise, iv_orders;
    /**
     * frame holds the web page and frames holds the comments; onClick keeps exactly one of the two
     * visible.
     */
    private RelativeLayout frame,frames;

    private NewWebView webView;
    private ProgressBar pb;

    /**
     * Starts as the serialized "Value" extra and is replaced by the first entry of each successful
     * getBData result, so show(), the share link and every request read the latest copy.
     */
    private ExBlogBean blog;

    private ExpandableListView content_view;

    private TextView bt_submit;
    private EditText et_contents;

    /**
     * "1" while frame is visible and "0" while frames is visible; it starts at "1" to match the
     * visibility set in initView.
     */
    private String judge_comment_on = "1";
    /**
     * bblist is the flat server result. commentGroups is the grouped list, and the adapter holds a
     * reference to it, so it is only cleared and refilled, never reassigned.
     */
    private List<BlogcommentBean> bblist = new ArrayList<>();
    private List<BlogcommentBean> commentGroups = new ArrayList<>();

    private MicroblogDetailedInformationAdapter adapter;

    /**
     * The comment being answered, set by handler; it is only read when judge is 1 or 2.
     */
    private BlogcommentBean replyTarget;

    private int judge = 0;
    /**
     * Shared with getData, which posts it after the name prompt; bt_submit overwrites it with the
     * field's text before each use.
     */
    private String contents;

    /**
     * Clears the field, so any draft is lost when another comment is chosen. The hint names a
     * doctor when the target's loginstates is "1" and the plain name otherwise, and the keyboard
     * is forced open on the field.
     */
    public void EtPop(BlogcommentBean bean) {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        et_contents.setText("");
        if ("1".equals(bean.getLoginstates())) {
            et_contents.setHint("回复  " + bean.getDoctorname());
        } else {
            et_contents.setHint("回复  " + bean.getName());
        }
        et_contents.setFocusable(true);
        et_contents.setFocusableInTouchMode(true);
        et_contents.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_contents, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Resetting judge here means a reply target lasts only until the next scroll, list touch,
     * header tap or finished post, after which a submit becomes a top-level comment.
     */
    private void EtHide() {
        judge = 0;
        et_contents.setText("");
        et_contents.setHint("说点什么吧...");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_contents.getWindowToken(), 0);
    }

    /**
     * Callbacks from the comment adapter. what 101 targets top-level comment arg1 in commentGroups; what
     * 102 targets sub-comment arg2 inside group arg1. The indexes are only valid while commentGroups is
     * the same list the adapter was built with.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                replyTarget = commentGroups.get(msg.arg1);
                contents = et_contents.getText().toString().trim();
                // judge records the reply mode used by bt_submit: 0 is a new top-level comment, 1
                // replies to a top-level comment, 2 replies to a sub-comment. replyTarget must be set before
                // judge, since both branches of the submit read replyTarget.
                judge = 1;
                EtPop(replyTarget);
            }
            if (msg.what == 102) {
                replyTarget = commentGroups.get(msg.arg1).getListsub().get(msg.arg2);
                contents = et_contents.getText().toString().trim();
                judge = 2;
                EtPop(replyTarget);
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Pan mode shifts the window instead of resizing it when the keyboard opens over the
        // bottom input.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        judge = 0;

        // Every later request needs blog's id, so the intent must carry an ExBlogBean under
        // "Value".
        blog = (ExBlogBean) getIntent().getSerializableExtra("Value");

        ll_bt_return = findViewById(R.id.ll_bt_return);
        rl_bt_click = findViewById(R.id.rl_bt_click);
        ll_bt_message = findViewById(R.id.ll_bt_message);
        tv_message = findViewById(R.id.tv_message);
        ll_praise = findViewById(R.id.ll_praise);
        tv_praise = findViewById(R.id.tv_praise);
        iv_praise = findViewById(R.id.iv_praise);

        frame = findViewById(R.id.frame);
        frame.setOnClickListener(this);
        frame.setVisibility(View.VISIBLE);

        pb = findViewById(R.id.pb);

        webView = findViewById(R.id.webView);

        frames = findViewById(R.id.frames);
        frames.setVisibility(View.GONE);
        frames.setOnClickListener(this);

        content_view = findViewById(R.id.content_view);
        iv_orders = findViewById(R.id.iv_orders);
        tv_orders = findViewById(R.id.tv_orders);

        // The adapter receives handler so that its reply taps come back to handleMessage with
        // group and child indexes into commentGroups.
        adapter = new MicroblogDetailedInformationAdapter(MicroblogDetailedInformationsActivity.this, commentGroups, handler);
        content_view.setAdapter(adapter);

        content_view.setVisibility(View.GONE);
        iv_orders.setVisibility(View.GONE);
        tv_orders.setVisibility(View.GONE);

        // commentGroups is still empty here, so this loop expands nothing; getBlogcomment runs the
        // same loop after the comments arrive.
        int count = content_view.getCount();
        for (int i = 0; i < count; i++) {
            content_view.expandGroup(i);
        }

        // Returning true consumes group clicks, so groups stay expanded and cannot be collapsed by
        // tapping.
        content_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        bt_submit = findViewById(R.id.bt_submit);
        et_contents = findViewById(R.id.et_contents);

        ll_bt_return.setOnClickListener(this);
        rl_bt_click.setOnClickListener(this);
        ll_bt_message.setOnClickListener(this);
        ll_praise.setOnClickListener(this);

        bt_submit.setOnClickListener(this);

        // The bar's range matches the 0–100 progress that WebChromeClient reports.
        pb.setMax(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Links tapped in the page are loaded in this same WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                webView.loadUrl(url);
                return false;
            }
        });

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(blog.getPageurl());

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The bar is hidden once the load reaches 100 and shown again as soon as a new
                // load reports less.
                if (pb != null) {
                    pb.setProgress(progress);
                    if (progress == 100) { // 网页加载完成
                        pb.setVisibility(View.GONE);
                    } else {
                        pb.setVisibility(View.VISIBLE); // 开始加载网页
                        pb.setProgress(progress);
                    }
                }
            }
        });

        // The post refresh and the comment load below are both started here and finish in either
        // order; each callback dismisses the shared loading dialog.
        getBData(new ICallBack() {
            @Override
            public void onSuccess(String status) {
                show();
                BaseActivity.dismiss();
            }

            @Override
            public void onError(String message) {
                BaseActivity.dismiss();
            }

            @Override
            public void onDropline(String message) {
                BaseActivity.dismiss();
            }
        });

        getBlogcomment();

        // Any scroll of the page, including reaching its top or end, closes the input and drops
        // the reply target.
        webView.setOnScrollChangeListener(new NewWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                EtHide();
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                EtHide();
            }

            @Override
            public void onScrollChanged(int l, int t, int old1, int oldt) {
                EtHide();
            }
        });

        // Returning false leaves the touch to the list, so it still scrolls and children still get
        // taps while the input is closed.
        content_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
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

        // Hidden until the field holds text; the watcher below shows it for any non-empty text,
        // including text made only of spaces, which bt_submit then rejects after trimming.
        bt_submit.setVisibility(View.GONE);

        et_contents.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    bt_submit.setVisibility(View.VISIBLE);
                } else {
                    bt_submit.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_microblog_detailed_information;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its page and scripts stop with the
        // screen.
        webView.destroy();
        super.onDestroy();
    }

    private void show() {
        // fben 1 marks the post as liked by this user and gets the filled icon; any other value
        // gets the outline icon.
        if (blog.getFben() == 1) {
            iv_praise.setImageResource(R.drawable.praise_fill);
        } else {
            iv_praise.setImageResource(R.drawable.praise);
        }
        tv_praise.setText(blog.getGoodsum());
        tv_message.setText(blog.getCommentsum());
    }

    /**
     * Sends the like request for this user and post. Only a "success" ret triggers the refresh of
     * blog and the counts. The loading dialog is dismissed on every outcome, and on success that
     * happens before the refresh returns.
     */
    private void getBlogger(String userid, String id) {
        new MessageBean().getBlogger(userid, id, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                MessageBean bean = new Gson().fromJson(result, MessageBean.class);
                if ("success".equals(bean.getRet())) {
                    Utils.toast(bean.getMessage());
                    // The new fben and goodsum come only from the server, so the post is fetched
                    // again rather than changed locally.
                    getBData(new ICallBack() {
                        @Override
                        public void onSuccess(String status) {
                            show();
                            BaseActivity.dismiss();
                        }

                        @Override
                        public void onError(String message) {
                            BaseActivity.dismiss();
                        }

                        @Override
                        public void onDropline(String message) {
                            BaseActivity.dismiss();
                        }
                    });
                }
                BaseActivity.dismiss();
            }

            @Override
            public void onError(String message) {
                Utils.toast(message);
                BaseActivity.dismiss();
            }

            @Override
            public void onDropline(String message) {
                Utils.toast(message);
                BaseActivity.dismiss();
            }
        });
    }

    /**
     * Fetches the blog by id again. When the result is not empty, its first entry replaces blog.
     * The argument passed to loadCallback is not read by any caller here. On this request's own
     * error or drop path loadCallback is never called, so show() does not run and the old counts
     * stay.
     */
    private void getBData(ICallBack loadCallback) {
        ExBlogBean eb = new ExBlogBean();
        eb.getData("", "", blog.getId(), "", "", "", "1", new ICallBack() {
            @Override
            public void onSuccess(String result) {
                ExBlogBean bean = new Gson().fromJson(result, ExBlogBean.class);
                // With an empty list blog is left unchanged, but loadCallback still succeeds, so
                // show() repaints the old values.
                if (bean.getInfo().getList().size() > 0) {
                    blog = bean.getInfo().getList().get(0);
                    // A logged-in user gets an extra request before loadCallback runs; a guest
                    // goes straight to success.
                    if (new PreferenceMap(MicroblogDetailedInformationsActivity.this).getHasLogin()) {
                        // The result of this check is not parsed; any reply counts as success and
                        // any failure is passed on as an error or a drop.
                        blog.getWhetherOrNotBlogger(new PreferenceMap(MicroblogDetailedInformationsActivity.this).getId(), blog.getId(), new ICallBack() {
                            @Override
                            public void onSuccess(String result) {
                                loadCallback.onSuccess("1");
                            }

                            @Override
                            public void onError(String message) {
                                loadCallback.onError("2");
                            }

                            @Override
                            public void onDropline(String message) {
                                loadCallback.onDropline("3");
                            }
                        });
                    } else {
                        loadCallback.onSuccess("1");
                    }
                } else {
                    loadCallback.onSuccess("1");
                }
                // Runs as soon as the follow-up request has been started, not when loadCallback
                // finishes.
                BaseActivity.dismiss();
            }

            @Override
            public void onError(String message) {
                Utils.toast(message);
                BaseActivity.dismiss();
            }

            @Override
            public void onDropline(String message) {
                Utils.toast(message);
                BaseActivity.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen even when the WebView has history; goBack runs first, but the
        // screen then closes with RESULT_OK and an empty Intent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.hideSoftInputView(this);
            if (webView.canGoBack()) {
                webView.goBack();//设置WebView可以返回页面
            }
            EtHide();
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_bt_return:
                EtHide();
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.rl_bt_click:
                EtHide();
                // isNotFastClick guards against double taps opening two share sheets.
                if (Utils.isNotFastClick()) {
                    // The share SDK is initialised on each share tap before the sheet is built.
                    MobSDK.init(MicroblogDetailedInformationsActivity.this);
                    OnekeyShare oks = new OnekeyShare();
                    oks.disableSSOWhenAuthorize();
                    oks.setTitle("淘医网博客");
                    oks.setText("淘医网博客");
                    oks.setImageUrl("http://203.0.113.10:9089/taoyimanager/images/20180505103941344.png");
                    // The post's page url is used both as the shared link and as the title link.
                    oks.setUrl(blog.getPageurl());
                    oks.setTitleUrl(blog.getPageurl());
                    oks.setCallback(callback);
                    oks.show(MicroblogDetailedInformationsActivity.this);
                }
                break;
            case R.id.ll_bt_message:
                if (Utils.isNotFastClick()) {
                    EtHide();
                    // Example: on the first tap judge_comment_on is "1", so frame hides, frames
                    // shows and the value becomes "0"; the next tap reverses this.
                    if ("0".equals(judge_comment_on)) {
                        frame.setVisibility(View.VISIBLE);
                        frames.setVisibility(View.GONE);
                        judge_comment_on = "1";
                    } else if ("1".equals(judge_comment_on)) {
                        frame.setVisibility(View.GONE);
                        frames.setVisibility(View.VISIBLE);
                        judge_comment_on = "0";
                    }
                }
                break;
            case R.id.ll_praise:
                if (Utils.isNotFastClick()) {
                    EtHide();
                    // Liking needs a login; guests get a prompt that can open LoginActivity, and
                    // no request is sent.
                    if (new PreferenceMap(MicroblogDetailedInformationsActivity.this).getHasLogin()) {
                        // The dialog opened here is closed by getBlogger's callbacks.
                        showLoads(MicroblogDetailedInformationsActivity.this, "点赞中");
                        if (blog.getFben() == 0) {
                            getBlogger(new PreferenceMap(MicroblogDetailedInformationsActivity.this).getId(), blog.getId());
                        } else {
                            getBlogger(new PreferenceMap(MicroblogDetailedInformationsActivity.this).getId(), blog.getId());
                        }
                    } else {
                        final SweetAlertDialog sad = new SweetAlertDialog(MicroblogDetailedInformationsActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sad.setTitleText("请先登录");
                        sad.setConfirmText("登录");
                        sad.setCancelText("取消");
                        sad.setCanceledOnTouchOutside(false);
                        sad.show();
                        sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sad.dismiss();
                            }
                        });
                        sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sad.dismiss();
                                Utils.goActivity(MicroblogDetailedInformationsActivity.this, LoginActivity.class);
                            }
                        });
                    }
                }
                break;
            // Tapping either panel closes the keyboard and resets the reply mode without changing
            // which panel is shown.
            case R.id.frame:
                EtHide();
                break;
            case R.id.frames:
                EtHide();
                break;
            // The loading dialog opens before the name check. If no doctor name is stored, the
            // post is delayed until DialogName has saved one. That path later reuses contents,
            // judge and replyTarget, so they must not change while the dialog is open.
            case R.id.bt_submit:
                // The text is read again here, so the value captured by handler when a reply was
                // chosen is not the one sent.
                contents = et_contents.getEditableText().toString().trim();
                if (new PreferenceMap(MicroblogDetailedInformationsActivity.this).getHasLogin()) {
                    if (!Utils.isEmpty(contents)) {
                        // Opened before the name check, so on the DialogName path it stays up
                        // until the prompt is cancelled or getData or update finishes.
                        showLoads(MicroblogDetailedInformationsActivity.this, "提交中");
                        if (Utils.isEmpty(new PreferenceMap(MicroblogDetailedInformationsActivity.this).getDoctorname())) {
                            DialogName(MicroblogDetailedInformationsActivity.this);
                        } else {
                            // judge 1 passes replyTarget's id as both nid and parentid. judge 2 passes replyTarget's
                            // nid, which is the id of the group it belongs to, so the new reply
                            // stays in that group.
                            if (judge == 1) {
                                setReply(contents, replyTarget.getId(), replyTarget.getId(), replyTarget.getUserid(), replyTarget.getDoctorid());
                            }
                            if (judge == 2) {
                                setReply(contents, replyTarget.getNid(), replyTarget.getId(), replyTarget.getUserid(), replyTarget.getDoctorid());
                            }
                            // Top-level comments send "0" for the group, parent and both back ids;
                            // getBlogcomment uses the "0" nid to recognise group heads.
                            if (judge == 0) {
                                setReply(contents, "0", "0", "0", "0");
                            }
                        }
                    } else {
                        Utils.toast("请填写评论内容");
                    }
                } else {
                    // Guests get the same login prompt as for liking, and the typed text stays in
                    // the field.
                    final SweetAlertDialog sad = new SweetAlertDialog(MicroblogDetailedInformationsActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sad.setTitleText("请先登录");
                    sad.setConfirmText("登录");
                    sad.setCancelText("取消");
                    sad.setCanceledOnTouchOutside(false);
                    sad.show();
                    sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sad.dismiss();
                        }
                    });
                    sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sad.dismiss();
                            Utils.goActivity(MicroblogDetailedInformationsActivity.this, LoginActivity.class);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for a name when the stored profile has none. Cancel closes both the prompt and the
     * loading dialog, so the comment is not posted and the text stays in the field. Confirm copies
     * the typed name into the stored user and passes it to update.
     */
    public void DialogName(Context context) {
        final SweetAlertDialog sad = new SweetAlertDialog(context, 5);
        sad.setTitleText("请输入您的姓名");
        sad.setConfirmText("确认");
        sad.setCancelText("取消");
        sad.setCanceledOnTouchOutside(false);
        sad.inputType(false);
        sad.show();
        sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                BaseActivity.dismiss();
                sad.dismiss();
            }
        });
        sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                UserBean ub = new PreferenceMap(context).getUser();
                ub.setDoctorname(sad.edit());
                update(context, ub, sad);
            }
        });
    }

    /**
     * Sends the whole stored profile with the new name. Only success moves on to getData, which
     * posts the comment; on error or drop the loading dialog closes but the name prompt stays
     * open, so the user can confirm again.
     */
    public void update(Context context, UserBean ub, SweetAlertDialog sad) {
        new MessageBean().update(ub.getDoctorname(), ub.getProfessionalid(), ub.getProfessionalname(), ub.getHospitalid(), ub.getHospitalname(), ub.getSmalldepartmentid(), ub.getSmalldepartmentname(), ub.getBigdepartmentid(),
                ub.getBigdepartmentname(), ub.getSex(), ub.getEmail(), ub.getSpecialty(), ub.getBriefing(), ub.getEducational(), ub.getPhoto(), ub.getEmploymenttime(), ub.getAge(), ub.getId(),
                ub.getRegistration_id(), ub.getSetfriends(), ub.getProfessional(), ub.getSpecialities(), ub.getRegistration_id2(), new ICallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The stored profile is refreshed from the server, and the comment is
                        // posted only after that, so the request carries the just-saved name.
                        getData(context, sad);
                        BaseActivity.dismiss();
                    }

                    @Override
                    public void onError(String message) {
                        Utils.toast(message);
                        BaseActivity.dismiss();
                    }

                    @Override
                    public void onDropline(String message) {
                        Utils.toast(message);
                        BaseActivity.dismiss();
                    }
                });
    }

    /**
     * Stores the first returned profile as the current user. With no profile returned the stored
     * user stays as it was, but the pending comment is still posted, using the judge and replyTarget set
     * before the name prompt.
     */
    private void getData(final Context context, final SweetAlertDialog sad) {
        ExDoctorBean db = new ExDoctorBean();
        db.getDatas(new PreferenceMap(MicroblogDetailedInformationsActivity.this).getId(), new ICallBack() {
            @Override
            public void onSuccess(String result) {
                ExDoctorBean bean = new Gson().fromJson(result, ExDoctorBean.class);
                if (bean.getInfo().getList().size() > 0) {
                    new PreferenceMap(context).setUser(bean.getInfo().getList().get(0));
                }
                if (judge == 1) {
                    setReply(contents, replyTarget.getId(), replyTarget.getId(), replyTarget.getUserid(), replyTarget.getDoctorid());
                }
                if (judge == 2) {
                    setReply(contents, replyTarget.getNid(), replyTarget.getId(), replyTarget.getUserid(), replyTarget.getDoctorid());
                }
                if (judge == 0) {
                    setReply(contents, "0", "0", "0", "0");
                }
                // The name prompt is closed only here, after a successful profile fetch; on error
                // it stays open.
                sad.dismiss();
                BaseActivity.dismiss();
            }

            @Override
            public void onError(String message) {
                Utils.toast(message);
                BaseActivity.dismiss();
            }

            @Override
            public void onDropline(String message) {
                Utils.toast(message);
                BaseActivity.dismiss();
            }
        });
    }

    /**
     * Loads the post's comments, builds two levels from the flat list, and toggles between the
     * list and the empty-state view.
     */
    private void getBlogcomment() {
        Log.e("id", blog.getId());
        new BlogcommentBean().getBlogcomment(blog.getId(), new ICallBack() {
            @Override
            public void onSuccess(String result) {
                BlogcommentBean bean = new Gson().fromJson(result, BlogcommentBean.class);
                // bblist holds the flat server result and commentGroups the grouped one. Both are
                // cleared first, so a reload replaces the list rather than appending to it.
                bblist.clear();
                bblist.addAll(bean.getInfo());
                commentGroups.clear();
                List<BlogcommentBean> groups = new ArrayList<>();
                // Group heads are comments whose nid is "0".
                for (int i = 0; i < bblist.size(); i++) {
                    BlogcommentBean comment = bblist.get(i);
                    if ("0".equals(comment.getNid())) {
                        groups.add(comment);
                    }
                }
                // Each head collects every comment whose nid equals the head's id. Example: A(id
                // 5, nid 0), B(id 7, nid 5), C(id 9, nid 5) and D(id 8, nid 0) give groups A with
                // [B, C] and D with []. A comment whose nid matches no head appears nowhere.
                for (int i = 0; i < groups.size(); i++) {
                    List<BlogcommentBean> replies = new ArrayList<>();
                    replies.clear();
                    for (BlogcommentBean comment : bblist) {
                        if (comment.getNid().equals(groups.get(i).getId())) {
                            replies.add(comment);
                        }
                    }
                    groups.get(i).setListsub(replies);
                }
                commentGroups.addAll(groups);
                adapter.notifyDataSetChanged();
                // The adapter is rebuilt on the same commentGroups, so the indexes sent in handler
                // messages keep pointing into this list.
                adapter = new MicroblogDetailedInformationAdapter(MicroblogDetailedInformationsActivity.this, commentGroups, handler);
                content_view.setAdapter(adapter);
                // Every group is expanded so all replies show without taps, which matches the
                // group-click listener that blocks collapsing.
                int count = content_view.getCount();
                for (int i = 0; i < count; i++) {
                    content_view.expandGroup(i);
                }
                // An empty result shows the empty-state image and text instead of the list.
                if (commentGroups.size() > 0) {
                    content_view.setVisibility(View.VISIBLE);
                    iv_orders.setVisibility(View.GONE);
                    tv_orders.setVisibility(View.GONE);
                } else {
                    content_view.setVisibility(View.GONE);
                    iv_orders.setVisibility(View.VISIBLE);
                    tv_orders.setVisibility(View.VISIBLE);
                }
                BaseActivity.dismiss();
            }

            // On error or drop the empty-state view is shown even if comments were loaded before.
            @Override
            public void onError(String message) {
                content_view.setVisibility(View.GONE);
                iv_orders.setVisibility(View.VISIBLE);
                tv_orders.setVisibility(View.VISIBLE);
                Utils.toast(message);
                BaseActivity.dismiss();
            }

            @Override
            public void onDropline(String message) {
                content_view.setVisibility(View.GONE);
                iv_orders.setVisibility(View.VISIBLE);
                tv_orders.setVisibility(View.VISIBLE);
                Utils.toast(message);
                BaseActivity.dismiss();
            }
        });
    }

    /**
     * Posts one comment through OkGo. The nid, parentid, backuserid and backdoctorid values come
     * from the judge branches in bt_submit and getData. The sender is sent as doctorid from the
     * stored id, with userid empty and loginstates "1".
     */
    private void setReply(String contents, String nid, String parentid, String backuserid, String backdoctorid) {
        OkGo.post(Contains.BLOGCOMMENTSAVEONEINFO)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("userid", "")
                .params("content", contents)
                .params("blogid", blog.getId())
                .params("nid", nid)
                .params("parentid", parentid)
                .params("backuserid", backuserid)
                .params("loginstates", "1")
                .params("doctorid", new PreferenceMap(MicroblogDetailedInformationsActivity.this).getId())
                .params("backdoctorid", backdoctorid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String message, Call call, Response response) {
                        MessageBean bean = new Gson().fromJson(message, MessageBean.class);
                        // Both a "success" and any other ret reload the comments, show the server
                        // message and reset the input, so the screen always matches the server.
                        if ("success".equals(bean.getRet())) {
                            getBlogcomment();
                            Utils.toast(bean.getMessage());
                            EtHide();
                        } else {
                            getBlogcomment();
                            Utils.toast(bean.getMessage());
                            EtHide();
                        }
                        // Refreshes blog so show() can update the comment and like counts after
                        // the post.
                        getBData(new ICallBack() {
                            @Override
                            public void onSuccess(String status) {
                                show();
                                BaseActivity.dismiss();
                            }

                            @Override
                            public void onError(String message) {
                                BaseActivity.dismiss();
                            }

                            @Override
                            public void onDropline(String message) {
                                BaseActivity.dismiss();
                            }
                        });
                        BaseActivity.dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        BaseActivity.dismiss();
                    }
                });
    }

    /**
     * Listener for the share sheet; each outcome only shows a toast.
     */
    PlatformActionListener callback = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            Utils.toast("分享成功");
        }

        @Override
        public void onCancel(Platform platform, int action)
        {
            Utils.toast("分享取消");
        }
        @Override
        public void onError(Platform platform, int action, Throwable throwable)
        {
            Utils.toast("分享失败");
        }
    };
}
