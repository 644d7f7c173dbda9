/*
 * A Robolectric test that walks the app's start-up chain. It points the app at the backend through
 * Server.pointAppAtBackend and fires the launcher intent. For each activity, it drives the
 * activity through its lifecycle, runs the main looper for two seconds while replies arrive, then
 * dumps the activity with show(). The next intent is whatever that activity started. The walk ends
 * when no activity was started, or after five activities.
 */
package com.calvilio.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does: the backend stand-in on a free 127.0.0.1 port (or -Dserver=host:port),
 * the current_ip setting pointing at it, the launcher intent fired; then follows each activity that is
 * started, printing its view tree and writing a PNG of it to target/screens/.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Server.pointAppAtBackend();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The walk is capped at five activities, so screens that keep starting one another still
        // end.
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its views
            // are laid out before drawing.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Server.settle(Duration.ofSeconds(2));
            show(activity);
            // Takes the next started intent off the queue; null ends the loop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        print(activity.getWindow().getDecorView(), "  ");
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero size, which a decor view that was never laid out
        // would have.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        // Real pixels come from the NATIVE graphics mode set on the class.
        decor.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named by the activity's simple class name, so a repeated screen overwrites its
        // earlier PNG.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Views with no id (-1) or a non-positive id get no name.
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try {
            // getResourceEntryName throws for ids made at runtime rather than from resources. The
            // catch leaves those views unnamed.
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
