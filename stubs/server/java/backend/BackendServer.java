/*
 * Stand-in for the app's backend (the "LoginServer" behind app.example, api.example, server.example,
 * service.example, study.example, login.example, stats.example and the other hosts the code names), which can't be
 * had. A small HTTP and HTTPS server on this machine: it routes on the path alone, keeps its data in
 * memory starting from stubs/server/data.json, and applies every write the app makes.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    static final String DATA = System.getProperty("backend.data", "stubs/server/data.json");
    static final String KEYSTORE = System.getProperty("backend.keystore", "target/stubs-server.p12");

    final JSONObject db;
    final Map<String, String> codes = new HashMap<>();        // phone -> last verification code
    final Map<String, byte[]> files = new HashMap<>();        // file id or name -> bytes
    final Random random = new Random();
    int seq = 1000;
    HttpServer http;
    final List<ServerSocket> ports = new ArrayList<>();
    ExecutorService pool;

    BackendServer(String data) {
        db = JSON.parseObject(data);
        JSONObject seeded = db.getJSONObject("files");
        for (String k : seeded.keySet()) {
            files.put(k, Base64.getDecoder().decode(seeded.getString(k)));
            files.put(md5(k), files.get(k));
        }
    }

    /** Starts the server on the given ports (a negative port is not opened). */
    public static BackendServer start(int httpPort, int httpsPort) throws Exception {
        BackendServer b = new BackendServer(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        b.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        // The JDK's server answers a request target that begins with "//" (as the app writes "//LoginServer/...")
        // with 400 before any handler, so it listens on a free port behind the given ones (relay).
        b.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        b.http.createContext("/", b::serve);
        b.http.setExecutor(b.pool);
        b.http.start();
        if (httpPort >= 0) b.relay(new ServerSocket(), httpPort);
        if (httpsPort >= 0) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // The JDK's TLS tables read EC parameters once; a host's first provider (Robolectric's
            // Conscrypt) can't give them, so they are read with that provider set aside.
            java.security.Provider first = java.security.Security.getProvider("Conscrypt");
            java.security.Security.removeProvider("Conscrypt");
            ssl.createSSLEngine();
            if (first != null) java.security.Security.insertProviderAt(first, 1);
            b.relay(ssl.getServerSocketFactory().createServerSocket(), httpsPort);
        }
        return b;
    }

    public void stop() {
        for (ServerSocket port : ports) {
            try {
                port.close();
            } catch (Exception ignored) {
            }
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** Listens on the port and passes each connection on to the server, its request target's leading slashes made one. */
    void relay(ServerSocket port, int number) throws Exception {
        port.setReuseAddress(true);
        port.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), number));
        ports.add(port);
        pool.execute(() -> {
            while (!port.isClosed()) {
                try {
                    Socket client = port.accept();
                    pool.execute(() -> pass(client));
                } catch (Exception closed) {
                }
            }
        });
    }

    /** One request a connection: serve answers with "Connection: close", so only the first line is a request line. */
    void pass(Socket accepted) {
        try (Socket client = accepted; Socket server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c; (c = in.read()) >= 0 && c != '\n'; ) line.write(c);
            server.getOutputStream().write((line.toString(StandardCharsets.ISO_8859_1).replaceFirst("^(\\S+ )/+", "$1/") + "\n").getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                } catch (Exception closed) {
                }
            });
            server.getInputStream().transferTo(client.getOutputStream());
        } catch (Exception closed) {
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80, args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("backend stand-in running");
    }

    /** The payment side: only a test's own call marks an order paid. */
    public synchronized void markPaid(String orderNo) {
        for (JSONObject o : rows("orders")) if (orderNo.equals(o.getString("orderNo"))) o.put("orderStatus", "SUCCESS");
    }

    /** An answer card the pupil has bought: only a test's own call grants one. */
    public synchronized void grantCard(int pupilId, String subjectName, int rechargeValue, long deadline) {
        add("cards", with(new JSONObject(), "pupilId", pupilId, "subjectName", subjectName, "rechargeValue", rechargeValue,
                "costChargeValue", 0, "leftChargeValue", rechargeValue, "deadline", deadline));
    }

    /** The card shop: only a test's own call puts an answer card's password on sale. */
    public synchronized void addCardStock(String cardPassword, String subjectName, int rechargeValue, int days) {
        add("cardStock", with(new JSONObject(), "cardPassword", cardPassword, "subjectName", subjectName, "rechargeValue", rechargeValue, "days", days));
    }

    /** A teacher's new micro course for a class (no teachers' app here makes one): only a test's own call adds it, made now. */
    public synchronized void addCourse(int teacherId, int classId, String title, String subjectName, String subjectType) {
        add("courses", with(new JSONObject(), "userId", teacherId, "userType", "teacher", "title", title, "subjectName", subjectName,
                "subjectType", subjectType, "knowledgePoint", "", "isDraft", false, "classIds", new JSONArray(Arrays.asList((Object) classId)), "topicIds", new JSONArray()));
    }

    /** The text message a phone would get: the last verification code issued to it. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    // ---------------------------------------------------------------- HTTP

    void serve(HttpExchange ex) {
        try {
            ex.getResponseHeaders().set("Connection", "close");
            Req r = new Req();
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            path = path.replaceFirst("^/LoginServer/", "").replaceFirst("^/", "");
            form(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.p);
            if (r.p.get("params") instanceof String) r.p.putAll(JSON.parseObject(r.p.getString("params")));
            if (r.p.get("json") instanceof String) r.p.putAll(JSON.parseObject(r.p.getString("json")));
            String op = path;
            if (r.p.containsKey("dataType") && (path.equals("appServlet") || path.startsWith("px.json") || path.equals("px/school.json")
                    || path.equals("downloadServlet") || path.equals("versionUpdateServlet") || path.equals("voiceFileUploadServlet") && r.file == null))
                op = r.s("dataType");
            Object answer;
            synchronized (this) {
                answer = answer(op, r);
            }
            byte[] out;
            int status = 200;
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else {
                if (answer == null) {
                    status = 404;
                    answer = env(1, "not found: " + op, null);
                }
                out = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** Legacy GETs join values unencoded, so a value that isn't valid form encoding is kept as it is. */
    static void form(String s, Map<String, Object> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String content = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String field = name.find() ? name.group(1) : "";
            if (file.find()) {
                r.file = content.getBytes(StandardCharsets.ISO_8859_1);
                r.fileName = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            } else {
                r.p.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static class Req {
        final JSONObject p = new JSONObject();
        byte[] file;
        String fileName;

        String s(String k) {
            Object v = p.get(k);
            return v == null ? null : String.valueOf(v);
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (Exception e) {
                return 0;
            }
        }

        JSONObject o(String k) {
            return p.getJSONObject(k);
        }

        /** A password field, sent 3DES-encoded with utils/ThreeDESUtil's scheme when isEncoded is 1. */
        String password(String k) {
            String v = s(k);
            if (v == null || !"1".equals(s("isEncoded"))) return v;
            try {
                if (v.contains("%")) v = URLDecoder.decode(v, "UTF-8");
                Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec("YOUR_3DES_KEY_24_BYTES__".getBytes())),
                        new IvParameterSpec("IV_8BYTE".getBytes()));
                return new String(c.doFinal(Base64.getMimeDecoder().decode(v)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }
    }

    // ---------------------------------------------------------------- data helpers

    List<JSONObject> rows(String table) {
        return cast(table(table));
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> cast(JSONArray a) {
        return (List<JSONObject>) (List<?>) a;
    }

    JSONArray table(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) db.put(name, a = new JSONArray());
        return a;
    }

    static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    JSONObject find(String table, String key, Object value) {
        for (JSONObject o : rows(table)) if (eq(o.get(key), value)) return o;
        return null;
    }

    List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : rows(table)) if (value == null || eq(o.get(key), value)) l.add(o);
        return l;
    }

    JSONObject add(String table, JSONObject row) {
        if (!row.containsKey("id")) row.put("id", ++seq);
        if (!row.containsKey("createTime")) row.put("createTime", System.currentTimeMillis());
        table(table).add(row);
        return row;
    }

    static boolean has(Object list, Object v) {
        if (list instanceof String) list = Arrays.asList(((String) list).split(","));
        if (list instanceof List) for (Object o : (List<?>) list) if (eq(o, v)) return true;
        return false;
    }

    static JSONArray arr(Iterable<?> l) {
        JSONArray a = new JSONArray();
        for (Object o : l) a.add(o);
        return a;
    }

    static List<JSONObject> page(List<JSONObject> l, int num, int size) {
        if (size <= 0) return l;
        int from = Math.max(0, (Math.max(num, 1) - 1) * size);
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
    }

    static JSONObject env(int flag, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("flag", flag);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    static JSONObject ok(Object data) {
        return env(0, "ok", data);
    }

    static JSONObject fail(String msg) {
        return env(1, msg, null);
    }

    static JSONObject with(JSONObject o, Object... kv) {
        JSONObject c = (JSONObject) o.clone();
        for (int i = 0; i < kv.length; i += 2) c.put((String) kv[i], kv[i + 1]);
        return c;
    }

    /** The row also under snake_case names (the px.json lists read those). */
    static JSONObject snake(JSONObject o) {
        JSONObject c = (JSONObject) o.clone();
        for (String k : o.keySet()) c.put(k.replaceAll("([A-Z])", "_$1").toLowerCase(), o.get(k));
        return c;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static String today() {
        return day(System.currentTimeMillis());
    }

    JSONObject pupil(Object id) {
        return find("pupils", "pupilId", id);
    }

    JSONObject teacher(Object id) {
        return find("teachers", "id", id);
    }

    static String userType(String t) {
        return t == null || t.equals("student") || t.equals("pupil") ? "student" : "teacher";
    }

    static String accid(String type, Object id) {
        return userType(type) + "_" + id;
    }

    /** The IM stand-in accepts exactly this token for an account. */
    public static String imToken(String accid) {
        return md5(accid + "@im");
    }

    static JSONObject im(String type, Object id) {
        JSONObject o = new JSONObject();
        o.put("accid", accid(type, id));
        o.put("userType", userType(type));
        o.put("userId", id);
        return o;
    }

    /** A pupil as the other users see them (a "friend" row). */
    static JSONObject friend(JSONObject p) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"pupilId", "pupilUsername", "pupilPhonenumber", "pupilName", "pupilHeaderPic", "gender", "region", "school", "grade"})
            o.put(k, p.get(k));
        o.put("alias", p.get("nickName"));
        o.put("im", im("student", p.get("pupilId")));
        return o;
    }

    static JSONObject teacherRow(JSONObject t) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "realname", "username", "headerPicture", "interestSubjects"}) o.put(k, t.get(k));
        o.put("alias", t.get("realname"));
        o.put("im", im("teacher", t.get("id")));
        return o;
    }

    /** The account, its password 3DES-encoded as the app keeps it (ChangePasswordActivity, ReqBindPupilAccount). */
    static JSONObject account(JSONObject p) {
        JSONObject o = (JSONObject) p.clone();
        if (p.getString("pupilPassword") != null) {
            try {
                Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
                c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec("YOUR_3DES_KEY_24_BYTES__".getBytes())),
                        new IvParameterSpec("IV_8BYTE".getBytes()));
                o.put("pupilPassword", Base64.getEncoder().encodeToString(c.doFinal(p.getString("pupilPassword").getBytes(StandardCharsets.UTF_8))));
            } catch (Exception e) {
                o.remove("pupilPassword");
            }
        }
        return o;
    }

    boolean codeOk(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    // ---------------------------------------------------------------- operations

    Object answer(String op, Req r) {
        Object a = account(op, r);
        if (a == null) a = topics(op, r);
        if (a == null) a = classes(op, r);
        if (a == null) a = courses(op, r);
        if (a == null) a = questions(op, r);
        if (a == null) a = shop(op, r);
        if (a == null) a = social(op, r);
        if (a == null) a = reports(op, r);
        if (a == null) a = home(op, r);
        if (a == null) a = smallClassShop(op, r);
        if (a == null) a = files(op, r);
        return a;
    }

    /** Login, verification codes, passwords and the user's own data. */
    Object account(String op, Req r) {
        JSONObject p;
        switch (op) {
            case "getVerifyCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(r.s("phoneNumber"), code);
                JSONObject o = env(0, "验证码已发送", null);
                o.put("result", code);
                return o;
            }
            case "pupil/loginForJzkt.json": {
                p = find("pupils", "pupilUsername", r.s("username"));
                if (p == null) p = find("pupils", "pupilPhonenumber", r.s("username"));
                String pw = r.password("password");
                if (p == null || !eq(p.get("pupilPassword"), pw)) return fail("账号或密码错误");
                return login(p, r);
            }
            case "pupil/loginWithVerifyCode.json":
            case "pupil/loginWithVerifyCodeForJzkt.json": {
                if (!codeOk(r.s("phoneNumber"), r.s("verifyCode"))) return fail("验证码错误");
                codes.remove(r.s("phoneNumber"));
                List<JSONObject> same = where("pupils", "pupilPhonenumber", r.s("phoneNumber"));
                if (same.isEmpty()) return env(3, "该手机号未注册", account(newPupil(null, r.s("phoneNumber"), null)));
                if (same.size() > 1) return env(4, "该手机号绑定了多个账号", null);
                return login(same.get(0), r);
            }
            case "pupil/forgetPassword.json": {
                List<JSONObject> same = where("pupils", "pupilPhonenumber", r.s("phoneNumber"));
                if (!codeOk(r.s("phoneNumber"), r.s("verifyCode"))) return fail("验证码错误");
                if (same.isEmpty()) return fail("该手机号未注册");
                if (same.size() > 1) return env(4, "该手机号绑定了多个账号", null);
                codes.remove(r.s("phoneNumber"));
                p = same.get(0);
                p.put("pupilPassword", r.password("password"));
                return ok(account(p));
            }
            case "checkUsername":
                return env(find("pupils", "pupilUsername", r.s("username")) != null ? 0 : 1, null, null);
            case "checkPhoneNumber":
                p = find("pupils", "pupilUsername", r.s("username"));
                return env(p != null && eq(p.get("pupilPhonenumber"), r.s("phoneNumber")) && codeOk(r.s("phoneNumber"), r.s("verifyCode")) ? 0 : 1, null, null);
            case "changePassword":
                p = find("pupils", "pupilUsername", r.s("username"));
                if (p == null || !eq(p.get("pupilPhonenumber"), r.s("phoneNumber"))) return fail("用户不存在");
                p.put("pupilPassword", r.s("newPassword"));
                return ok(null);
            case "modifyPassword": {
                p = find("pupils", "pupilUsername", r.s("username"));
                JSONObject o = fail("修改失败");
                if (p == null) o.put("result", 2);
                else if (!eq(p.get("pupilPassword"), r.password("oldPassword"))) o.put("result", 1);
                else {
                    p.put("pupilPassword", r.password("newPassword"));
                    return ok(null);
                }
                return o;
            }
            case "pupil/update.json":
                p = pupil(r.s("pupilId"));
                if (p == null) return fail("用户不存在");
                if (r.s("grade") != null) p.put("grade", r.s("grade"));
                if (r.s("password") != null) p.put("pupilPassword", r.password("password"));
                if (r.s("pupilUsername") != null) {
                    JSONObject other = find("pupils", "pupilUsername", r.s("pupilUsername"));
                    if (other != null && other != p) return fail("用户名已存在");
                    p.put("pupilUsername", r.s("pupilUsername"));
                }
                return ok(null);
            case "bindPupilAccount": {
                p = find("pupils", "pupilUsername", r.s("userName"));
                JSONObject o = fail("绑定失败");
                JSONObject parent = find("parents", "parentUsername", r.s("parentUsername"));
                if (Boolean.parseBoolean(r.s("isPupilExist")) ? p == null || !eq(p.get("pupilPassword"), r.s("password")) : p != null)
                    o.put("result", p == null ? 1 : 2);
                else if (parent != null && !eq(parent.get("parentPassword"), r.s("parentPassword"))) o.put("result", 3);
                else {
                    if (p == null) p = newPupil(r.s("userName"), null, r.s("password"));
                    if (parent == null) {
                        parent = add("parents", new JSONObject());
                        parent.put("parentId", parent.get("id"));
                        parent.put("parentUsername", r.s("parentUsername"));
                        parent.put("parentPassword", r.s("parentPassword"));
                        parent.put("parentRegisterTime", parent.get("createTime"));
                    }
                    p.put("parentUsername", parent.get("parentUsername"));
                    o = ok(null);
                    o.put("pupilInfo", account(p));
                    o.put("parentInfo", parent);
                }
                return o;
            }
            case "update_userInfo":
                p = find("pupils", "pupilUsername", r.s("pupilUsername"));
                if (p == null) return fail("用户不存在");
                String[][] names = {{"pupilRealName", "pupilName"}, {"pupilNickname", "nickName"}, {"pupilHeaderPic", "pupilHeaderPic"},
                        {"pupilGender", "gender"}, {"region", "region"}, {"school", "school"}, {"grade", "grade"}, {"pupilClass", "pupilClass"},
                        {"signature", "signature"}, {"qr_code", "qr_code"}};
                for (String[] n : names) if (r.s(n[0]) != null) p.put(n[1], r.s(n[0]));
                p.put("infoComplete", 1);
                return ok(null);
            case "umeng/upload_device_token.json":
                p = pupil(r.s("userId"));
                if (p != null) p.put("deviceToken", r.s("token"));
                return p == null ? fail("用户不存在") : ok(null);
            case "im/getAccid.json":
                return ok(accid(r.s("userType"), r.s("userId")));
            case "im/getToken.json":
            case "im/updateToken.json": {
                if (userType(r.s("userType")).equals("student") ? pupil(r.s("userId")) == null : teacher(r.s("userId")) == null)
                    return fail("用户不存在");
                JSONObject o = new JSONObject();
                o.put("accid", accid(r.s("userType"), r.s("userId")));
                o.put("token", imToken(o.getString("accid")));
                return ok(o);
            }
            case "versionUpdateServlet":
            case "checkVersion": {
                JSONObject v = (JSONObject) db.getJSONObject("version").clone();
                v.put("code", r.i("version") < v.getIntValue("version") ? 100 : 101);
                JSONObject o = new JSONObject();
                o.put("versionInfo", v);
                return o;
            }
        }
        return null;
    }

    JSONObject login(JSONObject p, Req r) {
        if (r.i("schoolId") > 0 && find("schools", "id", r.s("schoolId")) != null && !has(p.get("schoolIds"), r.i("schoolId")))
            p.getJSONArray("schoolIds").add(r.i("schoolId"));
        return p.getJSONArray("schoolIds").isEmpty() ? env(2, "请先绑定学校", account(p)) : ok(account(p));
    }

    JSONObject newPupil(String username, String phone, String password) {
        JSONObject p = add("pupils", new JSONObject());
        p.put("pupilId", p.get("id"));
        p.put("pupilUsername", username);
        p.put("pupilPhonenumber", phone);
        p.put("pupilPassword", password);
        p.put("pupilRegisterTime", p.get("createTime"));
        p.put("schoolIds", new JSONArray());
        p.put("classIds", new JSONArray());
        return p;
    }

    static final String[][] TOPIC_NAMES = {{"topicurl", "topicUrl"}, {"answerurl", "answerUrl"}, {"subjecttype", "subjectType"},
            {"textanswer", "textAnswer"}, {"topictype", "topicType"}, {"knowledgepoint", "knowledgePoint"}, {"faultanilysis", "faultAnilysis"},
            {"errornum", "errorNum"}, {"lastmodify", "lastModify"}, {"userid", "pupilId"}};

    /** A topic row under the camelCase names of the px.json answers (both names are kept). */
    JSONObject camelTopic(JSONObject t) {
        JSONObject c = (JSONObject) t.clone();
        for (String[] n : TOPIC_NAMES) c.put(n[1], t.get(n[0]));
        c.put("topicId", t.get("id"));
        c.put("summarize", t.get("surmmarize"));
        c.put("similarTopicCount", similar(t).size());
        return c;
    }

    List<JSONObject> similar(JSONObject t) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject b : rows("bank"))
            if (b != t && eq(b.get("subjecttype"), t.get("subjecttype")) && eq(b.get("knowledgepoint"), t.get("knowledgepoint"))) l.add(b);
        return l;
    }

    JSONObject topic(Object id) {
        JSONObject t = find("topics", "id", id);
        return t != null ? t : find("bank", "id", id);
    }

    List<JSONObject> pupilTopics(Object pupilId, String subjectType) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : where("topics", "userid", pupilId))
            if (subjectType == null || eq(subjectType, t.get("subjecttype"))) l.add(t);
        return l;
    }

    static JSONObject result(int flag, Object result) {
        JSONObject o = env(flag, null, null);
        o.put("result", result);
        return o;
    }

    static boolean matches(String keyword, JSONObject o, String... keys) {
        if (keyword == null || keyword.isEmpty()) return true;
        for (String k : keys) if (o.get(k) != null && String.valueOf(o.get(k)).contains(keyword)) return true;
        return false;
    }

    /** The notebook: topics, drafts, tags, knowledge points, searches, help requests. */
    Object topics(String op, Req r) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject t;
        switch (op) {
            case "getTopics":
                for (JSONObject x : pupilTopics(r.s("pupilId"), r.s("subjectType")))
                    if (x.getIntValue("isDraft") == 0 && x.getIntValue("isParentTopic") == 0) l.add(x);
                return result(0, l);
            case "getParentTopics":
                for (JSONObject x : pupilTopics(r.s("pupilId"), null)) if (x.getIntValue("isParentTopic") == 1) l.add(x);
                return result(0, l);
            case "getDraftTopics":
                for (JSONObject x : pupilTopics(r.s("userId"), null)) if (x.getIntValue("isDraft") == 1) l.add(x);
                return result(0, l);
            case "checkTopicExist": {
                t = find("topics", "topicurl", r.s("topicUrl"));
                JSONObject o = result(t == null ? 0 : 1, t == null ? null : "exists");
                if (t != null) o.put("topicId", t.get("id"));
                return o;
            }
            case "isPictureExist": {
                int f = files.containsKey(r.s("topicUrl")) ? 0 : 1;
                return env(f, null, f);
            }
            case "uploadTopic":
                t = r.o("topicInfo");
                t.remove("id");
                if (!t.containsKey("isLearn")) t.put("isLearn", 1);
                return result(0, add("topics", t).get("id"));
            case "updateTopic":
                t = find("topics", "id", r.o("topicInfo").get("id"));
                if (t == null) return fail("错题不存在");
                t.putAll(r.o("topicInfo"));
                return ok(null);
            case "updateTopicAnswer":
                for (JSONObject x : pupilTopics(r.s("userid"), null))
                    if (eq(x.get("topicurl"), r.s("topicurl"))) x.put("answerurl", r.s("newAnswerUrl"));
                return ok(null);
            case "deleteTopic": {
                JSONObject info = r.o("topicInfo");
                boolean removed = rows("topics").removeIf(x -> eq(x.get("topicurl"), info.get("topicurl")) && eq(x.get("userid"), info.get("userid")));
                return removed ? ok(null) : fail("错题不存在");
            }
            case "clearAllDraftTopics":
                rows("topics").removeIf(x -> eq(x.get("userid"), r.s("userId")) && x.getIntValue("isDraft") == 1);
                return ok(null);
            case "deletePicture":
                files.remove(r.s("fileUrl"));
                return ok(null);
            case "getKnowledgePoints": {
                for (JSONObject k : rows("knowledgePoints"))
                    if ((r.s("subjectType") == null || eq(r.s("subjectType"), k.get("subjectType"))) && (r.s("grade") == null || eq(r.s("grade"), k.get("grade")))
                            && (r.s("version") == null || eq(r.s("version"), k.get("version")))) l.add(with(k, "_id", k.get("id")));
                JSONObject o = env(0, null, null);
                o.put("knowledgePoints", l);
                return o;
            }
            case "getTagInfos":
                for (JSONObject type : rows("tagTypes")) {
                    List<JSONObject> tags = new ArrayList<>();
                    for (JSONObject tag : where("tags", "tagTypeId", type.get("id")))
                        if (eq(tag.get("subjectType"), r.s("subjectType")) && eq(tag.get("userName"), r.s("userName"))) tags.add(tag);
                    l.add(with(type, "tags", tags));
                }
                return result(0, l);
            case "addTagInfo":
                t = add("tags", r.o("tagInfo"));
                t.put("tagId", t.get("id"));
                return result(0, with(t, "id", t.getString("id")));
            case "addTagInfos":
                for (Object o : r.p.getJSONArray("tagInfos")) {
                    t = add("tags", (JSONObject) o);
                    t.put("tagId", t.get("id"));
                    l.add(t);
                }
                return result(0, l);
            case "delTagInfo":
                t = find("tags", "id", r.s("tagInfoId"));
                if (t == null) return result(1, null);
                rows("tags").remove(t);
                return result(0, t);
            case "getSecret": {
                JSONObject owner = r.o("secretOwner");
                for (JSONObject x : rows("secrets"))
                    if (eq(x.get("secretTo"), owner.get("pupilUsername")) || eq(x.get("secretTo"), owner.get("parentUsername"))) l.add(x);
                JSONObject o = env(0, null, null);
                o.put("secretsInfo", l);
                o.put("currentTime", System.currentTimeMillis());
                return o;
            }
            case "sendUserFeedBack":
                add("feedback", r.o("userFeedBackInfo"));
                return ok(null);
            case "addScanInfo":
                if (find("scans", "imei", r.o("scanInfo").get("imei")) != null) return env(2, "已存在", null);
                add("scans", r.o("scanInfo"));
                return ok(null);
            case "isScanInfoExist":
                return env(find("scans", "imei", r.s("imei")) != null ? 0 : 1, null, null);
            case "getScanInfo": {
                JSONObject o = ok(null);
                o.put("scanInfos", where("scans", "scaner", r.s("scaner")));
                return o;
            }
            case "find_questions_by_student":
                for (JSONObject x : pupilTopics(r.s("student_id"), null))
                    if (matches(r.s("keyword"), x, "knowledgepoint", "textanswer", "topicTag", "surmmarize")) l.add(camelTopic(x));
                return ok(l);
            case "topic_point_similarity_byId":
            case "topic_point_similarity_byId_forGrade":
                t = topic(r.s("topicId"));
                if (t == null) return fail("错题不存在");
                for (JSONObject x : similar(t))
                    if (op.endsWith("byId") || pupil(t.get("userid")) == null || eq(x.get("grade"), pupil(t.get("userid")).get("grade"))) l.add(camelTopic(x));
                return ok(l);
            case "get_highfrequency_topics":
                for (JSONObject x : where("bank", "subjecttype", r.s("subjectType"))) l.add(camelTopic(x));
                l.sort((a, b) -> b.getIntValue("errornum") - a.getIntValue("errornum"));
                return ok(l);
            case "get_SecKill_Grade_Subject":
            case "get_ori_sec_kill_topic_similar":
                for (JSONObject x : where("bank", "subjecttype", r.s("subjectType")))
                    if (r.s("grade") == null || eq(x.get("grade"), r.s("grade"))) l.add(with(camelTopic(x), "content", x.get("textanswer")));
                return ok(l);
            case "find_adapted_kptopic": {
                List<Object> points = new ArrayList<>();
                for (JSONObject x : pupilTopics(r.s("pupilId"), r.s("subjectType"))) points.add(x.get("knowledgepoint"));
                for (JSONObject x : where("bank", "subjecttype", r.s("subjectType")))
                    if (points.contains(x.get("knowledgepoint"))) l.add(with(camelTopic(x), "adaptedknowledgePoint", x.get("knowledgepoint")));
                return ok(l);
            }
            case "find_topic_by_id": {
                t = topic(r.s("topic_id"));
                if (t == null) return fail("错题不存在");
                List<JSONObject> courses = new ArrayList<>();
                for (JSONObject c : rows("courses")) if (has(c.get("topicIds"), t.get("id"))) courses.add(c);
                return ok(with(camelTopic(t), "studyPlans", where("plans", "topicId", t.get("id")), "courses", courses));
            }
            case "synchronize_teacher_topic":
                for (JSONObject x : pupilTopics(r.s("pupilId"), null)) if (x.getIntValue("teacherId") > 0) l.add(camelTopic(x));
                return ok(l);
            case "init_instead_topic_info": {
                JSONObject o = new JSONObject();
                o.put("count", pupilTopics(r.s("pupilId"), null).size());
                return ok(o);
            }
            case "get_most_topicinfo_forpupil": {
                Map<String, Integer> n = new HashMap<>();
                List<JSONObject> all = pupilTopics(r.s("pupilId"), null);
                String most = null;
                for (JSONObject x : all) {
                    n.merge(x.getString("subjecttype"), 1, Integer::sum);
                    if (most == null || n.get(x.getString("subjecttype")) > n.get(most)) most = x.getString("subjecttype");
                }
                JSONObject o = new JSONObject();
                JSONObject subject = find("subjects", "subjectType", most);
                o.put("mostTopicSt", subject == null ? "" : subject.get("subjectName"));
                o.put("mostTopicPe", most == null ? "0%" : n.get(most) * 100 / all.size() + "%");
                return ok(o);
            }
            case "urgent_topic_add":
                t = topic(r.s("topic_id"));
                if (t == null) return fail("错题不存在");
                if (t.getLongValue("addUrgentTime") > 0) return env(1, "已经求助过了", null);
                t.put("addUrgentTime", System.currentTimeMillis());
                return ok(null);
            case "urgent_topic_delete":
                t = topic(r.s("topic_id"));
                if (t == null) return fail("错题不存在");
                t.remove("addUrgentTime");
                return ok(null);
            case "urgent_topic_find_all_by_student": {
                JSONObject p = pupil(r.s("student_id"));
                for (JSONObject x : pupilTopics(r.s("student_id"), null))
                    if (x.getLongValue("addUrgentTime") > 0 && p != null) {
                        JSONObject subject = find("subjects", "subjectType", x.get("subjecttype"));
                        l.add(with(camelTopic(x), "pupilUsername", p.get("pupilUsername"), "pupilHeaderPic", p.get("pupilHeaderPic"),
                                "teachFlag", x.getIntValue("teacherId") > 0, "subjectName", subject == null ? null : subject.get("subjectName"),
                                "studyPlanNum", where("plans", "topicId", x.get("id")).size()));
                    }
                return ok(l);
            }
        }
        return null;
    }

    List<JSONObject> pupilClasses(Object pupilId) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject p = pupil(pupilId);
        if (p != null) for (JSONObject c : rows("classes")) if (has(p.get("classIds"), c.get("id"))) l.add(c);
        return l;
    }

    List<JSONObject> classPupils(Object classId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : rows("pupils")) if (classId == null || has(p.get("classIds"), classId)) l.add(p);
        return l;
    }

    JSONObject classRow(JSONObject c) {
        return with(c, "classId", c.get("id"), "school_name", c.get("schoolName"));
    }

    /** Schools, classes, grades, subjects, teachers, class messages, study plans, sign-ins. */
    Object classes(String op, Req r) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject p, c;
        switch (op) {
            case "find_schools":
                p = pupil(r.s("pupilId"));
                if (p == null) return fail("用户不存在");
                for (JSONObject x : rows("schools")) if (has(p.get("schoolIds"), x.get("id"))) l.add(x);
                return ok(l);
            case "getBindSchoolInfo": {
                JSONObject o = ok(null);
                o.put("schoolInfos", rows("schools"));
                return o;
            }
            case "getSchoolInfo": {
                JSONObject o = ok(null);
                for (JSONObject x : rows("schools")) if (r.s("province") == null || eq(x.get("province"), r.s("province"))) l.add(x);
                o.put("schoolInfos", l);
                return o;
            }
            case "bindSchoolInfo":
                p = pupil(r.s("pupilId"));
                c = find("schools", "schoolCode", r.s("schoolCode"));
                if (p == null || c == null) return fail("学校代码错误");
                if (!has(p.get("schoolIds"), c.get("id"))) p.getJSONArray("schoolIds").add(c.get("id"));
                for (String k : new String[]{"school", "grade", "pupilClass"}) if (r.s(k) != null) p.put(k, r.s(k));
                if (r.s("pupilRealName") != null) p.put("pupilName", r.s("pupilRealName"));
                return ok(null);
            case "pupil/bindSchool.json":
                p = pupil(r.s("pupilId"));
                if (p == null || find("schools", "id", r.s("schoolId")) == null) return fail("学校不存在");
                if (has(p.get("schoolIds"), r.i("schoolId"))) return fail("已加入该学校");
                p.getJSONArray("schoolIds").add(r.i("schoolId"));
                return ok(null);
            case "remove_pupil_fromschool":
                p = pupil(r.s("pupil_id"));
                if (p == null || !p.getJSONArray("schoolIds").removeIf(x -> eq(x, r.s("school_id")))) return fail("未加入该学校");
                return ok(null);
            case "find_schoolInfo":
                c = find("schools", "id", r.s("school_id"));
                return c == null ? fail("学校不存在") : ok(c);
            case "find_subjects":
                for (JSONObject x : rows("subjects"))
                    if (r.i("gradeId") <= 0 || has(x.get("gradeIds"), r.i("gradeId")))
                        l.add(with(x, "subjectname", x.get("subjectName"), "subjecttype", x.get("subjectType"), "gradeId", r.i("gradeId")));
                return ok(l);
            case "teacher_get_grade":
                return ok(rows("grades"));
            case "user_find":
                c = teacher(r.s("userId"));
                return c == null ? fail("用户不存在") : ok(with(c, "courseNum", where("courses", "userId", c.get("id")).size()));
            case "user/teacher/courseNumAndPupilNum.json": {
                JSONObject o = new JSONObject();
                int pupils = 0;
                for (JSONObject x : where("classes", "teacherId", r.s("userId"))) pupils += classPupils(x.get("id")).size();
                o.put("courseNum", where("courses", "userId", r.s("userId")).size());
                o.put("pupilNum", pupils);
                return ok(o);
            }
            case "class_find03":
                c = find("classes", "id", r.s("class_id"));
                return c == null ? fail("班级不存在") : ok(classRow(c));
            case "stu_apply_bind_class":
            case "stu_bind_class":
                p = pupil(r.s(op.startsWith("stu_apply") ? "pupilId" : "stuId"));
                if (p == null || find("classes", "id", r.s("classId")) == null) return fail("班级不存在");
                if (has(p.get("classIds"), r.i("classId"))) return fail("已在该班级中");
                p.getJSONArray("classIds").add(r.i("classId"));
                return ok(null);
            case "quit_class":
                p = pupil(r.s("pupilId"));
                if (p == null || !p.getJSONArray("classIds").removeIf(x -> Arrays.asList(r.s("classId").split(",")).contains(String.valueOf(x)))) return fail("不在该班级中");
                return ok(null);
            case "class_find_by_stu":
            case "class_message_statistic_by_student":
                for (JSONObject x : pupilClasses(r.s(op.equals("class_find_by_stu") ? "stu_id" : "student_id"))) {
                    int count = 0;
                    for (JSONObject m : where("messages", "classId", x.get("id")))
                        if (!"1".equals(r.s("is_today")) || day(m.getLongValue("createTime")).equals(today())) count++;
                    l.add(with(classRow(x), "count", count));
                }
                return ok(l);
            case "class_message_find_all_by_class":
                l = where("messages", "classId", r.s("class_id"));
                l.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
                return ok(l);
            case "class_message_add":
                if (find("classes", "id", r.s("class_id")) == null) return fail("班级不存在");
                return ok(message("messages", r.i("class_id"), r.s("sender_type"), r.s("sender_id"), r.s("receiver_type"), r.s("receiver_id"), r.s("content")));
            case "study_plan_find_by_stu":
                for (JSONObject x : where("plans", "receiverId", r.s("stu_id")))
                    if (r.s("class_id") == null || eq(x.get("classId"), r.s("class_id"))) l.add(x);
                return ok(l);
            case "study_plan_find_one_by_stu": {
                c = find("plans", "id", r.s("sp_id"));
                if (c == null || !eq(c.get("receiverId"), r.s("stu_id"))) return fail("学习计划不存在");
                JSONObject t = teacher(c.get("teacherId")), topic = topic(c.get("topicId"));
                for (JSONObject x : rows("courses"))
                    if (has(c.get("courseIds"), x.get("id"))) l.add(with(snake(x), "realname", teacher(x.get("userId")) == null ? null : teacher(x.get("userId")).get("realname")));
                return ok(with(c, "teacherUsername", t == null ? null : t.get("username"), "topicUrl", topic == null ? null : topic.get("topicurl"), "courses", l));
            }
            case "stu_finish_study_plan":
                c = find("plans", "id", r.s("study_plan_id"));
                if (c == null || !eq(c.get("receiverId"), r.s("stu_id"))) return fail("学习计划不存在");
                c.put("submitFlag", 1);
                c.put("studentFeedback", r.s("feedback"));
                c.put("submitTime", System.currentTimeMillis());
                return ok(null);
            case "signin/info": {
                JSONObject o = new JSONObject();
                List<String> days = new ArrayList<>(), weekDays = new ArrayList<>();
                Map<java.time.LocalDate, Integer> weeks = new HashMap<>(); // sign-ins by the Monday of their week
                int week = 0;
                Calendar monday = Calendar.getInstance();
                monday.setFirstDayOfWeek(Calendar.MONDAY);
                monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                for (JSONObject x : where("signins", "userId", r.s("userId"))) {
                    days.add(x.getString("day"));
                    weeks.merge(java.time.LocalDate.parse(x.getString("day")).with(java.time.DayOfWeek.MONDAY), 1, Integer::sum);
                    if (x.getString("day").compareTo(day(monday.getTimeInMillis())) >= 0) {
                        week++;
                        weekDays.add(java.time.LocalDate.parse(x.getString("day")).getDayOfWeek().name());
                    }
                }
                o.put("signedIn", days.contains(today()));
                o.put("signedDays", weekDays);
                o.put("totalDay", days.size());
                o.put("totalWeek", weeks.values().stream().filter(n -> n >= 5).count()); // the weeks that reached the target
                o.put("reachedStd", week >= 5);
                return ok(o);
            }
            case "signin/save":
                for (JSONObject x : where("signins", "userId", r.s("userId"))) if (today().equals(x.get("day"))) return fail("今天已签到");
                add("signins", with(new JSONObject(), "userId", r.i("userId"), "day", today()));
                return ok(null);
            case "signin/pupils": {
                c = find("classes", "id", r.s("classId"));
                String since = day(System.currentTimeMillis() - ("month".equals(r.s("dataType")) ? 30L : 7L) * 86400000L);
                for (JSONObject x : classPupils(c == null ? null : c.get("id"))) {
                    int days = 0;
                    for (JSONObject sgn : where("signins", "userId", x.get("pupilId"))) if (sgn.getString("day").compareTo(since) > 0) days++;
                    l.add(with(friend(x), "pupilUserName", x.get("pupilUsername"), "days", days, "isFriend", isFriend(r.s("pupilId"), "student", x.get("pupilId"), "student")));
                }
                l.sort((a, b) -> b.getIntValue("days") - a.getIntValue("days"));
                return ok(with(new JSONObject(), "className", c == null ? null : c.get("className"), "pupils", page(l, r.i("_pageNum"), 20)));
            }
        }
        return null;
    }

    /** Names a user for a message row. */
    String[] who(String type, Object id) {
        if (userType(type).equals("student")) {
            JSONObject p = pupil(id);
            return p == null ? new String[2] : new String[]{p.getString("pupilName"), p.getString("pupilHeaderPic")};
        }
        JSONObject t = teacher(id);
        return t == null ? new String[2] : new String[]{t.getString("realname"), t.getString("headerPicture")};
    }

    JSONObject message(String table, int classId, String senderType, String senderId, String receiverType, String receiverId, String content) {
        JSONObject m = new JSONObject(true);
        String[] s = who(senderType, senderId), rc = who(receiverType, receiverId);
        m.put("classId", classId);
        m.put("senderId", Integer.parseInt(senderId));
        m.put("senderType", senderType);
        m.put("senderName", s[0]);
        m.put("senderHeader", s[1]);
        m.put("receiverId", receiverId == null ? 0 : Integer.parseInt(receiverId));
        m.put("receiverType", receiverType);
        m.put("receiverName", rc[0]);
        m.put("receiverHeader", rc[1]);
        m.put("content", content);
        return add(table, m);
    }

    /** A micro course with its score, votes and teacher. */
    JSONObject course(JSONObject c, Object pupilId) {
        int sum = 0, votes = 0, mine = 0;
        for (JSONObject x : where("scores", "courseId", c.get("id"))) {
            sum += x.getIntValue("score");
            votes++;
            if (eq(x.get("pupilId"), pupilId)) mine = x.getIntValue("score");
        }
        JSONObject t = teacher(c.get("userId"));
        JSONObject o = with(c, "totalScore", String.valueOf(sum), "numberOfVotes", votes, "score", mine,
                "new_videoIds", c.get("newVideoIds"));
        if (t != null) o.putAll(with(new JSONObject(), "headerPicture", t.get("headerPicture"), "realname", t.get("realname"),
                "userType", t.get("userType"), "schoolName", t.get("schoolName"), "username", t.get("username"), "createUsername", t.get("realname")));
        return o;
    }

    List<JSONObject> pupilCourses(Object pupilId, Object classId) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject p = pupil(pupilId);
        for (JSONObject c : rows("courses")) {
            boolean mine = false;
            for (Object cl : c.getJSONArray("classIds"))
                if ((classId == null || eq(cl, classId)) && (p == null || has(p.get("classIds"), cl))) mine = true;
            if (mine && (p == null || !has(p.get("deletedCourses"), c.get("id")))) l.add(course(c, pupilId));
        }
        return l;
    }

    List<JSONObject> pupilRows(List<JSONObject> pupils) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : pupils) l.add(friend(p));
        return l;
    }

    /** Micro courses, open courses, live lessons, homework. */
    Object courses(String op, Req r) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject c, p;
        switch (op) {
            case "course_find_by_stu":
                for (JSONObject x : pupilCourses(r.s("stu_id"), r.s("class_id")))
                    if (matches(r.s("keyword"), x, "title", "knowledgePoint", "description", "subjectName")
                            && (!"1".equals(r.s("isToday")) || day(x.getLongValue("createTime")).equals(today()))) l.add(snake(x));
                return ok(page(l, r.i("_pageNum"), r.i("_pageSize")));
            case "course_find_one":
                c = find("courses", "id", r.s("course_id"));
                return c == null ? fail("微课不存在") : ok(course(c, r.s("pupilId")));
            case "classCourse/getClassCourseList":
                for (JSONObject x : pupilCourses(null, r.s("classId"))) l.add(snake(x));
                return ok(page(l, r.i("_pageNum"), r.i("_pageSize")));
            case "course/score.json":
                c = find("courses", "id", r.s("courseId"));
                if (c == null) return fail("微课不存在");
                rows("scores").removeIf(x -> eq(x.get("courseId"), r.s("courseId")) && eq(x.get("pupilId"), r.s("pupilId")));
                add("scores", with(new JSONObject(), "courseId", r.i("courseId"), "pupilId", r.i("pupilId"), "score", r.i("score")));
                return ok(null);
            case "course/stuDelete.json":
                p = pupil(r.s("pupilId"));
                if (p == null) return fail("用户不存在");
                if (!p.containsKey("deletedCourses")) p.put("deletedCourses", new JSONArray());
                p.getJSONArray("deletedCourses").add(r.i("courseId"));
                return ok(null);
            case "course/comment/findAllByCourse.json":
                return ok(page(where("comments", "classId", r.s("courseId")), r.i("_pageNum"), r.i("_pageSize")));
            case "course/comment/add.json": {
                JSONObject o = new JSONObject();
                if (find("courses", "id", r.s("courseId")) == null) {
                    o.put("restResult", fail("微课不存在"));
                    return o;
                }
                o.put("restResult", ok(null));
                o.put("courseCommentEntity", message("comments", r.i("courseId"), r.s("senderType"), r.s("senderId"), r.s("receiverType"), r.s("receiverId"), r.s("content")));
                return o;
            }
            case "course/findViewList.json":
                for (JSONObject x : classPupils(r.s("classId"))) {
                    JSONObject sc = null;
                    for (JSONObject y : where("scores", "courseId", r.s("courseId"))) if (eq(y.get("pupilId"), x.get("pupilId"))) sc = y;
                    l.add(with(friend(x), "score", sc == null ? 0 : sc.get("score")));
                }
                return ok(l);
            case "course/findAllByPupilAndKnowledge.json":
                for (JSONObject x : pupilCourses(r.s("pupilId"), null))
                    if ((r.s("subjectNames") == null || r.s("subjectNames").contains(x.getString("subjectName"))) && matches(r.s("knowledge"), x, "knowledgePoint"))
                        l.add(x);
                return env(0, null, l);
            case "course/countByPupilGroupBySubject.json":
            case "course/countByPupilGroupByKnowledge.json": {
                boolean bySubject = op.contains("Subject.");
                Map<String, JSONObject> groups = new LinkedHashMap<>();
                for (JSONObject x : pupilCourses(r.s("pupilId"), null)) {
                    if (!bySubject && r.s("subjectNames") != null && !r.s("subjectNames").contains(x.getString("subjectName"))) continue;
                    String key = x.getString(bySubject ? "subjectName" : "knowledgePoint");
                    JSONObject g = groups.computeIfAbsent(key, k -> with(new JSONObject(), "num", 0, bySubject ? "subjectName" : "knowledge", k,
                            "subjectType", x.get("subjectType")));
                    g.put("num", g.getIntValue("num") + 1);
                }
                return env(0, null, groups.values());
            }
            case "pupil/findAllByCoursePushed.json":
                c = find("courses", "id", r.s("courseId"));
                if (c == null) return fail("微课不存在");
                for (JSONObject x : rows("pupils")) {
                    boolean in = false;
                    for (Object cl : c.getJSONArray("classIds")) if ((r.s("classId") == null || eq(cl, r.s("classId"))) && has(x.get("classIds"), cl)) in = true;
                    if (in) l.add(friend(x));
                }
                return ok(l);
            case "pupil/findAllByStudyPlanPushed.json":
                for (JSONObject x : where("plans", "id", r.s("studyPlanId"))) if (pupil(x.get("receiverId")) != null) l.add(friend(pupil(x.get("receiverId"))));
                return ok(l);
            case "openCourse/findAllByStudent.json": {
                p = pupil(r.s("studentId"));
                for (JSONObject x : rows("openCourses")) {
                    boolean joined = has(x.get("studentIds"), r.s("studentId"));
                    if (r.i("schoolId") > 0 && !eq(x.get("schoolId"), r.s("schoolId"))) continue;
                    if ("true".equals(r.s("isJoinIn")) && !joined) continue;
                    if ("true".equals(r.s("emptyWhenNoJoinInSchool")) && (p == null || !has(p.get("schoolIds"), x.get("schoolId")))) continue;
                    l.add(with(x, "isJoinIn", joined, "studentNum", x.getJSONArray("studentIds").size(), "studentId", r.s("studentId")));
                }
                return ok(page(l, r.i("_pageNum"), r.i("_pageSize")));
            }
            case "openCourse/findOne.json":
            case "class/openCourse.json":
                c = find("openCourses", "id", r.s(op.startsWith("class") ? "classId" : "id"));
                if (c == null) return fail("公开课不存在");
                for (JSONObject x : rows("courses")) if (has(c.get("courseIds"), x.get("id"))) l.add(course(x, r.s("pupilId")));
                return ok(with(c, "courses", l, "isJoinIn", has(c.get("studentIds"), r.s("pupilId"))));
            case "pupil/findAllByOpenCourse.json":
                c = find("openCourses", "id", r.s("openCourseId"));
                if (c == null) return fail("公开课不存在");
                for (JSONObject x : rows("pupils"))
                    if (has(c.get("studentIds"), x.get("pupilId")) && matches(r.s("keyword"), x, "pupilName", "pupilUsername")) l.add(friend(x));
                return ok(page(l, r.i("pageNum"), 20));
            case "openCourse/join.json":
            case "openCourse/quit.json":
                c = find("openCourses", "id", r.s("openCourseId"));
                if (c == null || pupil(r.s("pupilId")) == null) return fail("公开课不存在");
                boolean joined = has(c.get("studentIds"), r.s("pupilId"));
                if (op.endsWith("join.json") == joined) return fail(joined ? "已加入该公开课" : "未加入该公开课");
                if (joined) c.getJSONArray("studentIds").removeIf(x -> eq(x, r.s("pupilId")));
                else c.getJSONArray("studentIds").add(r.i("pupilId"));
                return ok(null);
            case "live/list":
                for (JSONObject x : rows("lives")) if (eq(x.get("status"), r.s("status"))) l.add(x);
                return ok(page(l, r.i("pageNum"), 5));
            case "live/replayList":
                return ok(with(new JSONObject(), "lives", page(where("replays", "roomid", r.s("roomid")), r.i("pageNum"), 10)));
            case "homework/pupil/findAllHomeWork.json":
                for (JSONObject x : pupilClasses(r.s("pupilId")))
                    for (JSONObject h : where("homework", "classId", x.get("id"))) {
                        JSONObject w = work(h, r.s("pupilId"));
                        if (eq(w.get("submit"), r.s("submited")) && (r.s("keyWord") == null || r.s("keyWord").isEmpty() || eq(r.s("keyWord"), h.get("subjectName")))) l.add(w);
                    }
                return ok(l);
            case "homework/findOneHWAllTopicInfoByPupilId.json":
                c = find("homework", "id", r.s("homeworkId"));
                if (c == null) return fail("作业不存在");
                for (Object id : c.getJSONArray("topicIds")) {
                    JSONObject a = answerOf(r.s("homeworkId"), r.s("pupilId"), id), t = topic(id);
                    l.add(with(a == null ? with(new JSONObject(), "textAnswer", "", "answerUrl", "") : a, "answerStatus", a == null ? 0 : a.getIntValue("answerStatus"),
                            "topicInfo", t == null ? null : camelTopic(t)));
                }
                return ok(l);
            case "homework/pupil/submitHomework.json": {
                c = find("homework", "id", r.s("homeworkId"));
                if (c == null || !has(c.get("topicIds"), r.s("topicId"))) return fail("作业不存在");
                JSONObject a = answerOf(r.s("homeworkId"), r.s("pupilId"), r.s("topicId"));
                if (a == null) a = add("answers", with(new JSONObject(), "homeworkId", r.i("homeworkId"), "pupilId", r.i("pupilId"), "topicId", r.i("topicId")));
                a.put("textAnswer", r.s("textAnswer"));
                a.put("answerUrl", r.s("answerUrl"));
                a.put("answerStatus", 3);
                return ok(null);
            }
            case "homework/pupil/confirmSubmitHomeWork.json":
                c = find("homework", "id", r.s("homeworkId"));
                if (c == null) return fail("作业不存在");
                if (!c.containsKey("submittedBy")) c.put("submittedBy", new JSONArray());
                c.getJSONArray("submittedBy").add(r.i("pupilId"));
                return ok(null);
        }
        return null;
    }

    JSONObject answerOf(Object homeworkId, Object pupilId, Object topicId) {
        for (JSONObject a : where("answers", "homeworkId", homeworkId)) if (eq(a.get("pupilId"), pupilId) && eq(a.get("topicId"), topicId)) return a;
        return null;
    }

    /** One pupil's row for a homework. An answer's answerStatus: 0 none, 1 wrong, 2 right, 3 waiting to be marked. */
    JSONObject work(JSONObject h, Object pupilId) {
        int answered = 0, right = 0, marked = 0;
        for (Object id : h.getJSONArray("topicIds")) {
            JSONObject a = answerOf(h.get("id"), pupilId, id);
            if (a != null) answered++;
            if (a != null && a.getIntValue("answerStatus") == 2) right++;
            if (a != null && a.getIntValue("answerStatus") < 3) marked++;
        }
        int n = Math.max(1, h.getJSONArray("topicIds").size());
        JSONObject t = teacher(h.get("teacherId")), c = find("classes", "id", h.get("classId"));
        JSONObject o = new JSONObject(true);
        o.put("id", h.get("id"));
        o.put("homeworkId", h.get("id"));
        o.put("createTime", h.get("createTime"));
        o.put("updateTime", h.get("createTime"));
        o.put("teacherId", h.get("teacherId"));
        o.put("pupilId", Integer.parseInt(String.valueOf(pupilId)));
        o.put("submit", has(h.get("submittedBy"), pupilId));
        o.put("correcting", marked == h.getJSONArray("topicIds").size());
        o.put("homeworkInfo", h);
        o.put("finishRate", answered / (double) n);
        o.put("correctRate", right / (double) n);
        o.put("classInfo", with(new JSONObject(), "name", c == null ? null : c.get("className")));
        o.put("teacherInfo", t == null ? null : with(new JSONObject(), "realname", t.get("realname"), "username", t.get("username")));
        return o;
    }

    List<JSONObject> cards(Object pupilId, String subjectName, boolean valid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : where("cards", "pupilId", pupilId))
            if ((subjectName == null || eq(subjectName, c.get("subjectName")))
                    && valid == (c.getIntValue("leftChargeValue") > 0 && c.getLongValue("deadline") > System.currentTimeMillis())) l.add(c);
        return l;
    }

    String subjectName(Object subjectType) {
        JSONObject s = find("subjects", "subjectType", subjectType);
        return s == null ? null : s.getString("subjectName");
    }

    /** A question to a teacher, with its topic and the answering course. */
    JSONObject question(JSONObject q) {
        JSONObject t = topic(q.get("topicId")), c = find("courses", "id", q.get("courseId"));
        JSONObject o = t == null ? new JSONObject() : camelTopic(t);
        o.putAll(q);
        o.put("questionId", q.get("id"));
        o.put("courseEntity", c == null ? null : course(c, q.get("pupilId")));
        return o;
    }

    /** A question on a topic (a repeat when parentId is set), in the app's codes: -1 no card for the subject, -2 expired, -3 used up, -5 asked already; a check alone asks nothing. */
    JSONObject ask(Req r, JSONObject topic, Object parentId, boolean check) {
        String subject = subjectName(topic.get("subjecttype"));
        List<JSONObject> cards = cards(topic.get("userid"), subject, true), spent = cards(topic.get("userid"), subject, false);
        if (parentId == null) for (JSONObject x : where("questions", "topicId", topic.get("id"))) if (x.get("parentId") == null) return env(-5, "已在答疑列表中", null);
        if (cards.isEmpty() && spent.isEmpty()) return env(-1, "未开通此学科答疑服务", null);
        for (JSONObject c : spent) if (cards.isEmpty() && c.getLongValue("deadline") <= System.currentTimeMillis()) return env(-2, "答疑服务已到期", null);
        if (cards.isEmpty()) return env(-3, "答疑剩余时间不足", null);
        if (check) return ok(null);
        JSONObject card = cards.get(0);
        card.put("leftChargeValue", card.getIntValue("leftChargeValue") - 1);
        card.put("costChargeValue", card.getIntValue("costChargeValue") + 1);
        JSONObject q = add("questions", with(new JSONObject(), "pupilId", topic.get("userid"), "topicId", topic.get("id"), "subjectName", subject,
                "message", r.s("message"), "messageFileId", r.i("messageFileId"), "parentId", parentId, "createTimeForAnswer", System.currentTimeMillis()));
        List<JSONObject> similar = new ArrayList<>();
        for (JSONObject x : rows("questions")) {
            JSONObject t = topic(x.get("topicId"));
            if (x != q && x.get("courseId") != null && t != null && eq(t.get("knowledgepoint"), topic.get("knowledgepoint"))) similar.add(question(x));
        }
        return ok(with(new JSONObject(), "questionId", q.get("id"), "id", q.get("id"), "similarTopics", similar));
    }

    /** Questions to teachers and answer cards. */
    Object questions(String op, Req r) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject q, t;
        switch (op) {
            case "aq/pupil/preAddQuestion.json":
            case "aq/pupil/addQuestionbefore.json":
                t = topic(r.s("topicId"));
                return t == null ? fail("错题不存在") : ask(r, t, null, op.equals("aq/pupil/preAddQuestion.json"));
            case "aq/pupil/repeatQuestion.json":
                q = find("questions", "id", r.s("questionId"));
                return q == null || topic(q.get("topicId")) == null ? fail("问题不存在") : ask(r, topic(q.get("topicId")), q.get("id"), false);
            case "aq/pupil/addQuestionSquare.json": {
                JSONObject official = find("questions", "id", r.s("questionId"));
                t = topic(r.s("topicId"));
                if (official == null || t == null) return fail("问题不存在");
                q = add("questions", with(official, "id", ++seq, "pupilId", t.get("userid"), "topicId", t.get("id"), "parentId", official.get("id"),
                        "createTime", System.currentTimeMillis()));
                return ok(with(new JSONObject(), "id", q.get("id")));
            }
            case "aq/teacher/addQuestionEvaluation.json":
                q = find("questions", "id", r.s("questionId"));
                if (q == null) return fail("问题不存在");
                q.put("totalevaluationValue", r.i("evaluationValue") + r.i("intonationValue") + r.i("solvingIdeaValue"));
                return ok(null);
            case "aq/complaint.json":
                q = find("questions", "id", r.s("questionId"));
                if (q == null) return fail("问题不存在");
                q.put("complaint", r.s("complaint"));
                return ok(null);
            case "aq/pupil/autoMatchSuccess.json":
                q = find("questions", "id", r.s("questionId"));
                if (q == null) return fail("问题不存在");
                q.put("isAutoMatch", true);
                q.put("courseId", r.i("courseId"));
                q.put("answeredTime", System.currentTimeMillis());
                return ok(null);
            case "aq/findAll.json":
                for (String id : String.valueOf(r.s("questionIds")).split("\\D+"))
                    if (!id.isEmpty() && find("questions", "id", id) != null) l.add(question(find("questions", "id", id)));
                return ok(l);
            case "aq/pupil/findQuestions.json":
                for (JSONObject x : where("questions", "pupilId", r.s("pupilId")))
                    if (r.s("subjectName") == null || r.s("subjectName").isEmpty() || eq(r.s("subjectName"), x.get("subjectName"))) {
                        List<Object> repeats = new ArrayList<>();
                        for (JSONObject y : where("questions", "parentId", x.get("id"))) repeats.add(y.get("id"));
                        l.add(with(question(x), "repeatFlag", !repeats.isEmpty(), "repeatQuestionIds", repeats, "deleteFlag", 0));
                    }
                return ok(page(l, r.i("_pageNum"), r.i("_pageSize")));
            case "aq/course/findAllByQuestion.json":
                q = find("questions", "id", r.s("questionId"));
                if (q != null && find("courses", "id", q.get("courseId")) != null) l.add(course(find("courses", "id", q.get("courseId")), q.get("pupilId")));
                return env(0, null, l);
            case "aq/pupil/findSimiCourseByTopicIdFromAnsweringTeachers.json":
                t = topic(r.s("topicId"));
                if (t == null) return fail("错题不存在");
                for (JSONObject c : rows("courses"))
                    if (eq(c.get("knowledgePoint"), t.get("knowledgepoint")) || has(c.get("topicIds"), t.get("id"))) l.add(course(c, t.get("userid")));
                return ok(l);
            case "aq/pupil/findPupilQuestionSubjectName": {
                JSONObject o = new JSONObject();
                for (JSONObject c : cards(r.s("pupilId"), null, true)) o.put(c.getString("subjectName"), 0);
                return ok(o);
            }
            case "aq/pupil/getPupilQuestionAuth.json":
                return cards(r.s("pupilId"), null, true).isEmpty() ? fail("没有答疑权限") : ok(null);
            case "aq/pupil/findAllValidAnswerCard.json": {
                JSONObject o = ok(cards(r.s("pupilId"), r.s("subjectName"), true));
                o.put("ineffetive_cards", cards(r.s("pupilId"), r.s("subjectName"), false));
                return o;
            }
            case "aq/pupil/recharge.json": {
                JSONObject stock = find("cardStock", "cardPassword", r.s("cardPassword"));
                if (stock == null || stock.getBooleanValue("used")) return fail("卡密无效");
                if (!eq(stock.get("subjectName"), r.s("subjectName"))) return fail("卡密与科目不符");
                stock.put("used", true);
                add("cards", with(new JSONObject(), "pupilId", r.i("pupilId"), "subjectName", stock.get("subjectName"), "rechargeValue", stock.get("rechargeValue"),
                        "costChargeValue", 0, "leftChargeValue", stock.get("rechargeValue"), "deadline", System.currentTimeMillis() + stock.getLongValue("days") * 86400000L));
                return ok(null);
            }
            case "aq/pupil/findAllRechargedSubjectName.json": {
                List<String> names = new ArrayList<>();
                for (JSONObject c : cards(r.s("pupilId"), null, true)) if (!names.contains(c.getString("subjectName"))) names.add(c.getString("subjectName"));
                return ok(names);
            }
        }
        return null;
    }

    JSONObject feeClass(JSONObject f, Object pupilId) {
        int ordered = 0;
        for (JSONObject o : where("orders", "feeClassId", f.get("id"))) if ("SUCCESS".equals(o.get("orderStatus"))) ordered++;
        JSONObject school = find("schools", "id", f.get("schoolId"));
        return with(f, "colleced", has(f.get("collectedBy"), pupilId), "orderedNum", ordered, "schoolName", school == null ? null : school.get("schoolName"));
    }

    List<JSONObject> paid(Object pupilId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : where("orders", "pupilId", pupilId))
            if ("SUCCESS".equals(o.get("orderStatus")) && find("feeClasses", "id", o.get("feeClassId")) != null)
                l.add(feeClass(find("feeClasses", "id", o.get("feeClassId")), pupilId));
        return l;
    }

    /** Fee classes, collections, orders, payment, small classes. */
    Object shop(String op, Req r) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject f, p;
        switch (op) {
            case "feeClass/findAllByPupil.json": {
                List<JSONObject> collected = new ArrayList<>();
                p = pupil(r.s("pupilId"));
                if (p == null) return fail("用户不存在");
                for (JSONObject x : rows("feeClasses")) {
                    if (has(x.get("collectedBy"), r.s("pupilId"))) collected.add(feeClass(x, r.s("pupilId")));
                    if (has(p.get("schoolIds"), x.get("schoolId"))) l.add(feeClass(x, r.s("pupilId")));
                }
                return ok(with(new JSONObject(), "collected", collected, "schoolClasses", l));
            }
            case "feeClass/findAllInSchoolByPupil.json":
            case "feeClass/findAllCollectedByPupil.json":
            case "feeClass/recommend.json":
                p = pupil(r.s("pupilId"));
                if (p == null) return fail("用户不存在");
                for (JSONObject x : rows("feeClasses")) {
                    boolean in = op.contains("Collected") ? has(x.get("collectedBy"), r.s("pupilId"))
                            : has(p.get("schoolIds"), x.get("schoolId")) && (r.i("schoolId") <= 0 || eq(x.get("schoolId"), r.s("schoolId")));
                    if (in && !eq(x.get("id"), r.s("feeClassId"))) l.add(feeClass(x, r.s("pupilId")));
                }
                return ok(page(l, r.i("_pageNum"), r.i("_pageSize") > 0 ? r.i("_pageSize") : 4));
            case "feeClass/findAllPaidByPupil.json":
                return ok(page(paid(r.s("pupilId")), r.i("_pageNum"), r.i("_pageSize")));
            case "feeClass/collect.json":
            case "feeClass/collect/cancel.json":
                f = find("feeClasses", "id", r.s("feeClassId"));
                if (f == null) return fail("课程不存在");
                if (!f.containsKey("collectedBy")) f.put("collectedBy", new JSONArray());
                boolean collected = has(f.get("collectedBy"), r.s("pupilId"));
                if (op.endsWith("cancel.json") != collected) return fail(collected ? "已收藏" : "未收藏");
                if (collected) f.getJSONArray("collectedBy").removeIf(x -> eq(x, r.s("pupilId")));
                else f.getJSONArray("collectedBy").add(r.i("pupilId"));
                return ok(null);
            case "feeClass/paid/members.json":
                for (JSONObject o : where("orders", "feeClassId", r.s("feeClassId")))
                    if ("SUCCESS".equals(o.get("orderStatus")) && pupil(o.get("pupilId")) != null) l.add(friend(pupil(o.get("pupilId"))));
                return ok(with(new JSONObject(), "pupils", page(l, r.i("_pageNum"), r.i("_pageSize"))));
            case "order/findAllByPupil.json":
                for (JSONObject o : where("orders", "pupilId", r.s("pupilId")))
                    if (r.s("orderStatus") == null || eq(r.s("orderStatus"), o.get("orderStatus")))
                        l.add(with(o, "feeClass", find("feeClasses", "id", o.get("feeClassId"))));
                return ok(page(l, r.i("_pageNum"), r.i("_pageSize")));
            case "order/delete.json":
                return rows("orders").removeIf(o -> eq(o.get("id"), r.s("orderId"))) ? ok(null) : fail("订单不存在");
            case "payment/feeClass/getOrder.json": {
                f = find("feeClasses", "id", r.s("feeClassId"));
                if (f == null) return fail("课程不存在");
                if (!codeOk(r.s("userPhone"), r.s("verifyCode"))) return fail("验证码错误");
                JSONObject o = r.i("orderId") > 0 ? find("orders", "id", r.s("orderId")) : null;
                if (o == null) {
                    o = add("orders", with(new JSONObject(), "pupilId", r.i("userId"), "feeClassId", f.get("id"), "orderStatus", "NOT_PAY",
                            "orderTitle", f.get("name"), "totalPrice", f.get("regPrice"), "username", r.s("username"), "userPhone", r.s("userPhone"),
                            "identityCard", r.s("identityCard"), "cover", f.get("cover")));
                    o.put("orderNo", "NO" + o.get("id"));
                }
                o.put("paymentMethod", r.s("paymentMethod"));
                return ok(pay(o, r.s("paymentMethod")));
            }
            case "find_online_small_class":
                for (JSONObject x : rows("smallClasses"))
                    if (has(x.get("pupilIds"), r.s("userId")) && (r.s("status") == null || eq(x.get("status"), r.s("status")))) l.add(x);
                return ok(page(l, r.i("_pageNum"), 10));
            case "get_small_class_detail":
                f = r.s("ip") != null ? find("smallClasses", "ip", r.s("ip")) : find("smallClasses", "goodsId", r.s("goodsId"));
                return f == null ? fail("课程不存在") : ok(f);
            case "get_last_small_class":
                f = null;
                for (JSONObject x : rows("smallClasses"))
                    if (has(x.get("pupilIds"), r.s("pupilId")) && (f == null || x.getLongValue("startTime") > f.getLongValue("startTime"))) f = x;
                return f == null ? fail("没有小班课") : ok(f);
        }
        return null;
    }

    /** What the payment SDK gets for an order; the stand-in payment side leaves it unpaid. */
    static JSONObject pay(JSONObject order, String method) {
        JSONObject o = new JSONObject(true);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        if ("weixin".equals(method)) {
            o.put("appid", "backend-stand-in");
            o.put("partnerid", "backend-stand-in");
            o.put("prepayid", order.getString("orderNo"));
            o.put("package", "Sign=WXPay");
            o.put("noncestr", md5(now));
            o.put("timestamp", now);
        } else {
            o.put("app_id", "backend-stand-in");
            o.put("method", "alipay.trade.app.pay");
            o.put("charset", "utf-8");
            o.put("format", "json");
            o.put("notify_url", "https://app.example/LoginServer/payment/notify");
            o.put("sign_type", "RSA2");
            o.put("timestamp", now);
            o.put("version", "1.0");
            o.put("biz_content", JSON.toJSONString(with(new JSONObject(), "out_trade_no", order.get("orderNo"), "total_amount", order.get("totalPrice"),
                    "subject", order.get("orderTitle"))));
        }
        o.put("sign", md5(JSON.toJSONString(o)));
        return o;
    }

    /** A pupil or a teacher as a contact row. */
    JSONObject contact(String type, Object id) {
        if (userType(type).equals("student")) return pupil(id) == null ? null : friend(pupil(id));
        JSONObject t = teacher(id);
        if (t == null) return null;
        return with(teacherRow(t), "pupilId", t.get("id"), "pupilUsername", t.get("username"), "pupilName", t.get("realname"),
                "pupilHeaderPic", t.get("headerPicture"), "pupilPhonenumber", t.get("phoneNumber"));
    }

    boolean isFriend(Object userId, String type, Object fUserId, String fType) {
        for (JSONObject f : where("friends", "userId", userId))
            if (eq(f.get("userType"), userType(type)) && eq(f.get("fUserId"), fUserId) && eq(f.get("fUserType"), userType(fType))) return true;
        return false;
    }

    JSONObject request(Object from, String fromType, Object to, String toType) {
        for (JSONObject q : where("friendRequests", "userId", from))
            if (eq(q.get("userType"), userType(fromType)) && eq(q.get("fUserId"), to) && eq(q.get("fUserType"), userType(toType))) return q;
        return null;
    }

    void befriend(Object a, String at, Object b, String bt, boolean on) {
        rows("friends").removeIf(f -> eq(f.get("userId"), a) && eq(f.get("userType"), userType(at)) && eq(f.get("fUserId"), b) && eq(f.get("fUserType"), userType(bt))
                || eq(f.get("userId"), b) && eq(f.get("userType"), userType(bt)) && eq(f.get("fUserId"), a) && eq(f.get("fUserType"), userType(at)));
        if (!on) return;
        add("friends", with(new JSONObject(), "userId", Integer.parseInt(String.valueOf(a)), "userType", userType(at), "fUserId", Integer.parseInt(String.valueOf(b)), "fUserType", userType(bt)));
        add("friends", with(new JSONObject(), "userId", Integer.parseInt(String.valueOf(b)), "userType", userType(bt), "fUserId", Integer.parseInt(String.valueOf(a)), "fUserType", userType(at)));
    }

    /** Friends, friend requests, IM teams, user search. */
    Object social(String op, Req r) {
        List<JSONObject> l = new ArrayList<>();
        String me = r.s("userId"), myType = r.s("userType");
        JSONObject q;
        switch (op) {
            case "friend/findAll.json":
                for (JSONObject f : where("friends", "userId", me))
                    if (eq(f.get("userType"), userType(myType)) && contact(f.getString("fUserType"), f.get("fUserId")) != null)
                        l.add(contact(f.getString("fUserType"), f.get("fUserId")));
                return ok(with(new JSONObject(), "pupils", l));
            case "friend/findMyTeachers.json": {
                List<Object> seen = new ArrayList<>();
                for (JSONObject c : pupilClasses(me))
                    if (!seen.contains(c.get("teacherId")) && contact("teacher", c.get("teacherId")) != null) {
                        seen.add(c.get("teacherId"));
                        l.add(contact("teacher", c.get("teacherId")));
                    }
                return ok(with(new JSONObject(), "pupils", l));
            }
            case "friend/recommend.json": {
                JSONObject p = pupil(me);
                if (p == null) return fail("用户不存在");
                for (JSONObject x : rows("pupils")) {
                    boolean near = false;
                    for (Object c : p.getJSONArray("classIds")) near |= has(x.get("classIds"), c);
                    for (Object c : p.getJSONArray("schoolIds")) near |= has(x.get("schoolIds"), c);
                    if (near && x != p && !isFriend(me, "student", x.get("pupilId"), "student") && l.size() < 20) l.add(friend(x));
                }
                return ok(l);
            }
            case "friend/getRequestList.json":
                for (JSONObject x : where("friendRequests", "fUserId", me))
                    if (eq(x.get("fUserType"), userType(myType))) {
                        String[] who = who(x.getString("userType"), x.get("userId"));
                        l.add(with(x, "username", who[0], "headerPic", who[1], "im", im(x.getString("userType"), x.get("userId")),
                                "fim", im(myType, me)));
                    }
                return ok(l);
            case "friend/request/delete.json":
                return rows("friendRequests").removeIf(x -> eq(x.get("id"), r.s("id"))) ? ok(null) : fail("请求不存在");
            case "friend/add.json": {
                String status = r.s("status"), fId = r.s("fUserId"), fType = r.s("fUserType");
                if (contact(fType, fId) == null) return fail("用户不存在");
                if ("PENDING".equals(status)) {
                    if (isFriend(me, myType, fId, fType)) return fail("已经是好友了");
                    q = request(me, myType, fId, fType);
                    if (q == null) q = add("friendRequests", with(new JSONObject(), "userId", Integer.parseInt(me), "userType", userType(myType),
                            "fUserId", Integer.parseInt(fId), "fUserType", userType(fType)));
                    q.put("status", status);
                    q.put("msg", r.s("msg"));
                    return ok(null);
                }
                q = request(fId, fType, me, myType);
                if (q == null) return fail("请求不存在");
                q.put("status", status);
                if ("PASS".equals(status)) befriend(me, myType, fId, fType, true);
                return ok(null);
            }
            case "friend/delete.json":
                if (!isFriend(me, myType, r.s("fUserId"), r.s("fUserType"))) return fail("不是好友");
                befriend(me, myType, r.s("fUserId"), r.s("fUserType"), false);
                return ok(null);
            case "friend/request/findOne.json": {
                q = request(me, myType, r.s("fUserId"), r.s("fUserType"));
                if (q == null) q = request(r.s("fUserId"), r.s("fUserType"), me, myType);
                String status = isFriend(me, myType, r.s("fUserId"), r.s("fUserType")) ? "PASS" : q == null ? null : q.getString("status");
                if (status == null) return ok(null); // no relation: no request row to answer with
                return ok(with(new JSONObject(), "fUserId", q == null ? r.i("fUserId") : q.get("fUserId"), "status", status));
            }
            case "user/searchByKeyword.json": {
                List<JSONObject> users = new ArrayList<>();
                JSONObject exact = null;
                String k = r.s("keyword");
                for (JSONObject x : rows("pupils")) if (matches(k, x, "pupilUsername", "pupilName", "pupilPhonenumber")) l.add(friend(x));
                for (JSONObject x : rows("teachers")) {
                    if (matches(k, x, "username", "realname", "phoneNumber")) users.add(teacherRow(x));
                    if (eq(k, x.get("username")) || eq(k, x.get("phoneNumber"))) exact = teacherRow(x);
                }
                return ok(with(new JSONObject(), "pupils", l, "users", users, "user", exact));
            }
            case "im/user.json": {
                // The IM profile of an account this backend issued (im/getToken.json), as the IM cloud keeps it:
                // name, icon and the user's record as its extension (ids as numbers, the rest as text).
                String[] who = String.valueOf(r.s("accid")).split("_");
                if (who.length != 2 || contact(who[0], who[1]) == null) return fail("用户不存在");
                boolean pupil = userType(who[0]).equals("student");
                JSONObject user = pupil ? with(friend(pupil(who[1])), "signature", pupil(who[1]).get("signature")) : teacher(who[1]);
                JSONObject ex = new JSONObject(true);
                for (String k : user.keySet()) {
                    Object v = user.get(k);
                    ex.put(k, v == null || v instanceof JSONObject || k.equals("id") || k.endsWith("Id") ? v : String.valueOf(v));
                }
                return ok(with(new JSONObject(), "accid", r.s("accid"), "name", user.get(pupil ? "pupilName" : "realname"),
                        "icon", user.get(pupil ? "pupilHeaderPic" : "headerPicture"), "ex", ex));
            }
            case "im/team/findAll.json":
                for (JSONObject t : rows("teams"))
                    if (has(t.get("members"), accid(myType, me))) {
                        JSONObject owner = teacher(t.get("userId"));
                        l.add(with(t, "count", t.getJSONArray("members").size(), "user",
                                owner == null ? null : with(new JSONObject(), "realname", owner.get("realname"), "username", owner.get("username"))));
                    }
                return ok(l);
            case "im/team/members.json":
                q = find("teams", "id", r.s("teamId"));
                if (q == null) q = find("teams", "tid", r.s("teamId"));
                if (q == null) return fail("群不存在");
                for (Object a : q.getJSONArray("members")) {
                    String[] parts = String.valueOf(a).split("_");
                    if (contact(parts[0], parts[1]) != null) l.add(contact(parts[0], parts[1]));
                }
                return ok(l);
            case "im/team/leave.json":
                q = find("teams", "id", r.s("teamId"));
                if (q == null) q = find("teams", "tid", r.s("tid"));
                if (q == null || !q.getJSONArray("members").remove(accid(myType, me))) return fail("不在该群中");
                return ok(null);
        }
        return null;
    }

    static final String[] SUBJECTS = {"chinese", "math", "english", "physics", "chemistry", "biology", "politics", "history", "geography"};

    static JSONObject point(Object key, Object value) {
        return with(new JSONObject(true), "key", String.valueOf(key), "value", value);
    }

    long studySeconds(Object uid, String sinceDay) {
        long t = 0;
        for (JSONObject x : where("study", "uid", uid)) if (sinceDay == null || x.getString("day").compareTo(sinceDay) >= 0) t += x.getLongValue("time");
        return t;
    }

    /** Each pupil's total study time, most first. */
    List<JSONObject> ranking(List<JSONObject> pupils) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : pupils)
            l.add(with(new JSONObject(true), "uid", p.get("pupilId"), "sumtime", studySeconds(p.get("pupilId"), null), "pupilHeaderPic", p.get("pupilHeaderPic"),
                    "pupilName", p.get("pupilName")));
        l.sort((a, b) -> Long.compare(b.getLongValue("sumtime"), a.getLongValue("sumtime")));
        for (int i = 0; i < l.size(); i++) l.get(i).put("rank", i + 1);
        return l;
    }

    List<JSONObject> groups(List<JSONObject> topics, String key, int total) {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (JSONObject t : topics) n.merge(String.valueOf(t.get(key)), 1, Integer::sum);
        List<JSONObject> l = new ArrayList<>();
        for (Map.Entry<String, Integer> e : n.entrySet())
            l.add(with(new JSONObject(true), "name", e.getKey(), "knowledge", e.getKey(), "value", e.getValue(), "num", e.getValue(), "sum", total,
                    "avg", total == 0 ? 0 : e.getValue() * 100 / total));
        return l;
    }

    JSONObject examResult(JSONObject exam, Object pupilId) {
        for (Object o : exam.getJSONArray("results")) if (eq(((JSONObject) o).get("pupilId"), pupilId)) return (JSONObject) o;
        return null;
    }

    int examRank(JSONObject exam, Object pupilId) {
        JSONObject mine = examResult(exam, pupilId);
        int rank = 1;
        for (Object o : exam.getJSONArray("results"))
            if (mine != null && ((JSONObject) o).getDoubleValue("score") > mine.getDoubleValue("score")) rank++;
        return rank;
    }

    List<JSONObject> dailyTopics(Object pupilId, String subjectType) {
        List<JSONObject> l = new ArrayList<>();
        for (int d = 6; d >= 0; d--) {
            String day = day(System.currentTimeMillis() - d * 86400000L);
            int n = 0;
            for (JSONObject t : pupilTopics(pupilId, subjectType)) if (day(t.getLongValue("createTime")).equals(day)) n++;
            l.add(with(new JSONObject(true), "day", day, "count", n));
        }
        return l;
    }

    /** Learning analysis, rankings, study time, class reports. */
    Object reports(String op, Req r) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject p, o = new JSONObject(true);
        switch (op) {
            case "study_data/zhnl.json": {
                List<JSONObject> all = pupilTopics(r.s("pupilId"), null);
                int learned = 0;
                for (JSONObject t : all) if (t.getIntValue("isLearn") == 1) learned++;
                for (String sub : SUBJECTS)
                    l.add(with(new JSONObject(true), "subjectType", sub, "count", pupilTopics(r.s("pupilId"), sub).size(), "rank_subjectName", 1));
                int rank = 1;
                for (JSONObject x : ranking(rows("pupils"))) if (eq(x.get("uid"), r.s("pupilId"))) rank = x.getIntValue("rank");
                o.putAll(with(o, "count_topic", all.size(), "rank_topic", 1, "learn_time", studySeconds(r.s("pupilId"), null), "rank_learn_time", rank,
                        "study_efficiency_value", all.isEmpty() ? 0 : learned * 100 / all.size(), "rank_study_efficiency_value", 1,
                        "count_zhdf", all.size() + learned, "rank_zhdf", 1, "zhnl", l));
                return ok(o);
            }
            case "study_data/gxnl.json": {
                List<JSONObject> t = pupilTopics(r.s("pupilId"), r.s("subjectType"));
                return ok(with(o, "isLearn", groups(t, "isLearn", t.size()), "tx", groups(t, "topictype", t.size()),
                        "fault_analysis", groups(t, "faultanilysis", t.size()), "importance", groups(t, "importance", t.size())));
            }
            case "study_data/ranking_for_subject_knowledges.json": {
                List<JSONObject> t = pupilTopics(r.s("pupilId"), r.s("subjectType"));
                return ok(groups(t, "knowledgepoint", t.size()));
            }
            case "study_data/count_grasp_topic_daily.json":
                for (JSONObject d : dailyTopics(r.s("pupilId"), null)) l.add(with(new JSONObject(true), "date", d.get("day"), "value", d.get("count"), "avg", d.get("count")));
                return ok(l);
            case "ranking_list_for_all.json":
            case "ranking_list_for_class.json": {
                List<JSONObject> ranks = ranking(op.contains("class") ? classPupils(r.s("classId")) : rows("pupils"));
                JSONObject me = null;
                for (JSONObject x : ranks) if (eq(x.get("uid"), r.s("uid"))) me = x;
                if (me == null) return fail("用户不存在");
                o = ok(null);
                o.put("list", ranks);
                o.put("user", me);
                return o;
            }
            case "find_today_interrupt_data.json": {
                int n = 0;
                for (JSONObject x : where("study", "uid", r.s("uid"))) if (today().equals(x.get("day"))) n += x.getIntValue("interrupt_times");
                return with(o, "interrupt_times", n, "study_duration", studySeconds(r.s("uid"), today()));
            }
            case "post_data.json":
                if (pupil(r.s("uid")) == null) return with(o, "s", 404);
                add("study", with(new JSONObject(r.p), "uid", r.i("uid"), "time", r.i("time"), "interrupt_times", r.i("interrupt_times"), "day", today()));
                return with(o, "s", 200);
            case "all.json":
            case "week.json": {
                boolean week = op.equals("week.json");
                long total = 0;
                int interrupts = 0;
                Map<String, Long> bySubject = new LinkedHashMap<>(), byKey = new LinkedHashMap<>();
                Map<String, Integer> interruptsByKey = new LinkedHashMap<>();
                String since = week ? day(System.currentTimeMillis() - 6 * 86400000L) : null;
                if (week) for (int d = 6; d >= 0; d--) {
                    byKey.put(day(System.currentTimeMillis() - d * 86400000L).substring(5), 0L);
                    interruptsByKey.put(day(System.currentTimeMillis() - d * 86400000L).substring(5), 0);
                }
                for (JSONObject x : where("study", "uid", r.s("uid"))) {
                    if (since != null && x.getString("day").compareTo(since) < 0) continue;
                    total += x.getLongValue("time");
                    interrupts += x.getIntValue("interrupt_times");
                    String key = week ? x.getString("day").substring(5) : x.getString("day").substring(0, 7);
                    byKey.merge(key, x.getLongValue("time") / 60, Long::sum);
                    interruptsByKey.merge(key, x.getIntValue("interrupt_times"), Integer::sum);
                    for (String sub : String.valueOf(x.get("subject")).split(","))
                        if (!sub.isEmpty()) bySubject.merge(sub, x.getLongValue("time") / 60, Long::sum);
                }
                List<JSONObject> times = new ArrayList<>(), subjects = new ArrayList<>(), inter = new ArrayList<>();
                for (Map.Entry<String, Long> e : byKey.entrySet()) times.add(point(e.getKey(), String.valueOf(e.getValue())));
                for (Map.Entry<String, Integer> e : interruptsByKey.entrySet()) inter.add(point(e.getKey(), String.valueOf(e.getValue())));
                for (Map.Entry<String, Long> e : bySubject.entrySet()) subjects.add(point(e.getKey(), String.valueOf(e.getValue())));
                int days = Math.max(1, week ? 7 : byKey.size());
                o.put("total_time", String.valueOf(total / 60));
                o.put("interrupt_times", String.valueOf(interrupts));
                o.put("avg_time", String.valueOf(total / 60 / days));
                if (week) return with(o, "week_time", times, "week_interrupt", inter, "week_subject", subjects);
                return with(o, "time", arr(java.util.Arrays.asList(point("time", times), point("interrupt", inter))), "subject", subjects);
            }
            case "sc/pupil/class":
                for (JSONObject c : pupilClasses(r.s("pupilId"))) l.add(with(classRow(c), "subjectType", c.get("subjectType")));
                return ok(l);
            case "sc/recordTrend": {
                List<JSONObject> exams = new ArrayList<>(), overall = new ArrayList<>();
                for (JSONObject e : where("exams", "classId", r.s("classId")))
                    if (examResult(e, r.s("pupilId")) != null) exams.add(with(new JSONObject(), "score", examResult(e, r.s("pupilId")).getString("score")));
                for (JSONObject x : where("reports", "pupilId", r.s("pupilId")))
                    if (eq(x.get("classId"), r.s("classId"))) overall.add(with(new JSONObject(), "score", String.valueOf(x.get("overallScore"))));
                return ok(with(o, "examTrend", exams, "overallTrend", overall, "topicsTrend", with(new JSONObject(), "trend", dailyTopics(r.s("pupilId"), r.s("subjectType")))));
            }
            case "sc/recordScore": {
                JSONObject exam = null, report = null;
                for (JSONObject e : where("exams", "classId", r.s("classId"))) if (examResult(e, r.s("pupilId")) != null) exam = e;
                for (JSONObject x : where("reports", "pupilId", r.s("pupilId"))) if (eq(x.get("classId"), r.s("classId"))) report = x;
                if (exam == null) return fail("暂无成绩");
                return ok(with(o, "examScore", examResult(exam, r.s("pupilId")).getString("score"), "rank", examRank(exam, r.s("pupilId")),
                        "overallScore", report == null ? 0 : report.get("overallScore")));
            }
            case "sc/reportsHistory":
                for (JSONObject x : where("reports", "pupilId", r.s("pupilId")))
                    if (eq(x.get("classId"), r.s("classId"))) {
                        JSONObject exam = find("exams", "id", x.get("examId"));
                        JSONObject res = exam == null ? null : examResult(exam, r.s("pupilId"));
                        l.add(with(new JSONObject(true), "reportId", x.get("id"), "ctime", x.get("createTime"), "pupilRank", exam == null ? 0 : examRank(exam, r.s("pupilId")),
                                "examSocre", res == null ? null : res.getString("score"), "overallScore", x.get("overallScore")));
                    }
                return ok(l);
            case "sc/reportDetail": {
                JSONObject x = find("reports", "id", r.s("reportId"));
                if (x == null || !eq(x.get("pupilId"), r.s("pupilId"))) return fail("报告不存在");
                JSONObject exam = find("exams", "id", x.get("examId"));
                List<JSONObject> scores = new ArrayList<>(), heads = new ArrayList<>();
                if (exam != null) for (Object e : exam.getJSONArray("results")) scores.add(with(new JSONObject(), "score", ((JSONObject) e).getString("score")));
                for (JSONObject q : classPupils(x.get("classId"))) heads.add(with(new JSONObject(), "pupilHeaderPic", q.get("pupilHeaderPic")));
                return ok(with(o, "examId", x.get("examId"), "examName", exam == null ? null : exam.get("examName"), "examTrend", scores,
                        "overallMerit", with(new JSONObject(), "score", x.get("overallScore"), "remark", x.get("remark")),
                        "knowledge", with(new JSONObject(), "advice", x.get("advice"), "knowledgePoint", x.get("knowledgePoint")),
                        "summarize", x.get("summarize"), "homework", x.get("homework"), "topicAdvice", x.get("topicAdvice"),
                        "topicTrend", with(new JSONObject(), "rank", 1, "pupilInfo", heads, "trend", dailyTopics(r.s("pupilId"), null))));
            }
            case "sc/examDetail": {
                JSONObject exam = find("exams", "id", r.s("examId"));
                if (exam == null) return fail("考试不存在");
                for (Object e : exam.getJSONArray("results")) {
                    p = pupil(((JSONObject) e).get("pupilId"));
                    l.add(with((JSONObject) e, "pupilName", p == null ? null : p.get("pupilName"), "pupilHeaderPic", p == null ? null : p.get("pupilHeaderPic")));
                }
                l.sort((a, b) -> Double.compare(b.getDoubleValue("score"), a.getDoubleValue("score"))); // best first: the app ranks by place
                return ok(with(o, "examResults", l));
            }
        }
        return null;
    }

    /** Banners, start-page adverts, news. */
    Object home(String op, Req r) {
        List<JSONObject> l = new ArrayList<>();
        switch (op) {
            case "banner.json":
                return ok(with(new JSONObject(), "list", where("banners", "schoolId", r.s("schoolId"))));
            case "adv/startPage": {
                JSONObject a = find("adverts", "schoolId", r.s("schoolId"));
                if (a == null) a = find("adverts", "schoolId", 0);
                return ok(a);
            }
            case "adv/findOne.json":
            case "adv/findOneById.json": {
                JSONObject a = op.contains("ById") ? find("adverts", "id", r.s("id")) : find("adverts", "type", r.s("type"));
                return a == null ? fail("没有广告") : ok(a);
            }
            case "news/list.json": {
                for (JSONObject n : where("news", "type", r.s("type")))
                    if (n.getIntValue("schoolId") == 0 || eq(n.get("schoolId"), r.s("schoolId"))) l.add(n);
                JSONObject model = find("newsModels", "type", r.s("type"));
                return ok(with(new JSONObject(), "modelName", model, "list", page(l, r.i("page"), 10)));
            }
        }
        return null;
    }

    int store(Req r) {
        int id = ++seq;
        files.put(String.valueOf(id), r.file);
        String[] names = r.fileName.split("#topicUrl#[^#]*#");
        for (String n : names) {
            files.put(n, r.file);
            files.put(md5(n), r.file);
        }
        return id;
    }

    /** Uploads and downloads: files are kept by id and by name. */
    Object files(String op, Req r) {
        switch (op) {
            case "servlet/FileUpload":
            case "px/file/upload.json":
            case "px/file/uploadForOcr.json":
            case "voiceFileUploadServlet":
                if (r.file == null) return fail("没有文件");
                int id = store(r);
                return ok(op.equals("px/file/upload.json") ? with(new JSONObject(), "id", id) : id);
            case "px/file/download.json":
                return files.get(r.s("file_id"));
            case "getVoiceFile":
                return files.get(r.s("fileName"));
            case "px/file/schoolCover/download": {
                JSONObject school = find("schools", "id", r.s("schoolId"));
                return school == null ? null : files.get(school.getString("coverImage"));
            }
        }
        if (op.startsWith("downloadServlet/")) return files.get(decode(op.substring(16)));
        return null;
    }

    /** Paid small-class orders that a phone number recommended. */
    List<JSONObject> recommended(String phone) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : rows("orders")) if (phone != null && eq(o.get("presenterPhone"), phone) && "SUCCESS".equals(o.get("orderStatus"))) l.add(o);
        return l;
    }

    /** The commission on an order, in yuan (an order's totalPrice is in fen, a small class's price in yuan). */
    double cash(JSONObject order) {
        JSONObject school = find("schools", "id", order.get("schoolId"));
        return order.getDoubleValue("totalPrice") / 100 * (school == null ? 0 : school.getDoubleValue("withdrawCommissionProportion"));
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    /** The small-class shop, its orders, the recommender's wallet, small-class practice. */
    Object smallClassShop(String op, Req r) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject p = pupil(r.s("pupilId")), c;
        switch (op) {
            case "smallClass/recommend.json":
                for (JSONObject x : rows("smallClasses"))
                    if (p != null && !has(x.get("pupilIds"), p.get("pupilId")) && has(p.get("schoolIds"), x.get("schoolId"))) l.add(with(x, "charged", false));
                return ok(page(l, r.i("_pageNum"), 10));
            case "smallClass/timeTags.json":
                for (JSONObject x : where("smallClasses", "className", r.s("className")))
                    for (Object o : x.getJSONArray("periods")) {
                        JSONObject period = (JSONObject) o;
                        l.add(with(new JSONObject(), "subjectType", "DateTag", "topicTag", period.get("classStartDate")));
                        l.add(with(new JSONObject(), "subjectType", "TimeTag", "topicTag", period.get("classStartTime") + "-" + period.get("classEndTime")));
                    }
                return ok(l);
            case "smallClass/partUrls.json":
                c = find("smallClasses", "ip", r.s("ip"));
                return c == null ? fail("课程不存在") : ok(c.get("partUrls"));
            case "smallClass/join.json": {
                c = find("smallClasses", "ip", r.s("ip"));
                JSONObject u = find("pupils", "pupilUsername", r.s("userName"));
                if (u == null) u = find("pupils", "pupilName", r.s("userName"));
                if (c == null) return fail("课程不存在");
                if (u == null || !has(c.get("pupilIds"), u.get("pupilId"))) return fail("未购买该课程");
                return ok(with(new JSONObject(true), "meetingId", c.get("ip"), "meetingRoomId", c.get("ip"), "joinResult", "加入成功"));
            }
            case "smallClass/checkPhone.json":
                return find("pupils", "pupilPhonenumber", r.s("phoneNumber")) == null ? fail("该手机号未注册") : ok(null);
            case "smallClass/class.json": {
                List<JSONObject> cl = pupilClasses(r.s("pupilId"));
                return cl.isEmpty() ? fail("没有班级") : ok(classRow(cl.get(0)));
            }
            case "order/smallClass/findAllByPupil.json":
                for (JSONObject o : where("orders", "pupilId", r.s("pupilId")))
                    if (o.get("goodsId") != null && (r.s("orderStatus") == null || eq(r.s("orderStatus"), o.get("orderStatus")))) l.add(o);
                return ok(l);
            case "order/findOne.json":
                c = find("orders", "id", r.s("orderId"));
                return c == null ? fail("订单不存在") : ok(with(c, "feeClass", find("feeClasses", "id", c.get("feeClassId"))));
            case "payment/presenterFlag.json":
                return env(db.getJSONObject("settings").getIntValue("presenterFlag"), null, null);
            case "payment/smallClass/getOrder.json": {
                c = find("smallClasses", "goodsId", r.s("goodsId"));
                if (c == null) return fail("课程不存在");
                String presenter = r.s("presenterPhone");
                if (presenter != null && !presenter.isEmpty() && find("pupils", "pupilPhonenumber", presenter) == null) return env(1, "推荐人手机号不存在", null);
                JSONObject o = find("orders", "id", r.s("orderId"));
                if (o == null) {
                    o = add("orders", with(new JSONObject(), "pupilId", r.i("userId"), "goodsId", c.get("goodsId"), "schoolId", c.get("schoolId"),
                            "orderStatus", "WAIT_PAY", "orderTitle", c.get("goodsName"), "totalPrice", Math.round(c.getDoubleValue("price") * 100), "username", r.s("username"),
                            "userPhone", r.s("userPhone"), "grade", r.s("grade"), "smallClassTime", r.s("time"), "presenterPhone", presenter,
                            "cover", c.get("cover"), "filePath", c.get("filePath"), "scheduled", false));
                    o.put("orderNo", "NO" + o.get("id"));
                }
                return ok(pay(o, r.s("paymentMethod")));
            }
            case "wallet/detail.json": {
                double total = 0, withdrawn = 0, frozen = 0, failure = 0;
                List<Object> pupils = new ArrayList<>();
                for (JSONObject o : recommended(r.s("phoneNumber"))) {
                    total += cash(o);
                    if (!pupils.contains(o.get("pupilId"))) pupils.add(o.get("pupilId"));
                }
                for (JSONObject w : where("withdrawals", "pupilId", r.s("pupilId"))) {
                    if (w.getIntValue("status") == 3) withdrawn += w.getDoubleValue("changeValue");
                    else if (w.getIntValue("status") >= 4) failure += w.getDoubleValue("changeValue");
                    else frozen += w.getDoubleValue("changeValue");
                }
                return ok(with(new JSONObject(true), "total", money(total), "banlance", money(total - withdrawn - frozen), "frozen", money(frozen),
                        "withdrawn", money(withdrawn), "failure", money(failure), "number", pupils.size()));
            }
            case "wallet/withdraw.json": {
                if (p == null) return fail("用户不存在");
                double balance = 0, amount;
                for (JSONObject o : recommended(p.getString("pupilPhonenumber"))) balance += cash(o);
                for (JSONObject w : where("withdrawals", "pupilId", r.s("pupilId"))) if (w.getIntValue("status") < 4) balance -= w.getDoubleValue("changeValue");
                try {
                    amount = Double.parseDouble(r.s("money"));
                } catch (Exception e) {
                    return fail("金额错误");
                }
                if (amount <= 0 || amount > balance + 1e-9) return fail("余额不足");
                JSONObject w = add("withdrawals", with(new JSONObject(), "pupilId", r.i("pupilId"), "changeValue", money(amount), "wechatId", r.s("wechatId"), "status", 2,
                        "createTime", System.currentTimeMillis()));
                w.put("orderNo", "WD" + w.get("id"));
                return ok(null);
            }
            case "wallet/records.json":
                if (p == null) return fail("用户不存在");
                if ("withdraw".equals(r.s("type"))) return ok(where("withdrawals", "pupilId", r.s("pupilId")));
                for (JSONObject o : recommended(p.getString("pupilPhonenumber")))
                    l.add(with(new JSONObject(true), "id", o.get("id"), "orderNo", o.get("orderNo"), "changeValue", money(cash(o)), "createTime", o.get("createTime"), "status", 1));
                return ok(l);
            case "wallet/recordDetail.json":
                if ("withdraw".equals(r.s("type"))) {
                    c = find("withdrawals", "orderNo", r.s("orderNo"));
                    return c == null ? fail("记录不存在") : ok(c);
                }
                c = find("orders", "orderNo", r.s("orderNo"));
                if (c == null) return fail("记录不存在");
                JSONObject buyer = pupil(c.get("pupilId"));
                return ok(with(new JSONObject(true), "createTime", c.get("createTime"), "totalPrice", money(c.getDoubleValue("totalPrice") / 100), "orderTitle", c.get("orderTitle"),
                        "cach", money(cash(c)), "status", 1, "pupilUsername", buyer == null ? null : buyer.get("pupilUsername"),
                        "pupilName", buyer == null ? null : buyer.get("pupilName")));
            case "recommend/students.json": {
                JSONObject me = find("pupils", "pupilPhonenumber", r.s("phoneNumber"));
                List<Object> seen = new ArrayList<>();
                for (JSONObject o : recommended(r.s("phoneNumber"))) {
                    JSONObject x = pupil(o.get("pupilId"));
                    if (x == null || seen.contains(x.get("pupilId"))) continue;
                    seen.add(x.get("pupilId"));
                    l.add(with(friend(x), "pupilUserName", x.get("pupilUsername"), "days", (System.currentTimeMillis() - o.getLongValue("createTime")) / 86400000L,
                            "isFriend", me != null && isFriend(me.get("pupilId"), "student", x.get("pupilId"), "student")));
                }
                return ok(l);
            }
            case "recommend/courses.json":
                for (JSONObject o : recommended(r.s("phoneNumber")))
                    if (eq(o.get("pupilId"), r.s("pupilId")))
                        l.add(with(new JSONObject(true), "cash", money(cash(o) * 100), "createTime", o.get("createTime"), "orderTitle", o.get("orderTitle"),
                                "pupilId", o.get("pupilId"), "totalPrice", o.get("totalPrice")));
                return ok(l);
            case "practice/findAllByPupil.json":
                for (JSONObject x : rows("practices")) {
                    JSONObject sc = find("smallClasses", "id", x.get("smallClassId"));
                    if (sc == null || !has(sc.get("pupilIds"), r.s("pupilId")) || r.i("schoolId") > 0 && !eq(sc.get("schoolId"), r.s("schoolId"))) continue;
                    if (Boolean.parseBoolean(r.s("isFailure")) != x.getLongValue("deadline") < System.currentTimeMillis()) continue;
                    int right = 0, wrong = 0;
                    boolean toBeCorrect = false;
                    for (JSONObject e : exercises(x, r.s("pupilId"))) {
                        if (e.getIntValue("status") == 1) right++;
                        if (e.getIntValue("status") == 2) wrong++;
                        toBeCorrect |= e.get("answered") != null && e.getIntValue("isCorrected") == 0;
                    }
                    l.add(with(new JSONObject(true), "practiceId", x.get("id"), "practiceName", x.get("practiceName"), "className", sc.get("className"),
                            "msg", x.get("msg"), "questionNumber", x.getJSONArray("questions").size(), "questionType", x.get("questionType"),
                            "rightNum", right, "wrongNum", wrong, "updateTime", x.get("createTime"), "toBeCorrect", toBeCorrect));
                }
                return ok(page(l, r.i("_pageNum"), 10));
            case "practice/questions.json":
                c = find("practices", "id", r.s("practiceId"));
                return c == null ? fail("练习不存在") : ok(exercises(c, r.s("pupilId")));
            case "practice/submit.json": {
                c = find("practices", "id", r.s("practiceId"));
                if (c == null || p == null) return fail("练习不存在");
                for (Object o : JSON.parseArray(r.s("answers"))) {
                    JSONObject a = (JSONObject) o;
                    rows("practiceAnswers").removeIf(x -> eq(x.get("practiceId"), r.s("practiceId")) && eq(x.get("pupilId"), r.s("pupilId"))
                            && eq(x.get("questionNumber"), a.get("questionNumber")));
                    add("practiceAnswers", with(a, "practiceId", r.i("practiceId"), "pupilId", r.i("pupilId")));
                }
                return ok(null);
            }
        }
        return null;
    }

    /** A practice's questions with one pupil's answers; text answers are marked against the standard answer
     *  (status 1 right, 2 wrong; isCorrected as the app reads it: 0 unmarked, 1 wrong, 2 right). */
    List<JSONObject> exercises(JSONObject practice, Object pupilId) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : practice.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o, a = null;
            for (JSONObject x : where("practiceAnswers", "practiceId", practice.get("id")))
                if (eq(x.get("pupilId"), pupilId) && eq(x.get("questionNumber"), q.get("questionNumber"))) a = x;
            boolean text = q.getIntValue("questionType") == 0;
            int status = a == null ? 0 : text ? (eq(a.get("textAnswer"), q.get("stdAnswer")) ? 1 : 2) : 0;
            l.add(with(q, "practiceId", practice.get("id"), "pupilId", Integer.parseInt(String.valueOf(pupilId)), "createTime", a == null ? practice.get("createTime") : a.get("createTime"),
                    "textAnswer", a == null ? null : a.get("textAnswer"), "answerUrl", a == null ? null : a.get("answerUrl"), "status", status,
                    "isCorrected", status == 1 ? 2 : status == 2 ? 1 : 0, "answered", a == null ? null : true));
        }
        return l;
    }
}
