package com.welraria.httpclient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one request: query-string values, body fields, file parts, or a raw JSON body.
 * Body fields go out as a JSON object, or as text parts when files are present.
 */
public class ZBParams {
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private final Map<String, Object> bodyParams = new LinkedHashMap<>();
    private final Map<String, ZBFileParam> fileParams = new LinkedHashMap<>();
    private String body;

    public void addUrlParam(String key, String value) {
        urlParams.put(key, value);
    }

    public void addBodyParam(String key, Object value) {
        bodyParams.put(key, value);
    }

    public void addBodyFileParam(String key, ZBFileParam file) {
        fileParams.put(key, file);
    }

    /**
     * Raw JSON text sent as the whole body.
     */
    public void addBody(String body) {
        this.body = body;
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public Map<String, ZBFileParam> getFileParams() {
        return fileParams;
    }

    public String getBody() {
        return body;
    }
}
