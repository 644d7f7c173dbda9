/*
 * Builds a bottom-aligned dialog of three NumberPickers: day (one entry per calendar day from
 * start to end), hour and minute. The constructor fixes the window and show creates the pickers
 * and the dialog. limit narrows the hour and minute ranges whenever day or hour changes, so only
 * times inside the window can be picked. The confirm button formats the three picker values and
 * passes the string to the ResultHandler.
 */
package com.calvilio.service.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picker dialog for a minute between startDate and endDate ("yyyy-MM-dd HH:mm", later text is
 * ignored); the pick is handed on as "yyyy-MM-dd HH:mm".
 */
public class TimeSelector {
    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {
        YEAR
    }

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private NumberPicker day, hour, minute;

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        // A null or unparseable startDate falls back to now, and endDate falls back to the start.
        // An end earlier than the start is pulled up to it, so show always has at least one day.
        start.setTime(parse(startDate, new Date()));
        end.setTime(parse(endDate, start.getTime()));
        if (end.before(start)) {
            end.setTime(start.getTime());
        }
    }

    private static Date parse(String s, Date fallback) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** YEAR, the one mode: the picker shows the days between the dates, then hour and minute. */
    public void setMode(MODE mode) {
    }

    public void show() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final List<String> days = new ArrayList<>();
        Calendar c = (Calendar) start.clone();
        String last = f.format(end.getTime());
        // The do-while adds the start day even when end falls on the same day, and it stops after
        // the entry equal to end's day; a start with an end two days later gives three entries.
        do {
            days.add(f.format(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (!days.get(days.size() - 1).equals(last));

        day = new NumberPicker(context);
        day.setMinValue(0);
        day.setMaxValue(days.size() - 1);
        // The entries show as yyyy-MM-dd text, while getValue stays an index into days.
        day.setDisplayedValues(days.toArray(new String[0]));
        day.setWrapSelectorWheel(false);
        hour = twoDigitPicker(23);
        minute = twoDigitPicker(59);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limit();
            }
        };
        day.setOnValueChangedListener(onChange);
        hour.setOnValueChangedListener(onChange);
        // This first call runs before the dialog appears, so the initial hour and minute already
        // respect the start on the first day.
        limit();

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(day);
        layout.addView(hour);
        layout.addView(minute);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("选择通话时间")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        handler.handle(String.format(Locale.US, "%s %02d:%02d",
                                days.get(day.getValue()), hour.getValue(), minute.getValue()));
                    }
                })
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private NumberPicker twoDigitPicker(int max) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(0);
        p.setMaxValue(max);
        p.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        return p;
    }

    /** Keeps hour and minute inside the window on its first and last day. */
    private void limit() {
        // Example: start 09:30 and end 18:15 a day later. On the first day hours run 9-23, and at
        // hour 9 minutes run 30-59. On the last day hours run 0-18, and at hour 18 minutes run
        // 0-15. Hour is clamped before its value is read for the minute bounds.
        boolean first = day.getValue() == 0;
        boolean lastDay = day.getValue() == day.getMaxValue();
        range(hour, first ? start.get(Calendar.HOUR_OF_DAY) : 0, lastDay ? end.get(Calendar.HOUR_OF_DAY) : 23);
        range(minute, first && hour.getValue() == hour.getMinValue() ? start.get(Calendar.MINUTE) : 0,
                lastDay && hour.getValue() == hour.getMaxValue() ? end.get(Calendar.MINUTE) : 59);
    }

    private static void range(NumberPicker p, int min, int max) {
        // Dropping min to 0 first keeps min from exceeding the new max while max changes;
        // NumberPicker pulls the current value into each new range.
        p.setMinValue(0);
        p.setMaxValue(max);
        p.setMinValue(min);
    }
}
