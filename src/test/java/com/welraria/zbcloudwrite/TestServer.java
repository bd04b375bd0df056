package com.welraria.zbcloudwrite;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.CloudServer;

/** Starts the server replacement once per JVM on a free 127.0.0.1 port and points the app's server setting at it. */
public final class TestServer {
    private TestServer() {
    }

    public static synchronized String start() {
        String base = System.getProperty("zbcloudwrite.server");
        if (base == null) {
            try {
                CloudServer server = CloudServer.start(0, Files.createTempDirectory("zbserver").toFile());
                base = "http://127.0.0.1:" + server.getPort();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("zbcloudwrite.server", base);
        }
        return base;
    }

    /** A call to one of the server's test-only endpoints (path with query), answering the body text. */
    public static String call(String method, String pathAndQuery, String body) {
        return call(method, pathAndQuery, body == null ? null : body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** The same with a body of bytes of the given type (a package file, say). */
    public static String call(String method, String pathAndQuery, byte[] body, String type) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(start() + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                c.getOutputStream().write(body);
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
