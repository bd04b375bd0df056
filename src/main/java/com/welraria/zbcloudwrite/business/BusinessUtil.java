package com.welraria.zbcloudwrite.business;

import com.welraria.httpclient.ZBHttpClient;
import com.welraria.httpclient.ZBParams;
import com.welraria.httpclient.ZBResultString;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one BusinessType call to the server and waits for the reply (callers are off the UI
 * thread). The session token from the last login goes with every call in the "token" header.
 */
public class BusinessUtil {

    /**
     * The server base address, from the system property "zbcloudwrite.server"
     * (e.g. http://127.0.0.1:8080), without a trailing "/". Empty when unset.
     */
    public static String getServerUrl() {
        String url = System.getProperty("zbcloudwrite.server", "").trim();
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        return url;
    }

    public static ZBResultString getString(BusinessType type, ZBParams params) {
        String server = getServerUrl();
        if (server.isEmpty()) {
            return new ZBResultString(false, null, "server not configured");
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("token", UserManager.token == null ? "" : UserManager.token);
        return ZBHttpClient.post(server + "/api/" + type.name(), headers, params);
    }
}
