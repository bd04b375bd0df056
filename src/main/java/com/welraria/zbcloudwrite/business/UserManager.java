/*
 * Keeps the signed-in user's profile, session token and "v" value in static fields, and wraps each
 * account request to the server. Each method builds a ZBParams, calls BusinessUtil.getString with
 * a BusinessType, and parses the JSON reply with fastjson, usually reading its "data" or "code"
 * field. The login methods replace currentUserInfo, token and v, then persist them through
 * ZBPrivateFileUtil under "lastAccount", "lastLogin", the username, "token" and "v"; localLogin
 * later restores the same entries without a network call. Profile edits change currentUserInfo in
 * place and re-save its JSON under the username, so a login method or localLogin must have set
 * currentUserInfo first. Many methods report a failure by toasting result.getMessage() on the top
 * activity's UI thread.
 */
package com.welraria.zbcloudwrite.business;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welraria.common.ZBEquipmentUtil;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.httpclient.ZBFileParam;
import com.welraria.httpclient.ZBParams;
import com.welraria.httpclient.ZBResultString;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.model.PenInfoModel;
import com.welraria.zbcloudwrite.model.UserInfoModel;
import com.welraria.zbcloudwrite.model.VersionUpdateModel;
import com.welraria.zbcloudwrite.pen.ZBPenStateEnum;
import com.welraria.zbcloudwrite.util.AESUtils;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;

import java.util.List;
import java.util.stream.Collectors;

public class UserManager {
    /**
     * Starts null; assigned by the login methods and localLogin, then mutated in place by
     * updateUserInfo and the modify, bind and remove methods.
     */
    public static UserInfoModel currentUserInfo;
    /**
     * Session token from the last successful login reply, or read back from the "token" cache
     * entry by localLogin.
     */
    public static String token;
    /**
     * Taken from the "v" field of a login reply or from the "v" cache entry, like token.
     */
    public static String v;


    /**
     * Merges a freshly fetched profile into the existing currentUserInfo object instead of
     * replacing it, so matched local pen objects keep their own fields. Scalar fields are copied
     * over, pens are matched by tdSerial, and the result is saved under the same keys a login
     * writes.
     */
    private static void updateUserInfo(UserInfoModel user) {
        currentUserInfo.setUserId(user.getUserId());
        currentUserInfo.setUsername(user.getUsername());
        currentUserInfo.setPhone(user.getPhone());
        currentUserInfo.setTrueName(user.getTrueName());
        currentUserInfo.setNickName(user.getNickName());
        currentUserInfo.setIdCard(user.getIdCard());
        currentUserInfo.setEmail(user.getEmail());
        currentUserInfo.setGender(user.getGender());
        currentUserInfo.setBirthDate(user.getBirthDate());
        currentUserInfo.setSign(user.getSign());

        currentUserInfo.setWechatId(user.getWechatId());
        currentUserInfo.setQqId(user.getQqId());
        currentUserInfo.setNimToken(user.getNimToken());
        currentUserInfo.setNimCanVideo(user.getNimCanVideo());
        currentUserInfo.setNimCanVoice(user.getNimCanVoice());
        // Drop local pens the server no longer lists, then rename known pens and add new ones
        for (int i = 0; i < currentUserInfo.getPenInfos().size(); i++) {
            // First pass: a local pen survives only if some server pen has the same tdSerial.
            PenInfoModel penInfo = currentUserInfo.getPenInfos().get(i);
            // equals is called on each server pen's tdSerial, so server pens need a non-null
            // serial here.
            List<PenInfoModel> finds = (List<PenInfoModel>) user.getPenInfos().stream().filter(p -> p.getTdSerial().equals(penInfo.getTdSerial())).collect(Collectors.toList());
            if (finds == null || finds.size() == 0) {
                currentUserInfo.getPenInfos().remove(penInfo);
                // Undoes the shift caused by remove so the element moved into slot i is still
                // checked. Example: local A,B,C and server lists only C: at i=0 A is removed and i
                // goes back to 0, then B (now at 0) is removed the same way, then C is kept.
                i--;
            }
        }
        // Second pass: for a serial already held locally only the pen name is refreshed, keeping
        // that local object and its other fields; unknown serials are appended as the server's own
        // object. If two local pens share a serial, only the first is renamed.
        for (PenInfoModel penInfo : user.getPenInfos()) {
            List<PenInfoModel> finds = currentUserInfo.getPenInfos().stream().filter(p -> p.getTdSerial().equals(penInfo.getTdSerial())).collect(Collectors.toList());
            if (finds != null && finds.size() > 0) {
                finds.get(0).setPenName(penInfo.getPenName());
            } else {
                currentUserInfo.getPenInfos().add(penInfo);
            }
        }
        // Writing these three entries lets localLogin(username) restore this profile later.
        ZBPrivateFileUtil.save(MyApp.getInstance(), "lastAccount", currentUserInfo.getUsername());
        ZBPrivateFileUtil.save(MyApp.getInstance(), "lastLogin", currentUserInfo.getUsername());
        ZBPrivateFileUtil.save(MyApp.getInstance(), currentUserInfo.getUsername(), JSON.toJSONString(currentUserInfo));
    }

    /**
     * On a failed request the cached object is returned unchanged, so the return value alone
     * doesn't show whether the refresh happened.
     */
    public static UserInfoModel getUserInfo() {
        ZBResultString result = BusinessUtil.getString(BusinessType.getUserInfo, null);
        if (result.isSuccess()) {
            // The reply's "data" field is read as text and parsed again into a UserInfoModel.
            UserInfoModel user = JSONObject.parseObject(JSONObject.parseObject(result.getResult()).getString("data"), UserInfoModel.class);
            updateUserInfo(user);
        }
        return currentUserInfo;
    }

    /**
     * Requests a verification code for the mobile number; returns true only when the request
     * succeeds and the reply's "code" equals 1. A successful request with another code returns
     * false without a toast.
     */
    public static boolean getMobileCode(String phoneNumber, String type) {
        ZBParams params = new ZBParams();
        params.addUrlParam("mobile", phoneNumber);
        // String concatenation turns a null type into the text "null".
        params.addUrlParam("type", "" + type);
        ZBResultString result = BusinessUtil.getString(BusinessType.sendMobileCode, params);
        if (result.isSuccess()) {
            int code = JSONObject.parseObject(result.getResult()).getInteger("code");
            if (code == 1) {
                return true;
            }
        } else {
            // The result is used right after getString returns, so the toast is posted with
            // runOnUiThread to reach the UI thread from a worker thread.
            AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApp.getInstance(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return false;
    }

    /**
     * Signs in or creates the account from a mobile number and verification code, sending the
     * Android ID and system model to identify the device. On success it replaces currentUserInfo,
     * token and v from data.userInfo, data.token and data.v and writes all five cache entries; on
     * failure it toasts and returns null with the previous session left as it was.
     */
    public static UserInfoModel loginOrRegister(String phoneNumber, String code) {
        ZBParams params = new ZBParams();
        params.addBodyParam("deviceId", MyApp.getAndroidId(MyApp.getInstance()));
        params.addBodyParam("deviceDesc", ZBEquipmentUtil.getSystemModel());
        params.addBodyParam("mobile", phoneNumber);
        params.addBodyParam("code", code);
        ZBResultString result = BusinessUtil.getString(BusinessType.loginOrRegister, params);
        if (result.isSuccess()) {
            JSONObject data = JSONObject.parseObject(JSONObject.parseObject(result.getResult()).getString("data"));
            token = data.getString("token");
            v = data.getString("v");
            currentUserInfo = JSONObject.parseObject(data.getString("userInfo"), UserInfoModel.class);
            LogUtils.e(currentUserInfo.getPenInfos().size() + "");
            // lastAccount and lastLogin both hold the username, and the profile JSON is stored
            // with the username itself as key, which is what localLogin(account) reads back.
            ZBPrivateFileUtil.save(MyApp.getInstance(), "lastAccount", currentUserInfo.getUsername());
            ZBPrivateFileUtil.save(MyApp.getInstance(), "lastLogin", currentUserInfo.getUsername());
            ZBPrivateFileUtil.save(MyApp.getInstance(), currentUserInfo.getUsername(), JSON.toJSONString(currentUserInfo));
            ZBPrivateFileUtil.save(MyApp.getInstance(), "token", token);
            ZBPrivateFileUtil.save(MyApp.getInstance(), "v", v);
            return currentUserInfo;
        } else {
            AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApp.getInstance(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

            return null;
        }
    }

    /**
     * Same flow and persistence as loginOrRegister, but with a password instead of a verification
     * code, and the failure toast goes through ToastUtils.showShort.
     */
    public static UserInfoModel loginByPwd(String phoneNumber, String password) {
        String passWord = "";
        // If encryptAES throws, the stack trace is printed and the empty string is sent as the
        // password.
        try {
            // Newlines are stripped from the encrypted text before it is sent.
            passWord = AESUtils.encryptAES(password).replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZBParams params = new ZBParams();
        params.addBodyParam("deviceId", MyApp.getAndroidId(MyApp.getInstance()));
        params.addBodyParam("deviceDesc", ZBEquipmentUtil.getSystemModel());
        params.addBodyParam("mobile", phoneNumber);
        params.addBodyParam("password", passWord);
        ZBResultString result = BusinessUtil.getString(BusinessType.loginByPwd, params);
        if (result.isSuccess()) {
            JSONObject data = JSONObject.parseObject(JSONObject.parseObject(result.getResult()).getString("data"));
            token = data.getString("token");
            v = data.getString("v");
            currentUserInfo = JSONObject.parseObject(data.getString("userInfo"), UserInfoModel.class);
            LogUtils.e(currentUserInfo.getPenInfos().size() + "");
            ZBPrivateFileUtil.save(MyApp.getInstance(), "lastAccount", currentUserInfo.getUsername());
            ZBPrivateFileUtil.save(MyApp.getInstance(), "lastLogin", currentUserInfo.getUsername());
            ZBPrivateFileUtil.save(MyApp.getInstance(), currentUserInfo.getUsername(), JSON.toJSONString(currentUserInfo));
            ZBPrivateFileUtil.save(MyApp.getInstance(), "token", token);
            ZBPrivateFileUtil.save(MyApp.getInstance(), "v", v);
            return currentUserInfo;
        } else {
            AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(result.getMessage());
                }
            });
            return null;
        }
    }


    /**
     * Logs in with wxCode alone; the session is replaced and persisted exactly as in
     * loginOrRegister.
     */
    public static UserInfoModel loginByWX(String wxCode) {
        ZBParams params = new ZBParams();
        params.addBodyParam("deviceId", MyApp.getAndroidId(MyApp.getInstance()));
        params.addBodyParam("deviceDesc", ZBEquipmentUtil.getSystemModel());
        params.addBodyParam("wxCode", wxCode);
        ZBResultString result = BusinessUtil.getString(BusinessType.loginByWX, params);
        if (result.isSuccess()) {
            JSONObject data = JSONObject.parseObject(JSONObject.parseObject(result.getResult()).getString("data"));
            token = data.getString("token");
            v = data.getString("v");
            currentUserInfo = JSONObject.parseObject(data.getString("userInfo"), UserInfoModel.class);
            ZBPrivateFileUtil.save(MyApp.getInstance(), "lastAccount", currentUserInfo.getUsername());
            ZBPrivateFileUtil.save(MyApp.getInstance(), "lastLogin", currentUserInfo.getUsername());
            ZBPrivateFileUtil.save(MyApp.getInstance(), currentUserInfo.getUsername(), JSON.toJSONString(currentUserInfo));
            ZBPrivateFileUtil.save(MyApp.getInstance(), "token", token);
            ZBPrivateFileUtil.save(MyApp.getInstance(), "v", v);
            return currentUserInfo;
        } else {
            AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(result.getMessage());
                }
            });
            return null;
        }
    }

    /**
     * On code 1 the cached wechatId is cleared to the empty string and the profile re-saved. A
     * toast appears only when the request succeeds with another code; a failed request returns
     * false silently.
     */
    public static boolean removeWeiXin() {
        ZBParams params = new ZBParams();
        ZBResultString result = BusinessUtil.getString(BusinessType.removeWeiXin, params);
        if (result.isSuccess()) {
            int code = JSONObject.parseObject(result.getResult()).getInteger("code");
            if (code == 1) {
                currentUserInfo.setWechatId("");
                ZBPrivateFileUtil.save(MyApp.getInstance(), currentUserInfo.getUsername(), JSONObject.toJSONString(currentUserInfo));
                return true;
            } else {
                AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(result.getMessage());
                    }
                });
            }
        }
        return false;
    }


    /**
     * Encrypts the new password the same way as loginByPwd and sends it with the mobile and
     * verification code; returns true only for reply code 1. currentUserInfo and the cached token
     * are not touched.
     */
    public static boolean resetPassWord(String mobile, String code, String password) {
        String passWord = "";
        try {
            passWord = AESUtils.encryptAES(password).replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZBParams params = new ZBParams();
        params.addBodyParam("code", code);
        params.addBodyParam("password", passWord);
        params.addBodyParam("mobile", mobile);
        ZBResultString result = BusinessUtil.getString(BusinessType.resetPassWord, params);
        if (result.isSuccess()) {
            // Named code1 because the parameter code is already in scope.
            int code1 = JSONObject.parseObject(result.getResult()).getInteger("code");
            if (code1 == 1) {
                return true;
            }
        } else {
            AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApp.getInstance(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return false;
    }


    /**
     * Sends nickName as a URL parameter; on code 1 the cached profile and its file are updated, so
     * a later localLogin shows the new name.
     */
    public static boolean modifyNickName(String nickName) {
        ZBParams params = new ZBParams();
        params.addUrlParam("nickName", nickName);
        ZBResultString result = BusinessUtil.getString(BusinessType.modifyNickName, params);
        if (result.isSuccess()) {
            int code = JSONObject.parseObject(result.getResult()).getInteger("code");
            if (code == 1) {
                currentUserInfo.setNickName(nickName);
                ZBPrivateFileUtil.save(MyApp.getInstance(), currentUserInfo.getUsername(), JSONObject.toJSONString(currentUserInfo));
                return true;
            } else {
                AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(result.getMessage());
                    }
                });
            }
        }
        return false;
    }

    /**
     * Unlike the other edits, success is judged by a boolean "data" field rather than "code"; on
     * true the sign is cached and the profile file re-saved.
     */
    public static boolean modifySign(String sign) {
        ZBParams params = new ZBParams();
        params.addUrlParam("sign", sign);
        ZBResultString result = BusinessUtil.getString(BusinessType.modifySign, params);
        if (result.isSuccess()) {
            boolean state = JSONObject.parseObject(result.getResult()).getBoolean("data");
            if (state) {
                currentUserInfo.setSign(sign);
                ZBPrivateFileUtil.save(MyApp.getInstance(), currentUserInfo.getUsername(), JSONObject.toJSONString(currentUserInfo));
                return true;
            } else {
                AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(result.getMessage());
                    }
                });
            }
        }
        return false;
    }


    /**
     * Returns true when the request succeeds and the "data" flag is true. The cached profile is
     * re-saved as it is, with no new image field set locally.
     */
    public static boolean uploadImage(byte[] imageByte) {
        ZBParams params = new ZBParams();
        // The bytes go out as a body file parameter named "file" with the file name file.jpg.
        params.addBodyFileParam("file", new ZBFileParam("file.jpg", imageByte));
        ZBResultString result = BusinessUtil.getString(BusinessType.modifyHeaderImage, params);
        if (result.isSuccess()) {
            // Boolean.TRUE.equals treats a missing or null "data" the same as false.
            if (!Boolean.TRUE.equals(JSONObject.parseObject(result.getResult()).getBoolean("data"))) {
                return false;
            }
            // Concatenating the array logs its identity string, not its contents.
            Log.e("上传的头", imageByte + "");
            ZBPrivateFileUtil.save(MyApp.getInstance(), currentUserInfo.getUsername(), JSONObject.toJSONString(currentUserInfo));
            return true;
        } else {
            AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(result.getMessage());
                }
            });
        }
        return false;
    }

    /**
     * Restores a session from the cache with no network call: reads the profile stored under the
     * account key plus the shared "token" and "v" entries. Returns null for an empty account or
     * when the stored JSON yields no object, leaving the static fields unchanged. token and v are
     * not kept per account, so they are whatever the last login saved.
     */
    public static UserInfoModel localLogin(String account) {
        if (TextUtils.isEmpty(account)) return null;
        String userInfoJson = ZBPrivateFileUtil.read(MyApp.getInstance(), account);
        String cacheToken = ZBPrivateFileUtil.read(MyApp.getInstance(), "token");
        String cacheVersion = ZBPrivateFileUtil.read(MyApp.getInstance(), "v");
        UserInfoModel userInfo = JSONObject.parseObject(userInfoJson, UserInfoModel.class);
        if (userInfo == null) return null;
        token = cacheToken;
        v = cacheVersion;
        currentUserInfo = userInfo;
        // Connection state and battery in the saved JSON date from an earlier run, so each pen is
        // reset to UnConnected with battery "0".
        if (currentUserInfo.getPenInfos().size() > 0) {
            for (PenInfoModel pen : currentUserInfo.getPenInfos()) {
                pen.setPenState(ZBPenStateEnum.UnConnected);
                pen.setBatteryPercent("0");
            }
        }
        // Marks this account as the last one used, under the same keys the network logins write.
        ZBPrivateFileUtil.save(MyApp.getInstance(), "lastAccount", account);
        ZBPrivateFileUtil.save(MyApp.getInstance(), "lastLogin", account);
        return currentUserInfo;
    }


    /**
     * Registers with wxCode plus mobile and verification code, then replaces and persists the
     * session exactly as loginOrRegister does.
     */
    public static UserInfoModel wxRegister(String wxCode, String mobile, String code) {
        ZBParams params = new ZBParams();
        params.addBodyParam("deviceId", MyApp.getAndroidId(MyApp.getInstance()));
        params.addBodyParam("deviceDesc", ZBEquipmentUtil.getSystemModel());
        params.addBodyParam("mobile", mobile);
        params.addBodyParam("code", code);
        params.addBodyParam("wxCode", wxCode);
        ZBResultString result = BusinessUtil.getString(BusinessType.wxRegister, params);
        if (result.isSuccess()) {
            JSONObject data = JSONObject.parseObject(JSONObject.parseObject(result.getResult()).getString("data"));
            token = data.getString("token");
            v = data.getString("v");
            currentUserInfo = JSONObject.parseObject(data.getString("userInfo"), UserInfoModel.class);
            LogUtils.e(currentUserInfo.getPenInfos().size() + "");
            ZBPrivateFileUtil.save(MyApp.getInstance(), "lastAccount", currentUserInfo.getUsername());
            ZBPrivateFileUtil.save(MyApp.getInstance(), "lastLogin", currentUserInfo.getUsername());
            ZBPrivateFileUtil.save(MyApp.getInstance(), currentUserInfo.getUsername(), JSON.toJSONString(currentUserInfo));
            ZBPrivateFileUtil.save(MyApp.getInstance(), "token", token);
            ZBPrivateFileUtil.save(MyApp.getInstance(), "v", v);
            return currentUserInfo;
        } else {
            AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApp.getInstance(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

            return null;
        }
    }

    /**
     * On code 1 the wxCode itself is stored as the cached wechatId until a getUserInfo refresh
     * overwrites it with the server's value. A successful request with another code returns false
     * without a toast.
     */
    public static boolean bindWX(String wxCode) {
        ZBParams params = new ZBParams();
        params.addUrlParam("wxCode", wxCode);
        ZBResultString result = BusinessUtil.getString(BusinessType.bindWX, params);
        if (result.isSuccess()) {
            int code = JSONObject.parseObject(result.getResult()).getInteger("code");
            if (code == 1) {
                currentUserInfo.setWechatId(wxCode);
                ZBPrivateFileUtil.save(MyApp.getInstance(), currentUserInfo.getUsername(), JSONObject.toJSONString(currentUserInfo));
                return true;
            }
        } else {
            AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApp.getInstance(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return false;
    }


    /**
     * Returns null when the request fails or the reply's "data" is empty; otherwise parses "data"
     * as a single VersionUpdateModel.
     */
    public static VersionUpdateModel getVersion() {
        ZBParams params = new ZBParams();
        ZBResultString result = BusinessUtil.getString(BusinessType.getVersion, params);
        if (result.isSuccess()) {
            String data = JSONObject.parseObject(result.getResult()).getString("data");
            if (!TextUtils.isEmpty(data)) {
                return JSONObject.parseObject(data, VersionUpdateModel.class);
            }
        }
        return null;
    }


    /**
     * Reads the nested data.listValue field and parses it as an array; a failed request gives null
     * rather than an empty list.
     */
    public static List<VersionUpdateModel> getVersionList() {
        ZBParams params = new ZBParams();
        ZBResultString result = BusinessUtil.getString(BusinessType.getVersionList, params);
        if (result.isSuccess()) {
            String data = JSONObject.parseObject(JSONObject.parseObject(result.getResult()).getString("data")).getString("listValue");
            List<VersionUpdateModel> models = JSONArray.parseArray(data, VersionUpdateModel.class);
            return models;
        }
        return null;
    }
}
