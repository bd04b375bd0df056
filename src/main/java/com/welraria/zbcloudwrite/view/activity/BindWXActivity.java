/*
 * Lets a user link a phone number after a WeChat sign-in: they enter a number, request an SMS
 * code, then submit the number and the code. The code request and the bind call each run on a
 * plain background thread. The code request hops back to the UI thread to start a 60-second
 * countdown on the request button, and a successful bind opens HomeActivity. Input checks run on
 * the UI thread before any thread starts, and the countdown timer is kept in a field so onDestroy
 * can cancel it.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBBarHelper;
import com.welraria.control.ZBInputUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;

public class BindWXActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rl_code;
    private TextView tv_bar_title, tv_right;
    private ImageView iv_back;
    private EditText et_mobile, et_code;
    private TextView tv_code;
    private Button btn_bind;
    /**
     * Set from the "wxCode" intent extra in onCreate.
     */
    private String wxCode;
    /**
     * Kept so onDestroy can cancel a running countdown; replaced each time a code is sent
     * successfully.
     */
    private CountDownTimer timer;//倒计时
    private View view_mobile, view_code;
    private ImageView iv_open;

    private boolean isHideFirst = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the saved app language before super.onCreate and setContentView, so the layout
        // and the getString calls below resolve in that language.
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_w_x);
        ZBBarHelper.setStatusBar(this, Color.WHITE);
        initView();
        tv_bar_title.setText(getString(R.string.bind_phone));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wxCode = getIntent().getStringExtra("wxCode");
        // The two focus listeners swap the underline colours: the focused field's underline turns
        // colorPrimary and the other turns line_gray. Losing focus does nothing here, because the
        // other field's listener repaints both underlines when it gains focus.
        et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view_code.setBackground(new ColorDrawable(getResources().getColor(R.color.line_gray)));
                    view_mobile.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                }
            }
        });
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view_code.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                    view_mobile.setBackground(new ColorDrawable(getResources().getColor(R.color.line_gray)));
                }
            }
        });
        PasswordTransformationMethod.getInstance();

        click();
    }
    /**
     * 点击事件
     */
    private void click() {
        // These checks are the same as the first two in bindPhone: an empty (after trim) or badly
        // formatted number shows a toast and no code is requested.
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_mobile.getText().toString().trim())) {
                    ToastUtils.showShort(getString(R.string.phone_not_empty));
                    return;
                }
                if (ZBInputUtil.isPhoneNumber(et_mobile.getText().toString().trim()) == false) {
                    ToastUtils.showShort(getString(R.string.phone_number_correct));
                    return;
                }
                sendCode();
            }
        });
    }



    private void initView() {
        tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_right = findViewById(R.id.tv_right);
        iv_back = findViewById(R.id.iv_back);
        et_mobile = findViewById(R.id.et_mobile);
        view_mobile = findViewById(R.id.view_mobile);
        et_code = findViewById(R.id.et_code);
        tv_code = findViewById(R.id.tv_code);
        rl_code = findViewById(R.id.rl_code);
        view_code = findViewById(R.id.view_code);
        iv_open = findViewById(R.id.iv_open);
        btn_bind = findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind) {
            bindPhone();
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // The network call runs off the main thread, and the result is posted back with
        // runOnUiThread because the countdown and the Toast touch views and need the main looper.
        // A failed request shows nothing and leaves the button clickable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean mobileCode = UserManager.getMobileCode(et_mobile.getText().toString().trim(), "bindAccount");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mobileCode) {
                            setTime();
                            Toast.makeText(BindWXActivity.this, getString(R.string.send_code_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 倒计时
     */
    private void setTime() {
        // Runs 60 000 ms in 1 000 ms steps; the seconds shown are truncated, e.g. 42 300 ms left
        // shows 已发送(42).
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (tv_code == null) {
                    return;
                }
                // Disabling clicks during the countdown stops the user from requesting another
                // code; onFinish restores both clickability and the original label.
                tv_code.setClickable(false);
                tv_code.setText("已发送(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                tv_code.setClickable(true);
                tv_code.setText(getString(R.string.but_get_code));
            }
        }.start();
    }


    /**
     * 微信绑定手机号
     */
    public void bindPhone() {
        // The checks run in order: empty number, bad format, empty code. The first failure shows a
        // toast and returns, so only one message appears at a time.
        if (TextUtils.isEmpty(et_mobile.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.phone_not_empty));
            return;
        }
        if (ZBInputUtil.isPhoneNumber(et_mobile.getText().toString().trim()) == false) {
            ToastUtils.showShort(getString(R.string.phone_number_correct));
            return;
        }
        if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.input_verification_code));
            return;
        }
        // Without a network connection a toast is shown and no thread starts.
        if (ZBNetUtil.isNetWork(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The WeChat code is read from the LoginandRegisterActivity instance found
                    // through AActivityBase.findActivity.
                    LoginandRegisterActivity patinting = (LoginandRegisterActivity) AActivityBase.findActivity(LoginandRegisterActivity.class);
                    // A non-null result from wxRegister counts as success and opens HomeActivity;
                    // a null result leaves the user on this screen with no message.
                    if (UserManager.wxRegister(patinting.getWxCode(), et_mobile.getText().toString().trim(), et_code.getText().toString().trim()) != null) {
                        startActivity(new Intent(BindWXActivity.this, HomeActivity.class));
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish callbacks, which would otherwise keep
        // updating tv_code after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();

    }
}
