package com.calvilio.service.activity;

import android.view.View;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.utils.Utils;

/**
 * 关于我们页面
 */

public class AboutUsActivty extends BaseActivity {

    private TextView tv_edition, tv_contentd, tv_main_standard;

    @Override
    public int getLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        headerLayout.backBtns(R.drawable.backss);
        // The header is styled for this screen with its own back icon, title colour and background
        // colour before the title is set.
        headerLayout.showColocrs(R.color.white);
        headerLayout.showColoc(R.color.toubu);
        headerLayout.showTitle("关于我们");
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_edition = (TextView) findViewById(R.id.tv_edition);
        // The label is followed by two spaces and then whatever Utils.getVersion returns.
        tv_edition.setText("版本号  " + Utils.getVersion());
        tv_contentd = (TextView) findViewById(R.id.tv_contentd);
        tv_contentd.setText("大医生淘医网是在线健康咨询平台，提供医生主导的权威、便利、安全的健康疾病管理、医学咨询服务。\n大医生淘医网是是互联网和移动端APP搭建健康和医学咨询“需求者”和“供给者”双方共享的网络服务平台。\n大医生淘医网是体现大医生和大医名医真正社会价值和自身价值的网络服务平台。\n大医生淘医网让青年大医生提升业务和科研学术能力和影响力、快速成长的平台。");
        tv_main_standard = (TextView) findViewById(R.id.tv_main_standard);
        tv_main_standard.setText("Copyright © 2017-2023淘医网All Rights Reserved");
        TextView tv_gsqc = (TextView) findViewById(R.id.tv_gsqc);
        tv_gsqc.setText("北京示例网络科技有限公司");
    }

    /**
     * There is nothing to load or bind here, because every text is fixed in initView.
     */
    @Override
    public void initData() {


    }

    @Override
    public void initAction() {

    }
}
