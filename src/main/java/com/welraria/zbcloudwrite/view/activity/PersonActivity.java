/*
 * Shows the user's profile from UserManager.currentUserInfo and lets the user change the head
 * image, nickname, signature and WeChat binding. onCreate builds the views, wires the listeners in
 * click(), starts a background refresh of the user info and fills the labels. onResume refills the
 * nickname and signature after PersonChangeActivity edits them. A camera or gallery pick returns
 * through onActivityResult and is compressed to bytes for uploadImage, which downloads the head
 * image again on success. Each server call runs on a new thread, and results that change the UI
 * are posted back with runOnUiThread; public bindWX sends an auth code to bind WeChat.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBCircleImageView;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BusinessUtil;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.util.WXShareUtil;
import com.welraria.zbcloudwrite.util.ZBCameraUtil;
import com.welraria.zbcloudwrite.view.dialog.CheckListDialog;
import com.welraria.zbcloudwrite.view.dialog.TipDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * 个人中心
 */
public class PersonActivity extends AActivityBase {
    private TextView tv_nicheng, tv_qianming, tv_phone, tv_number,tv_right;
    private ZBCircleImageView iv_head;
    private TextView tv_head;
    private RelativeLayout rl_head;
    private RelativeLayout rl_nicheng;
    private RelativeLayout rl_qianming;
    private RelativeLayout rl_weixin;
    /**
     * Created on the first head-image tap and reused; its click listener is replaced on every tap.
     */
    private CheckListDialog checkActraDialog;
    private File cameraSavePath;//拍照照片路径
    private Uri mImageUri;
    private String mPath;
    private File mPhotoFile;
    private File tempFile;
    /**
     * Request code 1 is used by both permission requests in the head-image listener and is matched
     * in onRequestPermissionsResult.
     */
    private static int REQUEST_PERMISSION_CODE = 1;
    /**
     * Both permissions are always requested together, whichever of the two checks failed.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextView tv_weixin;
    /**
     * Created on the first tap on the WeChat row while an id is bound, then reused.
     */
    private TipDialog deleteCollectTipDialog;

    /**
     * The title comes from MyApp's instance because the activity has no usable context of its own
     * while it is being constructed.
     */
    public PersonActivity(){
        super(MyApp.getInstance().getString(R.string.geren));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        // 初始化界面集合
        initView();

        // 为每个控件设置点击事件
        click();

        // The fetch runs in parallel with the rest of onCreate, so the null check and labels below
        // use whatever currentUserInfo held at that moment, not the fetched result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserManager.getUserInfo();
            }
        }).start();
        // With no user info the labels and head image stay as the layout sets them, though the
        // listeners from click() are already attached.
        if(UserManager.currentUserInfo == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL joins the server URL, "//user/head/", the user id and ".png_original";
                // for user id 42 it ends in "//user/head/42.png_original".
                Bitmap bitmap = ZBBitmapUtil.getUrlImageUnCache(BusinessUtil.getServerUrl() + "//user/head/"+UserManager.currentUserInfo.getUserId()+".png_original");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_head.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
        tv_nicheng.setText(UserManager.currentUserInfo.getNickName());
        tv_qianming.setText(UserManager.currentUserInfo.getSign());
        tv_phone.setText(UserManager.currentUserInfo.getPhone());
        tv_number.setText(UserManager.currentUserInfo.getUsername());
        // An empty or null wechat id counts as not bound; this same test picks the WeChat row's
        // action in click().
        if(!TextUtils.isEmpty(UserManager.currentUserInfo.getWechatId())){
            tv_weixin.setText(getString(R.string.is_binding));
        }else{
            tv_weixin.setText(getString(R.string.not_bound));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This refreshes nickname and signature on every return, so edits saved in
        // PersonChangeActivity appear here. It is skipped while currentUserInfo is not set.
        if(UserManager.currentUserInfo == null){
            return;
        }
        tv_nicheng.setText(UserManager.currentUserInfo.getNickName());
        tv_qianming.setText(UserManager.currentUserInfo.getSign());
    }

    // 为每个控件设置点击事件
    private void click() {
        // One Intent is shared by both rows; each listener overwrites the "type" extra before
        // starting it, so the last tap decides the value (1 nickname, 2 signature).
        Intent intent = new Intent(PersonActivity.this, PersonChangeActivity.class);
        rl_nicheng.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        rl_qianming.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        rl_weixin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Without user info the WeChat row does nothing.
                if(UserManager.currentUserInfo == null){
                    return;
                }
                // A bound id leads to the unbind confirmation; an empty one starts the WeChat auth
                // request.
                if(!TextUtils.isEmpty(UserManager.currentUserInfo.getWechatId())){
                    if(deleteCollectTipDialog == null){
                        deleteCollectTipDialog = new TipDialog(PersonActivity.this,R.style.dialog_style,getString(R.string.warm_prompt),getString(R.string.wx_jiebang));
                    }
                    deleteCollectTipDialog.show();
                    // The listener is set again on every tap, so it always closes over this
                    // activity's current state.
                    deleteCollectTipDialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            // Without a network a toast shows, and the dialog is still dismissed
                            // below.
                            if (ZBNetUtil.isNetWork(PersonActivity.this)){
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // removeWeiXin runs off the UI thread; the label is
                                        // updated only when it returns true, and a false result
                                        // shows nothing.
                                        boolean bln = UserManager.removeWeiXin();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(bln){
                                                    LogUtils.e("123",UserManager.currentUserInfo.getWechatId());
                                                    // The label is re-read from currentUserInfo, and the
                                                    // success toast shows only when the id is now empty.
                                                    if(!TextUtils.isEmpty(UserManager.currentUserInfo.getWechatId())){
                                                        tv_weixin.setText(getString(R.string.is_binding));
                                                    }else{
                                                        tv_weixin.setText(getString(R.string.not_bound));
                                                        Toast.makeText(PersonActivity.this, getString(R.string.unbind_success),Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            }else{
                                Toast.makeText(PersonActivity.this,getString(R.string.check_network),Toast.LENGTH_SHORT).show();
                            }
                            // The dialog closes at once, before the unbind thread finishes.
                            deleteCollectTipDialog.dismiss();
                        }
                        @Override
                        public void doCancel() {
                            deleteCollectTipDialog.dismiss();
                        }

                    });
                }else{
                    // Without an API object from MyApp the tap does nothing.
                    if(MyApp.getApi() != null){
                        if (!MyApp.getApi().isWXAppInstalled()) {

                            Toast.makeText(PersonActivity.this,getString(R.string.wechat_uninstalled), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        // The current time in milliseconds becomes the request state, so
                        // successive requests usually carry different values.
                        req.state = String.valueOf(System.currentTimeMillis());
                        MyApp.getApi().sendReq(req);
                    }
                }
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //高于 android 5.0 时申请权限
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    // requestPermissions is asynchronous, so the choice dialog below opens before
                    // the user answers.
                    if (ActivityCompat.checkSelfPermission(PersonActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonActivity.this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
                    }
                    //需要使用到手机摄像机权限
                    if (ActivityCompat.checkSelfPermission(PersonActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonActivity.this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
                    }
                }
                // The dialog is built once and reused on later taps.
                if (checkActraDialog == null) {
                    checkActraDialog = new CheckListDialog(PersonActivity.this, R.style.Actrastyle, false);
                }
                checkActraDialog.show();
                checkActraDialog.setClicklistener(new CheckListDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(int type) {
                        // The choice acts only when ZBClickLimitUtil.isFastClick() returns true;
                        // otherwise the dialog stays open.
                        if(ZBClickLimitUtil.isFastClick()){
                            if (type==1){
                                // Camera permission is checked again at the moment of choice
                                // because the earlier request may have been denied or still be
                                // pending.
                                if (ActivityCompat.checkSelfPermission(PersonActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    checkActraDialog.dismiss();
                                    Toast.makeText(PersonActivity.this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    //跳转到调用系统相机
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // Request code 1 marks the camera; without an output URI the
                                    // camera returns its picture as a bitmap in the "data" extra,
                                    // which onActivityResult reads.
                                    startActivityForResult(intent, 1);
                                    checkActraDialog.dismiss();
                                }
                            }else if (type==2){
                                // The picked image is read through its content URI, which the pick
                                // grants, so the gallery needs no permission.
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                                photoPickerIntent.setType("image/*");
                                startActivityForResult(photoPickerIntent, 2);
                                checkActraDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void doCancel() {
                        checkActraDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Upload needs a network; on success it shows a toast and downloads the head image again from
     * the same URL as onCreate, and on failure it shows nothing.
     */
    private void uploadImage(final byte[] bytes) {
        if (ZBNetUtil.isNetWork(this)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean bln = UserManager.uploadImage(bytes);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(bln){
                                Toast.makeText(PersonActivity.this.getActivity(),PersonActivity.this.getString(R.string.picture_upload_success),Toast.LENGTH_SHORT).show();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The new download replaces the image in iv_head once the
                                        // server has stored the upload.
                                        Bitmap bitmap = ZBBitmapUtil.getUrlImageUnCache(BusinessUtil.getServerUrl() + "//user/head/"+UserManager.currentUserInfo.getUserId()+".png_original");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                iv_head.setImageBitmap(bitmap);
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }
                    });

                }
            }).start();
        }else{
            Toast.makeText(this,this.getString(R.string.check_network),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the auth code for a WeChat binding; only a true result from UserManager.bindWX shows
     * the success toast and sets the label to bound.
     */
    public void bindWX(final String code) {
        if (ZBNetUtil.isNetWork(this)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean bln = UserManager.bindWX(code);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(bln){
                                Toast.makeText(PersonActivity.this,PersonActivity.this.getString(R.string.bind_success),Toast.LENGTH_SHORT).show();
                                tv_weixin.setText(PersonActivity.this.getString(R.string.is_binding));
                            }
                        }
                    });

                }
            }).start();
        }else{
            Toast.makeText(this,this.getString(R.string.check_network),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run before click() and before the labels are filled, since both use these views.
     */
    private void initView() {
        tv_right = findViewById(R.id.tv_right);
        iv_head = findViewById(R.id.iv_head);
        tv_head = findViewById(R.id.tv_head);
        rl_head = findViewById(R.id.rl_head);
        tv_nicheng = findViewById(R.id.tv_nicheng);
        rl_nicheng = findViewById(R.id.rl_nicheng);
        tv_qianming = findViewById(R.id.tv_qianming);
        rl_qianming = findViewById(R.id.rl_qianming);
        tv_phone = findViewById(R.id.tv_phone);
        tv_weixin = findViewById(R.id.tv_weixin);
        rl_weixin = findViewById(R.id.rl_weixin);
        tv_number = findViewById(R.id.tv_number);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick usually returns null data, so nothing is uploaded; resultCode itself is
        // not checked.
        if (data==null){
            return;
        }
        // A request code of -1 only shows the camera-permission toast and returns.
        if (requestCode==-1){
            Toast.makeText(PersonActivity.this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode == 1) {
            //调用系统相机返回
            Bitmap bitmap1 = data.getParcelableExtra("data");
            // The camera thumbnail goes through the same compress-then-bytes path as the gallery
            // image below.
            Bitmap bitmap = ZBCameraUtil.compression(bitmap1);
            byte[] bytes = WXShareUtil.bitmap2Bytes(bitmap, false);
            uploadImage(bytes);
        }
        if (requestCode == 2 && data != null) {
            //相册返回

            Uri selectedImageUri = data.getData();
            // The content URI is read through the ContentResolver, and try-with-resources closes
            // the stream even when decoding throws.
            try (InputStream in = this.getContentResolver().openInputStream(selectedImageUri)) {
                Bitmap bitmap1 = BitmapFactory.decodeStream(in);
                // An image the decoder cannot read gives null, and nothing is uploaded.
                if (bitmap1 == null) {
                    return;
                }
                Log.d("bitmapsize",""+bitmap1.getAllocationByteCount());
                Bitmap bitmap = ZBCameraUtil.compression(bitmap1);
                byte[] bytes = WXShareUtil.bitmap2Bytes(bitmap, false);
                uploadImage(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are only logged, one line per permission, with grantResults read at the same
        // index as permissions.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
            }
        }
    }
}
