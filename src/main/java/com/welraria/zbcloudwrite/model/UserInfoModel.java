/*
 * Holds one user's profile: ids, names, contact details, social account ids, several nim values
 * and the list of the user's pens. Every profile field is a String, so gender, birthDate and the
 * nimCan values are kept as text and never parsed here.
 */
package com.welraria.zbcloudwrite.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息（服务器 data.userInfo，本地以用户名为键缓存其 JSON）
 */
public class UserInfoModel {
    private String userId;
    private String username;
    private String phone;
    private String trueName;
    private String nickName;
    /**
     * idCard, phone and email are plain strings, with no format check in this class.
     */
    private String idCard;
    private String email;
    private String gender;
    private String birthDate;
    private String sign;
    private String wechatId;
    private String qqId;
    private String nimToken;
    /**
     * nimCanVideo is a String, not a boolean, as is nimCanVoice. Any meaning of its text is left
     * to callers.
     */
    private String nimCanVideo;
    private String nimCanVoice;
    /**
     * Starts as an empty list, so getPenInfos on a new object never returns null. setPenInfos
     * stores whatever it is given, null included, which ends that guarantee.
     */
    private List<PenInfoModel> penInfos = new ArrayList<>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getNimToken() {
        return nimToken;
    }

    public void setNimToken(String nimToken) {
        this.nimToken = nimToken;
    }

    public String getNimCanVideo() {
        return nimCanVideo;
    }

    public void setNimCanVideo(String nimCanVideo) {
        this.nimCanVideo = nimCanVideo;
    }

    public String getNimCanVoice() {
        return nimCanVoice;
    }

    public void setNimCanVoice(String nimCanVoice) {
        this.nimCanVoice = nimCanVoice;
    }

    public List<PenInfoModel> getPenInfos() {
        // Returns the live list, so adding a PenInfoModel through it changes this object.
        return penInfos;
    }

    public void setPenInfos(List<PenInfoModel> penInfos) {
        this.penInfos = penInfos;
    }
}
