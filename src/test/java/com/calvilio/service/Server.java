package com.calvilio.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvilio.service.base.App;
import com.calvilio.service.db.PreferenceMap;

import java.time.Duration;

import backend.Backend;

/** Test side of the host: one backend stand-in per JVM, and a main looper run while replies arrive. */
public final class Server {
    private static Backend backend;

    private Server() {
    }

    /** Starts the backend stand-in once (or takes -Dserver=host:port) and points current_ip at it. */
    public static synchronized String pointAppAtBackend() throws Exception {
        String host = System.getProperty("server");
        if (host == null || host.isEmpty()) {
            if (backend == null) backend = Backend.start(0);
            host = "127.0.0.1:" + backend.port();
            System.setProperty("server", host);
        }
        new PreferenceMap(App.ctx).setCURRENT_IP(host);
        return host;
    }

    /** Runs the main looper (and its clock) for about this long, letting background replies arrive. */
    public static void settle(Duration d) throws InterruptedException {
        long end = System.currentTimeMillis() + d.toMillis();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
