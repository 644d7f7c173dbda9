/*
 * Collects static helpers that callers use directly: toasts and activity starts that hop to the
 * main looper when called off it, a shared one-second click throttle, text checks and formatting,
 * image saving, EXIF reading and shrinking, and measuring or emptying the cache directories. The
 * only shared state is lastClickTime, guarded by the lock on isNotFastClick. App.ctx is used
 * wherever no Context is passed in. The image helpers chain: comp scales down and then calls
 * comps, and saveToSdCard writes into the directory that getDiskCachePath picks.
 */
package com.calvilio.service.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calvilio.service.base.App;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

public final class Utils {
    private static final long MIN_CLICK_DELAY = 1000;
    /**
     * Starting at minus the delay lets the first call pass even while elapsedRealtime is still
     * below one second.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY;

    private Utils() {
    }

    /** Short toast from any thread; null or empty text is ignored. */
    public static void toast(final String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.ctx, text, Toast.LENGTH_SHORT).show();
            }
        };
        // Toast needs a looper thread, so calls from background threads are posted to the main
        // looper instead of running in place.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static boolean isEmpty(String s) {
        // Unlike TextUtil.isEmpty, this treats whitespace-only text as empty.
        return s == null || s.trim().length() == 0;
    }

    /** The reply parsed into c, or null when it is empty or not JSON. */
    public static <T> T fromJson(Gson gson, String s, Class<T> c) {
        try {
            // Only JsonSyntaxException is caught, so other Gson failures still reach the caller.
            return gson.fromJson(s, c);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** True when at least a second has passed since the last accepted click. */
    public static synchronized boolean isNotFastClick() {
        // One lastClickTime serves every caller, so a click on one view also blocks a different
        // view for the next second. Rejected clicks do not move the window.
        long now = SystemClock.elapsedRealtime();
        long d = now - lastClickTime;
        if (d >= MIN_CLICK_DELAY || d < 0) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static void goActivity(final Context ctx, Class<?> cls) {
        final Intent intent = new Intent(ctx, cls);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ctx.startActivity(intent);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ctx.startActivity(intent);
                }
            });
        }
    }

    public static void startActivityForResult(Activity a, Class<?> cls, int requestCode) {
        a.startActivityForResult(new Intent(a, cls), requestCode);
    }

    public static void setResult(Activity a) {
        // An empty RESULT_OK intent followed by finish, so the caller's onActivityResult sees
        // success with no extras.
        a.setResult(Activity.RESULT_OK, new Intent());
        a.finish();
    }

    public static void hideSoftInputView(Activity activity) {
        View v = activity.getCurrentFocus();
        // When nothing has focus, the decor view supplies the window token, so the keyboard can
        // still be hidden.
        if (v == null && activity.getWindow() != null) {
            v = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null && imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void closeKeybord(EditText et, Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /** versionName of this app, "" when it cannot be read. */
    public static String getVersion() {
        try {
            String v = App.ctx.getPackageManager().getPackageInfo(App.ctx.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetWorkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service and a missing active network both read as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppOnForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : list) {
            // Only the process whose name equals the package name is checked, and its importance
            // must be exactly FOREGROUND, so visible or service levels return false.
            if (ctx.getPackageName().equals(p.processName)) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static int getWindowsWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(App.ctx, id);
    }

    public static boolean isEmail(String s) {
        return s != null && Pattern.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}", s.trim());
    }

    /** Only letters and digits, with at least one letter. */
    public static boolean isLetterDigit(String s) {
        return s != null && s.matches("[A-Za-z0-9]+") && s.matches(".*[A-Za-z].*");
    }

    /** Masks the middle of a phone number: 138****5678. */
    public static String getPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            // Null numbers and numbers shorter than 7 characters come back unchanged.
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String listToString(List<String> list) {
        // Joins with a bare comma, so [a, b] gives a,b, and a null list gives an empty string.
        return list == null ? "" : TextUtils.join(",", list);
    }

    public static String digitCapacity(float value, int digits) {
        // Float.toString keeps the float's short decimal form, so 2.675f with 2 digits rounds
        // HALF_UP to 2.68. new BigDecimal(2.675f) would instead expand to 2.67499... and give
        // 2.67.
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    public static String delHtmlTag(String html) {
        if (html == null) {
            return "";
        }
        // Script and style blocks go first along with their contents, then every remaining tag.
        // &amp; is decoded last, so &amp;lt; ends as the text &lt; rather than <.
        String s = html.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("(?s)<[^>]+>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
        return s.trim();
    }

    /** True when the text holds Chinese characters. */
    public static boolean checkcountname(String s) {
        // A single character from U+4E00 to U+9FA5 anywhere in the text is enough, because find is
        // used rather than a full match.
        return s != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(s).find();
    }

    /** URL-encodes spaces and non-ASCII characters (UTF-8), leaving the URL syntax as it is. */
    public static String formatEncode(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Steps by code point, so a surrogate pair is encoded as one four-byte UTF-8 sequence.
        // ASCII other than space passes through, including % ? & and /; for example, a bé gives
        // a%20b%C3%A9.
        for (int i = 0; i < url.length(); ) {
            int cp = url.codePointAt(i);
            String c = new String(Character.toChars(cp));
            i += c.length();
            if (cp == ' ') {
                sb.append("%20");
            } else if (cp > 127) {
                try {
                    sb.append(URLEncoder.encode(c, "UTF-8"));
                } catch (IOException e) {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** External cache dir when external storage is mounted, else the internal cache dir. */
    public static File getDiskCachePath(Context ctx) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can still return null while storage is mounted, so the internal
            // cache is the fallback.
            File dir = ctx.getExternalCacheDir();
            if (dir != null) {
                return dir;
            }
        }
        return ctx.getCacheDir();
    }

    /** Writes the bitmap as JPEG name.jpg into getDiskCachePath and returns its path. */
    public static String saveToSdCard(Context ctx, Bitmap bitmap, String name) {
        File dir = getDiskCachePath(ctx);
        dir.mkdirs();
        // An existing file with this name is overwritten, because FileOutputStream truncates it.
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file.getAbsolutePath();
    }

    /** EXIF orientation of the file as 0, 90, 180 or 270 degrees. */
    public static int getBitmapDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flip and transpose orientations, and files without EXIF data, map to 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Scales the bitmap down to fit 800x480 (either orientation), then quality-compresses it. */
    public static Bitmap comp(Bitmap image) {
        if (image == null) {
            return null;
        }
        int w = image.getWidth(), h = image.getHeight();
        // The longer side is held to 800 and the shorter side to 480, and the image is never
        // enlarged. For example, 3000x2000 gives min(0.267, 0.24) = 0.24, so the result is
        // 720x480.
        float scale = Math.min(1f, Math.min(800f / Math.max(w, h), 480f / Math.min(w, h)));
        if (scale < 1f) {
            // Math.max(1, ...) keeps a very thin image from scaling to a zero-sized side, which
            // createScaledBitmap rejects.
            image = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        return comps(image);
    }

    /** Lowers the JPEG quality until the picture is about 100 KB or less. */
    public static Bitmap comps(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Size is compared in whole kilobytes, so anything up to one byte short of 101 KB passes.
        // Quality drops by 10 each round and stops at 10 even if the image is still larger.
        while (baos.size() / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The returned bitmap is decoded from the JPEG bytes, so it carries the compression loss.
        Bitmap b = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
        return b != null ? b : image;
    }

    public static String getTotalCacheSize(Context ctx) throws Exception {
        // The internal cache is always counted; the external one only when mounted, and a null
        // external dir adds 0 through folderSize.
        long size = folderSize(ctx.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(ctx.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public static void cleanInternalCache(Context ctx) {
        // Empties both cache roots but keeps the root directories themselves.
        deleteContents(ctx.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(ctx.getExternalCacheDir());
        }
    }

    private static long folderSize(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or for a non-directory, which adds nothing.
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                size += folderSize(c);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Directories are emptied first, because File.delete cannot remove a non-empty
            // directory; failed deletes are not reported.
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    private static String formatSize(long size) {
        double kb = size / 1024d;
        // Under 1024 bytes reads as 0K. For example, 1,536,000 bytes is 1500 KB, which becomes
        // 1.46 MB after rounding, so the result is 1.46MB.
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return scale(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return scale(mb) + "MB";
        }
        return scale(gb) + "GB";
    }

    private static String scale(double d) {
        // new BigDecimal(double) takes the exact binary value before rounding to 2 places HALF_UP.
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
