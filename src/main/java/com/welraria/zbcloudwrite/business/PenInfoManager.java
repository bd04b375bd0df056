/*
 * Wraps the pen server calls and keeps the pen list cached on UserManager.currentUserInfo in step
 * with them. Bind, unbind and rename change that in-memory list only after the server succeeds.
 * They then rewrite the whole user info as JSON into the private file named by the username, so
 * the cached list is kept across restarts. getPenInfo fetches details for a batch of serials, and
 * addPenUsage reports pen use without reading the reply.
 */
package com.welraria.zbcloudwrite.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.httpclient.ZBParams;
import com.welraria.httpclient.ZBResultString;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.model.PageListModel;
import com.welraria.zbcloudwrite.model.PenInfoModel;

import java.util.List;

/**
 * @description: 笔信息 增删改查API接口
 */
public class PenInfoManager {


    /**
     * 批量获取笔信息
     */
    public static List<PenInfoModel> getPenInfo(List<String> zbSerials) {

        ZBParams zbParams = new ZBParams();
        // Serials are sent as a JSON array body, such as ["S1","S2"]. The reply's data is a paged
        // wrapper whose listValue is turned into PenInfoModel objects through a JSON round trip.
        // Only request success is checked, not the code field, and a failure returns null.
        zbParams.addBody(JSONArray.toJSONString(zbSerials));
        ZBResultString zbResultString = BusinessUtil.getString(BusinessType.getPenInfo, zbParams);
        if (zbResultString.isSuccess()) {
            JSONObject jsonObject = JSONObject.parseObject(zbResultString.getResult());
            String dataStr = jsonObject.getString("data");
            PageListModel pageListModel = JSONObject.parseObject(dataStr, PageListModel.class);
            JSONArray jsonArray = new JSONArray(pageListModel.getListValue());
            return JSONArray.parseArray(jsonArray.toJSONString(), PenInfoModel.class);
        }
        return null;

    }


    /**
     * 绑定笔信息
     */
    public static PenInfoModel bindPen(String penName, String zbSerial) {

        ZBParams zbParams = new ZBParams();
        zbParams.addUrlParam("penName", penName);
        zbParams.addUrlParam("zbSerial", zbSerial);
        ZBResultString zbResultString = BusinessUtil.getString(BusinessType.bindPen, zbParams);
        // Request success alone counts here; the code field is not checked, unlike in unBindPen
        // and renamePen. The returned pen is appended without a duplicate check, so binding the
        // same serial twice lists it twice.
        if (zbResultString.isSuccess()) {
            JSONObject jsonObject = JSONObject.parseObject(zbResultString.getResult());
            String dataStr = jsonObject.getString("data");
            PenInfoModel penInfo = JSONObject.parseObject(dataStr, PenInfoModel.class);
            /**
             * 更新本地缓存的笔信息
             */
            List<PenInfoModel> penInfos = UserManager.currentUserInfo.getPenInfos();
            penInfos.add(penInfo);
            ZBPrivateFileUtil.save(MyApp.getInstance(), UserManager.currentUserInfo.getUsername(), JSONObject.toJSONString(UserManager.currentUserInfo));
            return penInfo;
        }
        return null;

    }

    /**
     * 解绑笔信息
     */
    public static boolean unBindPen(String zbSerial) {
        ZBParams zbParams = new ZBParams();

        zbParams.addUrlParam("zbSerial", zbSerial);
        ZBResultString zbResultString = BusinessUtil.getString(BusinessType.removePen, zbParams);
        if (zbResultString.isSuccess()) {
            JSONObject jsonObject = JSONObject.parseObject(zbResultString.getResult());
            //1 解绑成功

            if (jsonObject.getInteger("code") == 1) {
                /**
                 * 更新本地缓存的笔信息
                 * */
                for (PenInfoModel penInfo : UserManager.currentUserInfo.getPenInfos()) {
                    // Only the first pen with a matching serial is removed. The break right after
                    // remove stops the for-each before it advances, which would otherwise throw
                    // ConcurrentModificationException. If no pen matches, the list is unchanged
                    // but is still saved, and true is returned.
                    if (penInfo.getZbSerial().equals(zbSerial)) {
                        UserManager.currentUserInfo.getPenInfos().remove(penInfo);
                        break;
                    }
                }
                ZBPrivateFileUtil.save(MyApp.getInstance(), UserManager.currentUserInfo.getUsername(), JSONObject.toJSONString(UserManager.currentUserInfo));
                return true;
            } else {
                // Only a non-1 code shows a toast; a failed request returns false silently.
                ToastUtils.showShort(zbResultString.getMessage());
            }
        }
        return false;

    }

    public static boolean renamePen(String zbSerial, String penName) {

        ZBParams zbParams = new ZBParams();

        zbParams.addUrlParam("zbSerial", zbSerial);
        zbParams.addUrlParam("penName", penName);
        ZBResultString zbResultString = BusinessUtil.getString(BusinessType.renamePen, zbParams);
        if (zbResultString.isSuccess()) {
            JSONObject jsonObject = JSONObject.parseObject(zbResultString.getResult());
            //1 重命名成功
            if (jsonObject.getInteger("code") == 1) {
                /**
                 * 更新本地缓存的笔信息
                 * */
                for (PenInfoModel penInfo : UserManager.currentUserInfo.getPenInfos()) {
                    // Only the first pen with a matching serial is renamed in the cache. If none
                    // matches, the server rename still reports true.
                    if (penInfo.getZbSerial().equals(zbSerial)) {
                        penInfo.setPenName(penName);
                        break;
                    }
                }
                ZBPrivateFileUtil.save(MyApp.getInstance(), UserManager.currentUserInfo.getUsername(), JSONObject.toJSONString(UserManager.currentUserInfo));
                return true;
            } else {
                ToastUtils.showShort(zbResultString.getMessage());
            }
        }
        return false;

    }

    /**
     * 添加用笔记录
     *
     * @param penSerial 笔序列号
     */
    public static void addPenUsage(String penSerial, String tdSerial) {
        ZBParams zbParams = new ZBParams();
        zbParams.addUrlParam("penSerial", penSerial);
        // The reply is ignored and the local cache is not touched.
        BusinessUtil.getString(BusinessType.addPenUse, zbParams);
    }


}
