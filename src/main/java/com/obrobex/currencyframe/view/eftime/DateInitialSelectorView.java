/*
 * Shows bottom-anchored dialogs with scrolling wheels for picking either a date and time or a date
 * only, and posts the result text to a caller's Handler. Each show method sets its layout, binds
 * the shared static wheel fields, fills them through the init methods, and calls update() to jump
 * to today and hook day-wheel resizing. It then restores the last confirmed picks kept in static
 * strings. Confirming writes the wheel positions back into those strings and sends a Message,
 * while initialise() clears part of that stored state.
 */
package com.obrobex.currencyframe.view.eftime;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrobex.currencyframe.R;
import com.obrobex.currencyframe.view.eftime.adapter.NumericWheelAdapter;
import com.obrobex.currencyframe.view.eftime.widget.OnWheelChangedListener;
import com.obrobex.currencyframe.view.eftime.widget.WheelView;

import java.util.Calendar;

/**
 * 时间文本框初始化
 */
public class DateInitialSelectorView {
    /**
     * The stored picks outlive each dialog. The confirm handlers write them as plain decimal text,
     * for example years "2000" or hours "9", and initialise() resets some of them to null.
     */
    private static String years;// 年
    private static String curMonths;// 月
    private static String curDates;// 日
    private static String hours;// 时
    private static String minss;// 分
    /**
     * Holds the last built result. The show methods set it to an empty string on entry, so it is
     * non-null when the restore check runs.
     */
    private static String date;// 时间

    /**
     * Assigned by showPopwindow and set back to null in its dismiss listener, so it is non-null
     * while that popup is up.
     */
    public static PopupWindow menuWindow;// 弹窗
    public static LayoutInflater inflater;// view工厂

    /**
     * These are the wheels of whichever dialog was shown last, because each show method reassigns
     * them. The init methods and update() act on whatever they currently hold, so the wheels must
     * be bound before those calls.
     */
    public static WheelView year;// 年
    public static WheelView month;// 月
    public static WheelView day;// 日
    public static WheelView hour;// 时
    public static WheelView mins;// 分

    // 设置popWindow属性
    public static void showPopwindow(View v) {
        // The given view is both the popup content and the anchor whose window the popup is
        // centred over. The popup is full width and as tall as its content.
        menuWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);// 获取焦点
        menuWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
        menuWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        menuWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {// 关闭事件
                    @Override
                    public void onDismiss() {
                        menuWindow = null;
                    }
                });
    }

    /**
     * @param year
     * @param month
     * 每月天数
     */
    public static int getDay(int year, int month) {
        // The result is 31 for months 1, 3, 5, 7, 8, 10 and 12. Month 2 gets 29 when year % 4 ==
        // 0, so getDay(2024, 2) is 29 and getDay(2023, 2) is 28. Any other month number, including
        // 0 or 13, falls to the default and gets 30.
        int day;// 返回的天数
        boolean isRunYear = year % 4 == 0? true :false;
        switch (month) {//判断每月的天数
            case 1:// 大月
            case 3:
            case 5:
            case 10:
            case 12:
            case 7:
            case 8:
                day = 31;
                break;
            case 2:// 闰年的天数
                if (isRunYear) {
                    day = 29;
                }else {
                day = 28;// 平年的天数
                }
                break;
            default:// 小月
                day = 30;
        }
        return day;
    }
    // 年份
    public static void initYear(int max, Context con) {
        // Index 0 on the year wheel is 1950, so index = year - 1950 throughout this class. With
        // max 2040 the wheel holds 91 entries, and being cyclic it wraps from max back to 1950.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(con,
                1950, max);
        numericWheelAdapter.setLabel(" 年");// 单位
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);// 循环滚动
    }
    //月份
    public static void initMonth(Context con) {
        // Index 0 is January, so the month number is index + 1. The format "%02d" pads to two
        // digits, as in 01.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(con,
                1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }
    //天数
    public static void initDay(int year, int month, Context con) {
        // Rebuilds the day wheel with 1 to getDay(year, month) entries, so the day of the month is
        // index + 1. For month 4 the wheel holds 30 entries.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(con,
                1, getDay(year, month), "%02d");//判断每月天数
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(true);
    }
    //小时
    public static void initHour(Context con) {
        // Hours and minutes start at 0, so their index equals their value with no offset, unlike
        // year, month and day.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(con,
                0, 23, "%02d");
        numericWheelAdapter.setLabel(" 时");
        hour.setViewAdapter(numericWheelAdapter);
        hour.setCyclic(true);
    }
    //分钟
    public static void initMins(Context con) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(con,
                0, 59, "%02d");
        numericWheelAdapter.setLabel(" 分");
        mins.setViewAdapter(numericWheelAdapter);
        mins.setCyclic(true);
    }

    /**
     * After this runs, the next show method falls back to today for year, month and day. Hours and
     * minss are not cleared, so a later date-and-time dialog still restores the last confirmed
     * hour and minute.
     */
    public static void initialise() {// 初始化方法
        if (date != null) {
            date = null;
        }
        if (years != null) {
            years = null;
        }
        if (curMonths != null) {
            curMonths = null;
        }
        if (curDates != null) {
            curDates = null;
        }
    }

    // 显示时间
    public static void showDateAndTime(final Context con, final Handler hand,
                                       final int messId) {
        // Making date non-null here means the check after update() takes the restore branch.
        date = "";
        Calendar c = Calendar.getInstance();
        final int curYears = c.get(Calendar.YEAR);//系统年份
        final int curMonth = c.get(Calendar.MONTH) + 1// 系统当前月份
         ;
        final int curDates = c.get(Calendar.DATE);// 系统当前天数
        final int curHour = c.get(Calendar.HOUR_OF_DAY);// 系统当前时间
        final int curMins = c.get(Calendar.MINUTE);// 系统当前分钟
        // show() comes first because the dialog builds its own content when shown. setContentView
        // afterwards replaces that content with the picker layout.
        final AlertDialog dlg = new AlertDialog.Builder(con).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_date_select_1);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Width is forced to the full display width and y to 0, so the sheet spans the screen and
        // sits on its bottom edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        if (lp.gravity == Gravity.BOTTOM) {
            lp.y = 0;
        }
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimBottom);// 自定义动画

        final TextView setText = (TextView) window.findViewById(R.id.set);
        final TextView cancelText = (TextView) window.findViewById(R.id.cancel);

        year = (WheelView) window.findViewById(R.id.new_year);
        // Years run from 1950 to 20 years past the current year. A current year of 2030, for
        // example, gives indexes 0 to 100.
        initYear(curYears + 20, con);
        month = (WheelView) window.findViewById(R.id.new_month);
        initMonth(con);
        day = (WheelView) window.findViewById(R.id.new_day);
        // The day wheel first takes the length of the current month. The listeners added in
        // update() resize it later.
        initDay(curYears, curMonth, con);
        hour = (WheelView) window.findViewById(R.id.new_hour);
        initHour(con);
        mins = (WheelView) window.findViewById(R.id.new_mins);
        initMins(con);
        // 设置可见条目数
        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        hour.setVisibleItems(7);
        mins.setVisibleItems(7);

        // update() sets year, month and day to today and adds the listeners that rebuild the day
        // wheel on year or month changes; the stored values are restored after it.
        update(con);// 监听控件变化
        // Each wheel takes its stored pick if one exists, otherwise today's value, converted to an
        // index: year "2000" becomes 50, month "3" becomes 2 and day "5" becomes 4, while hours
        // and minutes map one to one. Only the confirm handlers write these strings, and they
        // write digits only, so Integer.valueOf gets numeric text.
        if (date != null) {
            if (DateInitialSelectorView.years != null) {
                year.setCurrentItem(Integer.valueOf(DateInitialSelectorView.years) - 1950);
            } else {
                year.setCurrentItem(curYears - 1950);
            }

            if (DateInitialSelectorView.curMonths != null) {
                month.setCurrentItem(Integer.valueOf(DateInitialSelectorView.curMonths) - 1);
            } else {
                month.setCurrentItem(curMonth - 1);
            }

            if (DateInitialSelectorView.curDates != null) {
                day.setCurrentItem(Integer.valueOf(DateInitialSelectorView.curDates) - 1);
            } else {
                day.setCurrentItem(curDates - 1);
            }

            if (DateInitialSelectorView.hours != null) {
                hour.setCurrentItem(Integer.valueOf(DateInitialSelectorView.hours));
            } else {
                hour.setCurrentItem(curHour);
            }

            if (DateInitialSelectorView.minss != null) {
                mins.setCurrentItem(Integer.valueOf(DateInitialSelectorView.minss));
            } else {
                mins.setCurrentItem(curMins);
            }
        } else {
            year.setCurrentItem(curYears - 1950);
            month.setCurrentItem(curMonth - 1);
            day.setCurrentItem(curDates - 1);
            hour.setCurrentItem(curHour);
            mins.setCurrentItem(curMins);
        }

        // 确定操作
        setText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Positions turn back into values with the same offsets used when restoring: year
                // index 50 gives "2000" and month index 2 gives "3". These strings become the
                // defaults for the next dialog.
                DateInitialSelectorView.years = String.valueOf(year.getCurrentItem() + 1950);
                DateInitialSelectorView.curMonths = String.valueOf(month.getCurrentItem() + 1);
                DateInitialSelectorView.curDates = String.valueOf(day.getCurrentItem() + 1);
                DateInitialSelectorView.hours = String.valueOf(hour.getCurrentItem());
                DateInitialSelectorView.minss = String.valueOf(mins.getCurrentItem());
                // Month, day, hour and minute pass through a TimeDates object, and its getters
                // supply the text that goes into the result. The year goes in directly.
                TimeDates entity = new TimeDates();
                entity.setCurMonths(DateInitialSelectorView.curMonths);//设置相对的月份
                entity.setCurDates(DateInitialSelectorView.curDates);//相对的天数
                entity.setHours(DateInitialSelectorView.hours);//相对的时间
                entity.setMinss(DateInitialSelectorView.minss);//相对的分钟

                DateInitialSelectorView.date = DateInitialSelectorView.years// 年月日时分
                        + "-"
                        + entity.getCurMonths()
                        + "-"
                        + entity.getCurDates()
                        + " "
                        + entity.getHours()
                        + ":"
                        + entity.getMinss();
                // The Handler gets the text in msg.obj and messId in what, so one Handler can tell
                // several pickers apart. The dialog is cancelled only after the message is sent.
                Message msg = new Message();//用于给别的类送值
                msg.what = messId;//标记
                msg.obj = date;
                hand.sendMessage(msg);
                dlg.cancel();
            }
        });
        // 取消配置
        cancelText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancelling sends nothing and leaves the stored picks as they were.
                dlg.cancel();
            }
        });

        // Any touch on this lower area cancels the dialog. Returning false leaves the touch event
        // unconsumed.
        LinearLayout viewNoneLinear = (LinearLayout) window.findViewById(R.id.view_none);//下半部分控件
        //触摸监听
        viewNoneLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dlg.cancel();// 取消配置
                return false;
            }
        });
    }

    //显示日期

    @SuppressWarnings("deprecation")
    public static void showDateDialog(final Context con, final Handler hand,
                                      final int messId) {
        // Date-only version of showDateAndTime. It binds only year, month and day wheels, offers
        // years up to 50 past the current one, and builds its result from year, month and day
        // joined by "-".
        date = "";
        final AlertDialog dlg = new AlertDialog.Builder(con).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_date_select_2);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        if (lp.gravity == Gravity.BOTTOM) {
            lp.y = 0;
        }
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimBottom);// 自定义动画


        Calendar c = Calendar.getInstance();
        final int curYears = c.get(Calendar.YEAR);
        final int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
        final int curDates = c.get(Calendar.DATE);

        year = (WheelView) window.findViewById(R.id.year);
        month = (WheelView) window.findViewById(R.id.month);
        day = (WheelView) window.findViewById(R.id.day);

        // Here the year wheel spans 1950 to 50 years past the current year.
        initYear(curYears + 50, con);
        initMonth(con);
        initDay(curYears, curMonth, con);

        Button setDates = (Button) window.findViewById(R.id.set);
        Button canDates = (Button) window.findViewById(R.id.cancel);

        year.setVisibleItems(7);// 设置容器条目总数为7条
        month.setVisibleItems(7);
        day.setVisibleItems(7);

        update(con);
        // Only the year, month and day picks are restored. Stored hour and minute values are
        // neither read nor changed by this dialog.
        if (date != null) {
            if (DateInitialSelectorView.years != null) {
                year.setCurrentItem(Integer.valueOf(DateInitialSelectorView.years) - 1950);
            } else {
                year.setCurrentItem(curYears - 1950);
            }

            if (DateInitialSelectorView.curMonths != null) {
                month.setCurrentItem(Integer.valueOf(DateInitialSelectorView.curMonths) - 1);
            } else {
                month.setCurrentItem(curMonth - 1);
            }

            if (DateInitialSelectorView.curDates != null) {
                day.setCurrentItem(Integer.valueOf(DateInitialSelectorView.curDates) - 1);
            } else {
                day.setCurrentItem(curDates - 1);
            }
        } else {
            year.setCurrentItem(curYears - 1950);
            month.setCurrentItem(curMonth - 1);
            day.setCurrentItem(curDates - 1);
        }

        // 确定设置
        setDates.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This overwrites only years, curMonths and curDates. Hours and minss keep
                // whatever the date-and-time dialog last stored.
                DateInitialSelectorView.years = String.valueOf(year.getCurrentItem() + 1950);
                DateInitialSelectorView.curMonths = String.valueOf(month.getCurrentItem() + 1);
                DateInitialSelectorView.curDates = String.valueOf(day.getCurrentItem() + 1);

                TimeDates dates = new TimeDates();//返回时间设置
                dates.setCurMonths(DateInitialSelectorView.curMonths);
                dates.setCurDates(DateInitialSelectorView.curDates);
                DateInitialSelectorView.date = DateInitialSelectorView.years
                        + "-"
                        + dates.getCurMonths()
                        + "-"
                        + dates.getCurDates();
                Message msg = new Message();
                msg.what = messId;//处理消息类型
                msg.obj = date;
                hand.sendMessage(msg);
                dlg.cancel();
            }
        });
        // 取消设置
        canDates.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.cancel();
            }
        });

        LinearLayout viewNoneLinear = (LinearLayout) window.findViewById(R.id.view_none);
        viewNoneLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dlg.cancel();
                return false;
            }
        });
    }

    //滚轮监听
    public static void update(final Context con) {
        // Moves the year, month and day wheels to today and registers listeners on the wheels
        // currently held. Those listeners call initDay again whenever the year or month wheel
        // changes, so the day wheel's length follows the selected month. The show methods bind
        // fresh wheels before calling this, so each dialog's wheels get their own pair of
        // listeners.
        Calendar c = Calendar.getInstance();//系统当前时间
        int yeas = c.get(Calendar.YEAR);//取年
        int months = c.get(Calendar.MONTH) + 1;//取月份
        int days = c.get(Calendar.DATE);//取天
        // Today is converted with the usual offsets: the current year minus 1950, and month 3
        // becomes index 2.
        year.setCurrentItem(yeas - 1950);//设置位置
        month.setCurrentItem(months - 1);
        day.setCurrentItem(days - 1);

        // 添加滚轮滚动事件 也就是年月日滚动时 天数会发生变化 
        year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                initDay(year.getCurrentItem() + 2, month.getCurrentItem() + 1,
                        con);
            }
        });
        month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                initDay(year.getCurrentItem() + 2, month.getCurrentItem() + 1,
                        con);
            }
        });
    }
}
