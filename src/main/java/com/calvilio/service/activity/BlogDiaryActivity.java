/*
 * Blog editor with a title field and a rich-text body. Each image picked through the system
 * content picker is inserted into the body under its content URI. A compressed copy is saved to a
 * file and uploaded, and the returned URL goes into uploadedUrls and into urlByPickedUri under
 * that URI. On send, a logged-in user's HTML is built with the title as a heading, each picked URI
 * is swapped for its uploaded URL, and a short summary is cut from the body text. submit then
 * posts the blog with the first uploaded URL as its image. Both the back key and the header back
 * button close the page with RESULT_OK.
 */
package com.calvilio.service.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.obrobex.currencyframe.utils.DateUtil;
import com.obrobex.currencyframe.view.sdialog.SweetAlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.scrat.app.richtext.RichEditText;
import com.calvilio.service.R;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.oss.app.UploadingFiles;
import com.calvilio.service.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：编辑博客的页面
 */
public class BlogDiaryActivity extends BaseActivity {

    private EditText et_title;
    private RichEditText richEditText;
    private static final int REQUEST_CODE_GET_CONTENT = 666;
    private static final int REQUEST_CODE_GET_CONTENTS = 777;
    private RelativeLayout edit;
    /**
     * pickedUri holds the content URI of the most recently picked image. uploadIcon keys its
     * upload's URL with the value pickedUri has when that upload starts.
     */
    private String brief_introduction, dateTime, pickedUri;
    private String html;
    private File cacheFile;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 444;
    private UserBean bean;
    /**
     * URLs are kept in upload-completion order. Only index 0 is read, as the imgurl of the post.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    private List<Map<String, String>> lists = new ArrayList<>();
    /**
     * Entries appear only after a successful upload, so an image whose upload failed or is still
     * running keeps its content URI in the sent HTML.
     */
    private Map<String, String> urlByPickedUri = new HashMap<>();//编辑正文内添加的图片，返回的全路径集合,key为临时路径
    @Override
    public int getLayout() {
        return R.layout.activity_blog_diary;
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hides the keyboard and returns RESULT_OK whether or not anything was
        // published. It returns false without passing the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.hideSoftInputView(this);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        bean = new PreferenceMap(this).getUser();
        richEditText = (RichEditText) findViewById(R.id.rich_text);
        et_title = (EditText) findViewById(R.id.et_title);
        edit = (RelativeLayout) findViewById(R.id.edit);
        edit.setVisibility(View.VISIBLE);
        richEditText.setEnabled(true);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftInputView(BlogDiaryActivity.this);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        headerLayout.showTitle("编辑博客");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showRightTextButton("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotFastClick()) {
                    // A user who is not logged in gets a dialog offering the login page, and the
                    // draft stays on screen.
                    if (!new PreferenceMap(BlogDiaryActivity.this).getHasLogin()) {
                        final SweetAlertDialog sad = new SweetAlertDialog(BlogDiaryActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sad.setTitleText("请先登录");
                        sad.setConfirmText("登录");
                        sad.setCancelText("取消");
                        sad.setCanceledOnTouchOutside(false);
                        sad.show();
                        sad.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sad.dismiss();
                            }
                        });
                        sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sad.dismiss();
                                Intent intent = new Intent(BlogDiaryActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {

                        if (richEditText.toHtml().length() > 0) {
                            // delHtmlTag strips the markup. A 50-character text is kept whole,
                            // while an 80-character text becomes its first 49 characters, because
                            // substring's end index is exclusive.
                            String jianjie = Utils.delHtmlTag(richEditText.toHtml());
                            if (jianjie.length() <= 50) {
                                brief_introduction = jianjie;
                            } else {
                                brief_introduction = jianjie.substring(0, 49);
                            }
                            if (et_title.getEditableText().length() > 0) {
                                // The title is prepended as a centred bold h1. The summary above
                                // comes from the body alone, without the title.
                                html = "<h1 style=\"text-align:center\"><b>" + et_title.getEditableText() + "</b></h1>" + richEditText.toHtml();
                            } else {
                                html = richEditText.toHtml();
                            }
                            // replace swaps every occurrence of a picked URI for its uploaded URL.
                            // Keys that no longer appear in the HTML, such as deleted images, are
                            // skipped.
                            for (Map.Entry<String, String> entry : urlByPickedUri.entrySet()) {
                                if(html.indexOf(entry.getKey()) >= 0 && html.substring(html.indexOf(entry.getKey()),html.indexOf(entry.getKey()) + entry.getKey().length()).equals(entry.getKey())){
                                    html = html.replace(entry.getKey(), entry.getValue());//替换正文集合编辑内存的路径
                                }
                            }
                            Log.e("html", html);

                            // A title is required before sending. The progress dialog shown here
                            // is dismissed by each branch of submit's callbacks.
                            if (et_title.getEditableText().length() > 0) {//判断用户是否填写标题
                                showLoads(BlogDiaryActivity.this, "发布中");
                                // With no finished uploads the post is sent with an empty imgurl.
                                if (uploadedUrls.size() > 0) {
                                    submit(html, et_title.getEditableText().toString(), uploadedUrls.get(0), brief_introduction);
                                } else {
                                    submit(html, et_title.getEditableText().toString(), "", brief_introduction);
                                }
                            } else {
                                Utils.toast("请填写标题信息");
                            }
                        } else {
                            Utils.toast("请填写信息");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initAction() {
    }

    /*
   向服务器提交博客*/
    private void submit(String bcontent, String btitle, String imgurl, String jianjie) {//提交数据
        // Posts the body, title, image URL and summary under the stored id. The complaint, admire
        // and comment fields are sent empty and isIOS is "0".
        OkGo.<String>post(Contains.EXBLOG)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("doctorid", new PreferenceMap(this).getId())
                .params("bcontent", bcontent)
                .params("btitle", btitle)
                .params("imgurl", imgurl)
                .params("complaintsid", "")
                .params("complaintscontent", "")
                .params("admire", "")
                .params("comment", "")
                .params("isIOS", "0")
                .params("jianjie", jianjie)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.hideSoftInputView(BlogDiaryActivity.this);
                        MessageBean reply = new Gson().fromJson(s, MessageBean.class);

                        // Only a ret of "success" closes the page with RESULT_OK. Otherwise the
                        // server message is shown and the draft stays for another try.
                        if ("success".equals(reply.getRet())) {
                            Utils.toast("发布成功");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                            dismiss();
                        } else {
                            Utils.toast(reply.getMessage());
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.toast("网络连接失败");
                        dismiss();
                    }
                });
    }

    /*
    上传照片*/
    private void uploadIcon() {
        // The compressed copy in cacheFile is uploaded. On success the returned URL is appended to
        // uploadedUrls and mapped from the URI of the image picked for this upload, so the send
        // step can swap it into the HTML.
        final String key = pickedUri;
        // Success and both failure paths all call dismiss. A failure only shows a toast, so that
        // image keeps its content URI in the body.
        UploadingFiles.uploadIcon(cacheFile, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("url", result);
                uploadedUrls.add(result);
                urlByPickedUri.put(key, result);//将正文内的图片临时路径和上传到服务器的路径保存在map集合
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

    /**
     * 设置加粗
     */
    public void setBold(View view) {
        // isNotFastClick ignores quick repeats. The negation of contains for this button's index
        // is passed, so each tap flips the style, and the five buttons below follow the same
        // pattern.
        if (Utils.isNotFastClick()) {
            richEditText.bold(!richEditText.contains(1));
        }

    }

    /**
     * 设置斜体
     */
    public void setItalic(View view) {
        if (Utils.isNotFastClick()) {
            richEditText.italic(!richEditText.contains(2));
        }
    }

    /**
     * 设置下划线
     */
    public void setUnderline(View view) {

        if (Utils.isNotFastClick()) {
            richEditText.underline(!richEditText.contains(3));
        }
    }

    /**
     * 设置删除线
     */
    public void setStrikethrough(View view) {
        if (Utils.isNotFastClick()) {
            richEditText.strikethrough(!richEditText.contains(4));
        }
    }

    /**
     * 设置无序列表
     */
    public void setBullet(View view) {
        if (Utils.isNotFastClick()) {
            richEditText.bullet(!richEditText.contains(5));
        }
    }

    /**
     * 设置 引用符号
     */
    public void setQuote(View view) {
        if (Utils.isNotFastClick()) {
            richEditText.quote(!richEditText.contains(6));
        }
    }


    /**
     * 插入一张图片
     */
    public void insertImg(View view) {//添加修改正文图片

        // The keyboard is closed for both fields before the picker opens.
        Utils.closeKeybord(et_title, this);
        Utils.closeKeybord(richEditText, this);

        // Only openable images are offered. The result comes back to onActivityResult under
        // REQUEST_CODE_GET_CONTENT.
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, REQUEST_CODE_GET_CONTENT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//相册回调
        // A cancelled picker returns no data, so nothing is inserted or uploaded.
        if (null == data || null == data.getData()) {
            return;
        }
        if (requestCode == REQUEST_CODE_GET_CONTENT) {
            try {
                Uri uri = data.getData();
                // dateTime names the saved compressed copy, so each pick writes a new file and
                // cacheFile points at the latest one.
                dateTime = "" + DateUtil.getDate();
                pickedUri = String.valueOf(data.getData());//获取编辑框的原始路径，用于替换并上传到服务器获取到最终路径
                // The image is sized to the editor's inner width. A measured width of 1080 with 32
                // padding on each side gives 1016.
                int width = richEditText.getMeasuredWidth() - richEditText.getPaddingLeft() - richEditText.getPaddingRight();
                richEditText.image(uri, width);
                // The full bitmap is decoded from the URI, shrunk by Utils.comp and saved. Any
                // exception from here on is only printed, and the image already inserted above
                // stays in the body without an upload.
                Bitmap resultsbitmap = Utils.comp(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
                String savedPath = Utils.saveToSdCard(this, resultsbitmap, dateTime);
                cacheFile = new File(savedPath);
                Log.e("url1", cacheFile.toString());
                uploadIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
