/*
 * Sends a pen authorization request with the pen serial, td serial and source as body parameters.
 * Success is judged only by whether the request succeeded; the response code is not read.
 */
package com.welraria.zbcloudwrite.business;

import android.widget.Toast;

import com.welraria.httpclient.ZBParams;
import com.welraria.httpclient.ZBResultString;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;

public class GroupManager {

    /**
     * 添加笔授权
     *
     * @param penSerial 笔序列号
     */
    public static boolean penAuthApply(String penSerial, String tdSerial, String penSource) {
        ZBParams zbParams = new ZBParams();
        zbParams.addBodyParam("penSerial", penSerial);
        zbParams.addBodyParam("tdSerial", tdSerial);
        zbParams.addBodyParam("penSource", penSource);
        ZBResultString zbResultString = BusinessUtil.getString(BusinessType.penAuthApply, zbParams);
        if (zbResultString.isSuccess()) {
            return true;
        }

        // The failure toast is posted through the top activity's runOnUiThread, so it also works
        // when this is called from a background thread.
        AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AActivityBase.getTopActivity(), zbResultString.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }

}
