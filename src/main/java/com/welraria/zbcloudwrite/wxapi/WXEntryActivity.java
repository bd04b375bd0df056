/*
 * Receives WeChat's callback intents, passes them to the shared API for dispatch to this handler,
 * and finishes at once without showing anything. Only a successful authorization response with a
 * non-empty code is acted on. If the profile screen is open, the code binds WeChat there.
 * Otherwise, with the login screen open, the code is stored on it and a background thread tries to
 * log in, then, on that screen's UI thread, opens the home screen or, when no user comes back, the
 * bind screen with the code.
 */
package com.welraria.zbcloudwrite.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welraria.control.ZBBaseActivity;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.UserInfoModel;
import com.welraria.zbcloudwrite.view.activity.BindWXActivity;
import com.welraria.zbcloudwrite.view.activity.HomeActivity;
import com.welraria.zbcloudwrite.view.activity.LoginandRegisterActivity;
import com.welraria.zbcloudwrite.view.activity.PersonActivity;

/**
 * 微信回调页：收到授权的 code 后交给发起请求的页面，然后关闭
 * 个人资料页打开时为绑定微信；否则在登录页上用 code 登录，微信号尚未注册时转到绑定手机页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API dispatches the callback to onReq or onResp through this handler before the
        // activity closes.
        MyApp.getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the latest callback rather than the one that started the
        // activity.
        setIntent(intent);
        MyApp.getApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any response that is not a successful authorization, such as a share result, is ignored.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        final String code = ((SendAuth.Resp) resp).code;
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The profile screen takes precedence over the login screen.
        PersonActivity personActivity = (PersonActivity) ZBBaseActivity.findActivity(PersonActivity.class);
        if (personActivity != null) {
            personActivity.bindWX(code);
            return;
        }
        final LoginandRegisterActivity loginActivity = (LoginandRegisterActivity) ZBBaseActivity.findActivity(LoginandRegisterActivity.class);
        // With neither screen open, the code is dropped.
        if (loginActivity == null) {
            return;
        }
        // 绑定手机页从登录页读取 code（BindWXActivity.bindPhone -> UserManager.wxRegister）
        loginActivity.setWxCode(code);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The login call blocks, so it runs on a new thread; the result is handled on the
                // login screen's UI thread, where the next screen is started.
                final UserInfoModel userInfoModel = UserManager.loginByWX(code);
                loginActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (userInfoModel != null) {
                            loginActivity.startActivity(new Intent(loginActivity, HomeActivity.class));
                        } else {
                            loginActivity.startActivity(new Intent(loginActivity, BindWXActivity.class).putExtra("wxCode", code));
                        }
                    }
                });
            }
        }).start();
    }
}
