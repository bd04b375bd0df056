// Stands in for the app's cloud server: the /api/<BusinessType> calls, sync, book catalogue, media and share files, state in a data folder.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wire: POST /api/{BusinessType}?{url params} with header "token"; body empty, JSON object, raw JSON,
 * application/x-www-form-urlencoded or multipart/form-data. Reply {"code":1|0|-1,"message":..,"data":..}.
 * Files: GET /book/{bookId}/package.zip, /book/{bookId}/media/{path}, /images/{key}_original,
 * /user/head/{userId}.png_original, /audioNew|audio/{audioId}/cover.png, /share/stroke|audio/{shareId}/cover.png,
 * /sync/{id}.zip, /Version/{file} (update packages). Test-only: /test/smsCode, /test/approvePen, /test/registerPen,
 * /test/version (a body, when sent, is that version's package file, served as /Version/zbcloudwrite[{version}].apk).
 */
public class CloudServer {
    /** Password transport encryption shared with the app's util/AESUtils. */
    private static final String AES = "AES/CBC/PKCS5Padding", AES_KEY = "ZBCloudWrite@Key", AES_IV = "ZBCloudWrite@IV0";
    private static final long SMS_VALID_MS = 10 * 60 * 1000;
    /** Sync lists: upload key, download key, id field, row fields. */
    private static final String[][] LISTS = {
            {"RecordList", "recordList", "recordId", "recordId,bookId,userId,title,isStorage,storageTime,isDelete,deleteTime,updateTime,createTime,createDevice"},
            {"BookMarkList", "bookMarkList", "bookMarkId", "id,bookMarkId,userId,markName,createTime,isDelete,deleteTime,updateTime"},
            {"CollectionList", "collectionList", "collectionId", "collectionId,userId,recordId,bookMarkId,pageNum,createTime,isDelete,deleteTime,updateTime"},
            {"LabelList", "labelList", "labelId", "labelId,userId,recordId,labelName,pageNum,createTime,isDelete,deleteTime,updateTime"},
            {"IllustrationList", "illustrationList", "illustrationId", "illustrationId,x,y,w,h,z,rotate,recordId,pageNum,imageName,createDevice,deleteTime,updateTime,createTime,isDelete,userId"}};
    private static final String STROKE_FIELDS = "id,r,v,c,t,d,n,x1,y1,p,st,e,et,ut";
    private static final int STROKES_PER_FILE = 1000;

    private final HttpServer http;
    private final ExecutorService executor;
    private final File dataDir;
    private final JsonStore store;
    private final Recogniser recogniser;
    private final SecureRandom random = new SecureRandom();

    /** Failure reply: code 0 (or -1 when no valid session) with a message. */
    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query, headers and the body in whichever form it came. */
    private static class Req {
        String path, method, contentType, token;
        Map<String, String> query;
        byte[] body;
        private JSONObject fields;
        private Map<String, Wire.Part> parts;

        String param(String key) {
            return query.get(key);
        }

        Map<String, Wire.Part> parts() {
            if (parts == null) {
                parts = contentType != null && contentType.startsWith("multipart/form-data")
                        ? Wire.parseMultipart(body, contentType) : new LinkedHashMap<>();
            }
            return parts;
        }

        /** Body fields: JSON object, form fields or multipart text parts. */
        JSONObject fields() {
            if (fields == null) {
                fields = new JSONObject(true);
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    for (Map.Entry<String, Wire.Part> e : parts().entrySet()) {
                        if (e.getValue().fileName == null) fields.put(e.getKey(), e.getValue().text());
                    }
                } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                    fields.putAll(Wire.parseQuery(text()));
                } else if (!text().trim().isEmpty()) {
                    Object o = JSON.parse(text());
                    if (o instanceof JSONObject) fields = (JSONObject) o;
                }
            }
            return fields;
        }

        String field(String key) {
            return fields().getString(key);
        }

        /** A body field holding a JSON array, sent either as an array or as JSON text. */
        JSONArray array(JSONObject from, String key) {
            Object v = from.get(key);
            if (v instanceof JSONArray) return (JSONArray) v;
            if (v instanceof String && !((String) v).trim().isEmpty()) return JSON.parseArray((String) v);
            return new JSONArray();
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private CloudServer(int port, File dataDir, File seedDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        seed(seedDir, dataDir);
        store = new JsonStore(dataDir);
        recogniser = new Recogniser(store.get("distinguish"));
        // Binds to the loopback address only, so only processes on this machine can reach it,
        // unlike the app's cloud server, which phones reach over the network. Port 0 lets the
        // system pick a free port, which getPort reads back.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = any free port), seeding dataDir from stubs/server/data when it is new. */
    public static CloudServer start(int port, File dataDir) throws IOException {
        return new CloudServer(port, dataDir, findSeedDir());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Usage: CloudServer PORT DATA_DIR */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "target/cloud-data");
        CloudServer server = start(port, data);
        System.out.println("cloud server on http://127.0.0.1:" + server.getPort() + " data " + data.getAbsolutePath());
    }

    /** System property stubserver.seed, else stubs/server/data under the working folder or a parent. */
    private static File findSeedDir() {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null) return new File(prop);
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File seed = new File(dir, "stubs/server/data");
            if (new File(seed, "books").isDirectory()) return seed;
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstubserver.seed");
    }

    // ---------------------------------------------------------------- seeding

    /** Copies seed files that the data folder lacks, then writes the generated assets the books list. */
    private static void seed(File from, File to) throws IOException {
        copyMissing(from, to);
        File[] books = new File(to, "books").listFiles(File::isDirectory);
        if (books == null) return;
        for (File book : books) {
            File assets = new File(book, "assets.json");
            if (!assets.exists()) continue;
            JSONObject a = JSON.parseObject(new String(Files.readAllBytes(assets.toPath()), StandardCharsets.UTF_8));
            for (Object o : a.getJSONArray("files")) {
                JSONObject f = (JSONObject) o;
                File out = new File(book, f.getString("path"));
                if (out.exists()) continue;
                out.getParentFile().mkdirs();
                byte[] bytes = f.containsKey("rgb")
                        ? Wire.png(f.getIntValue("w"), f.getIntValue("h"), Integer.parseInt(f.getString("rgb"), 16))
                        : Wire.wav(f.getIntValue("ms"), f.getIntValue("hz"));
                Files.write(out.toPath(), bytes);
            }
        }
    }

    private static void copyMissing(File from, File to) throws IOException {
        File[] list = from.listFiles();
        if (list == null) return;
        to.mkdirs();
        for (File f : list) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) copyMissing(f, target);
            else if (!target.exists()) Files.copy(f.toPath(), target.toPath());
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            java.net.URI uri = ex.getRequestURI();
            // A target starting with "//" (the app asks for {base}//user/head/...) parses as an authority.
            String rawPath = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            req.path = rawPath.replaceAll("/{2,}", "/");
            req.query = Wire.parseQuery(uri.getRawQuery());
            req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            req.token = ex.getRequestHeaders().getFirst("token");
            req.body = Wire.readAll(ex.getRequestBody());
            if (req.path.startsWith("/api/") || req.path.startsWith("/test/")) {
                JSONObject reply;
                try {
                    Object data;
                    synchronized (this) {
                        data = req.path.startsWith("/api/") ? api(req.path.substring(5), req) : test(req.path.substring(6), req);
                    }
                    reply = envelope(1, "success", data);
                } catch (ApiError e) {
                    reply = envelope(e.code, e.getMessage(), null);
                }
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file;
            synchronized (this) {
                file = "GET".equals(req.method) || "HEAD".equals(req.method) ? file(req.path) : null;
            }
            if (file == null) {
                send(ex, 404, "application/json; charset=utf-8", JSON.toJSONString(envelope(0, "not found", null)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, Wire.contentType(file, req.path), "HEAD".equals(req.method) ? null : file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", JSON.toJSONString(envelope(0, "server error: " + e, null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JSONObject envelope(int code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static ApiError fail(String message) {
        return new ApiError(0, message);
    }

    private Object api(String name, Req req) throws Exception {
        switch (name) {
            case "sendMobileCode": return sendMobileCode(req.param("mobile"), req.param("type"));
            case "loginOrRegister": return loginOrRegister(req);
            case "loginByPwd": return loginByPwd(req);
            case "loginByWX": return loginByWX(req);
            case "wxRegister": return wxRegister(req);
            case "resetPassWord": return resetPassWord(req);
            case "getVersion": return getVersion();
            case "getVersionList": return list(versions());
            case "getNetBook": return getNetBook(req.param("pageAddress"));
            case "getDetailImages": return getDetailImages(req.param("bookId"), req.param("url"));
            default: break;
        }
        JSONObject session = store.get("sessions").getJSONObject(req.token == null ? "" : req.token);
        if (session == null) throw new ApiError(-1, "not logged in");
        JSONObject user = store.get("users").getJSONObject(session.getString("userId"));
        switch (name) {
            case "getUserInfo": return userInfo(user);
            case "removeWeiXin": return setWechat(user, "");
            case "bindWX": return setWechat(user, req.param("wxCode"));
            case "modifyNickName": return modifyUser(user, "nickName", req.param("nickName"));
            case "modifySign": return modifyUser(user, "sign", req.param("sign"));
            case "modifyHeaderImage": return modifyHeaderImage(user, req);
            case "syncData": return syncData(session, req.param("updateTime"));
            case "uploadIllustration": return uploadIllustration(user, req);
            case "uploadData": return uploadData(session, JSON.parseObject(req.text()));
            case "getPenInfo": return getPenInfo(JSON.parseArray(req.text()));
            case "bindPen": return bindPen(user, req.param("penName"), req.param("zbSerial"));
            case "removePen": return removePen(user, req.param("zbSerial"));
            case "renamePen": return renamePen(user, req.param("zbSerial"), req.param("penName"));
            case "addPenUse": return addPenUse(user, req.param("penSerial"));
            case "penAuthApply": return penAuthApply(user, req.field("penSerial"), req.field("tdSerial"), req.field("penSource"));
            case "addAudioNew": return addAudioNew(user, req);
            case "audioList": return audioList(user, req.param("recordId"));
            case "deleteAudio": return updateAudio(user, req.param("audioId"), "isDelete", 1);
            case "renameAudio": return updateAudio(user, req.param("audioId"), "title", req.param("title"));
            case "strokeShare": return strokeShare(user, req);
            case "audioShare": return audioShare(user, req.param("audioId"), req.param("title"), 1);
            case "audioShareNew": return audioShare(user, req.param("audioId"), req.param("title"), 2);
            case "getShareList": return getShareList(user);
            case "renameShare": return updateShare(user, req.param("shareId"), "title", req.param("title"));
            case "deleteShare": return updateShare(user, req.param("shareId"), "isDelete", 1);
            case "cancelShare": return updateShare(user, req.param("shareId"), "isCancle", 1);
            case "recoverShare": return updateShare(user, req.param("shareId"), "isCancle", 0);
            case "distinguish": return distinguish(req);
            default: throw fail("unknown call " + name);
        }
    }

    private static JSONObject list(List<?> items) {
        JSONObject o = new JSONObject(true);
        o.put("listValue", items);
        return o;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- users and sessions

    private Object sendMobileCode(String mobile, String type) {
        if (mobile == null || !mobile.matches("\\d{5,20}")) throw fail("invalid mobile number");
        if (!Arrays.asList("login_register", "resetPassword", "bindAccount").contains(type)) throw fail("invalid code type");
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject entry = new JSONObject(true);
        entry.put("code", code);
        entry.put("expires", now() + SMS_VALID_MS);
        // The code is only kept in the sms document and appended to sms.log in the data folder,
        // where /test/smsCode can return it. No text message goes to the phone, unlike the app's
        // cloud server, which sends the code by SMS.
        store.get("sms").put(mobile + "|" + type, entry);
        store.save("sms");
        try {
            Files.write(new File(dataDir, "sms.log").toPath(), (now() + " " + mobile + " " + type + " " + code + "\n").getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        } catch (IOException ignored) {
        }
        return true;
    }

    /** Checks and uses up the code last sent to mobile for this type. */
    private void useSmsCode(String mobile, String type, String code) {
        JSONObject sms = store.get("sms");
        JSONObject entry = sms.getJSONObject(mobile + "|" + type);
        if (entry == null || entry.getLongValue("expires") < now() || !entry.getString("code").equals(code)) {
            throw fail("wrong or expired verification code");
        }
        sms.remove(mobile + "|" + type);
        store.save("sms");
    }

    private JSONObject userByField(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Object o : store.get("users").values()) {
            if (value.equals(((JSONObject) o).getString(field))) return (JSONObject) o;
        }
        return null;
    }

    private JSONObject createUser(String mobile) {
        JSONObject meta = store.get("meta");
        int next = meta.getIntValue("nextUser") == 0 ? 100001 : meta.getIntValue("nextUser");
        meta.put("nextUser", next + 1);
        store.save("meta");
        JSONObject user = new JSONObject(true);
        user.put("userId", String.valueOf(next));
        // the login screen fills its phone field with the last username: the account number is the phone
        user.put("username", mobile);
        user.put("phone", mobile);
        user.put("nickName", mobile.length() > 4 ? "用户" + mobile.substring(mobile.length() - 4) : "用户" + next);
        user.put("sign", "");
        user.put("wechatId", "");
        user.put("createTime", now());
        store.get("users").put(user.getString("userId"), user);
        store.save("users");
        return user;
    }

    private JSONObject userInfo(JSONObject user) {
        JSONObject info = new JSONObject(true);
        for (String k : new String[]{"userId", "username", "phone", "nickName", "sign", "wechatId"}) info.put(k, user.getString(k));
        List<JSONObject> pens = new ArrayList<>();
        for (Object o : store.get("pens").values()) {
            JSONObject pen = (JSONObject) o;
            if (user.getString("userId").equals(pen.getString("boundUserId"))) pens.add(penModel(pen));
        }
        info.put("penInfos", pens);
        return info;
    }

    /** A new session (token and a fresh, unique v) for this device. */
    private JSONObject login(JSONObject user, Req req) {
        JSONObject session = new JSONObject(true);
        session.put("token", newId() + newId());
        session.put("userId", user.getString("userId"));
        session.put("v", newId());
        session.put("deviceId", req.field("deviceId") == null ? "" : req.field("deviceId"));
        session.put("deviceDesc", req.field("deviceDesc"));
        session.put("createTime", now());
        store.get("sessions").put(session.getString("token"), session);
        store.save("sessions");
        JSONObject data = new JSONObject(true);
        data.put("token", session.getString("token"));
        data.put("v", session.getString("v"));
        data.put("userInfo", userInfo(user));
        return data;
    }

    private Object loginOrRegister(Req req) {
        String mobile = req.field("mobile");
        useSmsCode(mobile, "login_register", req.field("code"));
        JSONObject user = userByField("phone", mobile);
        return login(user != null ? user : createUser(mobile), req);
    }

    private Object loginByPwd(Req req) throws Exception {
        JSONObject user = userByField("phone", req.field("mobile"));
        if (user == null || user.getString("pwdHash") == null
                || !hash(user.getString("pwdSalt"), decryptPassword(req.field("password"))).equals(user.getString("pwdHash"))) {
            throw fail("wrong account or password");
        }
        return login(user, req);
    }

    private Object loginByWX(Req req) {
        JSONObject user = userByField("wechatId", req.field("wxCode"));
        if (user == null) throw fail("this WeChat account is not bound; bind a mobile number first");
        return login(user, req);
    }

    private Object wxRegister(Req req) {
        String mobile = req.field("mobile"), wxCode = req.field("wxCode");
        if (wxCode == null || wxCode.isEmpty()) throw fail("missing WeChat code");
        useSmsCode(mobile, "bindAccount", req.field("code"));
        JSONObject user = userByField("phone", mobile);
        if (user == null) user = createUser(mobile);
        JSONObject other = userByField("wechatId", wxCode);
        if (other != null && other != user) throw fail("this WeChat account is bound to another user");
        user.put("wechatId", wxCode);
        store.save("users");
        return login(user, req);
    }

    private Object resetPassWord(Req req) throws Exception {
        String mobile = req.field("mobile");
        useSmsCode(mobile, "resetPassword", req.field("code"));
        JSONObject user = userByField("phone", mobile);
        if (user == null) throw fail("no account with this mobile number");
        String password = decryptPassword(req.field("password"));
        if (password.isEmpty()) throw fail("empty password");
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        user.put("pwdSalt", hex(salt));
        user.put("pwdHash", hash(user.getString("pwdSalt"), password));
        store.save("users");
        return true;
    }

    private static String decryptPassword(String base64) throws Exception {
        if (base64 == null || base64.isEmpty()) return "";
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        try {
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw fail("password could not be decrypted");
        }
    }

    private static String hash(String salt, String password) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private Object setWechat(JSONObject user, String wxCode) {
        if (wxCode == null) throw fail("missing WeChat code");
        JSONObject other = userByField("wechatId", wxCode);
        if (other != null && other != user) throw fail("this WeChat account is bound to another user");
        user.put("wechatId", wxCode);
        store.save("users");
        return true;
    }

    private Object modifyUser(JSONObject user, String field, String value) {
        if (value == null) throw fail("missing " + field);
        user.put(field, value);
        store.save("users");
        return true;
    }

    private Object modifyHeaderImage(JSONObject user, Req req) throws IOException {
        Wire.Part file = req.parts().get("file");
        if (file == null || file.bytes.length == 0) throw fail("no image");
        File out = new File(dataDir, "heads/" + user.getString("userId") + ".img");
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), file.bytes);
        return true;
    }

    // ---------------------------------------------------------------- versions

    private List<JSONObject> versions() {
        List<JSONObject> list = new ArrayList<>();
        JSONArray arr = store.get("versions").getJSONArray("list");
        if (arr != null) for (Object o : arr) list.add((JSONObject) o);
        list.sort((a, b) -> Integer.compare(b.getIntValue("versionId"), a.getIntValue("versionId")));
        return list;
    }

    private Object getVersion() {
        List<JSONObject> list = versions();
        return list.isEmpty() ? "" : list.get(0);
    }

    // ---------------------------------------------------------------- books

    private List<JSONObject> books() throws IOException {
        List<JSONObject> list = new ArrayList<>();
        File[] dirs = new File(dataDir, "books").listFiles(File::isDirectory);
        if (dirs == null) return list;
        Arrays.sort(dirs);
        for (File d : dirs) {
            File f = new File(d, "book.json");
            if (f.exists()) list.add(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        }
        return list;
    }

    private JSONObject book(String bookId) throws IOException {
        for (JSONObject b : books()) if (b.getJSONObject("book").getString("id").equals(bookId)) return b;
        return null;
    }

    /** Page number of address in the book (1..pageCount), or -1; the same rule as the app's ZBFormUtil.GetPageNum. */
    static int pageNum(String start, int pageCount, String address) {
        if (start == null || address == null) return -1;
        String re = "\\d{1,18}(\\.\\d{1,18}){3}";
        if (!start.matches(re) || !address.matches(re)) return -1;
        String[] s = start.split("\\."), a = address.split("\\.");
        for (int i = 0; i < 3; i++) if (Long.parseLong(s[i]) != Long.parseLong(a[i])) return -1;
        long n = Long.parseLong(a[3]) - Long.parseLong(s[3]) + 1;
        return n >= 1 && n <= pageCount ? (int) n : -1;
    }

    private Object getNetBook(String pageAddress) throws IOException {
        for (JSONObject b : books()) {
            JSONObject book = b.getJSONObject("book");
            if (pageNum(book.getString("startPageAddress"), book.getIntValue("pageCount"), pageAddress) > 0) {
                JSONObject data = new JSONObject(true);
                data.put("bookId", book.getString("id"));
                data.put("url", "/book/" + book.getString("id") + "/package.zip");
                return data;
            }
        }
        throw fail("no book holds page address " + pageAddress);
    }

    /** Image keys of a media item: the files in books/{bookId}/images/{url}/, as paths under books/. */
    private Object getDetailImages(String bookId, String url) throws IOException {
        if (bookId == null || url == null || book(bookId) == null) throw fail("unknown book");
        File base = new File(dataDir, "books");
        File dir = new File(base, bookId + "/images/" + Wire.decode(url));
        List<String> keys = new ArrayList<>();
        if (inside(base, dir) && dir.isDirectory()) {
            String[] names = dir.list();
            Arrays.sort(names);
            for (String n : names) keys.add(bookId + "/images/" + Wire.decode(url) + "/" + n);
        }
        return list(keys);
    }

    /** book.json as stored plus page images {bookId}_{n}.png, min_{bookId}_{n}.png and min_{bookId}_cover.png. */
    private byte[] bookPackage(String bookId) throws IOException {
        JSONObject b = book(bookId);
        if (b == null) return null;
        File cached = new File(dataDir, "books/" + bookId + "/package.zip");
        if (cached.exists()) return Files.readAllBytes(cached.toPath());
        JSONObject book = b.getJSONObject("book");
        JSONObject style = b.getJSONObject("pageImage");
        int w = (int) Math.round(book.getDoubleValue("pageWidth") * style.getDoubleValue("pixelsPerUnit"));
        int h = (int) Math.round(book.getDoubleValue("pageHeight") * style.getDoubleValue("pixelsPerUnit"));
        int minW = Math.max(1, w / 4), minH = Math.max(1, h / 4);
        int page = Integer.parseInt(style.getString("pageRgb"), 16), cover = Integer.parseInt(style.getString("coverRgb"), 16);
        // Every page image is one flat colour, w by h pixels, and each thumbnail is a quarter of
        // each side (at least 1), instead of the printed page artwork the app's cloud server
        // packs. For example, pageWidth 210 at 2 pixels per unit gives 420 pixels wide, and 105
        // for the thumbnail.
        byte[] full = Wire.png(w, h, page), min = Wire.png(minW, minH, page);
        Map<String, byte[]> entries = new LinkedHashMap<>();
        JSONObject json = new JSONObject(true);
        for (String k : new String[]{"book", "actionList", "mediaList", "colorPageList"}) json.put(k, b.get(k));
        entries.put("book.json", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
        for (int n = 1; n <= book.getIntValue("pageCount"); n++) {
            entries.put(bookId + "_" + n + ".png", full);
            entries.put("min_" + bookId + "_" + n + ".png", min);
        }
        entries.put("min_" + bookId + "_cover.png", Wire.png(minW, minH, cover));
        byte[] zip = Wire.zip(entries);
        Files.write(cached.toPath(), zip);
        return zip;
    }

    // ---------------------------------------------------------------- files

    private static boolean inside(File base, File f) throws IOException {
        return f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
    }

    private byte[] read(File base, File f) throws IOException {
        return inside(base, f) && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** Bytes for a GET path, or null (404). */
    private byte[] file(String rawPath) throws Exception {
        String[] seg = rawPath.substring(1).split("/");
        for (int i = 0; i < seg.length; i++) seg[i] = Wire.decode(seg[i]);
        if (seg.length == 3 && seg[0].equals("book") && seg[2].equals("package.zip")) return bookPackage(seg[1]);
        if (seg.length >= 4 && seg[0].equals("book") && seg[2].equals("media")) {
            File base = new File(dataDir, "books/" + seg[1] + "/media");
            return read(base, new File(base, String.join("/", Arrays.copyOfRange(seg, 3, seg.length))));
        }
        if (seg.length >= 2 && seg[0].equals("images") && rawPath.endsWith("_original")) {
            String key = Wire.decode(rawPath.substring("/images/".length(), rawPath.length() - "_original".length()));
            File base = new File(dataDir, "books");
            return read(base, new File(base, key));
        }
        if (seg.length == 3 && seg[0].equals("user") && seg[1].equals("head") && seg[2].endsWith(".png_original")) {
            File base = new File(dataDir, "heads");
            return read(base, new File(base, seg[2].substring(0, seg[2].length() - ".png_original".length()) + ".img"));
        }
        if (seg.length == 3 && (seg[0].equals("audioNew") || seg[0].equals("audio")) && seg[2].equals("cover.png")) {
            File base = new File(dataDir, "audio");
            return read(base, new File(base, seg[1] + "/cover.img"));
        }
        if (seg.length == 4 && seg[0].equals("share") && seg[3].equals("cover.png")) {
            JSONObject share = store.get("shares").getJSONObject(seg[2]);
            if (share == null) return null;
            if (seg[1].equals("stroke") && share.getIntValue("shareType") == 0) {
                File base = new File(dataDir, "share");
                return read(base, new File(base, seg[2] + "/cover.img"));
            }
            if (seg[1].equals("audio") && share.getIntValue("shareType") != 0) {
                File base = new File(dataDir, "audio");
                return read(base, new File(base, share.getString("audioId") + "/cover.img"));
            }
            return null;
        }
        if (seg.length == 2 && seg[0].equals("sync") && seg[1].endsWith(".zip")) return syncZip(seg[1].substring(0, seg[1].length() - 4));
        // update packages, placed with their versions (/test/version)
        if (seg.length == 2 && seg[0].equals("Version")) {
            File base = new File(dataDir, "Version");
            return read(base, new File(base, seg[1]));
        }
        // the share dialog's background-music previews: a plain tone per track, its pitch from the track name
        if (seg.length == 3 && seg[0].equals("music") && seg[1].equals("demo")) return Wire.wav(3000, 220 + Math.floorMod(seg[2].hashCode(), 440));
        return null;
    }

    // ---------------------------------------------------------------- sync

    private static JSONObject pick(JSONObject row, String fields) {
        JSONObject out = new JSONObject(true);
        for (String f : fields.split(",")) if (row.containsKey(f)) out.put(f, row.get(f));
        return out;
    }

    /** Merges one upload: rows by id, last write wins on updateTime; strokes by id; DeleteStroke rows set e=1. */
    private Object uploadData(JSONObject session, JSONObject body) {
        if (body == null) throw fail("empty upload");
        String userId = session.getString("userId");
        String docName = "sync/" + userId;
        JSONObject doc = store.get(docName);
        JSONObject dev = store.child(store.child(doc, "devices"), session.getString("deviceId"));
        JSONObject devRows = store.child(dev, "rows"), devStrokes = store.child(dev, "strokes");
        JSONObject recordData = body.getJSONObject("RecordData") == null ? new JSONObject() : body.getJSONObject("RecordData");
        int count = 0;
        for (String[] l : LISTS) {
            JSONArray rows = recordData.getJSONArray(l[0]);
            if (rows == null) continue;
            JSONObject stored = store.child(store.child(doc, "rows"), l[1]);
            for (Object o : rows) {
                JSONObject row = pick((JSONObject) o, l[3]);
                String id = row.getString(l[2]);
                if (id == null) continue;
                row.put("userId", userId);
                JSONObject old = stored.getJSONObject(id);
                if (old == null || row.getLongValue("updateTime") >= old.getLongValue("updateTime")) {
                    stored.put(id, row);
                    devRows.put(l[1] + "|" + id, row.getLongValue("updateTime"));
                }
                count++;
            }
        }
        JSONObject strokeData = body.getJSONObject("StrokeData") == null ? new JSONObject() : body.getJSONObject("StrokeData");
        JSONObject strokes = store.child(doc, "strokes");
        JSONArray live = strokeData.getJSONArray("StrokeList");
        if (live != null) {
            for (Object o : live) {
                JSONObject row = pick((JSONObject) o, STROKE_FIELDS);
                JSONObject old = findStroke(strokes, row);
                String id = old != null ? old.getString("id") : row.getString("id");
                if (id == null) continue;
                if (old == null || old.getIntValue("e") == 0 && row.getLongValue("ut") >= old.getLongValue("ut")) {
                    row.put("id", id);
                    strokes.put(id, row);
                }
                devStrokes.put(id, 0);
                count++;
            }
        }
        JSONArray deleted = strokeData.getJSONArray("DeleteStroke");
        if (deleted != null) {
            for (Object o : deleted) {
                JSONObject row = pick((JSONObject) o, STROKE_FIELDS);
                JSONObject old = findStroke(strokes, row);
                if (old != null) {
                    old.put("e", 1);
                    old.put("et", row.get("et"));
                    old.put("ut", row.get("ut"));
                } else if (row.getString("id") != null) {
                    row.put("e", 1);
                    strokes.put(row.getString("id"), row);
                    old = row;
                } else {
                    continue;
                }
                devStrokes.put(old.getString("id"), 1);
                count++;
            }
        }
        store.save(docName);
        return count;
    }

    /** The stored stroke with the row's id, or with the same (v, st). */
    private static JSONObject findStroke(JSONObject strokes, JSONObject row) {
        JSONObject byId = row.getString("id") == null ? null : strokes.getJSONObject(row.getString("id"));
        if (byId != null) return byId;
        String v = row.getString("v");
        Long st = row.getLong("st");
        if (v == null || st == null) return null;
        for (Object o : strokes.values()) {
            JSONObject s = (JSONObject) o;
            if (v.equals(s.getString("v")) && st.equals(s.getLong("st"))) return s;
        }
        return null;
    }

    private Object uploadIllustration(JSONObject user, Req req) throws IOException {
        File base = new File(dataDir, "illustrations/" + user.getString("userId"));
        base.mkdirs();
        int count = 0;
        for (Map.Entry<String, Wire.Part> e : req.parts().entrySet()) {
            if (e.getValue().fileName == null) continue;
            File out = new File(base, new File(e.getValue().fileName).getName());
            if (!inside(base, out)) continue;
            Files.write(out.toPath(), e.getValue().bytes);
            count++;
        }
        if (count == 0) throw fail("no illustration files");
        return count;
    }

    /**
     * Everything this device has not yet got, as a zip at /sync/{id}.zip: rows whose stored updateTime
     * differs from what the device has, strokes it never had (StrokeData), deletions it does not know
     * (DeleteData) and the books of the user's records. updateTime "" starts the device over.
     * The device's delivery log is updated when it downloads the zip.
     */
    private Object syncData(JSONObject session, String updateTime) throws IOException {
        String userId = session.getString("userId"), deviceId = session.getString("deviceId");
        String docName = "sync/" + userId;
        JSONObject doc = store.get(docName);
        JSONObject devices = store.child(doc, "devices");
        if (updateTime == null || updateTime.isEmpty()) {
            devices.remove(deviceId);
            store.save(docName);
        }
        JSONObject dev = store.child(devices, deviceId);
        JSONObject devRows = store.child(dev, "rows"), devStrokes = store.child(dev, "strokes"), devBooks = store.child(dev, "books");
        JSONObject deliver = new JSONObject(true), deliverRows = new JSONObject(true), deliverStrokes = new JSONObject(true);
        JSONArray deliverBooks = new JSONArray();
        JSONObject recordData = new JSONObject(true);
        boolean any = false;
        JSONObject rows = store.child(doc, "rows");
        for (String[] l : LISTS) {
            JSONArray out = new JSONArray();
            for (Object o : store.child(rows, l[1]).values()) {
                JSONObject row = (JSONObject) o;
                String key = l[1] + "|" + row.getString(l[2]);
                Long had = devRows.getLong(key);
                if (had == null || had != row.getLongValue("updateTime")) {
                    out.add(row);
                    deliverRows.put(key, row.getLongValue("updateTime"));
                }
            }
            recordData.put(l[1], out);
            any |= !out.isEmpty();
        }
        List<JSONObject> live = new ArrayList<>();
        JSONArray deletes = new JSONArray();
        for (Object o : store.child(doc, "strokes").values()) {
            JSONObject s = (JSONObject) o;
            Integer had = devStrokes.getInteger(s.getString("id"));
            if (s.getIntValue("e") == 0 && had == null) {
                live.add(s);
                deliverStrokes.put(s.getString("id"), 0);
            } else if (s.getIntValue("e") == 1 && (had == null || had != 1)) {
                deletes.add(s);
                deliverStrokes.put(s.getString("id"), 1);
            }
        }
        any |= !live.isEmpty() || !deletes.isEmpty();
        JSONArray bookRows = new JSONArray();
        for (Object o : store.child(rows, "recordList").values()) {
            String bookId = ((JSONObject) o).getString("bookId");
            if (bookId == null || devBooks.containsKey(bookId) || deliverBooks.contains(bookId)) continue;
            JSONObject b = book(bookId);
            if (b == null) continue;
            bookRows.add(b.getJSONObject("book"));
            deliverBooks.add(bookId);
        }
        any |= !bookRows.isEmpty();
        if (!any) return "";
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("BookData.txt", JSON.toJSONString(bookRows).getBytes(StandardCharsets.UTF_8));
        entries.put("RecordData.txt", JSON.toJSONString(recordData).getBytes(StandardCharsets.UTF_8));
        JSONArray strokeFiles = new JSONArray();
        for (int i = 0; i < live.size(); i += STROKES_PER_FILE) {
            String name = "Stroke_" + (i / STROKES_PER_FILE + 1) + ".txt";
            strokeFiles.add(name);
            entries.put(name, JSON.toJSONString(live.subList(i, Math.min(live.size(), i + STROKES_PER_FILE))).getBytes(StandardCharsets.UTF_8));
        }
        entries.put("StrokeData.txt", strokeFiles.toJSONString().getBytes(StandardCharsets.UTF_8));
        entries.put("DeleteData.txt", deletes.toJSONString().getBytes(StandardCharsets.UTF_8));
        String zipId = newId();
        File zip = new File(dataDir, "syncout/" + zipId + ".zip");
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), Wire.zip(entries));
        deliver.put("userId", userId);
        deliver.put("deviceId", deviceId);
        deliver.put("rows", deliverRows);
        deliver.put("strokes", deliverStrokes);
        deliver.put("books", deliverBooks);
        store.get("syncZips").put(zipId, deliver);
        store.save("syncZips");
        JSONObject data = new JSONObject(true);
        data.put("url", "/sync/" + zipId + ".zip");
        return data;
    }

    /** Serves a sync zip; the first download enters its contents in the device's delivery log. */
    private byte[] syncZip(String zipId) throws IOException {
        File base = new File(dataDir, "syncout");
        byte[] bytes = read(base, new File(base, zipId + ".zip"));
        JSONObject pending = store.get("syncZips").getJSONObject(zipId);
        if (bytes == null || pending == null) return bytes;
        if (!pending.getBooleanValue("delivered")) {
            String docName = "sync/" + pending.getString("userId");
            JSONObject dev = store.child(store.child(store.get(docName), "devices"), pending.getString("deviceId"));
            store.child(dev, "rows").putAll(pending.getJSONObject("rows"));
            store.child(dev, "strokes").putAll(pending.getJSONObject("strokes"));
            for (Object b : pending.getJSONArray("books")) store.child(dev, "books").put((String) b, true);
            store.save(docName);
            pending.put("delivered", true);
            store.save("syncZips");
        }
        return bytes;
    }

    // ---------------------------------------------------------------- pens

    private static JSONObject penModel(JSONObject pen) {
        JSONObject m = new JSONObject(true);
        m.put("penName", pen.getString("penName") == null ? "" : pen.getString("penName"));
        m.put("penSerial", pen.getString("penSerial") == null ? "" : pen.getString("penSerial"));
        m.put("tdSerial", pen.getString("tdSerial"));
        m.put("zbSerial", pen.getString("zbSerial"));
        return m;
    }

    private JSONObject penByZbSerial(String zbSerial) {
        for (Object o : store.get("pens").values()) {
            if (((JSONObject) o).getString("zbSerial").equals(zbSerial)) return (JSONObject) o;
        }
        return null;
    }

    /** Registered pens among the scanned BLE names (tdSerials). */
    private Object getPenInfo(JSONArray tdSerials) {
        List<JSONObject> found = new ArrayList<>();
        if (tdSerials != null) {
            for (Object s : tdSerials) {
                JSONObject pen = store.get("pens").getJSONObject(String.valueOf(s));
                if (pen != null) found.add(penModel(pen));
            }
        }
        return list(found);
    }

    private Object bindPen(JSONObject user, String penName, String zbSerial) {
        JSONObject pen = penByZbSerial(zbSerial);
        if (pen == null) throw fail("pen not registered");
        String bound = pen.getString("boundUserId");
        if (bound != null && !bound.isEmpty()) {
            throw fail(bound.equals(user.getString("userId")) ? "pen already bound to this account" : "pen is bound to another account");
        }
        pen.put("boundUserId", user.getString("userId"));
        if (penName != null && !penName.isEmpty()) pen.put("penName", penName);
        store.save("pens");
        return penModel(pen);
    }

    private JSONObject ownPen(JSONObject user, String zbSerial) {
        JSONObject pen = penByZbSerial(zbSerial);
        if (pen == null || !user.getString("userId").equals(pen.getString("boundUserId"))) throw fail("pen not bound to this account");
        return pen;
    }

    private Object removePen(JSONObject user, String zbSerial) {
        ownPen(user, zbSerial).put("boundUserId", "");
        store.save("pens");
        return true;
    }

    private Object renamePen(JSONObject user, String zbSerial, String penName) {
        if (penName == null || penName.isEmpty()) throw fail("empty pen name");
        ownPen(user, zbSerial).put("penName", penName);
        store.save("pens");
        return true;
    }

    private Object addPenUse(JSONObject user, String penSerial) {
        JSONObject use = new JSONObject(true);
        use.put("penSerial", penSerial);
        use.put("userId", user.getString("userId"));
        use.put("time", now());
        JSONObject doc = store.get("penUsage");
        if (doc.getJSONArray("list") == null) doc.put("list", new JSONArray());
        doc.getJSONArray("list").add(use);
        store.save("penUsage");
        return true;
    }

    private Object penAuthApply(JSONObject user, String penSerial, String tdSerial, String penSource) {
        if (tdSerial == null || tdSerial.isEmpty()) throw fail("missing pen name");
        JSONObject apply = new JSONObject(true);
        apply.put("applyId", newId());
        apply.put("penSerial", penSerial);
        apply.put("tdSerial", tdSerial);
        apply.put("penSource", penSource);
        apply.put("userId", user.getString("userId"));
        apply.put("state", "pending");
        apply.put("createTime", now());
        store.get("penApply").put(apply.getString("applyId"), apply);
        store.save("penApply");
        return true;
    }

    private JSONObject registerPen(String tdSerial, String zbSerial, String penSerial, String penName) {
        if (tdSerial == null || tdSerial.isEmpty()) throw fail("missing tdSerial");
        if (zbSerial == null || zbSerial.isEmpty()) zbSerial = "ZB" + newId().substring(0, 10).toUpperCase();
        JSONObject other = penByZbSerial(zbSerial);
        if (other != null && !tdSerial.equals(other.getString("tdSerial"))) throw fail("zbSerial in use");
        JSONObject pen = store.get("pens").getJSONObject(tdSerial);
        if (pen == null) {
            pen = new JSONObject(true);
            pen.put("tdSerial", tdSerial);
            pen.put("boundUserId", "");
            pen.put("penName", penName == null ? tdSerial : penName);
            store.get("pens").put(tdSerial, pen);
        } else if (penName != null) {
            pen.put("penName", penName);
        }
        pen.put("zbSerial", zbSerial);
        if (penSerial != null) pen.put("penSerial", penSerial);
        store.save("pens");
        return penModel(pen);
    }

    // ---------------------------------------------------------------- audio

    private static JSONObject audioModel(JSONObject a) {
        JSONObject m = new JSONObject(true);
        for (String k : new String[]{"audioId", "recordId", "title", "isNew", "pages", "duration", "createTime"}) m.put(k, a.get(k));
        return m;
    }

    /** Stores and unpacks audio.zip: data.txt gives the duration; page backgrounds "{pageNum}.{ext}" give pages and the cover. */
    private Object addAudioNew(JSONObject user, Req req) throws IOException {
        Wire.Part zip = req.parts().get("fileStroke");
        if (zip == null || zip.bytes.length == 0) throw fail("no audio file");
        String audioId = newId();
        File dir = new File(dataDir, "audio/" + audioId);
        File files = new File(dir, "files");
        files.mkdirs();
        Files.write(new File(dir, "audio.zip").toPath(), zip.bytes);
        Wire.unzip(zip.bytes, files);
        File dataTxt = new File(files, "data.txt");
        if (!dataTxt.isFile()) throw fail("audio package has no data.txt");
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(dataTxt.toPath()), StandardCharsets.UTF_8));
        long duration = data.containsKey("duration") ? data.getLongValue("duration") : data.getLongValue("Duration");
        TreeMap<Integer, File> pages = new TreeMap<>();
        File[] list = files.listFiles();
        if (list != null) {
            for (File f : list) {
                String n = f.getName().toLowerCase();
                int dot = n.lastIndexOf('.');
                if (dot > 0 && n.substring(0, dot).matches("\\d{1,9}") && n.substring(dot).matches("\\.(png|jpg|jpeg)")) {
                    pages.put(Integer.parseInt(n.substring(0, dot)), f);
                }
            }
        }
        if (!pages.isEmpty()) Files.copy(pages.firstEntry().getValue().toPath(), new File(dir, "cover.img").toPath());
        JSONObject audio = new JSONObject(true);
        audio.put("audioId", audioId);
        audio.put("recordId", req.field("recordId"));
        audio.put("title", req.field("title") == null ? "" : req.field("title"));
        audio.put("isNew", 1);
        audio.put("pages", new ArrayList<>(pages.keySet()));
        audio.put("duration", duration);
        audio.put("createTime", now());
        audio.put("userId", user.getString("userId"));
        audio.put("isDelete", 0);
        store.get("audios").put(audioId, audio);
        store.save("audios");
        return audioModel(audio);
    }

    /** The user's audio notes of one record; without a recordId (the "all audio notes" screen) all of them. */
    private Object audioList(JSONObject user, String recordId) {
        boolean all = recordId == null || recordId.isEmpty();
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.get("audios").values()) {
            JSONObject a = (JSONObject) o;
            if (a.getString("userId").equals(user.getString("userId")) && a.getIntValue("isDelete") == 0
                    && (all || recordId.equals(a.getString("recordId")))) out.add(a);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        List<JSONObject> models = new ArrayList<>();
        for (JSONObject a : out) models.add(audioModel(a));
        return list(models);
    }

    private JSONObject ownAudio(JSONObject user, String audioId) {
        JSONObject a = audioId == null ? null : store.get("audios").getJSONObject(audioId);
        if (a == null || a.getIntValue("isDelete") == 1 || !a.getString("userId").equals(user.getString("userId"))) throw fail("audio not found");
        return a;
    }

    private Object updateAudio(JSONObject user, String audioId, String field, Object value) {
        if (value == null) throw fail("missing " + field);
        ownAudio(user, audioId).put(field, value);
        store.save("audios");
        return true;
    }

    // ---------------------------------------------------------------- shares

    private static JSONObject shareModel(JSONObject s) {
        JSONObject m = new JSONObject(true);
        for (String k : new String[]{"shareId", "title", "shareType", "createTime", "readCount", "loveCount", "isCancle"}) m.put(k, s.get(k));
        return m;
    }

    private JSONObject newShare(JSONObject user, String title, int type) {
        JSONObject s = new JSONObject(true);
        s.put("shareId", newId());
        s.put("title", title == null ? "" : title);
        s.put("shareType", type);
        s.put("createTime", now());
        s.put("readCount", 0);
        s.put("loveCount", 0);
        s.put("isCancle", 0);
        s.put("isDelete", 0);
        s.put("userId", user.getString("userId"));
        return s;
    }

    /** Two forms: multipart "data" (JSON text {bookId,title,strokeList,music}) plus "image"; or JSON bookId, title, strokeList. */
    private Object strokeShare(JSONObject user, Req req) throws IOException {
        JSONObject content = req.field("data") != null ? JSON.parseObject(req.field("data")) : req.fields();
        JSONArray strokes = req.array(content, "strokeList");
        if (strokes.isEmpty()) throw fail("nothing to share");
        JSONObject s = newShare(user, content.getString("title"), 0);
        s.put("bookId", content.getString("bookId"));
        s.put("music", content.getString("music"));
        File dir = new File(dataDir, "share/" + s.getString("shareId"));
        dir.mkdirs();
        JSONObject saved = new JSONObject(true);
        saved.put("bookId", content.getString("bookId"));
        saved.put("title", content.getString("title"));
        saved.put("music", content.getString("music"));
        saved.put("strokeList", strokes);
        Files.write(new File(dir, "data.json").toPath(), saved.toJSONString().getBytes(StandardCharsets.UTF_8));
        Wire.Part image = req.parts().get("image");
        if (image != null && image.bytes.length > 0) Files.write(new File(dir, "cover.img").toPath(), image.bytes);
        store.get("shares").put(s.getString("shareId"), s);
        store.save("shares");
        return shareModel(s);
    }

    private Object audioShare(JSONObject user, String audioId, String title, int type) {
        JSONObject audio = ownAudio(user, audioId);
        JSONObject s = newShare(user, title == null ? audio.getString("title") : title, type);
        s.put("audioId", audioId);
        store.get("shares").put(s.getString("shareId"), s);
        store.save("shares");
        return shareModel(s);
    }

    private Object getShareList(JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.get("shares").values()) {
            JSONObject s = (JSONObject) o;
            if (s.getString("userId").equals(user.getString("userId")) && s.getIntValue("isDelete") == 0) out.add(s);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        List<JSONObject> models = new ArrayList<>();
        for (JSONObject s : out) models.add(shareModel(s));
        return list(models);
    }

    private Object updateShare(JSONObject user, String shareId, String field, Object value) {
        JSONObject s = shareId == null ? null : store.get("shares").getJSONObject(shareId);
        if (s == null || s.getIntValue("isDelete") == 1 || !s.getString("userId").equals(user.getString("userId"))) throw fail("share not found");
        if (value == null) throw fail("missing " + field);
        s.put(field, value);
        store.save("shares");
        return true;
    }

    // ---------------------------------------------------------------- recognition

    /** Text of the strokes' points ("points" [{x,y}] or the "p" path "x,y,f x,y,f ..."), or a failure. */
    private Object distinguish(Req req) {
        List<List<double[]>> strokes = new ArrayList<>();
        for (Object o : req.array(req.fields(), "strokeList")) {
            JSONObject s = (JSONObject) o;
            List<double[]> pts = new ArrayList<>();
            JSONArray points = s.getJSONArray("points");
            if (points != null && !points.isEmpty()) {
                for (Object p : points) pts.add(new double[]{((JSONObject) p).getDoubleValue("x"), ((JSONObject) p).getDoubleValue("y")});
            } else if (s.getString("p") != null) {
                for (String item : s.getString("p").trim().split("\\s+")) {
                    String[] xy = item.split(",");
                    if (xy.length >= 2 && xy[0].matches("-?\\d+") && xy[1].matches("-?\\d+")) {
                        pts.add(new double[]{Double.parseDouble(xy[0]), Double.parseDouble(xy[1])});
                    }
                }
            }
            if (!pts.isEmpty()) strokes.add(pts);
        }
        if (strokes.isEmpty()) throw fail("no handwriting to recognise");
        String text = recogniser.recognise(strokes);
        if (text == null) throw fail("handwriting not recognised");
        return text;
    }

    // ---------------------------------------------------------------- test-only endpoints

    private Object test(String name, Req req) throws IOException {
        switch (name) {
            case "smsCode": {
                JSONObject entry = store.get("sms").getJSONObject(req.param("mobile") + "|" + req.param("type"));
                if (entry == null || entry.getLongValue("expires") < now()) throw fail("no code sent");
                return entry.getString("code");
            }
            case "approvePen": {
                String tdSerial = req.param("tdSerial");
                JSONObject apply = null;
                for (Object o : store.get("penApply").values()) {
                    JSONObject a = (JSONObject) o;
                    if (a.getString("tdSerial").equals(tdSerial) && "pending".equals(a.getString("state"))) apply = a;
                }
                if (apply == null) throw fail("no pending application for " + tdSerial);
                JSONObject pen = registerPen(tdSerial, req.param("zbSerial"), apply.getString("penSerial"), null);
                apply.put("state", "approved");
                store.save("penApply");
                return pen;
            }
            case "registerPen":
                return registerPen(req.param("tdSerial"), req.param("zbSerial"), req.param("penSerial"), req.param("penName"));
            case "version": {
                JSONObject v = new JSONObject(true);
                v.put("versionId", Integer.parseInt(req.param("versionId")));
                v.put("version", req.param("version"));
                v.put("updateContent", req.param("updateContent") == null ? "" : req.param("updateContent"));
                v.put("createTime", now());
                if (req.body.length > 0) {
                    File apk = new File(dataDir, "Version/zbcloudwrite[" + v.getString("version") + "].apk");
                    apk.getParentFile().mkdirs();
                    Files.write(apk.toPath(), req.body);
                }
                JSONObject doc = store.get("versions");
                if (doc.getJSONArray("list") == null) doc.put("list", new JSONArray());
                doc.getJSONArray("list").add(v);
                store.save("versions");
                return v;
            }
            default:
                throw fail("unknown test call " + name);
        }
    }
}
