/*
 * Drives a sign-in screen with two modes that share one phone field and one secret field: password
 * login, and SMS-code login-or-register. It also sends a WeChat authorization request. Taps go
 * through onClick, which checks the phone and secret text and then requires the agreement
 * checkbox. When the box is unchecked, a shared TipDialog is shown, and its confirm callback ticks
 * the box and carries on with the same action. Each UserManager call runs on a new thread and
 * posts back with runOnUiThread, opening HomeActivity when it gets a non-null user; a 60-second
 * CountDownTimer throttles code requests.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welraria.common.ZBNetUtil;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.control.ZBBarHelper;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.control.ZBInputUtil;
import com.welraria.control.ZBKeyboardUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.UserInfoModel;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.dialog.TipDialog;

/**
 * The activity is its own click listener, so every view registered in initView lands in the single
 * onClick switch keyed by view id.
 */
public class LoginandRegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_register, tv_login, tv_code, pwd_forget, tv_service, tv_provicy;
    private EditText et_phone, et_pwd;
    private Button btn_login, btn_register;
    private View view_register, view_login, view_code, view_phone;
    private CheckBox ck_agree;
    private ImageView wx_login, eyes_iv;
    /**
     * Set from outside through setWxCode and read back only through getWxCode; loginByWX takes its
     * code as a parameter rather than from this field.
     */
    private String wxCode;
    private LinearLayout register_ll, login_ll;
    boolean iscode = true;
    private RelativeLayout eyes_rl;
    /**
     * True while the secret field should be masked; the eyes_rl click flips it, and iscodeIsFalse
     * resets it to true together with the closed-eye icon.
     */
    private boolean isHideFirst = true;
    /**
     * Created lazily and shared by the password, SMS and WeChat flows; each flow sets its own
     * listener right after show, so confirm runs the action that opened the dialog most recently.
     */
    private TipDialog loginTipDialog;
    /**
     * Resolved from the application context when the activity object is constructed, which is
     * before onCreate calls LanguageUtil.changeAppLanguage.
     */
    private String tipString = MyApp.getInstance().getString(R.string.xieyi);
    /**
     * Kept so that onDestroy can cancel a running countdown.
     */
    private CountDownTimer timer;

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the language change has been
        // applied.
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        setContentView(R.layout.activity_login_and_register);
        initView();
        ZBBarHelper.setStatusBar(this, Color.WHITE);
        // Prefills the phone field with the value saved under the lastLogin key; a null or empty
        // result leaves the field blank.
        String username = ZBPrivateFileUtil.read(this.getBaseContext(), "lastLogin");
        if (!TextUtils.isEmpty(username)) {
            et_phone.setText(username);
        }
        ZBInputUtil.setNoSpecialChar(et_phone);
        ZBInputUtil.setNoSpecialChar(et_pwd);
        et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // HideReturnsTransformationMethod shows the characters as typed, so the field starts
        // unmasked; masking is applied later by iscodeIsFalse or by the eye toggle.
        et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        ZBInputUtil.setNoSpecialChar(et_phone);
        ZBInputUtil.setNoSpaceChar(et_phone);
        ZBInputUtil.setNoSpecialChar(et_pwd);
        ZBInputUtil.setNoSpaceChar(et_pwd);
        //设置电话号码的长度
        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // When either field gains focus, initLine first resets both underlines to gray and then
        // the focused field's underline is tinted with the primary color, so only one is
        // highlighted at a time.
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    initLine();
                    view_code.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                }
            }
        });

        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    initLine();
                    view_phone.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                }
            }
        });
    }

    /**
     * Binds the layout views and registers this activity as their click listener; it must run
     * after setContentView and before onCreate uses et_phone and et_pwd.
     */
    private void initView() {
        tv_register = findViewById(R.id.tv_register);
        view_register = findViewById(R.id.view_register);
        register_ll = findViewById(R.id.register_ll);

        tv_login = findViewById(R.id.tv_login);
        view_login = findViewById(R.id.view_login);
        login_ll = findViewById(R.id.login_ll);

        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        eyes_iv = findViewById(R.id.eyes_iv);
        eyes_rl = findViewById(R.id.eyes_rl);
        tv_code = findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        btn_login = findViewById(R.id.btn_login);

        pwd_forget = findViewById(R.id.pwd_forget);
        pwd_forget.setOnClickListener(this);
        ck_agree = findViewById(R.id.ck_agree);

        tv_service = findViewById(R.id.tv_service);
        tv_service.setOnClickListener(this);
        tv_provicy = findViewById(R.id.tv_provicy);
        tv_provicy.setOnClickListener(this);
        wx_login = findViewById(R.id.wx_login);
        wx_login.setOnClickListener(this);

        register_ll.setOnClickListener(this);
        login_ll.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        eyes_rl.setOnClickListener(this);
        view_phone = findViewById(R.id.view_phone);
        view_phone.setOnClickListener(this);
        view_code = findViewById(R.id.view_code);
        view_code.setOnClickListener(this);
        btn_register = findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Runs on every click, before the switch decides what the click does.
        ZBKeyboardUtil.hideKeyboard(btn_login);
        ZBKeyboardUtil.hideKeyboard(btn_register);
        switch (v.getId()) {
            //注册
            case R.id.btn_register:
                // Goes on to loginByCode only when ZBClickLimitUtil.isFastClick returns true; the
                // same gate wraps most of the actions below.
                if (ZBClickLimitUtil.isFastClick()) {

                    loginByCode();
                }
                break;
            //登录
            case R.id.btn_login:
                // Checks in order: empty phone, then phone format via ZBInputUtil.isPhoneNumber,
                // then empty password. Each failure shows a toast and returns before the click
                // limiter is consulted.
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort(getString(R.string.phone_not_empty));
                    return;
                } else if (!ZBInputUtil.isPhoneNumber(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort(getString(R.string.phone_number_correct));
                    return;
                }else if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    ToastUtils.showShort(getString(R.string.edit_password));
                    return;
                }
                // Held in a final local, so the dialog's confirm callback logs in with the
                // password as it was at tap time.
                final String pwd = et_pwd.getText().toString().trim();
                if (ZBClickLimitUtil.isFastClick()) {
                    // Without agreement, the dialog is shown and the case returns. Login then
                    // happens only in doConfirm, which also ticks ck_agree so the next tap skips
                    // the dialog.
                    if (!ck_agree.isChecked()) {
                        if (!ck_agree.isChecked()) {
                            if (loginTipDialog == null) {
                                loginTipDialog = new TipDialog(this, R.style.DialogStyle, getString(R.string.warm_prompt), tipString);
                            }
                            loginTipDialog.show();

                            loginTipDialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                                @Override
                                public void doConfirm() {
                                    loginBypwd(pwd);
                                    ck_agree.setChecked(true);
                                    loginTipDialog.dismiss();
                                }

                                @Override
                                public void doCancel() {
                                    loginTipDialog.dismiss();
                                }
                            });

                        }
                        return;
                    }

                    loginBypwd(pwd);

                }
                break;
            //显示密码
            case R.id.eyes_rl:
                // isHideFirst true means the text is currently masked: this branch reveals it and
                // shows the open eye, and the else branch masks it again.
                if (isHideFirst) { //显示
                    eyes_iv.setImageResource(R.mipmap.eyes_open);
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isHideFirst = false;
                } else {  //隐藏
                    eyes_iv.setImageResource(R.mipmap.eyes_close);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isHideFirst = true;
                }
                break;
            //密码登录
            case R.id.login_ll:
                // Both mode switches clear the secret field, so text typed in one mode is not
                // submitted in the other.
                iscodeIsFalse();
                break;
            //忘记密码
            case R.id.pwd_forget:
                if (ZBClickLimitUtil.isFastClick()) {
                    Intent intent = new Intent(this, ForgetPwdActivity.class);
                    // Passes the trimmed phone text as the phone extra, even when it is empty.
                    intent.putExtra("phone", et_phone.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            //验证码登录
            case R.id.register_ll:
                iscodeIsTrue();
                break;
            //获取验证码
            case R.id.tv_code:
                // isSendCode blocks taps while a request is in flight; during the countdown,
                // onTick makes tv_code unclickable instead.
                if (!isSendCode) {

                    getCode();
                }

                break;
            //隐私权政策
            case R.id.tv_provicy:
                if (ZBClickLimitUtil.isFastClick()) {
                    // Both policy links open WebActivity with title and url extras; this case and
                    // tv_service differ only in the title string.
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("title", getString(R.string.privacy_policy));
                    intent.putExtra("url", "https://docs.example/privacy.html");
                    startActivity(intent);
                }
                break;
            //许可协议
            case R.id.tv_service:
                if (ZBClickLimitUtil.isFastClick()) {

                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("title", getString(R.string.software_license_two));
                    intent.putExtra("url", "https://docs.example/privacy.html");
                    startActivity(intent);
                }
                break;
            //微信登录
            case R.id.wx_login:
                if (ZBClickLimitUtil.isFastClick()) {
                    if (!ck_agree.isChecked()) {
                        if (!ck_agree.isChecked()) {
                            if (loginTipDialog == null) {
                                loginTipDialog = new TipDialog(this, R.style.DialogStyle, MyApp.getInstance().getString(R.string.warm_prompt), tipString);
                            }
                            loginTipDialog.show();

                            loginTipDialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                                @Override
                                public void doConfirm() {
                                    // When MyApp.getApi returns null, confirm only ticks the box
                                    // and closes the dialog, and no request is sent.
                                    if (MyApp.getApi() != null) {
                                        if (!MyApp.getApi().isWXAppInstalled()) {
                                            Toast.makeText(LoginandRegisterActivity.this, LoginandRegisterActivity.this.getString(R.string.wechat_uninstalled), Toast.LENGTH_SHORT).show();
                                               } else {
                                            SendAuth.Req req = new SendAuth.Req
                                                    ();
                                            // The snsapi_userinfo scope requests user-info
                                            // authorization; state carries the current millisecond
                                            // time as text and is returned with the WeChat
                                            // response.
                                            req.scope = "snsapi_userinfo";
                                            req.state = String.valueOf(System.currentTimeMillis());
                                            MyApp.getApi().sendReq(req);
                                        }
                                    }

                                    ck_agree.setChecked(true);
                                    loginTipDialog.dismiss();
                                }

                                @Override
                                public void doCancel() {
                                    loginTipDialog.dismiss();
                                }
                            });

                        }
                        return;
                    }

                    // Agreement is already given, so the same request as the dialog's confirm is
                    // sent directly. The auth code comes back outside this method, and loginByWX
                    // is the entry point that takes such a code.
                    if (MyApp.getApi() != null) {
                        if (!MyApp.getApi().isWXAppInstalled()) {
                            Toast.makeText(LoginandRegisterActivity.this, LoginandRegisterActivity.this.getString(R.string.wechat_uninstalled), Toast.LENGTH_SHORT).show();
                                   } else {
                            SendAuth.Req req = new SendAuth.Req
                                    ();
                            req.scope = "snsapi_userinfo";
                            req.state = String.valueOf(System.currentTimeMillis());
                            MyApp.getApi().sendReq(req);
                        }
                    }
                }
                break;
        }
    }


    /**
     * SMS-code submit: checks the phone, its format and a non-empty code in the shared et_pwd
     * field, then requires agreement as the password path does before calling code. Unlike
     * loginBypwd, it does not check network state first.
     */
    private void loginByCode() {
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.phone_not_empty));
            return;
        } else if (!ZBInputUtil.isPhoneNumber(et_phone.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.phone_number_correct));
            return;
        } else if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.input_verification_code));
            return;
        }

        if (!ck_agree.isChecked()) {
            if (!ck_agree.isChecked()) {
                if (loginTipDialog == null) {
                    loginTipDialog = new TipDialog(this, R.style.DialogStyle, getString(R.string.warm_prompt), tipString);
                }
                loginTipDialog.show();

                loginTipDialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        // Closes the dialog before code starts its background request.
                        loginTipDialog.dismiss();
                        ck_agree.setChecked(true);
                        code();

                    }

                    @Override
                    public void doCancel() {
                        loginTipDialog.dismiss();
                    }
                });

            }
            return;
        }

        code();
    }

    /**
     * Calls UserManager.loginOrRegister on a new thread with the phone and code read from the
     * fields at that moment. A non-null result opens HomeActivity and finishes this activity; a
     * null result leaves the screen unchanged and shows no message here.
     */
    private void code() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UserInfoModel userInfoBean = UserManager.loginOrRegister(et_phone.getText().toString().trim(), et_pwd.getText().toString().trim());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (userInfoBean != null) {
                            Intent intent = new Intent(LoginandRegisterActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Set true when a code request starts, and set false when its result is posted back or the
     * countdown finishes; tv_code taps are ignored while it is true.
     */
    boolean isSendCode = false;

    private void getCode() {
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.phone_not_empty));
            return;
        } else if (!ZBInputUtil.isPhoneNumber(et_phone.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.phone_number_correct));
            return;
        }

        // Set before the thread starts, so a second tap during the request is rejected by the
        // tv_code case.
        isSendCode = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean sendCodeSuccess = UserManager.getMobileCode(et_phone.getText().toString().trim(), "login_register");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Released on both outcomes. Only success starts the countdown and shows
                        // the sent toast; after a failure the user can tap again straight away.
                        isSendCode = false;
                        if (sendCodeSuccess) {
                            sendCode();
                            Toast.makeText(LoginandRegisterActivity.this, LoginandRegisterActivity.this.getString(R.string.send_code_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    //倒计时60秒
    private void sendCode() {

        // Runs for 60000 ms with 1000 ms ticks; the label shows whole seconds by integer division,
        // e.g. 42500 ms remaining shows 42.
        timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick removes clickability from tv_code again; onFinish restores it.
                if (tv_code == null) return;
                tv_code.setClickable(false);
                tv_code.setText(getString(R.string.sent) + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Clears the resend lock and restores the original button text once the 60 seconds
                // are over.
                isSendCode = false;
                tv_code.setClickable(true);
                tv_code.setText(getString(R.string.but_get_code));
            }
        };
        timer.start();
    }

    /**
     * Checks connectivity first and shows a toast when offline. Otherwise it calls
     * UserManager.loginByPwd on a new thread and stores the result in the static
     * UserManager.currentUserInfo before posting back.
     */
    private void loginBypwd(final String pwd) {
        if (ZBNetUtil.isNetWork(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserManager.currentUserInfo = UserManager.loginByPwd(et_phone.getText().toString(), pwd);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Reads the static field that was just assigned, so a null result
                            // keeps the activity open and also overwrites any user stored there
                            // earlier.
                            if (UserManager.currentUserInfo != null) {
                                Intent intent = new Intent(LoginandRegisterActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                }
            }).start();

        } else {
            Toast.makeText(LoginandRegisterActivity.this, LoginandRegisterActivity.this.getString(R.string.check_network), Toast.LENGTH_SHORT).show();
        }

    }


    //验证码登录
    private void iscodeIsTrue() {
        // Code mode reuses et_pwd for the verification code: it shows the register button and
        // tv_code, hides the eye toggle and the forgot link, and clears the field and forces it
        // unmasked.
        btn_login.setVisibility(View.GONE);
        btn_register.setVisibility(View.VISIBLE);
        view_register.setVisibility(View.VISIBLE);
        view_login.setVisibility(View.GONE);
        et_pwd.setHint(getString(R.string.input_verification_code));
        tv_register.setTextColor(getResources().getColor(R.color.black));
        tv_login.setTextColor(getResources().getColor(R.color.color_6));
        tv_code.setVisibility(View.VISIBLE);
        eyes_rl.setVisibility(View.GONE);
        pwd_forget.setVisibility(View.INVISIBLE);
        eyes_iv.setVisibility(View.GONE);
        et_pwd.setText("");
        et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        tv_register.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_login.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    //密码登录
    private void iscodeIsFalse() {
        // Password mode masks the field and resets isHideFirst and the closed-eye icon together,
        // so the next toggle tap reveals the text.
        et_pwd.setVisibility(View.VISIBLE);
        btn_login.setVisibility(View.VISIBLE);
        btn_register.setVisibility(View.GONE);
        view_login.setVisibility(View.VISIBLE);
        view_register.setVisibility(View.GONE);
        et_pwd.setHint(getString(R.string.edit_password));
        tv_register.setTextColor(getResources().getColor(R.color.color_6));
        tv_login.setTextColor(getResources().getColor(R.color.black));
        tv_code.setVisibility(View.GONE);
        eyes_rl.setVisibility(View.VISIBLE);
        pwd_forget.setVisibility(View.VISIBLE);
        eyes_iv.setVisibility(View.VISIBLE);
        eyes_iv.setImageResource(R.mipmap.eyes_close);
        isHideFirst = true;
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_pwd.setText("");
        tv_register.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_login.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Resets both underline views to the gray line color; the focus listeners call it before
     * tinting the focused underline.
     */
    public void initLine() {
        view_code.setBackground(new ColorDrawable(getResources().getColor(R.color.line_gray)));
        view_phone.setBackground(new ColorDrawable(getResources().getColor(R.color.line_gray)));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick and onFinish callbacks from reaching tv_code after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Exchanges a WeChat auth code through UserManager.loginByWX on a new thread and opens
     * HomeActivity for a non-null user; this path does not call finish. An empty code returns at
     * once, and a null code throws at isEmpty.
     */
    public void loginByWX(final String wxCode) {
        if (wxCode.isEmpty()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UserInfoModel userInfoModel = UserManager.loginByWX(wxCode);
                LoginandRegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (userInfoModel != null) {
                            Intent intent = new Intent(LoginandRegisterActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }

                    }
                });
            }
        }).start();
    }
}
