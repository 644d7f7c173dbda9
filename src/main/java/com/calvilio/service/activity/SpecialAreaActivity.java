/*
 * Lets the user pick up to three specialty areas from a server list, either to edit saved areas
 * (num "1") or as a step after registration (num "0"). initView reads num, builds the header and
 * list, and calls getFindAreaByTypeBean. That call fills the shared list and selectedIds from the
 * response and from the area ids saved in PreferenceMap. The handler given to the adapter toggles
 * rows through messages 101 and 102. Either confirm control then calls setArea, whose success path
 * depends on num.
 */
package com.calvilio.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvilio.service.R;
import com.calvilio.service.adapter.SpecialAreaAdapter;
import com.calvilio.service.bean.FindAreaByTypeBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpecialAreaActivity extends BaseActivity {
    private ListView content_view;
    private SpecialAreaAdapter adapter;
    private String num;//"1": editing existing areas, otherwise registration flow
    /**
     * Rows shown by the adapter; this field is cleared and refilled in place, never reassigned,
     * because this instance is the one handed to the adapter.
     */
    private List<FindAreaByTypeBean> list = new ArrayList<>();
    /**
     * Ids of the selected areas in the order they were chosen; that order decides the string built
     * by the confirm handlers, and the size is what the limit of 3 checks.
     */
    private List<String> selectedIds = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_special_area;
    }

    @Override
    public void initView() {
        num = getIntent().getStringExtra("num");
        headerLayout.showTitle("专业领域");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        // Back from the header behaves like the hardware back key in onKeyDown: outside edit mode
        // it toasts registration success before finishing, and no result is set either way.
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftInputView(SpecialAreaActivity.this);
                if (num.equals("1")) {
                    finish();
                } else {
                    Utils.toast("注册成功");
                    finish();
                }

            }
        });

        // Only edit mode gets the header confirm button; the registration flow uses tv_click
        // instead, which is shown only when num is "0".
        if (num.equals("1")) {
            headerLayout.showRightTextButton2("确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedIds.size() <= 0) {
                        Utils.toast("请选择专区");
                    } else {
                        String areas;
                        // A single id is used as is, so selecting only area 5 yields "5"; two or
                        // more ids are joined by Utils.listToString.
                        if (selectedIds.size() == 1) {
                            areas = selectedIds.get(0);
                        } else {
                            areas = Utils.listToString(selectedIds);
                        }
                        Log.e("areas", areas);
                        // Skips the request when the built string equals the saved area_id: with
                        // "5" saved, picking only 5 again just shows the reselect toast.
                        if (!new PreferenceMap(SpecialAreaActivity.this).getArea_id().equals(areas)) {
                            if (!Utils.isEmpty(areas)) {
                                setArea(areas);
                            }
                        } else {
                            Utils.toast("请重新选择");
                        }


                    }


                }
            });
        }

        content_view = (ListView) findViewById(R.id.content_view);
        // The adapter gets the handler below, which is the only receiver here of the 101 and 102
        // select and deselect messages.
        adapter = new SpecialAreaAdapter(SpecialAreaActivity.this, list, R.layout.item_special_srea, handler);
        content_view.setAdapter(adapter);
        // Rows are loaded only here, when the view is built; initData and initAction do nothing.
        getFindAreaByTypeBean();
        TextView tv_click = (TextView) findViewById(R.id.tv_click);
        if (num.equals("0")) {
            tv_click.setVisibility(View.VISIBLE);
        } else {
            tv_click.setVisibility(View.GONE);
        }
        // Same validation, duplicate check and request as the header confirm button, used by the
        // registration flow.
        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIds.size() <= 0) {
                    Utils.toast("请选择专区");
                } else {
                    String areas;
                    if (selectedIds.size() == 1) {
                        areas = selectedIds.get(0);
                    } else {
                        areas = Utils.listToString(selectedIds);
                    }
                    Log.e("areas", areas);
                    if (!new PreferenceMap(SpecialAreaActivity.this).getArea_id().equals(areas)) {
                        if (!Utils.isEmpty(areas)) {
                            setArea(areas);
                        }
                    } else {
                        Utils.toast("请重新选择");
                    }

                }


            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initAction() {
    }

    // 101: select the item at arg1 (at most 3), 102: deselect it
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // The limit counts the selectedIds, which may include selections loaded from
                // preferences.
                if (selectedIds.size() >= 3) {
                    Utils.toast("最多选择3个");
                } else {
                    // arg1 is a row position, so it must index the current contents of list.
                    FindAreaByTypeBean bean = list.get(msg.arg1);
                    bean.setFabt("1");
                    selectedIds.add(bean.getId());
                    adapter.notifyDataSetChanged();
                }

            }

            if (msg.what == 102) {
                FindAreaByTypeBean bean = list.get(msg.arg1);
                // The row is unmarked even when its id is not found in selectedIds.
                bean.setFabt("0");
                if (selectedIds.size() > 0) {
                    for (int i = 0; i < selectedIds.size(); i++) {
                        if (bean.getId().equals(selectedIds.get(i))) {
                            selectedIds.remove(i);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }


        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.hideSoftInputView(SpecialAreaActivity.this);
            // Returning true consumes the back key so the default handling does not also run; edit
            // mode finishes quietly, while the registration flow toasts success first.
            if (num.equals("1")) {
                finish();
            } else {
                Utils.toast("注册成功");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Sends the area string with the user id from PreferenceMap. In edit mode, success saves the
     * string as area_id, returns RESULT_OK to the caller and finishes; otherwise it opens
     * EntryArea with num "0" under request code 11 and stays open. Each outcome calls dismiss().
     */
    public void setArea(final String areas) {
        FindAreaByTypeBean bean = new FindAreaByTypeBean();
        bean.setArea(new PreferenceMap(SpecialAreaActivity.this).getId(), areas, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                if (num.equals("1")) {
                    Utils.toast("修改成功");
                    new PreferenceMap(SpecialAreaActivity.this).setArea_id(areas);
                    Intent intent = new Intent();
                    SpecialAreaActivity.this.setResult(RESULT_OK, intent);
                    SpecialAreaActivity.this.finish();
                } else {
                    Intent intent = new Intent(SpecialAreaActivity.this, EntryArea.class);
                    intent.putExtra("num", "0");
                    SpecialAreaActivity.this.startActivityForResult(intent, 11);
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
     * Requests areas of type "0" and rebuilds both the rows and the selection from the reply and
     * the saved area ids.
     */
    public void getFindAreaByTypeBean() {
        FindAreaByTypeBean bean = new FindAreaByTypeBean();
        bean.getFindAreaByTypeBean("0", new ICallBack() {
            @Override
            public void onSuccess(String result) {
                FindAreaByTypeBean bean = new Gson().fromJson(result, FindAreaByTypeBean.class);
                // This local list shadows the field; it only gathers rows in the no-saved-area
                // branch before they are appended to the field.
                List<FindAreaByTypeBean> list = new ArrayList<>();


                list.clear();
                String area = new PreferenceMap(SpecialAreaActivity.this).getArea_id();
                // Both the rows and the ids are cleared first, so a reload does not duplicate rows
                // or selected ids.
                SpecialAreaActivity.this.list.clear();
                selectedIds.clear();
                // With no saved areas, every row is marked "0" and nothing starts selected.
                if (Utils.isEmpty(area)) {
                    for (FindAreaByTypeBean entry : bean.getInfo()) {

                        entry.setFabt("0");
                        list.add(entry);

                    }
                    SpecialAreaActivity.this.list.addAll(list);
                } else {
                    // For example, a stored "3,7" marks the rows with ids 3 and 7 as selected and
                    // seeds the ids with ["3","7"]. Stored ids missing from the response still go
                    // into selectedIds.
                    List<String> areas = Arrays.asList(area.split(","));
                    for (int i = 0; i < bean.getInfo().size(); i++) {
                        for (String a : areas) {
                            if (a.equals(bean.getInfo().get(i).getId())) {
                                bean.getInfo().get(i).setFabt("1");
                            }
                        }
                        SpecialAreaActivity.this.list.add(bean.getInfo().get(i));
                    }
                    selectedIds.addAll(areas);
                }

                // On success the adapter is refreshed before dismiss(); both failure callbacks
                // toast the message and dismiss().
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

}
