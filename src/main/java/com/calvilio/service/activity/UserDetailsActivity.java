/*
 * Shows the signed-in user's profile and sends each change to the server. The screen starts from
 * the user stored in PreferenceMap, fetches the current record with getData, and fills the views
 * in show. Text fields and area screens open another activity with request code 11, and a return
 * from any of them only triggers a re-fetch. Sex, photo, department and title choices arrive as
 * Handler messages from dialogs or from the photo upload; they write into the shared bean and call
 * update, whose success runs getData again. The three static name arrays line up index by index
 * with the three bean lists, so a name picked in a dialog can be mapped back to its bean.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.obrobex.currencyframe.utils.DateUtil;
import com.obrobex.currencyframe.view.XCRoundImageView;
import com.obrobex.currencyframe.view.asd.ASDialog;
import com.obrobex.currencyframe.view.eftime.DialogWhetherOrNot;
import com.calvilio.service.R;
import com.calvilio.service.bean.AreasBean;
import com.calvilio.service.bean.BigDepartmentBean;
import com.calvilio.service.bean.ExDoctorBean;
import com.calvilio.service.bean.ExHospitalBean;
import com.calvilio.service.bean.ExProfessionaltitleBean;
import com.calvilio.service.bean.MessageBean;
import com.calvilio.service.bean.SmallDepartmentBean;
import com.calvilio.service.bean.UserBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.oss.app.UploadingFiles;
import com.calvilio.service.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Working copy of the user record. Handler cases and onActivityResult change it before update
     * sends it, and getData replaces it with the stored user after every successful fetch.
     */
    private UserBean bean;
    private XCRoundImageView img_head;
    /**
     * Holds the photo across three steps: getAvataFromCamera creates it for the camera,
     * onActivityResult swaps it for the saved compressed copy, and uploadIcon sends whatever it
     * points to at that moment.
     */
    private File cacheFile;
    /**
     * Timestamp set just before the camera or gallery is launched. It names both the camera file
     * and the saved copy, so it must be assigned before getAvataFromCamera runs.
     */
    private String dateTime;
    /**
     * Comma-free join of the last fetched area names (whatever Utils.listToString produces), or
     * empty when the record has none; show reads it through bean.
     */
    private String area_name;
    private ConstraintLayout cl_bt_01, cl_bt_02, cl_bt_03, cl_bt_04, cl_bt_05, cl_bt_06, cl_bt_07, cl_bt_08, cl_bt_09, cl_bt_10, cl_bt_11, cl_bt_12;
    private TextView tv_img_head, tv_name, tv_age, tv_sex, tv_mail, tv_professional_field, tv_professional_fields, tv_title, tv_company, tv_department1, tv_department2,
            tv_brief_introduction, tv_educational_background, tv_be_good_at;
    private ExHospitalBean ehb;
    private String hospital;
    private SmallDepartmentBean sdb;
    private BigDepartmentBean bdb;
    /**
     * Name lists for the picker dialogs. Each loader sets its array to null before requesting and
     * fills it only while it is still null or empty, and the dialogs are shown only when the array
     * is non-null and non-empty.
     */
    private static String[] ExProfessionaltitle = null;
    private static String[] BigDepartment = null;
    private static String[] SmallDepartment = null;
    private static String[] specialities = null;
    private ExProfessionaltitleBean epb;
    /**
     * Beans behind the names: entry i of each list has the name at index i of its static array,
     * which is how the handler turns a picked name back into ids.
     */
    private List<ExProfessionaltitleBean> listepb = new ArrayList<>();
    private List<BigDepartmentBean> listbdb = new ArrayList<>();
    private List<SmallDepartmentBean> listsdb = new ArrayList<>();

    @SuppressLint("HandlerLeak")//抑制handler可能内存泄露的lint警告
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {//重写此方法用于处理要执行的操作
            switch (msg.what) {
                case 1001://男
                    bean.setSex("1");
                    if ("2".equals(bean.getSex())) {
                        tv_sex.setText("女");
                    } else {
                        tv_sex.setText("男");
                    }
                    // The loader opened here is closed by whichever update callback fires.
                    showLoads(UserDetailsActivity.this, "修改中");

                    update(bean);
                    break;
                case 1002://女
                    bean.setSex("2");
                    if ("2".equals(bean.getSex())) {
                        tv_sex.setText("女");
                    } else {
                        tv_sex.setText("男");
                    }
                    showLoads(UserDetailsActivity.this, "修改中");

                    update(bean);
                    break;
                case 1003://拍照
                    // On API 23 and later qxShow is called for permission type "3", but the camera
                    // is launched anyway; a thrown exception ends in the toast below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        qxShow("3", UserDetailsActivity.this);
                    }
                    try {
                        // dateTime has to be set first because getAvataFromCamera builds the file
                        // name from it.
                        dateTime = DateUtil.getDate() + "";
                        getAvataFromCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.toast("请添加相机权限");
                    }
                    break;
                case 1004://相册
                    dateTime = DateUtil.getDate() + "";
                    Intent intent = new Intent();
                    /* 开启Pictures画面Type设定为image */
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 routes the picked image to the gallery branch of
                    // onActivityResult.
                    startActivityForResult(intent, 2);
                    break;
                case 101:
                    // The chosen name is matched against listbdb by typename. For example, picking
                    // the second dialog row gives the name of listbdb.get(1), so that bean's id
                    // and name are copied.
                    String bigDepartmentName = msg.obj.toString();
                    for (int i = 0; i < listbdb.size(); i++) {
                        if (bigDepartmentName.equals(listbdb.get(i).getTypename())) {
                            tv_department1.setText(listbdb.get(i).getTypename());
                            bdb = listbdb.get(i);
                            // New small department names are requested for this big department,
                            // and the stored small department is cleared so the saved pair stays
                            // consistent. Each matching entry sends its own update.
                            getSmallDepartment(listbdb.get(i).getTypeid());
                            bean.setBigdepartmentid(bdb.getTypeid());
                            bean.setBigdepartmentname(bdb.getTypename());
                            bean.setSmalldepartmentid("");
                            bean.setSmalldepartmentname("");
                            //修改 一级科室id，并清空二级科室
                            update(bean);
                        }
                    }
                    break;
                case 102:
                    String smallDepartmentName = msg.obj.toString();
                    for (int i = 0; i < listsdb.size(); i++) {
                        // Same lookup for the second-level list; ids come from the matched
                        // SmallDepartmentBean.
                        if (smallDepartmentName.equals(listsdb.get(i).getSubname())) {
                            tv_department2.setText(listsdb.get(i).getSubname());
                            sdb = listsdb.get(i);
                            bean.setSmalldepartmentid(sdb.getSubid());
                            bean.setSmalldepartmentname(sdb.getSubname());
                            //修改 二级科室id
                            update(bean);
                        }
                    }
                    break;
                case 103:
                    String professionalName = msg.obj.toString();
                    // There is no break, so if names repeat the last match wins. If nothing
                    // matches, the unchanged bean is still sent by the update below.
                    for (int i = 0; i < listepb.size(); i++) {
                        if (professionalName.equals(listepb.get(i).getProfessionalname())) {
                            epb = listepb.get(i);
                            bean.setProfessionalid(epb.getId());
                            bean.setProfessionalname(epb.getProfessionalname());
                        }
                    }
                    //修改 专业职称id
                    showLoads(UserDetailsActivity.this, "修改中");

                    update(bean);
                    break;
                case 104:
                    //头像上传完成后保存资料
                    showLoads(UserDetailsActivity.this, "修改中");

                    // Posted by uploadIcon after bean.setPhoto, so the new photo URL is saved with
                    // the rest of the record.
                    update(bean);
                    break;
            }
        }
    };

    /**
     * Creates an empty file named "<dateTime>_avatar.jpg" in the disk cache and launches the
     * camera with request code 1 to write into it. Any old file is deleted first, so a length
     * above zero in onActivityResult can only come from the camera.
     */
    protected void getAvataFromCamera() {
        cacheFile = new File(Utils.getDiskCachePath(this)
                .getAbsolutePath(), dateTime + "_avatar.jpg");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            cacheFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 调用相机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 a content URI from the FileProvider authority is passed, with read
            // permission granted to the camera app. Older versions get a plain file URI.
            Uri photoUri = FileProvider.getUriForFile(this, "com.calvilio.service.fileProvider", cacheFile);
            Intent takeIntent = new Intent();
            takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takeIntent, 1);
        } else {
            Uri photoUri = Uri.fromFile(cacheFile);
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takeIntent, 1);
        }
    }

    /**
     * Dispatches by request code: 1 camera, 2 gallery, 10 hospital choice, and 11 any edit screen.
     * Each path that changes the photo or hospital ends in uploadIcon or update.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {// 调用相机返回
                // Skips silently when the camera left the file empty.
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    try {
                        // The image is decoded and compressed, then rotated by the EXIF angle read
                        // from the original file, then compressed again. For example, a degree of
                        // 90 turns a sideways portrait upright. The angle must be read before the
                        // delete below removes the file.
                        Bitmap compressed = Utils.comps(BitmapFactory.decodeFile(cacheFile.toString()));
                        int degree = Utils.getBitmapDegree(cacheFile.getAbsolutePath());
                        Matrix m = new Matrix();
                        m.reset();
                        m.postRotate(degree);  //按图片角度旋转
                        Bitmap photo = Utils.comps(Bitmap.createBitmap(compressed, 0, 0, compressed.getWidth(), compressed.getHeight(), m, true));
                        //若文件存在，将其删除
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                        // saveToSdCard returns a path, and cacheFile now names that saved copy,
                        // which is the one uploadIcon sends.
                        cacheFile = new File(Utils.saveToSdCard(this, photo, dateTime));
                        UserDetailsActivity.this.showLoads(this, "上传中");
                        uploadIcon();
                    } catch (Exception e) {
                        Utils.toast("修改失败");
                        e.printStackTrace();
                    }
                }
            }

            if (requestCode == 2) {
                if (data == null) {
                    return;
                }
                try {
                    // The gallery image is read through the content resolver from the returned URI
                    // and reduced with Utils.comp before saving.
                    Bitmap photo = Utils.comp(MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData()));
                    cacheFile = new File(Utils.saveToSdCard(this, photo, dateTime));
                    Log.e("urls2222222", cacheFile.toString());
                    UserDetailsActivity.this.showLoads(this, "上传中");
                    uploadIcon();
                } catch (Exception e) {
                    Utils.toast("修改失败");
                    e.printStackTrace();
                }
            }
            if (requestCode == 10) {
                if (data == null) return;
                // A num of "1" carries an ExHospitalBean, whose id and name are copied. Any other
                // value carries free text, stored with hospital id "0".
                if ("1".equals(data.getStringExtra("num"))) {
                    ehb = (ExHospitalBean) data.getSerializableExtra("data");
                    bean.setHospitalid(ehb.getId());
                    bean.setHospitalname(ehb.getHospitalname());
                } else {
                    hospital = data.getStringExtra("data");
                    bean.setHospitalid("0");
                    bean.setHospitalname(hospital);
                }
                UserDetailsActivity.this.showLoads(this, "上传中");
                update(bean);
            }
            if (requestCode == 11) {
                // No extras are read for code 11; re-fetching the record is what shows the edited
                // field.
                getData();
            }
        }
    }

    /**
     * Uploads cacheFile. On success the trimmed reply string becomes the photo, and message 104
     * saves the record through the handler. dismiss closes the "上传中" loader, and case 104 opens
     * its own. On failure only a toast is shown and bean keeps its old photo.
     */
    private void uploadIcon() {
        UploadingFiles.uploadIcon(cacheFile, new ICallBack() {
            @Override
            public void onSuccess(String data) {
                bean.setPhoto(data.trim());
                Message msg = new Message();
                msg.what = 104;
                handler.sendMessage(msg);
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

    @Override
    public int getLayout() {
        return R.layout.activity_userdetails;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {

    }

    @Override
    public void initView() {
        // bean is needed before getData, which fetches by bean.getId().
        bean = new PreferenceMap(this).getUser();
        headerLayout.showTitle("个人信息");
        headerLayout.showColocrs(R.color.themeColor);
        headerLayout.backBtns(R.drawable.back);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent();
                    // Result code 102 is returned both here and from the back key in onKeyDown.
                    UserDetailsActivity.this.setResult(102, intent);
                    finish();
                }
            }
        });

        img_head = (XCRoundImageView) findViewById(R.id.img_head);
        tv_img_head = (TextView) findViewById(R.id.tv_img_head);
        tv_img_head.setOnClickListener(this);

        cl_bt_01 = (ConstraintLayout) findViewById(R.id.cl_bt_01);
        cl_bt_01.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);

        cl_bt_02 = (ConstraintLayout) findViewById(R.id.cl_bt_02);
        cl_bt_02.setOnClickListener(this);
        tv_age = (TextView) findViewById(R.id.tv_age);

        cl_bt_03 = (ConstraintLayout) findViewById(R.id.cl_bt_03);
        cl_bt_03.setOnClickListener(this);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        cl_bt_04 = (ConstraintLayout) findViewById(R.id.cl_bt_04);
        cl_bt_04.setOnClickListener(this);
        tv_mail = (TextView) findViewById(R.id.tv_mail);

        cl_bt_05 = (ConstraintLayout) findViewById(R.id.cl_bt_05);
        cl_bt_05.setOnClickListener(this);
        // Kept as a local because only its click is needed; it opens EntryArea.
        ConstraintLayout cl_bt_s05 = (ConstraintLayout) findViewById(R.id.cl_bt_s05);
        cl_bt_s05.setOnClickListener(this);
        tv_professional_field = (TextView) findViewById(R.id.tv_professional_field);
        tv_professional_fields = (TextView) findViewById(R.id.tv_professional_fields);

        cl_bt_06 = (ConstraintLayout) findViewById(R.id.cl_bt_06);
        cl_bt_06.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);

        cl_bt_07 = (ConstraintLayout) findViewById(R.id.cl_bt_07);
        cl_bt_07.setOnClickListener(this);
        tv_company = (TextView) findViewById(R.id.tv_company);

        cl_bt_08 = (ConstraintLayout) findViewById(R.id.cl_bt_08);
        cl_bt_08.setOnClickListener(this);
        tv_department1 = (TextView) findViewById(R.id.tv_department1);

        cl_bt_09 = (ConstraintLayout) findViewById(R.id.cl_bt_09);
        cl_bt_09.setOnClickListener(this);
        tv_department2 = (TextView) findViewById(R.id.tv_department2);

        cl_bt_10 = (ConstraintLayout) findViewById(R.id.cl_bt_10);
        cl_bt_10.setOnClickListener(this);
        tv_brief_introduction = (TextView) findViewById(R.id.tv_brief_introduction);

        cl_bt_11 = (ConstraintLayout) findViewById(R.id.cl_bt_11);
        cl_bt_11.setOnClickListener(this);
        tv_educational_background = (TextView) findViewById(R.id.tv_educational_background);

        cl_bt_12 = (ConstraintLayout) findViewById(R.id.cl_bt_12);
        cl_bt_12.setOnClickListener(this);
        tv_be_good_at = (TextView) findViewById(R.id.tv_be_good_at);
        // One loader covers the four requests started below, and each callback calls dismiss.
        showLoads(this, "加载中");
        getData();
        getExProfessionaltitle();
        getBigDepartment();
        // Small department names load only when a big department id is already stored. Otherwise
        // SmallDepartment stays null until one is chosen, and its row toasts.
        if (!Utils.isEmpty(bean.getBigdepartmentid()))
            getSmallDepartment(bean.getBigdepartmentid());
    }

    /**
     * Copies bean into the views. Glide shows the head placeholder until the photo loads. Sex "0"
     * shows nothing, "2" shows 女, and any other value (for example "1") shows 男.
     */
    private void show(UserBean bean) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.head);
        Glide.with(this).setDefaultRequestOptions(requestOptions)
                .load(bean.getPhoto())
                .into(img_head);
        tv_name.setText(bean.getDoctorname());
        tv_age.setText(bean.getAge());
        if (!"0".equals(bean.getSex())) {
            if ("2".equals(bean.getSex())) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("男");
            }
        } else {
            tv_sex.setText("");
        }
        tv_mail.setText(bean.getEmail());
        tv_professional_field.setText(bean.getArea_name());
        tv_title.setText(bean.getProfessionalname());
        tv_company.setText(bean.getHospitalname());
        tv_brief_introduction.setText(bean.getBriefing());
        tv_educational_background.setText(bean.getEducational());
        tv_be_good_at.setText(bean.getSpecialty());
        tv_department1.setText(bean.getBigdepartmentname());
        tv_department2.setText(bean.getSmalldepartmentname());
        // These two rows become visible only once a fetched record has been shown.
        cl_bt_06.setVisibility(View.VISIBLE);
        cl_bt_07.setVisibility(View.VISIBLE);

    }

    /**
     * Fetches the user by id. When the reply list is non-empty, its first entry is stored in
     * PreferenceMap and read back into bean. The joined area names are then set on bean only, not
     * stored, and the views are refreshed. An empty list leaves the screen as it was. Every path
     * dismisses the loader.
     */
    private void getData() {
        new ExDoctorBean().getDatas(bean.getId(), new ICallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ExDoctorBean reply = gson.fromJson(data, ExDoctorBean.class);
                if (reply.getInfo().getList().size() > 0) {
                    new PreferenceMap(UserDetailsActivity.this).setUser(reply.getInfo().getList().get(0));
                    // area_name is a field; a reply with no areas empties it.
                    if (reply.getInfo().getList().get(0).getAreas() != null && reply.getInfo().getList().get(0).getAreas().size() > 0) {
                        List<String> areas = new ArrayList<>();
                        for (AreasBean areasBeans : reply.getInfo().getList().get(0).getAreas()) {
                            areas.add(areasBeans.getName());
                        }
                        area_name = Utils.listToString(areas);
                    } else {
                        area_name = "";
                    }
                    // bean is reloaded from PreferenceMap so it is the stored copy that update
                    // will later send.
                    bean = new PreferenceMap(UserDetailsActivity.this).getUser();
                    bean.setArea_name(area_name);
                    show(bean);
                }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the screen with result 102 and returns true so the default handling
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            UserDetailsActivity.this.setResult(102, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every branch is guarded by Utils.isNotFastClick so rapid repeated taps open only one screen
     * or dialog. EditUserActivity receives the field label in "title", and all screens started
     * here use request code 11.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.cl_bt_s05:
                if (Utils.isNotFastClick()) {
                    intent = new Intent(this, EntryArea.class);
                    intent.putExtra("num", "1");
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.tv_img_head:
                Utils.hideSoftInputView(this);
                if (Utils.isNotFastClick()) {
                    // The dialog answers through handler with 1003 (camera) or 1004 (gallery).
                    ASDialog.photoAlbumFunctionDialog(this, handler);
                }
                break;
            case R.id.cl_bt_01:
                if (Utils.isNotFastClick()) {
                    intent = new Intent(this, EditUserActivity.class);
                    intent.putExtra("title", "姓名");
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.cl_bt_02:
                if (Utils.isNotFastClick()) {
                    intent = new Intent(this, EditUserActivity.class);
                    intent.putExtra("title", "年龄");
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.cl_bt_03:
                Utils.hideSoftInputView(this);
                if (Utils.isNotFastClick()) {
                    // The dialog answers through handler with 1001 or 1002.
                    ASDialog.createSexDialog(this, handler);
                }
                break;
            case R.id.cl_bt_04:
                if (Utils.isNotFastClick()) {
                    intent = new Intent(this, EditUserActivity.class);
                    intent.putExtra("title", "邮箱");
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.cl_bt_05:
                if (Utils.isNotFastClick()) {
                    intent = new Intent(this, SpecialAreaActivity.class);
                    intent.putExtra("num", "1");
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.cl_bt_06:
                if (Utils.isNotFastClick()) {
                    // Opens the big department picker (reply code 101) only when its names have
                    // loaded and are non-empty.
                    if (BigDepartment != null && ((BigDepartment == null) || BigDepartment.length != 0)) {
                        DialogWhetherOrNot.showDialog(this, BigDepartment, handler, 101);
                    } else {
                        Utils.toast("请先选专业领域");
                    }
                }
                break;
            case R.id.cl_bt_07:
                if (Utils.isNotFastClick()) {
                    // A second-level choice requires a first-level name on screen and loaded
                    // SmallDepartment names. Both failures show the same toast.
                    if (!Utils.isEmpty(tv_department1.getText().toString())) {
                        if (SmallDepartment != null && ((SmallDepartment == null) || SmallDepartment.length != 0)) {
                            DialogWhetherOrNot.showDialog(this, SmallDepartment, handler, 102);
                        } else {
                            Utils.toast("请先选择一级科室");
                        }
                    } else {
                        Utils.toast("请先选择一级科室");
                    }
                }
                break;
            case R.id.cl_bt_08:
                if (Utils.isNotFastClick()) {
                    // While titles are not loaded the tap does nothing, with no toast.
                    if (ExProfessionaltitle != null && ((ExProfessionaltitle == null) || ExProfessionaltitle.length != 0))
                        DialogWhetherOrNot.showDialog(this, ExProfessionaltitle, handler, 103);
                }
                break;
            case R.id.cl_bt_09:
                if (Utils.isNotFastClick()) {
                    intent = new Intent(this, EditUserActivity.class);
                    intent.putExtra("title", "单位");
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.cl_bt_10:
                if (Utils.isNotFastClick()) {
                    intent = new Intent(this, EditUserActivity.class);
                    intent.putExtra("title", "简介");
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.cl_bt_11:
                if (Utils.isNotFastClick()) {
                    intent = new Intent(this, EditUserActivity.class);
                    intent.putExtra("title", "教育背景");
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.cl_bt_12:
                if (Utils.isNotFastClick()) {
                    intent = new Intent(this, EditUserActivity.class);
                    intent.putExtra("title", "擅长");
                    startActivityForResult(intent, 11);
                }
                break;
        }
    }


    /**
     * Sends the whole bean. On success the server message is toasted and getData re-fetches, so
     * the screen shows what was stored. On error only a toast is shown, and local edits (such as a
     * sex label already changed) stay on screen.
     */
    public void update(UserBean userBean) {
        new MessageBean().update(userBean, new ICallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                // This local bean is the parsed reply and hides the field of the same name inside
                // this callback.
                MessageBean bean = gson.fromJson(data, MessageBean.class);
                Utils.toast(bean.getMessage());
                getData();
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

    /**
     * Loads professional titles for the reply-103 picker. The array is nulled first so the row
     * stays inert until the reply arrives. For example, a reply with titles A and B gives listepb
     * [A, B] and names ["A", "B"] in the same order.
     */
    private void getExProfessionaltitle() {
        ExProfessionaltitle = null;
        new ExProfessionaltitleBean().getExProfessionaltitle(new ICallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ExProfessionaltitleBean epb = gson.fromJson(data, ExProfessionaltitleBean.class);
                listepb.clear();
                listepb.addAll(epb.getInfo());
                // names[i] is the name of listepb.get(i), so dialog order and list order line up.
                String[] names = new String[listepb.size()];
                for (int i = 0; i < listepb.size(); i++) {
                    names[i] = listepb.get(i).getProfessionalname();
                }
                // Assigned only while the array is still null or empty, which after the reset
                // above is the case when this reply arrives.
                if ((ExProfessionaltitle == null) ||
                        (ExProfessionaltitle != null && ExProfessionaltitle.length == 0)) {
                    ExProfessionaltitle = names;
                }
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

    private void getBigDepartment() {
        // Same reset-then-load pattern as the titles, feeding listbdb and the reply-101 picker.
        // The two empty strings are passed unchanged to the request.
        BigDepartment = null;
        new BigDepartmentBean().getBigDepartment("", "", new ICallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                BigDepartmentBean bdb = gson.fromJson(data, BigDepartmentBean.class);
                listbdb.clear();
                listbdb.addAll(bdb.getInfo().getList());
                String[] names = new String[listbdb.size()];
                for (int i = 0; i < listbdb.size(); i++) {
                    names[i] = listbdb.get(i).getTypename();
                }

                if ((BigDepartment == null) ||
                        (BigDepartment != null && BigDepartment.length == 0)) {
                    BigDepartment = names;
                }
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

    private void getSmallDepartment(String bigDepartmentId) {
        // Nulling first means the second-level row cannot offer names from the previously chosen
        // big department while the new list is loading.
        SmallDepartment = null;
        // Only the big department id, the fifth argument, is filled; the other four are empty
        // strings.
        new SmallDepartmentBean().getSmallDepartment("", "", "", "", bigDepartmentId, new ICallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                SmallDepartmentBean sdb = gson.fromJson(data, SmallDepartmentBean.class);
                listsdb.clear();
                listsdb.addAll(sdb.getInfo().getList());
                String[] names = new String[listsdb.size()];
                for (int i = 0; i < listsdb.size(); i++) {
                    names[i] = listsdb.get(i).getSubname();
                }

                if ((SmallDepartment == null) ||
                        (SmallDepartment != null && SmallDepartment.length == 0)) {
                    SmallDepartment = names;
                }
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
