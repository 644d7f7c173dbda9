/*
 * Sets the static wheel fields of DateSelectorView and DateInitialSelectorView directly, clicks
 * the dialog's set button, and checks the string the handler receives as msg.what followed by
 * msg.obj. The handler appends each message to got, and set() idles the main looper so posted
 * messages arrive, asserts that the dialog closed, and takes the newest entry. Wheel indexes are
 * offsets from the current year for DateSelectorView and from 1950 for DateInitialSelectorView, so
 * expected strings are built from today's calendar values.
 */
package com.obrobex.currencyframe.view.eftime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrobex.currencyframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J53 DateSelectorView and J54 DateInitialSelectorView: the date picked on the wheels reaches the caller's handler. */
@RunWith(RobolectricTestRunner.class)
public class DateSelectorViewTest {
    final List<String> got = new ArrayList<>();
    /**
     * The handler is bound to the main looper, so its messages are delivered only when set() idles
     * that looper.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(msg.what + " " + msg.obj);
        }
    };
    final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Calendar.MONTH counts from 0, hence the +1; month and today are compared below against
     * zero-based wheel indexes.
     */
    final int year = Calendar.getInstance().get(Calendar.YEAR), month = Calendar.getInstance().get(Calendar.MONTH) + 1,
            today = Calendar.getInstance().get(Calendar.DATE);

    String set(Dialog d) {
        d.findViewById(R.id.set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        // If no message arrived, the index is -1 and remove throws, which fails the test.
        return got.remove(got.size() - 1);
    }

    @Test
    public void futureDateTime() {   // J53 (issue 5's date test)
        // The last argument comes back as msg.what, which is why the expected string starts with
        // "7 ".
        DateSelectorView.showDateDialog(host, host, handler, 7);
        DateSelectorView.year.setCurrentItem(1);
        DateSelectorView.month.setCurrentItem(2);
        DateSelectorView.day.setCurrentItem(14);
        DateSelectorView.hour.setCurrentItem(9);
        DateSelectorView.mins.setCurrentItem(5);
        // Indexes 1, 2, 14, 9 and 5 give next year, March, the 15th and 09:05. Seconds are only
        // checked to be two digits.
        assertTrue(set(ShadowDialog.getLatestDialog()).matches("7 " + (year + 1) + "-03-15 09:05:\\d\\d"));
    }

    @Test
    public void futureDateTimeLimits() {
        DateSelectorView.showDateDialog(host, host, handler, 1);
        int shown = DateSelectorView.year.getCurrentItem();   // the year picked last time, or this year
        // Index 51 is past the last item, because the year wheel spans this year plus 50.
        DateSelectorView.year.setCurrentItem(51);   // beyond now+50: the year wheel does not wrap
        assertEquals(shown, DateSelectorView.year.getCurrentItem());
        // Steps to the first later year that is a multiple of 4. For example, if this year is one
        // past a multiple of 4, leap is three years on and the year index is 3.
        int leap = year + 1;
        while (leap % 4 != 0) leap++;
        DateSelectorView.year.setCurrentItem(leap - year);
        DateSelectorView.month.setCurrentItem(1);
        DateSelectorView.day.setCurrentItem(28);   // 29 February in a leap year
        assertTrue(set(ShadowDialog.getLatestDialog()).startsWith("1 " + leap + "-02-29 "));
        // this year: from December (later than now, or now) with another day, back to January snaps month and day to today
        DateSelectorView.showDateDialog(host, host, handler, 1);
        DateSelectorView.year.setCurrentItem(0);
        DateSelectorView.month.setCurrentItem(11);
        // today % 28 is always a valid day index (0..27) and never equals today - 1. For example,
        // the 10th gives index 10, the 11th. The day assertion below therefore proves the day
        // snapped rather than stayed put.
        DateSelectorView.day.setCurrentItem(today % 28);
        DateSelectorView.month.setCurrentItem(0);
        // In January, month - 1 is 0, so this check passes without any snapping; the day check
        // still applies.
        assertEquals(month - 1, DateSelectorView.month.getCurrentItem());
        assertEquals(today - 1, DateSelectorView.day.getCurrentItem());
    }

    @Test
    public void initialDateTimeAndDate() {   // J54
        // Index 0 on each date wheel gives 1950-01-01; hour 8 and minute 30 give 08:30, and this
        // dialog sends no seconds.
        DateInitialSelectorView.showDateAndTime(host, handler, 3);
        DateInitialSelectorView.year.setCurrentItem(0);
        DateInitialSelectorView.month.setCurrentItem(0);
        DateInitialSelectorView.day.setCurrentItem(0);
        DateInitialSelectorView.hour.setCurrentItem(8);
        DateInitialSelectorView.mins.setCurrentItem(30);
        assertEquals("3 1950-01-01 08:30", set(ShadowDialog.getLatestDialog()));

        DateInitialSelectorView.showDateDialog(host, handler, 4);
        DateInitialSelectorView.year.setCurrentItem(-1);   // the year wheel wraps from 1950 to now+50
        // The wheel has year + 50 - 1950 + 1 items, so index -1 lands on the last one.
        assertEquals(year + 50 - 1950, DateInitialSelectorView.year.getCurrentItem());
        DateInitialSelectorView.year.setCurrentItem(1952 - 1950);
        DateInitialSelectorView.month.setCurrentItem(1);
        DateInitialSelectorView.day.setCurrentItem(29);   // February 1952 has 29 days: day 30 wraps to the 1st
        // showDateDialog sends the date alone, with no time part.
        assertEquals("4 1952-02-01", set(ShadowDialog.getLatestDialog()));
    }
}
