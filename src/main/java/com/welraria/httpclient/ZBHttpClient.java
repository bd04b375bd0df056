/*
 * Sends one synchronous POST and turns the reply into a `ZBResultString`. The query string and
 * body are built from `ZBParams` before connecting. The response text is parsed as JSON to read
 * "code" and "message". All exceptions are caught and returned as a failed result, and the
 * connection is always disconnected.
 */
package com.welraria.httpclient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Blocking HTTP POST over HttpURLConnection; callers run it off the UI thread.
 * Body: none, a JSON object of the body fields, multipart/form-data when files are present, or
 * the raw JSON set with ZBParams.addBody.
 */
public class ZBHttpClient {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    public static ZBResultString post(String url, Map<String, String> headers, ZBParams params) {
        HttpURLConnection conn = null;
        try {
            // A null params object is treated as an empty one, giving no query and an empty body.
            if (params == null) params = new ZBParams();
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            byte[] body = null;
            String contentType = null;
            // Body precedence: a raw body wins over everything else, then files (with the body
            // fields sent as text parts), then the body fields as a JSON object.
            if (params.getBody() != null) {
                body = params.getBody().getBytes(StandardCharsets.UTF_8);
                contentType = "application/json; charset=utf-8";
            } else if (!params.getFileParams().isEmpty()) {
                // A random boundary makes a clash with the bytes of a file part unlikely.
                String boundary = "----ZB" + UUID.randomUUID().toString().replace("-", "");
                body = multipart(boundary, params);
                contentType = "multipart/form-data; boundary=" + boundary;
            } else if (!params.getBodyParams().isEmpty()) {
                body = JSON.toJSONString(params.getBodyParams()).getBytes(StandardCharsets.UTF_8);
                contentType = "application/json; charset=utf-8";
            }
            conn = (HttpURLConnection) new URL(url + query).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            conn.setDoOutput(true);
            if (contentType != null) conn.setRequestProperty("Content-Type", contentType);
            // A body is always written, with zero length when there is none; fixed-length mode
            // sets Content-Length and streams without buffering.
            byte[] out = body == null ? new byte[0] : body;
            conn.setFixedLengthStreamingMode(out.length);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(out);
            }
            int status = conn.getResponseCode();
            // Replies of 400 and above are read from the error stream, which can be null; in that
            // case the text is empty.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            JSONObject json = null;
            try {
                // Text that fails to parse leaves `json` null, and the raw text is then returned
                // as a failure with "HTTP status" as the message.
                json = JSON.parseObject(text);
            } catch (Exception ignored) {
            }
            if (json == null) {
                return new ZBResultString(false, text, "HTTP " + status);
            }
            Integer code = json.getInteger("code");
            String message = json.getString("message");
            // For example, HTTP 200 with "code" 0 gives a failure, but the body and its "message"
            // are still returned.
            boolean ok = status >= 200 && status < 300 && code != null && code == 1;
            return new ZBResultString(ok, text, message != null ? message : "HTTP " + status);
        } catch (Exception ex) {
            // Timeouts, bad URLs and I/O errors all end here with a null result text.
            return new ZBResultString(false, null, ex.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static byte[] multipart(String boundary, ZBParams params) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : params.getBodyParams().entrySet()) {
            Object v = e.getValue();
            // A null value is sent as empty; non-string values are serialized to JSON text.
            String text = v == null ? "" : v instanceof String ? (String) v : JSON.toJSONString(v);
            bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            bos.write(text.getBytes(StandardCharsets.UTF_8));
            bos.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, ZBFileParam> e : params.getFileParams().entrySet()) {
            ZBFileParam f = e.getValue();
            bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + f.getFileName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            // A null byte array gives a part with an empty body.
            if (f.getBytes() != null) bos.write(f.getBytes());
            bos.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The final boundary, ending with "--", closes the multipart body.
        bos.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return bos.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
            return bos.toByteArray();
        }
    }
}
