/*
 * Renders the signed-in user's profile screen and routes taps on its rows to other activities. The
 * cached user is read from PreferenceMap, drawn by show, and then refreshed from the server by
 * getDoctorinformationF. That reply writes the information state back into PreferenceMap, re-reads
 * the user and redraws, so the preference store is the state shared by onResume, the network
 * callbacks and onActivityResult. Passing "1" makes a successful reply also open
 * AttestationActivity, whose RESULT_OK under request code 0 triggers another silent fetch. Result
 * 102 from the user details screen instead reloads the whole user through getData.
 */
package com.calvilio.service.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.obrobex.currencyframe.view.HeaderViewLayout;
import com.obrobex.currencyframe.view.XCRoundImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.R;
import com.calvilio.service.activity.AttestationActivity;
import com.calvilio.service.activity.BaseActivity;
import com.calvilio.service.activity.FeedbackCenterActivity;
import com.calvilio.service.activity.FileDownloadActivity;
import com.calvilio.service.activity.MyBlogActivity;
import com.calvilio.service.activity.ServiceSectorActivity;
import com.calvilio.service.activity.SetActivity;
import com.calvilio.service.activity.UserDetailsActivity;
import com.calvilio.service.activity.WebViewHelpInstructionsActivity;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.DoctorinformationFBean;
import com.calvilio.service.bean.ExDoctorBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.Nullable;

public class MineFragment  extends Fragment implements View.OnClickListener {

    private ConstraintLayout cl_user;
    private XCRoundImageView img_head;
    private TextView tv_name;
    private ConstraintLayout rl_set;
    private ConstraintLayout cl_bt_fkzx;
    private ConstraintLayout rl_identification;
    private TextView tv_identification;
    /**
     * Local copy of the stored user that every call to show draws from. initView, onResume and
     * each successful reply replace it, and the fetch reads its id.
     */
    private UserBean user;
    private LinearLayout ll_bt_my_account;
    private LinearLayout ll_bt_wdbk;
    private LinearLayout ll_bt_wjxz;
    private TextView tv_authentication;
    private ImageView iv_vip;
    /**
     * Root view kept for the fragment's whole life, so onCreateView can hand the same instance
     * back after the view is destroyed.
     */
    private View view;
    private ConstraintLayout cl_help_instructions;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only once. initView still runs each time, so listeners are set
        // again and a fresh status fetch is made on every view creation.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, null);
        }
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reused root may still be attached to its old container, and Android's addView throws
        // if a child already has a parent. Detaching it here lets the next onCreateView return it
        // safely.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A status reply arriving after this would run without an activity.
        OkGo.cancelTag(this);
    }

    private void initView() {
        // This must run before show and before the fetch, because both dereference user and the
        // fetch sends user.getId().
        user = new PreferenceMap(getActivity()).getUser();
        HeaderViewLayout headerLayout = view.findViewById(R.id.headerLayout);
        headerLayout.showTitle("我");
        headerLayout.showColocrs(R.color.themeColor);
        cl_user = view.findViewById(R.id.cl_user);
        cl_user.setOnClickListener(this);
        img_head = view.findViewById(R.id.img_head);
        tv_name = view.findViewById(R.id.tv_name);
        tv_authentication = view.findViewById(R.id.tv_authentication);
        iv_vip = view.findViewById(R.id.iv_vip);

        rl_set = view.findViewById(R.id.rl_set);
        rl_set.setOnClickListener(this);

        cl_bt_fkzx = view.findViewById(R.id.cl_bt_fkzx);
        cl_bt_fkzx.setOnClickListener(this);

        cl_help_instructions = view.findViewById(R.id.cl_help_instructions);
        cl_help_instructions.setOnClickListener(this);

        rl_identification = view.findViewById(R.id.rl_identification);
        rl_identification.setOnClickListener(this);
        tv_identification = view.findViewById(R.id.tv_identification);

        ll_bt_my_account = view.findViewById(R.id.ll_bt_my_account);
        ll_bt_my_account.setOnClickListener(this);

        ll_bt_wdbk = view.findViewById(R.id.ll_bt_wdbk);
        ll_bt_wdbk.setOnClickListener(this);

        ll_bt_wjxz = view.findViewById(R.id.ll_bt_wjxz);
        ll_bt_wjxz.setOnClickListener(this);

        // Stored data is drawn at once so the screen is filled before the network replies. The "0"
        // fetch then updates the labels without navigating anywhere.
        show(user);
        getDoctorinformationF("0");
    }

    /**
     * Shows the first non-empty of doctor name, user name and WeChat name. For example, an empty
     * doctor name and a user name of "x" show "x". If all three are empty, the TextView keeps
     * whatever text it had.
     */
    private void show(UserBean user) {
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.drawable.head);
        Glide.with(getActivity()).setDefaultRequestOptions(myOptions).load(user.getPhoto()).into(img_head);
        if (!Utils.isEmpty(user.getDoctorname())) {
            tv_name.setText(user.getDoctorname());
        } else if (!Utils.isEmpty(user.getUsername())) {
            tv_name.setText(user.getUsername());
        } else if (!Utils.isEmpty(user.getWeixinname())) {
            tv_name.setText(user.getWeixinname());
        }

        // In both authentication branches the badge and the label stay hidden; only their text and
        // background change. Any value other than "0" or "1" leaves the label's text and
        // background as they were.
        iv_vip.setVisibility(View.GONE);
        if ("0".equals(user.getLeaguedoctorstates())) {
            tv_authentication.setText("未认证");
            iv_vip.setVisibility(View.GONE);
            tv_authentication.setBackgroundResource(R.drawable.layout_authentication_on);
            tv_authentication.setVisibility(View.GONE);
        }
        if ("1".equals(user.getLeaguedoctorstates())) {
            tv_authentication.setText("已认证");
            iv_vip.setVisibility(View.GONE);
            tv_authentication.setBackgroundResource(R.drawable.layout_authentication);
            tv_authentication.setVisibility(View.GONE);
        }

        // Codes "1" to "5" each pick one identification label. Any other code leaves the previous
        // label in place. In practice this value comes from the information state saved by the
        // fetch.
        if (user.getStates().equals("1")) {
            tv_identification.setText("申请开通服务");
        }
        if (user.getStates().equals("2")) {
            tv_identification.setText("资料审核中");
        }
        if (user.getStates().equals("3")) {
            tv_identification.setText("审核未通过");
        }
        if (user.getStates().equals("4")) {
            tv_identification.setText("您已开通服务");
        }
        if (user.getStates().equals("5")) {
            tv_identification.setText("对外服务未打开");
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch is gated by Utils.isNotFastClick, so a second tap inside its window does
        // nothing.
        switch (view.getId()) {
            case R.id.cl_user:
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
                    // Request code 1234 is matched in onActivityResult, where result code 102
                    // reloads the user through getData.
                    startActivityForResult(intent, 1234);
                }
                break;
            case R.id.rl_set:
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(getActivity(), SetActivity.class);
                }
                break;
            case R.id.cl_bt_fkzx:
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(getActivity(), FeedbackCenterActivity.class);
                }
                break;
            case R.id.rl_identification:
                if (Utils.isNotFastClick()) {
                    // This row does not open a screen directly. It refreshes the status first, and
                    // the success callback opens AttestationActivity because num is "1".
                    getDoctorinformationF("1");
                }
                break;
            case R.id.ll_bt_my_account:
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(getActivity(), ServiceSectorActivity.class);
                }
                break;
            case R.id.ll_bt_wdbk:
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(getActivity(), MyBlogActivity.class);
                }
                break;
            case R.id.ll_bt_wjxz:
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(getActivity(), FileDownloadActivity.class);
                }
                break;
            case R.id.cl_help_instructions:
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent(getActivity(), WebViewHelpInstructionsActivity.class);
                    // The page address comes from the help URL stored in preferences, not from a
                    // constant.
                    intent.putExtra("link", new PreferenceMap(getActivity()).getHELP_URL());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取资料认证信息
     */
    private void getDoctorinformationF(final String num) {
        // Tagged with this so onDestroy can cancel the request. Page and count are sent as empty
        // strings, and every call shares the same fixed cache key.
        OkGo.post(Contains.DOCTORINFORMATIONF)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("page", "")
                .params("count", "")
                .params("doctorid", user.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DoctorinformationFBean bean = new Gson().fromJson(s, DoctorinformationFBean.class);
                        // Only a "success" reply updates anything. Any other reply shows the
                        // server's message and skips navigation.
                        if ("success".equals(bean.getRet())) {
                            // Only the first list entry is used. Its information state is saved,
                            // and the user is then re-read so show sees the new value. With an
                            // empty list nothing is saved, but a "1" request still navigates.
                            if (bean.getInfo().getList().size() > 0) {
                                DoctorinformationFBean fBean = bean.getInfo().getList().get(0);
                                new PreferenceMap(getActivity()).setStates(fBean.getInformationstates());
                                user = new PreferenceMap(getActivity()).getUser();
                                show(user);
                            }
                            // Navigation depends only on the reply being a success, not on the
                            // list having entries. Request code 0 routes the attestation result
                            // back into onActivityResult.
                            if (num.equals("1")) {
                                Intent intent = new Intent(getActivity(), AttestationActivity.class);
                                intent.putExtra("num","1");
                                startActivityForResult(intent, 0);
                            }
                        } else {
                            Utils.toast(bean.getMessage());
                        }
                        // Dismissed on both the success and failure-message paths, and also in
                        // onError.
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
     * Replaces the whole stored user with the first entry from the ExDoctorBean reply, then
     * re-reads and redraws it. Only onActivityResult calls this, after the details screen returns
     * 102.
     */
    public void getData(){
        new ExDoctorBean().getDatas(user.getId(), new ICallBack() {
            @Override
            public void onSuccess(String s) {
                ExDoctorBean bean = new Gson().fromJson(s,ExDoctorBean.class);
                new PreferenceMap(getActivity()).setUser(bean.getInfo().getList().get(0));
                user = new PreferenceMap(getActivity()).getUser();
                show(user);
                BaseActivity.dismiss();
            }

            @Override
            public void onError(String s) {
                Utils.toast(s);
                BaseActivity.dismiss();
            }

            @Override
            public void onDropline(String s) {
                Utils.toast(s);
                BaseActivity.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two result checks are independent. 1234 with 102 reloads the user, while RESULT_OK
        // with request code 0 refreshes the attestation status.
        if(requestCode == 1234&&resultCode==102){
            getData();
        }
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 0) {
                // The "0" keeps the refresh silent, so returning from attestation does not reopen
                // it.
                getDoctorinformationF("0");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so changes saved by other screens appear without a network call.
        user = new PreferenceMap(getActivity()).getUser();
        show(user);
    }
}
