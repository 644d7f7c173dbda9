/*
 * Lists every file under a fixed download folder and its subfolders whose name contains ".pdf",
 * showing each entry's name and size in MB, or an empty-state view when none is found.
 * generateListView rebuilds the shared list from a recursive scan by findAll, sorts it, and
 * refreshes the adapter, which reads the same list object. Swiping a row offers a delete button
 * whose confirmation removes the file and rescans. Tapping a row returns the file's path to the
 * caller when the screen was started with extra type "chat", and otherwise asks another app to
 * open the file.
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.obrobex.currencyframe.view.swipmenulistview.AppInfoUtil;
import com.obrobex.currencyframe.view.swipmenulistview.SwipeMenu;
import com.obrobex.currencyframe.view.swipmenulistview.SwipeMenuCreator;
import com.obrobex.currencyframe.view.swipmenulistview.SwipeMenuItem;
import com.obrobex.currencyframe.view.swipmenulistview.SwipeMenuListView;
import com.calvilio.service.R;
import com.calvilio.service.adapter.FileAdapter;
import com.calvilio.service.bean.FileBean;
import com.calvilio.service.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 文件列表页
 */
public class FileDownloadActivity extends BaseActivity {
    /**
     * 自定义SwipeMenuListView
     */
    private SwipeMenuListView content_view;
    /**
     * Empty-state layout; generateListView shows exactly one of this and content_view.
     */
    private LinearLayout no_data;
    /**
     * SwipeMenuListView适配器
     */
    private FileAdapter adapter;
    /**
     * SwipeMenuListView数据源
     */
    private List<FileBean> list = new ArrayList<>();


    @Override
    public int getLayout() {
        return R.layout.activity_file_download;
    }

    @Override
    public void initView() {
        headerLayout.showTitle("文件下载");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Fills a swipe menu with a single red delete button 80 dp wide, so the menu index
            // passed to the click listener is always 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        FileDownloadActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // set item width
                deleteItem.setWidth(AppInfoUtil.dip2px(FileDownloadActivity.this,
                        80));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        content_view = (SwipeMenuListView) findViewById(R.id.content_view);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        ((TextView)findViewById(R.id.tv_no_orders)).setText("还没有文件");
        // The adapter must exist before generateListView runs, because that method calls
        // notifyDataSetChanged and switches visibility.
        adapter = new FileAdapter(this, list);
        content_view.setAdapter(adapter);
        content_view.setMenuCreator(creator);
        // Both views start hidden; generateListView decides which one becomes visible.
        content_view.setVisibility(View.GONE);
        no_data.setVisibility(View.GONE);
        generateListView();
        // listener item click event
        content_view.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // position indexes list, read again only when the user confirms, so it must still
            // match the same row at that moment.
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                //删除?
                final SweetAlertDialog special_sad = new SweetAlertDialog(FileDownloadActivity.this, SweetAlertDialog.WARNING_TYPE);
                special_sad.setTitleText("是否删除?");
                special_sad.setConfirmText("是");
                special_sad.setCancelText("否");
                // An outside tap does not close the dialog, so the user has to choose yes or no.
                special_sad.setCanceledOnTouchOutside(false);
                special_sad.show();

                special_sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        special_sad.dismiss();
                    }
                });
                special_sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        special_sad.dismiss();
                        // deleteFile compares only the names of a folder's direct children, so it is
                        // given the folder that holds the entry, which may be a subfolder. The
                        // download folder is created first, as the list scan does.
                        File file = new File("/sdcard/tywdoctors");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // Example: path "/sdcard/tywdoctors/sub/a.pdf" passes folder
                        // "/sdcard/tywdoctors/sub" and name "a.pdf".
                        deleteFile(new File(list.get(position).getPath()).getParentFile(), list.get(position).getName());
                    }
                });
                return true;
            }
        });
        content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Chat mode: the picked file's absolute path is handed back under "path" with
                // RESULT_OK instead of being opened.
                if (!Utils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("chat")) {
                    Intent intent = new Intent();
                    intent.putExtra("path", list.get(position).getPath());
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    String filePath = list.get(position).getPath();
                    try {
                        Uri uri;
                        // From Android N (API 24) a content URI is built through the FileProvider
                        // authority; older versions get a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(FileDownloadActivity.this, "com.calvilio.service.fileProvider", new File(filePath));
                        } else {
                            uri = Uri.fromFile(new File(filePath));
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The read grant lets the receiving app open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Extension from the last dot, lowercased: "/sdcard/tywdoctors/Report.pdf"
                        // gives ".pdf", then "pdf" is looked up; getMimeTypeFromExtension returns
                        // null for an unknown extension.
                        String fileend = (filePath.substring(filePath.lastIndexOf('.'))).toLowerCase(Locale.US);
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileend.substring(1));
                        // 设置intent的data和Type属性，设置MimeType
                        intent.setDataAndType(uri, type);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        });

    }

    /**
     * No extra setup; all views and listeners are wired in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Deletes every direct child of folder that is called name, then rebuilds the list and shows
     * a toast once per match. Nothing happens if folder cannot be listed or if no name matches.
     */
    private void deleteFile(File folder, String name) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File file : children) {
                if (file.getName().equals(name)) {
                    // generateListView rescans the disk, so the rebuilt list shows whether the
                    // delete actually took effect.
                    file.delete();
                    generateListView();
                    Utils.toast("删除成功");
                }
            }
        }

    }

    /**
     * Rebuilds list from disk: creates the folder if absent, collects all files recursively, sorts
     * them, keeps the ".pdf" ones, then switches between list and empty view.
     */
    public void generateListView () {
        list.clear();
        List<File> fileLisst = new ArrayList<>();
        File file = new File("/sdcard/tywdoctors");
        if (!file.exists()) {
            file.mkdirs();
        }
        findAll(file, fileLisst);
        Log.e("file",String.valueOf(file));
        // File.compareTo orders by path name, so entries are grouped by folder path rather than by
        // bare file name.
        Collections.sort(fileLisst);
        for (File f : fileLisst) {
            Log.e("fname", f.getName());
            // contains is case-sensitive and matches anywhere, so "X.PDF" is skipped while
            // "a.pdf.bak" is listed.
            if (f.getName().contains(".pdf")) {
                FileBean fileBean = new FileBean();
                fileBean.setName(f.getName());
                String fileSize = null;
                try {
                    fileSize = getFileSize(f);
                    fileBean.setSize(fileSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fileBean.setPath(f.getAbsolutePath());
                list.add(fileBean);
            }
        }
        if (list.size() > 0) {
            no_data.setVisibility(View.GONE);
            content_view.setVisibility(View.VISIBLE);
        }else {
            no_data.setVisibility(View.VISIBLE);
            content_view.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 文件大小的字符串（MB）
     */
    private String getFileSize(File file) throws Exception {
        // Size comes from available() on a fresh stream, then is shown in MB with two decimals:
        // 1572864 bytes / 1048576 gives "1.50"; a missing file gives "0.00". DecimalFormat uses
        // the default locale, so the separator may be a comma.
        long bytes = 0;
        FileInputStream fis = null;
        if (file.exists()) {
            fis = new FileInputStream(file);
            bytes= fis.available();
            fis.close();
        } else {
            Log.e("获取文件大小","文件不存在!");
        }
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format((double) bytes / 1048576);
    }

    /**
     * 遍历加载文件夹和文件
     */
    public void findAll(File folder, List<File> result) {
        // Depth-first walk that appends files in listing order and recurses into directories; a
        // null listing (unreadable or not a directory) adds nothing. That order is unspecified,
        // hence the sort in the caller.
        File[] listFile = folder.listFiles();
        if (listFile != null) {
            for (File file : listFile) {
                if (file.isFile()) {
                    result.add(file);
                } else if (file.isDirectory()) {
                    findAll(file, result);
                }
            }
        }
    }
}
