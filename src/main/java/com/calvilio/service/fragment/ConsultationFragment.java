/*
 * Consultation screen with three tabs (graphic, voice and video) that share one ViewPager of child
 * fragments. A tap on a tab label or a swipe of the pager both go to selectTab, which highlights
 * the chosen label, shows only its underline view and moves the pager to the same position. A
 * broadcast with MESSAGE_RECEIVED_ACTION makes the receiver call getdata, which asks all three
 * child fragments to reload. initView registers that receiver on the activity each time the view
 * is built, and onDestroyView unregisters it.
 */
package com.calvilio.service.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrobex.currencyframe.view.HeaderViewLayout;
import com.calvilio.service.R;
import com.calvilio.service.fragment.two.GraphicConsultingFragment;
import com.calvilio.service.fragment.two.PhoneticCounselingFragment;
import com.calvilio.service.fragment.two.VideoCallFragment;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**咨询界面
 * */
public class ConsultationFragment extends Fragment implements View.OnClickListener {
    /**
     * These indexes are also pager positions, so they must follow the order in which initView adds
     * the pages.
     */
    private static final int TP_GRAPHIC = 0;
    private static final int TP_PHONETIC = 1;
    private static final int TP_VIDEO = 2;
    private TextView tv_graphic_consulting;//图文咨询
    private View view_graphic_consulting;
    private TextView tv_phonetic_counseling;//语音咨询
    private View view_phonetic_counseling;
    private TextView tv_video_call;//视频咨询
    private View view_video_call;
    private List<Fragment> listFragments;
    private ViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    public PhoneticCounselingFragment phoneticCounselingFragment;////语音咨询
    public VideoCallFragment videoCallFragment;////视频咨询
    public GraphicConsultingFragment graphicConsultingFragment;//图文咨询
    private View view;
    /**
     * Only broadcasts with this exact action reach getdata.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.xcmg.mes.broadcast.news2";

    /**
     * Static, so it holds the receiver registered most recently by any instance; onDestroyView
     * unregisters whatever it holds then.
     */
    public static MessageReceiver messageReceiver;

    /**
     * Needs the fragment to be attached, because getActivity supplies the context the receiver is
     * registered on.
     */
    public void  registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        getActivity().registerReceiver(messageReceiver, filter);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated layout is kept in a field and returned again when the view is recreated,
        // instead of inflating it a second time.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_consultation, null);
        }

        // Runs on every onCreateView, even with a reused view. It builds a new adapter over the
        // child fragments made on the first view, and registers the receiver again.
        initView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView registers it again when the view is created again.
        getActivity().unregisterReceiver(messageReceiver);
        messageReceiver = null;
        // A view can have only one parent, so the kept layout is detached here so that it can be
        // added again on the next onCreateView.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void initView() {

        HeaderViewLayout header_view = (HeaderViewLayout) view.findViewById(R.id.headerLayout);
        header_view.showTitle("咨询");
        header_view.showColocrs(R.color.themeColor);

        // Rebuilt on each call so the adapter always sees exactly three pages.
        listFragments = new ArrayList<Fragment>();

        tv_graphic_consulting = (TextView) view.findViewById(R.id.tv_graphic_consulting);
        tv_graphic_consulting.setOnClickListener(this);
        view_graphic_consulting = view.findViewById(R.id.view_graphic_consulting);
        tv_phonetic_counseling = (TextView) view.findViewById(R.id.tv_phonetic_counseling);
        tv_phonetic_counseling.setOnClickListener(this);
        view_phonetic_counseling = view.findViewById(R.id.view_phonetic_counseling);
        tv_video_call = (TextView) view.findViewById(R.id.tv_video_call);
        tv_video_call.setOnClickListener(this);
        view_video_call = view.findViewById(R.id.view_video_call);


        viewPager = (ViewPager) view.findViewById(R.id.viewPagers);


        // The child manager keeps the first pages across view recreation and the pager reuses them,
        // so they are made only once.
        if (graphicConsultingFragment == null) {
            graphicConsultingFragment = new GraphicConsultingFragment();//图文咨询
            phoneticCounselingFragment = new PhoneticCounselingFragment();////语音咨询
            videoCallFragment = new VideoCallFragment();//视频咨询
        }


        listFragments.add(graphicConsultingFragment);
        listFragments.add(phoneticCounselingFragment);
        listFragments.add(videoCallFragment);

        // With three pages, a limit of two keeps every page alive from any position, so swiping
        // never destroys a child fragment.
        viewPager.setOffscreenPageLimit(2);

        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Always three, from the list filled just above.
                return listFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return listFragments.get(position);
            }

        };

        viewPager.setAdapter(mAdapter);

        // Swipes reuse selectTab so that the label highlighting follows the page shown.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                selectTab(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        // Each newly built view starts on the graphic tab.
        selectTab(TP_GRAPHIC);
        registerMessageReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_graphic_consulting://图文咨询
                selectTab(TP_GRAPHIC);
                break;
            case R.id.tv_phonetic_counseling://语音咨询
                selectTab(TP_PHONETIC);
                break;
            case R.id.tv_video_call://视频咨询
                selectTab(TP_VIDEO);
                break;

        }
    }
    /**
     * Works only after initView has created the three child fragments; before that the fields are
     * null and the calls throw.
     */
    public void getdata(){

      graphicConsultingFragment.getData();//图文咨询
      phoneticCounselingFragment.getData();////语音咨询
      videoCallFragment.getData();//视频咨询

    }

    /**
     * Example: position 1 colours the voice label with themeColor and shows only its underline,
     * resets the other two to tv_contents with their underlines gone, then smooth-scrolls the
     * pager to page 1. Any other value changes no label but still sets the pager.
     */
    private void selectTab(int position) {
        switch (position) {
            case TP_GRAPHIC:
                tv_graphic_consulting.setTextColor(getResources().getColor(R.color.themeColor));
                view_graphic_consulting.setVisibility(View.VISIBLE);
                tv_phonetic_counseling.setTextColor(getResources().getColor(R.color.tv_contents));
                view_phonetic_counseling.setVisibility(View.GONE);
                tv_video_call.setTextColor(getResources().getColor(R.color.tv_contents));
                view_video_call.setVisibility(View.GONE);
                break;

            case TP_PHONETIC:
                tv_graphic_consulting.setTextColor(getResources().getColor(R.color.tv_contents));
                view_graphic_consulting.setVisibility(View.GONE);
                tv_phonetic_counseling.setTextColor(getResources().getColor(R.color.themeColor));
                view_phonetic_counseling.setVisibility(View.VISIBLE);
                tv_video_call.setTextColor(getResources().getColor(R.color.tv_contents));
                view_video_call.setVisibility(View.GONE);
                break;

            case TP_VIDEO:
                tv_graphic_consulting.setTextColor(getResources().getColor(R.color.tv_contents));
                view_graphic_consulting.setVisibility(View.GONE);
                tv_phonetic_counseling.setTextColor(getResources().getColor(R.color.tv_contents));
                view_phonetic_counseling.setVisibility(View.GONE);
                tv_video_call.setTextColor(getResources().getColor(R.color.themeColor));
                view_video_call.setVisibility(View.VISIBLE);
                break;

        }
       // When reached from onPageSelected the pager is already on this position, so the call does
       // not move it again.
       viewPager.setCurrentItem(position, true);

    }




    /**
     * An inner class, so it holds its fragment and calls that fragment's getdata.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any exception from the reload is caught and dropped, so a failed reload does not
                // escape onReceive.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {

                   getdata();


                }
            } catch (Exception e) {
            }

        }
    }

}
