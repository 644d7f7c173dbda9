/*
 * Shows one guide fetched by id, then lets the user download its attachment into
 * /sdcard/tywdoctors and open it. initView reads the intent extras, wires the download button and
 * calls getInf. getInf fills bean, after which initDate derives downUrl, downType and fileName,
 * and getAlipaytradeapppay sets the button's visibility. generateListView scans the folder to set
 * downed and filePath, which switch the button between download and open. downFile streams on an
 * OkHttp thread into the shared current and total fields, while a Timer and the handler report
 * progress and outcome back on the thread that built the activity.
 */
package com.calvilio.service.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.R;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.DirectionBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DirectionDetailsActivity extends BaseActivity {


    TextView tv_title, publish_time, tv_con, tv_down;
    private DirectionBean bean;
    private String id, downUrl, fileName, title, downType, filePath;
    /**
     * downed turns true once generateListView finds a file named fileName, and no shown code sets
     * it back; showRationale holds the last permission-rationale check made by the click handler.
     */
    private boolean downed = false,showRationale=true;
    private Timer timer;
    /**
     * Byte counts written by the OkHttp callback thread and read by the handler for the progress
     * text; total comes from the response's Content-Length.
     */
    private long current, total;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread creating the
     * activity and lets background callbacks reach views through three codes: 101 success, 102
     * failure, 103 progress tick.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On success the timer stops and the folder is rescanned, so downed and filePath pick
            // up the new file and the button switches to open.
            if (msg.what == 101) {
                Utils.toast("下载成功");
                dismiss();
                if (timer != null) {
                    timer.cancel();
                }
                generateListView();
            }
            // Failure only hides the loader and stops the timer; downed is unchanged, so a later
            // click tries the download again.
            if (msg.what == 102) {
                dismiss();
                Utils.toast("下载失败");
                if (timer != null) {
                    timer.cancel();
                }
            }
            if (msg.what == 103) {
                Log.e("tag", current + "--" + total);
                // total stays unknown until the response arrives
                if (total > 0) {
                    setLoadText("下载中 " + (current * 100 / total)   + "%");
                }
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_direction_details;
    }

    @Override
    public void initView() {

        id = getIntent().getStringExtra("id");
        // title later becomes the base of the saved file name, so it decides whether an earlier
        // download is found.
        title = getIntent().getStringExtra("title");
        headerLayout.showTitle("指南详情");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        publish_time = findViewById(R.id.publish_time);
        tv_con = findViewById(R.id.tv_con);
        tv_down = findViewById(R.id.tv_down);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            qxShow("1", this);
        }
        tv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is true if either storage permission should show a rationale; in that
                // case the click only shows the permission toast and starts nothing.
                showRationale = ActivityCompat.shouldShowRequestPermissionRationale(DirectionDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if(!showRationale){
                    showRationale = ActivityCompat.shouldShowRequestPermissionRationale(DirectionDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    qxShow("1", DirectionDetailsActivity.this);
                }
                if(showRationale){
                    Utils.toast("请添加写入存储权限");
                }else
                if (Utils.isNotFastClick()) {
                    if (downed) {
                        openFile();
                    } else if (Utils.isEmpty(fileName)) {
                        // The guide has no attachment URL.
                        Utils.toast("暂无附件");
                    } else {
                        downFile();
                        // A fresh Timer per download posts a 103 tick every 500 ms after a 500 ms
                        // delay; the 101 and 102 branches cancel it.
                        timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(103);
                            }
                        };
                        timer.schedule(task, 500, 500);
                    }
                }
            }
        });
        getInf();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 0 re-runs getAlipaytradeapppay, which reads bean and so
        // needs getInf to have filled it first.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    getAlipaytradeapppay();
                    break;
            }
        }
    }

    private void getInf() {
        // Posts the guide id with the other filter fields empty; only the first list entry is
        // used, and an empty list leaves the views unfilled.
        OkGo.<String>post(Contains.EXGUIDE).tag(this).cacheKey("cachePostKey").cacheMode(CacheMode.DEFAULT).params("id", id).params("smalltypeid", "").params("bigtypeid", "").params("gdtitle", "").params("gdinstitution", "").params("page", "").params("count", "").execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response1) {
                DirectionBean entity = new Gson().fromJson(response, DirectionBean.class);
                if (entity.getInfo().getList().size() > 0) {
                    bean = entity.getInfo().getList().get(0);
                    // initDate runs before getAlipaytradeapppay, and both only after bean is set,
                    // because the second request sends bean's id.
                    initDate();
                    getAlipaytradeapppay();
                }
                dismiss();
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                Utils.toast("网络连接失败");
                dismiss();
            }
        });
    }


    private void initDate() {
        tv_con.setText(Html.fromHtml(bean.getGdcontent()));
        tv_title.setText(bean.getGdtitle());
        publish_time.setText(bean.getGdinstitution());
        // When Utils.checkcountname accepts the reference it goes through Utils.formatEncode;
        // otherwise the raw reference is the download URL.
        if (Utils.checkcountname(bean.getReference())) {
            downUrl = Utils.formatEncode(bean.getReference());
        } else {
            downUrl = bean.getReference();
        }
        // An empty URL still shows the button, but fileName stays unset, so a click ends at the
        // no-attachment toast.
        if (Utils.isEmpty(downUrl)) {
            tv_down.setVisibility(View.VISIBLE);
        } else {
            // The extension is the text after the last dot. Example: a reference ending in
            // guide.pdf gives downType pdf and fileName title + ".pdf", the name generateListView
            // then looks for.
            String[] parts = downUrl.split("\\.");
            downType = parts[parts.length - 1];
            fileName = title + "." + downType;
            generateListView();
        }
    }

    private void getAlipaytradeapppay() {
        // Sends the doctor id from PreferenceMap and the guide id; on a success reply every branch
        // below shows the button, and any other ret value toasts the server's message instead.
        OkGo.<String>post(Contains.ALIPAYTRADEAPPPAYI).tag(this).cacheKey("cachePostKey").cacheMode(CacheMode.DEFAULT).params("userid", "").params("doctorid", new PreferenceMap(this).getId()).params("paytypeid", "2").params("inquisitionid", bean.getId()).execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response1) {
                MessageBean entity = new Gson().fromJson(response, MessageBean.class);
                if ("success".equals(entity.getRet())) {
                    if ("0".equals(entity.getInfo())) {
                        if ("0.00".equals(bean.getGuideprice())) {

                            tv_down.setVisibility(View.VISIBLE);
                        } else {
                            tv_down.setVisibility(View.VISIBLE);
                        }
                    } else {

                        tv_down.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utils.toast(entity.getMessage());
                }
                dismiss();
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                Utils.toast("网络连接失败");
                dismiss();
            }
        });
    }


    /**
     * 遍历 /sdcard/tywdoctors 下所有文件
     */
    public void generateListView() {
        List<File> files = new ArrayList<>();
        File file = new File("/sdcard/tywdoctors");
        if (!file.exists()) {
            file.mkdirs();
        }
        // findAll descends into subfolders, so a same-named file anywhere under the folder counts
        // as downloaded; after sorting, the last match in path order sets filePath.
        findAll(file, files);
        Collections.sort(files);
        for (File f : files) {
            if (f.getName().equals(fileName)) {
                downed = true;
                filePath = f.getPath();

            }
        }
        if (tv_down != null) {
            if (downed) {
                tv_down.setText("打开附件");
            } else {
                tv_down.setText("下载附件");
            }
        }
    }

    /**
     * Depth-first collection of regular files; listFiles gives null for unreadable paths, which is
     * treated as an empty folder.
     */
    public void findAll(File file, List<File> files) {
        File[] fs = file.listFiles();
        if (fs != null) {
            for (File f : fs) {
                if (f.isFile()) {
                    files.add(f);
                } else if (f.isDirectory()) {
                    findAll(f, files);
                }
            }
        }

    }

    private void downFile() {
        showLoads(this, "下载中");
        File folder = new File("/sdcard/tywdoctors");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // fileName comes from the title extra, so the canonical-path check keeps the target inside
        // the folder. Example: a title of ../x resolves to /sdcard/x.pdf, which does not start
        // with the folder path plus separator, so the download fails at once.
        final File file = new File(folder, fileName);
        if (!isInsideFolder(folder, file)) {
            handler.sendEmptyMessage(102);
            return;
        }
        Request request = new Request.Builder()
                .url(downUrl).build();
        // A new OkHttpClient runs the request off the main thread; results come back only as
        // handler messages.
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                handler.sendEmptyMessage(102);
            }

            @Override
            public void onResponse(Call call, Response response) {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // total and current are reset for this response before the status check, so
                    // progress ticks start from zero.
                    total = response.body().contentLength();
                    Log.e("tag", "total------>" + total);
                    current = 0;
                    is = response.body().byteStream();
                    // An error status carries the server's error page, not the attachment.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // The output file is opened only after a successful status, so nothing is
                    // written for an error page.
                    fos = new FileOutputStream(file);
                    // Copies in 2048-byte chunks, adding each chunk to current for the progress
                    // ticks.
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    Log.e("tag", "下载成功");
                    handler.sendEmptyMessage(101);
                } catch (IOException e) {
                    // A partial file would be found by name later and opened as downloaded.
                    file.delete();
                    handler.sendEmptyMessage(102);

                } finally {
                    // Both streams are closed whether the copy succeeded or failed; an error while
                    // closing reports failure.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        handler.sendEmptyMessage(102);
                    }
                }
            }
        });
    }

    private boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator stops a sibling such as tywdoctors2 from passing as inside
            // tywdoctors.
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    private void openFile() {
        try {
            Uri contentUri;
            // From API 24 a file URI may not be handed to another app, so the file is shared
            // through the FileProvider authority with read permission granted; older versions pass
            // the file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(this, "com.calvilio.service.fileProvider", new File(filePath));
            } else {
                contentUri = Uri.fromFile(new File(filePath));
            }
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The MIME type comes from downType, the extension taken from the URL; an unrecognised
            // extension yields null.
            viewIntent.setDataAndType(contentUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(downType));
            startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
