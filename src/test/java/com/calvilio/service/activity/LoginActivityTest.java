package com.calvilio.service.activity;

import static org.junit.Assert.*;

import android.app.Activity;

import com.calvilio.service.Server;
import com.calvilio.service.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void logsInFromTheStart() throws Exception {
        Server.registerDoctor("13800000001", "doc1", "secret1");
        Activity main = Ui.login("13800000001", "secret1");
        assertTrue(String.valueOf(main), main instanceof MainActivity);
    }
}
