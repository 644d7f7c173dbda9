/*
 * Lazily created singleton that keeps registered activities without duplicates, so that
 * finishAllActivity can close every one still listed.
 */
package com.calvilio.service.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities of the app, so that all of them can be closed at once.
 */
public class Apps {
    private static Apps instance;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized Apps getInstance() {
        if (instance == null) {
            instance = new Apps();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // The list is copied and cleared first, so a removeActivity call made while an activity
        // finishes cannot change the list being looped over.
        List<Activity> list = new ArrayList<>(activities);
        activities.clear();
        for (Activity a : list) {
            // Activities already finishing are skipped rather than finished twice.
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }
}
