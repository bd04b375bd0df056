/*
 * Shows the about screen: the version name, a privacy-policy row opening WebViewActivity and an
 * update row opening HistoryVersionActivity. requestPermission checks storage access in the way
 * each API level needs and shows the version-update dialog once access is granted. The answer
 * returns through onRequestPermissionsResult for runtime permissions or onActivityResult for the
 * all-files settings page, both keyed by REQUEST_CODE.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.VersionUpdateModel;
import com.welraria.zbcloudwrite.view.dialog.DialogVersionsUpdate;

public class AboutActivity extends AActivityBase {

    /**
     * Shared by the runtime permission request and the all-files settings page, so both result
     * callbacks test the same code.
     */
    private static final int REQUEST_CODE = 1024;
    private RelativeLayout rl_xieyi, rl_feedback, rl_update, rl_phone;
    private TextView tv_right, tv_code;

    VersionUpdateModel version;
    DialogVersionsUpdate dialogVersionsUpdate;

    public AboutActivity() {
        super(MyApp.getInstance().getString(R.string.about));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initView must follow setContentView and precede click() and the tv_code call, which
        // dereference the views it looks up.
        initView();
        click();
        tv_code.setText("v" + AppUtils.getAppVersionName());

    }

    private void click() {

        // One Intent serves every click; the same two extras are overwritten each time, so
        // repeated clicks send identical data.
        Intent intent = new Intent(this, WebViewActivity.class);
        rl_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("title", getString(R.string.privacy_policy));
                intent.putExtra("url", "https://docs.example/privacy.html");
                startActivity(intent);
            }
        });
        rl_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, HistoryVersionActivity.class));
            }
        });
    }

    private void dialogShow(VersionUpdateModel data) {
        // Built once from the first data passed in and reused afterwards, so later calls show that
        // first version and content; data must be non-null on the first call.
        if (dialogVersionsUpdate == null) {
            dialogVersionsUpdate = new DialogVersionsUpdate(AboutActivity.this,
                    R.style.dialog_style, data.getVersion(), "" + data.getUpdateContent());
        }
        dialogVersionsUpdate.show();
        dialogVersionsUpdate.setCanceledOnTouchOutside(false);
        // Set again on every show; both callbacks do nothing here.
        dialogVersionsUpdate.setClicklistener(new DialogVersionsUpdate.ClickListenerInterface() {
            @Override
            public void doCancel() {
            }

            @Override
            public void doConfirm() {
            }
        });
    }

    private void requestPermission() {
        // API 30 and up asks for all-files access through its settings page, API 23 to 29 requests
        // read and write storage at runtime, and older versions grant these at install, so the
        // dialog shows at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                dialogShow(version);
            } else {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                dialogShow(version);
            } else {

                ActivityCompat.requestPermissions(AboutActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
            }
        } else {
            dialogShow(version);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Checks the permissions actually held instead of grantResults, so both read and write
            // must be granted; otherwise a toast reports the failure.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                dialogShow(version);
            } else {
                ToastUtils.showShort(getString(R.string.get_storage_fail));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and up, when returning from the settings page while the update dialog
                // is showing and no rationale is due for write storage, the dialog is dismissed
                // and shown again through dialogShow, which reuses the same instance.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && (dialogVersionsUpdate != null && dialogVersionsUpdate.isShowing())) {
                    dialogVersionsUpdate.dismiss();
                    if (dialogVersionsUpdate != null) {
                        dialogShow(version);
                    }
                }
            }
        }
    }

    private void initView() {
        tv_right = findViewById(R.id.tv_right);
        rl_xieyi = findViewById(R.id.rl_xieyi);
        rl_feedback = findViewById(R.id.rl_feedback);
        tv_code = findViewById(R.id.tv_code);
        rl_update = findViewById(R.id.rl_update);
        rl_phone = findViewById(R.id.rl_phone);
    }
}
