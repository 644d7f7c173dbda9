package com.obrobex.currencyframe.view.eftime;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The date pickers build their result from TimeDates: single digits gain one leading zero. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeDatesTest {
    @Test
    public void padsSingleDigitsOnly() {
        TimeDates t = new TimeDates();
        t.setCurMonths("7");
        t.setCurDates("12");
        t.setHours("0");
        t.setMinss("59");
        assertEquals("07", t.getCurMonths());
        assertEquals("12", t.getCurDates());
        assertEquals("00", t.getHours());
        assertEquals("59", t.getMinss());
    }
}
