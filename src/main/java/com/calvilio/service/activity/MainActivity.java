package com.calvilio.service.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.example.jpushdemo.LocalBroadcastManager;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMClientListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMMultiDeviceListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsManager;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsResultAction;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.GroupsActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.EMLog;
import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.R;
import com.calvilio.service.base.Apps;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.ExSystemfileBean;
import com.calvilio.service.bean.InquisitionBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.DoctorrelationuserDao;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.fragment.ConsultationFragment;
import com.calvilio.service.fragment.CustomerFragment;
import com.calvilio.service.fragment.FunctionFragment;
import com.calvilio.service.fragment.MineFragment;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.StoredData;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 项目的主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String MESSAGE_RECEIVED_ACTIONS = "com.xcmg.mes.broadcast.news";
    private static final int TP_ZERO = 0; // 以下是跳转到各式图片底部类型
    private static final int TP_ONE = 1;
    private static final int TP_TWO = 2;
    private static final int TP_THREE = 3;
    private static final String TAG = "Mainactivity"; // LogCat类别
    private static ConsultationFragment consultationFragment;
    private static CustomerFragment customerFragment;
    private static FunctionFragment functionFragment;
    public static MineFragment mineFragment;
    private static ViewPager viewPager;
    private static RelativeLayout rl_inquiry, rl_customer, rl_function, rl_mine;
    private static ImageView img_inquiry, img_customer, img_function, img_mine, iv_unread;
    private static TextView tv_inquiry, tv_customer, tv_function, tv_mine;
    private static int currentTabIndex;//当前所在fragment的索引
    public static MessageReceiver messageReceiver;
    private static ImageView unreadLabel;
    private static boolean isCurrentAccountRemoved = false;
    private List<Fragment> pagers = new ArrayList<>();
    private ViewAdapter adapter;
    private long exitTime;
    private LocalBroadcastManager broadcastManager;
    private LocalBroadcastManager contactsChangedManager;
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver contactsChangedReceiver;
    private AlertDialog.Builder exceptionBuilder;
    private String updateAccepted;
    private boolean isExceptionDialogShow = false;
    public static boolean isConflict = false;

    private BroadcastReceiver internalDebugReceiver;
    public static boolean isForeground = false;

    private void init() {
        JPushInterface.init(getApplicationContext());
    }

    public static boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        init();
        ctx = this;

        // 首页面底部菜单
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        consultationFragment = new ConsultationFragment();
        customerFragment = new CustomerFragment();
        functionFragment = new FunctionFragment();
        mineFragment = new MineFragment();

        pagers = new ArrayList<>();
        pagers.add(consultationFragment);
        pagers.add(customerFragment);
        pagers.add(functionFragment);
        pagers.add(mineFragment);

        rl_inquiry = (RelativeLayout) findViewById(R.id.rl_inquiry);
        rl_inquiry.setOnClickListener(this);
        img_inquiry = (ImageView) findViewById(R.id.img_inquiry);
        tv_inquiry = (TextView) findViewById(R.id.tv_inquiry);
        iv_unread = (ImageView) findViewById(R.id.iv_unread);

        rl_customer = (RelativeLayout) findViewById(R.id.rl_customer);
        rl_customer.setOnClickListener(this);
        img_customer = (ImageView) findViewById(R.id.img_customer);
        tv_customer = (TextView) findViewById(R.id.tv_customer);
        unreadLabel = (ImageView) findViewById(R.id.unread_msg_number);

        rl_function = (RelativeLayout) findViewById(R.id.rl_function);
        rl_function.setOnClickListener(this);
        img_function = (ImageView) findViewById(R.id.img_function);
        tv_function = (TextView) findViewById(R.id.tv_function);

        rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);
        rl_mine.setOnClickListener(this);
        img_mine = (ImageView) findViewById(R.id.img_mine);
        tv_mine = (TextView) findViewById(R.id.tv_mine);

        adapter = new ViewAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                int current = viewPager.getCurrentItem();
                selectTab(current);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setOffscreenPageLimit(3);

        selectTab(TP_ZERO);

        int store = StoredData.getThis().getLaunchMode();
        Log.e("store", String.valueOf(store));
        if (store == 2) {
            new PreferenceMap(this).setHasLogin(false);
            EMClient.getInstance().logout(true);
            JPushInterface.resumePush(this);
            clearRegistrationId();
            JPushInterface.clearAllNotifications(this);
            new PreferenceMap(this).setVideo("");
            new PreferenceMap(this).setVideoPwd("");
            new PreferenceMap(this).setVideoHasLogin(false);
            DoctorrelationuserDao.getInstance().deleteAllDoctorrelationuser();
        } else {
            checkUpdata();
        }
        if (new PreferenceMap(this).getBeinviteed().equals("1")) {
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.GONE);
        }

        jgselectUser();
        registerMessageReceiver();  // used for receive msg
        getDatas();

        if (getIntent() != null && (getIntent().getBooleanExtra("account_removed", false) ||
                getIntent().getBooleanExtra("kicked_by_change_password", false) ||
                getIntent().getBooleanExtra("kicked_by_another_device", false))) {
            DemoHelper.getInstance().logout(false, null);
            return;
        } else if (getIntent() != null &&
                getIntent().getBooleanExtra("isConflict", false)) {
            return;
        }
        showExceptionDialogFromIntent(getIntent());
        registerBroadcastReceiver();
        registerContactsChangedReceiver();

        EMClient.getInstance().contactManager().setContactListener(new MyContactListener());

        EMClient.getInstance().addClientListener(clientListener);

        EMClient.getInstance().addMultiDeviceListener(new MyMultiDeviceListener());
        registerInternalDebugReceiver();

    }

    private void clearRegistrationId() {
        UserBean userBean = new UserBean();
        if (!Utils.isEmpty(new PreferenceMap(this).getId())) {
            userBean.update(new PreferenceMap(this).getId(), "", new ICallBack() {
                @Override
                public void onSuccess(String success) {
                    new PreferenceMap(MainActivity.this).setRegistration_id2("");
                    dismiss();
                }

                @Override
                public void onError(String error) {
                    Utils.toast(error);
                    dismiss();
                }

                @Override
                public void onDropline(String droplineMessage) {
                    Utils.toast(droplineMessage);
                    dismiss();
                }
            });
        }
    }

    @Override
    public void initAction() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_inquiry:
                selectTab(TP_ZERO);
                break;
            case R.id.rl_customer:
                selectTab(TP_ONE);
                break;
            case R.id.rl_function:
                selectTab(TP_TWO);
                break;
            case R.id.rl_mine:
                selectTab(TP_THREE);
                break;
        }
    }

    /**
     * 选择tab
     */
    public void selectTab(int type) {
        switch (type) {
            case TP_ZERO:
                currentTabIndex = TP_ZERO;
                img_inquiry.setImageResource(R.drawable.consultation);
                tv_inquiry.setTextColor(getResources().getColor(R.color.themeColor));
                img_customer.setImageResource(R.drawable.customer_off);
                tv_customer.setTextColor(getResources().getColor(R.color.text_light));
                img_function.setImageResource(R.drawable.function_off);
                tv_function.setTextColor(getResources().getColor(R.color.text_light));
                img_mine.setImageResource(R.drawable.individual_off);
                tv_mine.setTextColor(getResources().getColor(R.color.text_light));
                break;
            case TP_ONE:
                currentTabIndex = TP_ONE;
                img_inquiry.setImageResource(R.drawable.consultation_off);
                tv_inquiry.setTextColor(getResources().getColor(R.color.text_light));
                img_customer.setImageResource(R.drawable.customer);
                tv_customer.setTextColor(getResources().getColor(R.color.themeColor));
                img_function.setImageResource(R.drawable.function_off);
                tv_function.setTextColor(getResources().getColor(R.color.text_light));
                img_mine.setImageResource(R.drawable.individual_off);
                tv_mine.setTextColor(getResources().getColor(R.color.text_light));
                if (customerFragment != null) {
                    customerFragment.refresh();
                }
                break;
            case TP_TWO:
                currentTabIndex = TP_TWO;
                img_inquiry.setImageResource(R.drawable.consultation_off);
                tv_inquiry.setTextColor(getResources().getColor(R.color.text_light));
                img_customer.setImageResource(R.drawable.customer_off);
                tv_customer.setTextColor(getResources().getColor(R.color.text_light));
                img_function.setImageResource(R.drawable.function);
                tv_function.setTextColor(getResources().getColor(R.color.themeColor));
                img_mine.setImageResource(R.drawable.individual_off);
                tv_mine.setTextColor(getResources().getColor(R.color.text_light));
                break;
            case TP_THREE:
                currentTabIndex = TP_THREE;
                img_inquiry.setImageResource(R.drawable.consultation_off);
                tv_inquiry.setTextColor(getResources().getColor(R.color.text_light));
                img_customer.setImageResource(R.drawable.customer_off);
                tv_customer.setTextColor(getResources().getColor(R.color.text_light));
                img_function.setImageResource(R.drawable.function_off);
                tv_function.setTextColor(getResources().getColor(R.color.text_light));
                img_mine.setImageResource(R.drawable.individual);
                tv_mine.setTextColor(getResources().getColor(R.color.themeColor));
                break;
        }
        viewPager.setCurrentItem(type, true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Utils.toast("再按一次退出应用");
            exitTime = System.currentTimeMillis();
        } else {
            Apps.getInstance().finishAllActivity();
        }
    }


    // 更新
    private void checkUpdata() {
        OkGo.<String>post(Contains.EXSYSTEMFILE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("type", "upgrade_Android_Doctors_Service")
                .params("version", Utils.getVersion())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ExSystemfileBean systemFile = new Gson().fromJson(s, ExSystemfileBean.class);
                        if ("success".equals(systemFile.getRet())) {
                            if (systemFile.getInfo().getUsestates() == 0) {
                                dismiss();
                                if (systemFile.getInfo().getRenewal() == 0) {
                                    if (!Utils.isEmpty(new PreferenceMap(MainActivity.this).getVersionJudgement())) {
                                        if (!new PreferenceMap(MainActivity.this).getVersionJudgement().equals(Utils.getVersion())) {
                                            final SweetAlertDialog sad = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                                            sad.setTitleText("版本升级，是否更新");
                                            sad.setConfirmText("确定");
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
                                                    updateAccepted = "1234";
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(systemFile.getInfo().getFileurl())));
                                                    sad.dismiss();
                                                }
                                            });
                                            sad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    new PreferenceMap(MainActivity.this).setVersionJudgement(Utils.getVersion());
                                                    sad.dismiss();
                                                }
                                            });
                                        }
                                    } else {
                                        final SweetAlertDialog sad = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                                        sad.setTitleText("版本升级，是否更新");
                                        sad.setConfirmText("确定");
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
                                                updateAccepted = "1234";
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(systemFile.getInfo().getFileurl())));
                                                sad.dismiss();
                                            }
                                        });
                                        sad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                new PreferenceMap(MainActivity.this).setVersionJudgement(Utils.getVersion());
                                                sad.dismiss();
                                            }
                                        });
                                    }
                                } else if (systemFile.getInfo().getRenewal() == 1) {
                                    final SweetAlertDialog sad = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                                    sad.setTitleText("版本升级，是否更新");
                                    sad.setConfirmText("立即更新");
                                    sad.setCanceledOnTouchOutside(false);
                                    sad.show();
                                    sad.showCancelButton(false).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sad.dismiss();
                                        }
                                    });
                                    sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            updateAccepted = "1234";
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(systemFile.getInfo().getFileurl())));
                                            sad.dismiss();
                                        }
                                    });
                                    sad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            if (Utils.isEmpty(updateAccepted)) {
                                                Apps.getInstance().finishAllActivity();
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            Utils.toast(systemFile.getMessage());
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (messageReceiver != null) {
                unregisterReceiver(messageReceiver);
            }

            if (ConsultationFragment.messageReceiver != null) {
                unregisterReceiver(ConsultationFragment.messageReceiver);
            }
            if (exceptionBuilder != null) {
                exceptionBuilder.create().dismiss();
                exceptionBuilder = null;
                isExceptionDialogShow = false;
            }
            unregisterBroadcastReceiver();
            unregisterContactsChangedReceiver();

            if (internalDebugReceiver != null) {
                unregisterReceiver(internalDebugReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MESSAGE_RECEIVED_ACTIONS);
        registerReceiver(messageReceiver, filter);
    }

    // 会话列表
    public static void getDatas() {
        if (new PreferenceMap(ctx).getHasLogin()) {
            final InquisitionBean inquisitionBean = new InquisitionBean();
            String user_id = new PreferenceMap(ctx).getId();
            inquisitionBean.getData("", user_id, "", "",
                    "", "", "", "", "0", "", "", new ICallBack() {
                        @Override
                        public void onSuccess(String success) {
                            InquisitionBean inquisition = new Gson().fromJson(success, InquisitionBean.class);
                            List list = new ArrayList<>();
                            list.clear();
                            list.addAll(inquisition.getInfo().getList());
                            if (list.size() > 0) {
                                iv_unread.setVisibility(View.VISIBLE);
                            } else {
                                iv_unread.setVisibility(View.GONE);
                            }
                            dismiss();
                        }

                        @Override
                        public void onError(String error) {
                            Utils.toast(error);
                            dismiss();
                        }

                        @Override
                        public void onDropline(String droplineMessage) {
                            Utils.toast(droplineMessage);
                            dismiss();
                        }
                    });
        }
    }

    @TargetApi(23)
    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this,
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
    }

    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            new PreferenceMap(MainActivity.this).setBeinviteed("1");
            for (EMMessage message : messages) {
                DemoHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
            }
            refreshUIWithMessage();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            new PreferenceMap(MainActivity.this).setBeinviteed("0");
            refreshUIWithMessage();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> message) {
            new PreferenceMap(MainActivity.this).setBeinviteed("0");
            refreshUIWithMessage();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    private void refreshUIWithMessage() {
        runOnUiThread(new Runnable() {
            public void run() {
                // refresh unread count
                updateUnreadLabel();
                if (currentTabIndex == TP_ONE) {
                    // refresh contact list
                    if (customerFragment != null) {
                        customerFragment.refresh();
                    }
                }
            }
        });
    }


    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_group_changed");
        intentFilter.addAction("action_contact_changed");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                new PreferenceMap(MainActivity.this).setBeinviteed("1");
                updateUnreadLabel();
                if (currentTabIndex == TP_ONE) {
                    // refresh contact list
                    if (customerFragment != null) {
                        customerFragment.refresh();
                    }
                }

                if (intent.getAction().equals("action_group_changed")) {
                    if (EaseCommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }

            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void registerContactsChangedReceiver() {
        contactsChangedManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changeds");
        contactsChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                new PreferenceMap(MainActivity.this).setBeinviteed("1");
                updateUnreadLabel();
                if (currentTabIndex == TP_ONE) {
                    // refresh contact list
                    if (customerFragment != null) {
                        customerFragment.refresh();
                    }
                }
            }
        };
        contactsChangedManager.registerReceiver(contactsChangedReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        if (broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    private void unregisterContactsChangedReceiver() {
        if (contactsChangedReceiver != null) {
            contactsChangedManager.unregisterReceiver(contactsChangedReceiver);
        }
    }

    EMClientListener clientListener = new EMClientListener() {
        @Override
        public void onMigrate2x(boolean success) {
            Utils.toast("onUpgradeFrom 2.x to 3.x " + (success ? "success" : "fail"));
            if (success) {
                refreshUIWithMessage();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeClientListener(clientListener);
        DemoHelper.getInstance().popActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);
    }


    private int getExceptionMessageId(String exceptionType) {
        if (exceptionType.equals("conflict")) {
            return R.string.connect_conflict;
        } else if (exceptionType.equals("account_removed")) {
            return R.string.em_user_remove;
        } else if (exceptionType.equals("user_forbidden")) {
            return R.string.user_forbidden;
        }
        return R.string.Network_error;
    }

    private void showExceptionDialog(String exceptionType) {
        isExceptionDialogShow = true;
        EMClient.getInstance().logout(true);
    }

    private void showExceptionDialogFromIntent(Intent intent) {
        EMLog.e(TAG, "showExceptionDialogFromIntent");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showExceptionDialogFromIntent(intent);
    }


    private void registerInternalDebugReceiver() {
        internalDebugReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DemoHelper.getInstance().logout(false, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        };
        IntentFilter filter = new IntentFilter(getPackageName() + ".em_internal_debug");
        registerReceiver(internalDebugReceiver, filter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }


    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        return unreadMsgCountTotal;
    }


    /**
     * update unread message count
     */
    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();
        if (count > 0) {
            unreadLabel.setVisibility(View.VISIBLE);
        } else if (new PreferenceMap(this).getBeinviteed().equals("1")) {
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (!isConflict && !isCurrentAccountRemoved) {
            updateUnreadLabel();
            if (currentTabIndex == TP_ONE) {
                // refresh contact list
                if (customerFragment != null) {
                    customerFragment.refresh();
                }
            }
        }

        isForeground = true;
        DemoHelper.getInstance().pushActivity(this);

        // register the event listener when enter the foreground
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }


    private class ViewAdapter extends FragmentPagerAdapter {

        public ViewAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return pagers.get(i);
        }

        @Override
        public int getCount() {
            return pagers.size();
        }
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (MESSAGE_RECEIVED_ACTIONS.equals(action)){
                    getDatas();
                }
            } catch (Exception e) {
            }
        }
    }

    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(String username) {
        }

        @Override
        public void onContactDeleted(final String username) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (ChatActivity.activityInstance != null && ChatActivity.toChatUsername != null &&
                            username.equals(ChatActivity.toChatUsername)) {
                        String removedText = getResources().getString(R.string.have_you_removed);
                        Utils.toast(ChatActivity.activityInstance.getToChatUsername() + removedText);
                        ChatActivity.activityInstance.finish();
                    }
                }
            });
        }

        @Override
        public void onContactInvited(String username, String reason) {
        }

        @Override
        public void onFriendRequestAccepted(String username) {
        }

        @Override
        public void onFriendRequestDeclined(String username) {
        }
    }

    public class MyMultiDeviceListener implements EMMultiDeviceListener {

        @Override
        public void onContactEvent(int event, String target, String ext) {

        }

        @Override
        public void onGroupEvent(int event, String target, List<String> username) {
            switch (event) {
                case EMMultiDeviceListener.GROUP_LEAVE:
                    if (ChatActivity.activityInstance != null) {
                        ChatActivity.activityInstance.finish();
                    }
                    break;
            }
        }
    }
}
