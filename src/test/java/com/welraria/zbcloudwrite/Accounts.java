package com.welraria.zbcloudwrite;

import com.alibaba.fastjson.JSON;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.UserInfoModel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Users as the app signs them in: by SMS code through UserManager, with the agreement and guide already seen. */
public final class Accounts {
    private Accounts() {
    }

    /** The code the server issued for this phone and purpose (no SMS exists here: only tests read it). */
    public static String smsCode(String phone, String type) {
        return JSON.parseObject(TestServer.call("GET", "/test/smsCode?mobile=" + phone + "&type=" + type, null)).getString("data");
    }

    public static UserInfoModel signIn(String phone) {
        TestServer.start();
        MyApp app = MyApp.getInstance();
        ZBPrivateFileUtil.save(app, "isAgree", "true");
        ZBPrivateFileUtil.save(app, "isGuide", "true");
        assertTrue(UserManager.getMobileCode(phone, "login_register"));
        UserInfoModel user = UserManager.loginOrRegister(phone, smsCode(phone, "login_register"));
        assertNotNull(user);
        return user;
    }
}
