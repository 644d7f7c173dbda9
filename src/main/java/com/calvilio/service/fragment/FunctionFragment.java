/*
 * Shows a menu screen with a themed "功能" header and four tiles, each opening its own activity. The
 * view is inflated once and reused, initView wires the tiles to this fragment, and onClick routes
 * each tap by view id behind a fast-click guard.
 */
package com.calvilio.service.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.obrobex.currencyframe.view.HeaderViewLayout;
import com.calvilio.service.R;
import com.calvilio.service.activity.DataDownloadActivity;
import com.calvilio.service.activity.DirectionActivity;
import com.calvilio.service.activity.ExpertBlogActivity;
import com.calvilio.service.activity.OpenMessageActivity;
import com.calvilio.service.utils.Utils;

import org.jetbrains.annotations.Nullable;

public class FunctionFragment extends Fragment implements View.OnClickListener {
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // Inflating with no parent lets the cached view be attached to whichever container is
            // current.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_function, null);
        }
        // Runs on every view creation, so the header and tile listeners are set up again on the
        // reused view.
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A view can have only one parent, so the cached view is detached before onCreateView
        // returns it again.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void initView() {
        HeaderViewLayout headerLayout = view.findViewById(R.id.headerLayout);
        headerLayout.showTitle("功能");
        headerLayout.showColocrs(R.color.themeColor);
        ConstraintLayout cl_click1 = view.findViewById(R.id.cl_click1);//达人专栏
        cl_click1.setOnClickListener(this);
        ConstraintLayout cl_click2 = view.findViewById(R.id.cl_click2);
        cl_click2.setOnClickListener(this);
        ConstraintLayout cl_click3 = view.findViewById(R.id.cl_click3);//数据下载
        cl_click3.setOnClickListener(this);
        ConstraintLayout cl_click4 = view.findViewById(R.id.cl_click4);
        cl_click4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case opens one activity; a tap that comes too soon after an earlier one does
        // nothing, and ids other than the four tiles are ignored.
        switch (v.getId()) {
            case R.id.cl_click1:
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(getActivity(), ExpertBlogActivity.class);
                }
                break;
            case R.id.cl_click2:
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(getActivity(), OpenMessageActivity.class);
                }
                break;
            case R.id.cl_click3:
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(getActivity(), DataDownloadActivity.class);
                }
                break;
            case R.id.cl_click4:
                if (Utils.isNotFastClick()) {
                    Utils.goActivity(getActivity(), DirectionActivity.class);
                }
                break;
        }
    }
}
