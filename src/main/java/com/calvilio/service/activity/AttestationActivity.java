/*
 * Runs the doctor verification screen, where a doctor enters a name, a certificate number and a
 * certificate photo, then submits them for review. initView sets up the form from the stored
 * user's state code ("1" to "4") and then calls getDoctorinformationF, which reloads the server
 * record and applies its state, fields and photo URL again. Tapping the photo opens a dialog that
 * reports back through the handler; camera or gallery results go through onActivityResult to
 * uploadIcon, which stores the returned URL in url and posts message 104 to show it. The header
 * submit button checks the three inputs and calls setAttestation, which either returns to the
 * caller or restarts at login.
 */
package com.calvilio.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.obrobex.currencyframe.utils.DateUtil;
import com.obrobex.currencyframe.view.LastInputEditText;
import com.obrobex.currencyframe.view.asd.ASDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.calvilio.service.R;
import com.calvilio.service.base.Apps;
import com.calvilio.service.base.Contains;
import com.calvilio.service.bean.DoctorinformationFBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.oss.app.UploadingFiles;
import com.calvilio.service.utils.Utils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class AttestationActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_attestation;
    private LastInputEditText tv_name;
    private LastInputEditText tv_occupation_certificate_number;
    private ImageView iv_certificate_picture;
    /**
     * Stored user, read once in initView; its state decides the first form setup and whether the
     * submit button is added at all.
     */
    private UserBean user;
    /**
     * Starts as an empty bean so it is non-null before the server reply; later replaced by the
     * first entry of the server's list.
     */
    private DoctorinformationFBean dfb;
    /**
     * Extra "num" from the launching intent; after a successful submit, "1" returns RESULT_OK to
     * the caller and any other value clears the activities and opens LoginActivity.
     */
    private String num;
    /**
     * Photo file for the current pick: the camera writes into it, then it is repointed at the
     * compressed copy, and uploadIcon uploads whatever it points at then.
     */
    private File cacheFile;
    /**
     * Stamp taken when the photo source is chosen; it names both the raw camera file and the saved
     * compressed copy, so each pick gets its own names.
     */
    private String dateTime;
    /**
     * The certificate photo URL of this screen, from the server or from an upload. Submitting
     * requires it to be non-empty.
     */
    private String url;

    /**
     * Created in a field initializer, so it uses the looper of the thread that builds the
     * activity; posting 104 here puts the Glide load on that thread even when the upload callback
     * fires elsewhere.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003://拍照
                    //权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android 6.0 and above this shows the permission prompt, but the
                        // camera is started in every case; a failure there falls to the catch and
                        // its toast.
                        BaseActivity.qxShow("3", AttestationActivity.this);
                    }
                    try {
                        // Must be set before getAvataFromCamera, which builds the file name from
                        // it.
                        dateTime=DateUtil.getDate()+"";
                        getAvataFromCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.toast("请添加相机权限");
                    }
                    break;
                case 1004: //从相册选择
                    dateTime=DateUtil.getDate()+"";
                    Intent intent = new Intent();
                    // 开启Pictures画面Type设定为image
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 is the gallery branch of onActivityResult.
                    startActivityForResult(intent, 2);
                    break;
                case  104://上传完成，显示照片
                    Log.e("urls",url);
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.picture);
                    // Loads the URL that uploadIcon has just stored, with the placeholder drawable
                    // shown until it arrives.
                    Glide.with(AttestationActivity.this).setDefaultRequestOptions(requestOptions).load(url).into(iv_certificate_picture);
                    break;
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_attestation;
    }

    @Override
    public void initView() {
        // A new bean, so dfb is set before getDoctorinformationF replaces it.
        dfb = new DoctorinformationFBean();
        user = new PreferenceMap(this).getUser();
        num = getIntent().getStringExtra("num");
        headerLayout.showTitle("医生认证");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(AttestationActivity.this);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The submit button exists only when the stored state is "1" or "3"; the later server
        // refresh changes field states but never adds or removes this button.
        if ("1".equals(user.getStates())||"3".equals(user.getStates())){
            headerLayout.showRightTextButton("认证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideSoftInputView(AttestationActivity.this);
                    if (Utils.isEmpty(tv_name.getEditableText().toString())) {
                        Utils.toast("姓名不能为空");
                        return;
                    }
                    if (Utils.isEmpty(tv_occupation_certificate_number.getEditableText().toString())) {
                        Utils.toast("证书编号不能为空");
                        return;
                    }
                    // url stays empty until the server record or an upload sets it, so a
                    // first-time submit needs a photo to have been uploaded.
                    if (Utils.isEmpty(url)) {
                        Utils.toast("执业证书照片不能为空");
                        return;
                    }
                    Log.e("ur2l",url);
                    setAttestation(url);
                }
            });
        }
        ((LinearLayout) findViewById(R.id.ll_bt_frame)).setOnClickListener(this);
        tv_attestation = (TextView) findViewById(R.id.tv_attestation);
        tv_name = (LastInputEditText) findViewById(R.id.tv_name);
        tv_occupation_certificate_number = (LastInputEditText) findViewById(R.id.tv_occupation_certificate_number);
        iv_certificate_picture = (ImageView) findViewById(R.id.iv_certificate_picture);
        // States "2" and "4" lock both fields and drop the photo listener, while "1" and "3"
        // unlock them; any other value leaves the layout's own settings.
        if ("1".equals(user.getStates())){
            tv_attestation.setText("您还没有提交认证资料");
            tv_name.setFocusable(true);
            tv_name.setFocusableInTouchMode(true);
            tv_occupation_certificate_number.setFocusable(true);
            tv_occupation_certificate_number.setFocusableInTouchMode(true);
            iv_certificate_picture.setOnClickListener(this);
        }
        if ("2".equals(user.getStates())){
            tv_attestation.setText("您的资料正在审核请耐心等待");
            tv_name.setFocusable(false);
            tv_name.setFocusableInTouchMode(false);
            tv_occupation_certificate_number.setFocusable(false);
            tv_occupation_certificate_number.setFocusableInTouchMode(false);
            iv_certificate_picture.setOnClickListener(null);
        }
        if ("3".equals(user.getStates())){
            tv_attestation.setText("您的资料未通过审核 原因：");
            tv_name.setFocusable(true);
            tv_name.setFocusableInTouchMode(true);
            tv_occupation_certificate_number.setFocusable(true);
            tv_occupation_certificate_number.setFocusableInTouchMode(true);
            iv_certificate_picture.setOnClickListener(this);
        }
        if ("4".equals(user.getStates())){
            tv_attestation.setText("您已是认证医生");
            tv_name.setFocusable(false);
            tv_name.setFocusableInTouchMode(false);
            tv_occupation_certificate_number.setFocusable(false);
            tv_occupation_certificate_number.setFocusableInTouchMode(false);
            iv_certificate_picture.setOnClickListener(null);
        }
        // Only the name is filled here; the certificate number and photo come from the server
        // reply.
        tv_name.setText(user.getDoctorname());
        getDoctorinformationF();
    }

    /**
     * Posts the doctor id from PreferenceMap.getId, the two field texts and the given photo URL;
     * the reply's message is toasted whatever its result.
     */
    private void setAttestation(String url) {
        PostRequest postRequest = OkGo.post(Contains.DOCTORINFORMATIONS)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)//同时设置缓存key和模式
                .params("doctorid", new PreferenceMap(this).getId())
                .params("doctoricard", tv_occupation_certificate_number.getEditableText().toString()).params("doctorname", tv_name.getEditableText().toString())
                .params("infourl", url);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                MessageBean messageBean = new Gson().fromJson(s, MessageBean.class);
                Utils.toast(messageBean.getMessage());
                if ("success".equals(messageBean.getRet())) {
                    // For example num "1" finishes with RESULT_OK, while "0" finishes every
                    // activity through Apps and then opens LoginActivity.
                    if (num.equals("1")) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Apps.getInstance().finishAllActivity();
                        Utils.goActivity(AttestationActivity.this, LoginActivity.class);
                        finish();
                    }
                    // dismiss is called on success, on a non-success reply and on network error
                    // alike.
                    dismiss();
                }else {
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

    /**
     * Fetches this doctor's verification record with empty page and count values; only the first
     * list entry is used.
     */
    private void getDoctorinformationF() {
        PostRequest postRequest = OkGo.post(Contains.DOCTORINFORMATIONF)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)//同时设置缓存key和模式
                .params("page", "")
                .params("count", "")
                .params("doctorid", user.getId());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DoctorinformationFBean informationBean = new Gson().fromJson(s, DoctorinformationFBean.class);
                if ("success".equals(informationBean.getRet())) {
                    if (informationBean.getInfo().getList().size() > 0) {
                        dfb = informationBean.getInfo().getList().get(0);
                        // Stores the server's state through PreferenceMap.setStates, so the saved
                        // state follows the latest record.
                        new PreferenceMap(AttestationActivity.this).setStates(dfb.getInformationstates());
                        if ("1".equals(dfb.getInformationstates())) {
                            tv_attestation.setText("您还没有提交认证资料");
                            tv_name.setFocusable(true);
                            tv_name.setFocusableInTouchMode(true);
                            tv_occupation_certificate_number.setFocusable(true);
                            tv_occupation_certificate_number.setFocusableInTouchMode(true);
                            iv_certificate_picture.setOnClickListener(AttestationActivity.this);
                        }
                        if ("2".equals(dfb.getInformationstates())) {
                            tv_attestation.setText("您的资料正在审核请耐心等待");
                            tv_name.setFocusable(false);
                            tv_name.setFocusableInTouchMode(false);
                            tv_occupation_certificate_number.setFocusable(false);
                            tv_occupation_certificate_number.setFocusableInTouchMode(false);
                            iv_certificate_picture.setOnClickListener(null);
                        }
                        if ("3".equals(dfb.getInformationstates())) {
                            // Unlike initView, state "3" here adds the reviewer's reason from
                            // dfb.getContent to the label.
                            tv_attestation.setText("您的资料未通过审核 原因：" + dfb.getContent());
                            tv_name.setFocusable(true);
                            tv_name.setFocusableInTouchMode(true);
                            tv_occupation_certificate_number.setFocusable(true);
                            tv_occupation_certificate_number.setFocusableInTouchMode(true);
                            iv_certificate_picture.setOnClickListener(AttestationActivity.this);
                        }
                        if ("4".equals(dfb.getInformationstates())) {
                            tv_attestation.setText("您已是认证医生");
                            tv_name.setFocusable(false);
                            tv_name.setFocusableInTouchMode(false);
                            tv_occupation_certificate_number.setFocusable(false);
                            tv_occupation_certificate_number.setFocusableInTouchMode(false);
                            iv_certificate_picture.setOnClickListener(null);
                        }
                        tv_name.setText(dfb.getDoctorname());
                        tv_occupation_certificate_number.setText(dfb.getDoctoricard());
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.picture);
                        // Keeping the server's photo URL lets the doctor resubmit without taking a
                        // new picture.
                        url=dfb.getInfourl();
                        Glide.with(AttestationActivity.this).setDefaultRequestOptions(requestOptions).load(dfb.getInfourl()).into(iv_certificate_picture);
                    } else {
                        if ("4".equals(user.getStates())){
                            tv_attestation.setText("您已是认证医生");
                            tv_name.setFocusable(false);
                            tv_name.setFocusableInTouchMode(false);
                            tv_occupation_certificate_number.setFocusable(false);
                            tv_occupation_certificate_number.setFocusableInTouchMode(false);
                            iv_certificate_picture.setOnClickListener(null);
                        }else {
                            tv_attestation.setText("您还没有提交认证资料");
                            tv_name.setFocusable(true);
                            tv_name.setFocusableInTouchMode(true);
                            tv_occupation_certificate_number.setFocusable(true);
                            tv_occupation_certificate_number.setFocusableInTouchMode(true);
                            iv_certificate_picture.setOnClickListener(AttestationActivity.this);
                        }
                    }
                    dismiss();
                } else {
                    // A non-success reply only shows its message; the form keeps what initView set
                    // up.
                    Utils.toast(informationBean.getMessage());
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

    @Override
    public void initData() {
    }

    @Override
    public void initAction() {
    }

    /**
     * Tapping the frame only hides the keyboard; tapping the photo (wired only in editable states)
     * opens the picker dialog with the handler, whose 1003 and 1004 cases start the camera or the
     * gallery.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bt_frame:
                Utils.hideSoftInputView(this);
                break;
            case R.id.iv_certificate_picture:
                Utils.hideSoftInputView(this);
                ASDialog.photoAlbumFunctionDialog(AttestationActivity.this,handler);
                break;
        }
    }

    protected void getAvataFromCamera() {
        // The old file is deleted and an empty one created, so onActivityResult can use length
        // greater than zero to tell whether the camera wrote an image.
        File cacheDir=Utils.getDiskCachePath(this);
        cacheFile = new File(cacheDir.getAbsolutePath(), dateTime+"_avatar.jpg");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            cacheFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // From Android 6.0 on, a content URI from FileProvider with this authority is passed along
        // with a read grant; older versions get a plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Uri imageUri = FileProvider.getUriForFile(
                    AttestationActivity.this, "com.calvilio.service.fileProvider", cacheFile);
            Intent intentFromCapture = new Intent();
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentFromCapture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentFromCapture,1);
        } else {
            Uri uri = Uri.fromFile(cacheFile);
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(getImageByCamera,1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results do nothing; request code 1 is the camera and 2 the gallery.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1) {
                // An empty file means the camera returned without saving an image, so nothing is
                // uploaded.
                if (cacheFile.exists()&&cacheFile.length()>0){
                    try {
                        Bitmap bitmap = Utils.comps( BitmapFactory.decodeFile(cacheFile.toString()));
                        // The rotation is read from the raw file before it is deleted; for example
                        // a degree of 90 rotates the bitmap a quarter turn so it displays upright.
                        int degree = Utils.getBitmapDegree(cacheFile.getAbsolutePath());
                        //旋转角度
                        Matrix matrix = new Matrix();
                        matrix.reset();
                        matrix.postRotate(degree);
                        // createBitmap with the matrix returns the rotated copy, which is
                        // compressed again before saving.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                        bitmap =Utils.comps (bitmap);
                        // The raw capture is removed and cacheFile moves to the saved copy named
                        // from the same dateTime.
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                        cacheFile=new File(Utils.saveToSdCard(this,bitmap,dateTime));
                        uploadIcon();
                    } catch (Exception e) {
                        Utils.toast("修改失败");
                        e.printStackTrace();
                        return;
                    }
                }
            }
            // A null intent means no image was chosen, so nothing happens.
            if (requestCode == 2) {
                if (data == null) {
                    return;
                }
                try {
                    // Gallery images are compressed with Utils.comp, not comps, and no rotation is
                    // applied.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    bitmap=Utils.comp (bitmap);
                    cacheFile=new File(Utils.saveToSdCard(this,bitmap,dateTime));
                    uploadIcon();
                } catch (Exception e) {
                    Utils.toast("修改失败");
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the header back button: hide the keyboard, set
        // RESULT_OK and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.hideSoftInputView(this);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uploads the current cacheFile; on success the trimmed result becomes url, which the submit
     * check needs, and message 104 displays it, while both error paths only toast the error and
     * dismiss.
     */
    private void uploadIcon() {
        UploadingFiles.uploadIcon(cacheFile, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("urlsssssssssssssss",result);
                url=result.trim();
                Message message=new Message();
                message.what=104;
                handler.sendMessage(message);
                dismiss();
            }

            @Override
            public void onError(String error) {
                Utils.toast(error);
                dismiss();
            }

            @Override
            public void onDropline(String error) {
                Utils.toast(error);
                dismiss();
            }
        });
    }
}
