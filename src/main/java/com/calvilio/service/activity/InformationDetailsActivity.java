/*
 * Shows one document item fetched by id and lets the user download its attachment into a local
 * folder, then open it. initView reads id and title from the intent and wires the header and the
 * download button, then getInf loads the item. On success initDate fills the text views and
 * derives the URL, extension and local file name, and generateListView scans the folder to see
 * whether the file already exists. The button then opens the stored file or calls downFile, which
 * streams bytes on an OkHttp thread into the shared current/total fields while a Timer posts
 * progress ticks to the main-thread handler. A result with request code 0 re-sends the payment
 * request, which shows the button.
 */
package com.calvilio.service.activity;

import android.Manifest;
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
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.SlideBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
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

/**
 * 资料详情
 */
public class InformationDetailsActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_direction_details;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {
    }

    TextView tv_title;
    TextView publish_time;
    TextView tv_con;
    TextView tv_down;
    private String id;
    private String title;

    @Override
    public void initView() {
        // id selects the item in getInf, and title becomes the base of the local file name in
        // initDate, so two items with the same title and extension map to the same file.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        headerLayout.showTitle("资料详情");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        //返回按钮
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationDetailsActivity.this.finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        publish_time = (TextView) findViewById(R.id.publish_time);
        tv_con = (TextView) findViewById(R.id.tv_con);
        tv_down = (TextView) findViewById(R.id.tv_down);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            qxShow("1", this);
        }
        tv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showRationale is true when the system suggests explaining a storage permission
                // that was refused before; either permission being in that state shows the toast
                // instead of opening or downloading.
                showRationale = ActivityCompat.shouldShowRequestPermissionRationale(InformationDetailsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (!showRationale) {
                    showRationale = ActivityCompat.shouldShowRequestPermissionRationale(InformationDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    qxShow("1", InformationDetailsActivity.this);
                }
                if (showRationale) {
                    Utils.toast("请添加写入存储权限");
                } else {
                    // An already stored file is opened first; otherwise a fileName that initDate
                    // never set means there is no attachment; only then does a download start.
                    if (Utils.isNotFastClick()) {
                        if (downed) {
                            openFile();
                        } else if (Utils.isEmpty(fileName)) {
                            // The item has no attachment URL.
                            Utils.toast("暂无附件");
                        } else {
                            downFile();
                            // The timer first fires after 500 ms, then every 500 ms, and only
                            // posts message 103; the handler reads current and total on the main
                            // thread, so the timer thread never touches views.
                            timer = new Timer();
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    handler.sendEmptyMessage(103);
                                }
                            };
                            timer.schedule(task, 500, 500);
                        }
                    }
                }
            }
        });
        getInf();
    }

    private SlideBean bean;

    /**
     * Sends doctorid from stored preferences and inquisitionid from bean, so bean must already be
     * set; in the shown calls it runs after getInf assigns bean or after a result with code 0. On
     * "success" every info and price branch shows the download button, any other ret shows the
     * server message, and dismiss runs on both paths.
     */
    private void getAlipaytradeapppay() {
        OkGo.post(Contains.ALIPAYTRADEAPPPAYI)//
                .tag(this)//
                .cacheKey("cachePostKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .params("userid", "")//
                .params("doctorid", new PreferenceMap(this).getId())//
                .params("paytypeid", "3")//
                .params("inquisitionid", bean.getId())//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        MessageBean base = new Gson().fromJson(response, MessageBean.class);
                        if ("success".equals(base.getRet())) {
                            if ("0".equals(base.getInfo())) {
                                if ("0.00".equals(bean.getSlideprice())) {
                                    tv_down.setVisibility(View.VISIBLE);
                                } else {
                                    tv_down.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tv_down.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Utils.toast(base.getMessage());
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 0 re-sends the payment request.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                getAlipaytradeapppay();
            }
        }
    }

    private void getInf() {
        new SlideBean().getSlide("", "", id, "", new ICallBack() {
            @Override
            public void onSuccess(String result) {
                SlideBean mBean = new Gson().fromJson(result, SlideBean.class);
                // Only the first entry of the list is used. An empty list (the item was removed)
                // leaves bean null, so nothing that reads bean runs.
                if (mBean.getInfo().getList().size() > 0) {
                    bean = mBean.getInfo().getList().get(0);
                    initDate();
                    // Runs after initDate, so the button label is already chosen when the payment
                    // reply makes the button visible.
                    getAlipaytradeapppay();
                }
                dismiss();
            }

            @Override
            public void onError(String message) {
                Utils.toast(message);
                dismiss();
            }

            @Override
            public void onDropline(String message) {
                Utils.toast(message);
                dismiss();
            }
        });
    }

    private void initDate() {
        // The introduction is HTML and is rendered through Html.fromHtml, not shown as raw text.
        tv_con.setText(Html.fromHtml(bean.getIntroduction()));
        tv_title.setText(bean.getTitle());
        publish_time.setText("");
        // Depending on Utils.checkcountname the slide URL goes through Utils.formatEncode; either
        // way downUrl is exactly what downFile requests.
        if (Utils.checkcountname(bean.getSlideurl())) {
            downUrl = Utils.formatEncode(bean.getSlideurl());
        } else {
            downUrl = bean.getSlideurl();
        }
        if (Utils.isEmpty(downUrl)) {
            tv_down.setVisibility(View.VISIBLE);
        } else {
            String[] parts = downUrl.split("\\.");
            downType = parts[parts.length - 1];
            fileName = title + "." + downType;
            generateListView();
        }
    }

    private String filePath, fileName, downType;
    private String downUrl;
    private boolean downed = false, showRationale = true;

    /**
     * Collects every file under the folder, subfolders included, and sets downed when a name
     * equals fileName; after sorting, the last match in path order supplies filePath. It runs
     * again after a successful download, so the label switches to the open action.
     */
    public void generateListView() {
        List<File> list = new ArrayList<>();
        File file = new File("/sdcard/tywdoctors");
        if (!file.exists()) {
            file.mkdirs();
        }
        findAll(file, list);
        Collections.sort(list);
        for (File f : list) {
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
     * Depth-first walk that adds only plain files; listFiles returns null for an unreadable
     * directory, which is then skipped.
     */
    public void findAll(File dir, List<File> result) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file);
                } else if (file.isDirectory()) {
                    findAll(file, result);
                }
            }
        }
    }

    /**
     * Written by the OkHttp callback thread and read by the handler for progress; contentLength
     * gives -1 when the response carries no length, and total stays 0 before any response.
     */
    private long current, total;

    private void downFile() {
        showLoads(this, "下载中");
        File folder = new File("/sdcard/tywdoctors");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        final File file = new File(folder, fileName);
        // Canonical resolution stops a title containing ".." from placing the file outside the
        // folder; such a name ends the attempt with failure message 102.
        if (!isInsideDir(folder, file)) {
            handler.sendEmptyMessage(102);
            return;
        }
        final Request request = new Request.Builder().url(downUrl).build();
        // enqueue runs the callbacks on an OkHttp background thread, so results reach the UI only
        // through handler messages.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[2048];
                int len = 0;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // The length is read before the status check; each chunk read adds to current,
                    // e.g. 51200 of 204800 bytes shows 25%.
                    total = response.body().contentLength();
                    Log.e("tag", "total------>" + total);
                    current = 0;
                    is = response.body().byteStream();
                    // An error status carries the server's error page, not the attachment.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    fos = new FileOutputStream(file);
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
                    Log.e("xzz", "1");
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        handler.sendEmptyMessage(102);
                        Log.e("xzz", "2");
                    }
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the trailing separator keeps a sibling
     * such as "/sdcard/tywdoctors2/x" from passing as inside "/sdcard/tywdoctors"; if either path
     * cannot be resolved, the target counts as outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private Timer timer;
    /**
     * Created during construction on the main thread, so messages run there: 101 is success, 102
     * is failure and 103 is a progress tick, and both 101 and 102 stop the timer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                Utils.toast("下载成功");
                dismiss();
                if (timer != null)
                    timer.cancel();
                generateListView();
            }
            if (msg.what == 102) {
                dismiss();
                Utils.toast("下载失败");
                if (timer != null)
                    timer.cancel();
            }
            if (msg.what == 103) {
                Log.e("tag", current + "--" + total);
                // total is unknown until the response arrives, or when the server sends no length
                if (total > 0) {
                    // The product is taken in long before dividing, e.g. current 3000 and total
                    // 12000 give 3000*100/12000 = 25.
                    setLoadText("下载中 " + current * 100 / total + "%");
                }
            }
        }
    };

    private void openFile() {
        try {
            //将文件转换成 uri
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(this, "com.calvilio.service.fileProvider", new File(filePath));
            } else {
                contentUri = Uri.fromFile(new File(filePath));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //授权读取
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read-grant flag lets the viewing app read the content URI; the new-task flag
            // starts the viewer in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // The MIME type comes from downType; an extension that MimeTypeMap does not know gives
            // a null type.
            intent.setDataAndType(contentUri, myMime.getMimeTypeFromExtension(downType));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
