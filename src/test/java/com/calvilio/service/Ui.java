package com.calvilio.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvilio.service.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Test side of the user: opens screens as the app starts them, types, taps and reads toasts. */
public final class Ui {
    private Ui() {
    }

    /** Starts an activity with this intent as the system would, and lets its first requests answer. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // the device's task list names the screen on top, as the app's own checks read it
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = intent.getComponent();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        Server.settle(Duration.ofMillis(1500));
        return a;
    }

    /** The launcher intent of the manifest. */
    public static Activity launch() throws Exception {
        Server.pointAppAtBackend();
        // a new process: the click guard starts fresh, as its static field does on a device
        java.lang.reflect.Field last = com.calvilio.service.utils.Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        return open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The next activity the app started (from any screen), opened; null when none. */
    public static Activity next() throws Exception {
        Intent i = nextIntent();
        return i == null ? null : open(i);
    }

    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** From the app's start: splash, login screen, phone and password typed, 登录 tapped; answers the next screen. */
    public static Activity login(String phone, String password) throws Exception {
        launch();
        Activity login = next();
        if (!(login instanceof LoginActivity)) return login;
        type(login, R.id.et_name, phone);
        type(login, R.id.et_pwd, password);
        tap(login, R.id.tv_user);
        return next();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) throws Exception {
        tap(a.findViewById(id));
    }

    public static void tap(View v) throws Exception {
        v.performClick();
        Server.settle(Duration.ofMillis(1500));
    }

    /** The visible view under v whose text is exactly s (header and dialog buttons have no ids), or for null the visible text field. */
    public static View byText(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (s == null ? v instanceof EditText : v instanceof TextView && s.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), s);
            if (found != null) return found;
        }
        return null;
    }

    public static View byText(Activity a, String s) {
        return byText(a.getWindow().getDecorView(), s);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
