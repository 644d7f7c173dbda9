// Stand-in for the app's backend server: /taoyi/*.do over an in-memory store seeded from seed.json, its pages and files, and the OSS STS/object side.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long WINDOW = 48L * 3600 * 1000, CODE_TTL = 10L * 60 * 1000;
    private static final Pattern NOW = Pattern.compile("now(?:([+-])(\\d+)([smhd]?))?");
    private static final Set<String> ARR = new HashSet<>(Arrays.asList("Area", "Backinquisition", "Account",
            "Bigguidetype", "ExSmallguidetype", "ExProfessionaltitle", "HuanxinFriends", "Balancerecord", "Huanxin"));
    private static final Map<String, String[]> PARENT = Map.of("Blogcomment", new String[]{"blogid", "ExBlog"},
            "Openmessagecommen", new String[]{"opid", "Openmessage"}, "PeerExchangeComment", new String[]{"peid", "Peerexchange"});
    private static final String[] DOCTOR_BLANK = {"doctorname", "nickname", "age", "email", "photo", "portrait",
            "physiciancardno", "employmenttime", "hospitalid", "hospitalname", "bigdepartmentid", "bigdepartmentname",
            "smalldepartmentid", "smalldepartmentname", "professionalid", "professionalname", "professional", "specialty",
            "specialities", "briefing", "educational", "registration_id", "registration_id2", "unionid", "weixinid",
            "weixinname", "headimgurl", "area_id", "chinesemedicinestates", "psychosocialareastates"};
    private static final Set<String> MESSAGES = Set.of("Openmessage", "Workannoyance", "Legaladvice", "Peerexchange", "Privatemessage");

    private final Map<String, List<Map<String, Object>>> db = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();
    private final Set<String> stsKeys = new HashSet<>();
    private final Random random = new Random();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer server;
    private long nextId = 1000;
    private String base;
    private boolean verbose;

    public static Backend start(int port) throws IOException {
        return start(port, Paths.get("stubs", "backend", "seed.json"));
    }

    public static Backend start(int port, Path seed) throws IOException {
        return new Backend(port, seed);
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 9080,
                args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "backend", "seed.json"));
        b.verbose = true;
        System.out.println("[backend] serving http://127.0.0.1:" + b.port() + "/taoyi/");
        Thread.currentThread().join();
    }

    private Backend(int port, Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        tables(root.getAsJsonObject("entities")).forEach((ent, rows) -> rows.forEach(t -> {
            Map<String, Object> r = ent.equals("ExDoctor") ? doctor() : new LinkedHashMap<>();
            t.forEach((k, v) -> r.put(k, when(v, now)));
            table(ent).add(r);
            if (s(r, "id").matches("\\d{1,9}")) nextId = Math.max(nextId, Long.parseLong(s(r, "id")) + 1);
        }));
        // files an administrator uploaded, each named in the seed and kept beside it
        for (Map.Entry<String, JsonElement> f : root.getAsJsonObject("files").entrySet()) {
            String type = URLConnection.guessContentTypeFromName(f.getKey());
            objects.put("/taoyi/file/" + f.getKey(), Files.readAllBytes(seed.resolveSibling(f.getValue().getAsString())));
            objectTypes.put("/taoyi/file/" + f.getKey(), type != null ? type : "application/octet-stream");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code issued for a phone (the stand-in sends no SMS; it logs and keeps them). */
    public synchronized String lastCode(String phone) {
        String code = null;
        for (Map<String, Object> r : table("Validatedcode")) if (phone.equals(r.get("phone"))) code = s(r, "vccontent");
        return code;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + port();
            if (verbose) System.out.println("[backend] " + method + " " + host + path);
            synchronized (this) {
                base = "http://" + host;
                if (method.equals("PUT")) {
                    putObject(ex, host, path, body);
                } else if (path.startsWith("/taoyi/") && path.endsWith(".do")) {
                    String[] seg = path.substring(7, path.length() - 3).split("/");
                    Map<String, Object> reply;
                    if (seg.length != 2) reply = fail("接口不存在");
                    else if (path.equals("/taoyi/upload/strImgFile.do")) reply = upload(ex, body);
                    else {
                        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                        p.putAll(form(new String(body, UTF_8)));
                        reply = api(seg[0], seg[1], p);
                    }
                    send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(UTF_8), null);
                } else {
                    get(ex, host, path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF_8), null);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        Headers h = ex.getResponseHeaders();
        if (type != null) h.set("Content-Type", type);
        h.set("Cache-Control", "no-store");
        if (headers != null) headers.forEach(h::set);
        boolean empty = body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) ex.getResponseBody().write(body);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8);
            if (!k.isEmpty()) m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private void get(HttpExchange ex, String host, String path) throws IOException {
        String html = "text/html;charset=UTF-8";
        if (path.equals("/") || path.equals("/sts")) {
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(sts()).getBytes(UTF_8), null);
        } else if (path.startsWith("/taoyi/page/") && path.endsWith(".html")) {
            String name = path.substring(12, path.length() - 5);
            Map<String, Object> pg = first("Page", r -> name.equals(r.get("name")));
            if (pg == null) send(ex, 404, html, page("404", "<p>页面不存在</p>"), null);
            else send(ex, 200, html, page(s(pg, "title"), s(pg, "content")), null);
        } else if (path.startsWith("/taoyi/blog/") && path.endsWith(".html")) {
            Map<String, Object> b = byId("ExBlog", path.substring(12, path.length() - 5));
            if (b == null) send(ex, 404, html, page("404", "<p>博客不存在</p>"), null);
            else send(ex, 200, html, page(esc(s(b, "btitle")), s(b, "bcontent")), null);
        } else {
            String b = bucket(host), key = objects.containsKey(path) || b == null ? path : "/" + b + path;
            if (objects.containsKey(key)) send(ex, 200, objectTypes.get(key), objects.get(key), null);
            else send(ex, 404, "application/xml", ossError("NoSuchKey", "The specified key does not exist.", host), null);
        }
    }

    private static byte[] page(String title, String content) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + content + "</body></html>").getBytes(UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- OSS side: STS credentials, PUT and GET of objects ----

    private Map<String, Object> sts() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String ak = "STS.stand-in." + nextId++;
        stsKeys.add(ak);
        // Expiration is set an hour ahead, but no later request is refused once it passes. Real
        // STS credentials stop working after expiry.
        return map("StatusCode", 200, "AccessKeyId", ak, "AccessKeySecret", hex(), "SecurityToken", hex() + hex(),
                "Expiration", f.format(new Date(System.currentTimeMillis() + 3600_000L)));
    }

    private void putObject(HttpExchange ex, String host, String path, byte[] body) throws IOException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")), b = bucket(host);
        // Only the "OSS <issued key>:" prefix is compared; the signature after the colon and the
        // security token are ignored. OSS itself answers 403 SignatureDoesNotMatch when the
        // signature is wrong.
        if (stsKeys.stream().noneMatch(k -> auth.startsWith("OSS " + k + ":"))) {
            send(ex, 403, "application/xml", ossError("AccessDenied", "The OSS Access Key Id you provided does not exist.", host), null);
            return;
        }
        path = ex.getRequestURI().getSchemeSpecificPart().replaceFirst("^//+", "/"); // IP endpoint: the SDK puts to //key
        String key = b == null ? path : "/" + b + path, type = ex.getRequestHeaders().getFirst("Content-Type");
        objects.put(key, body);
        objectTypes.put(key, type != null ? type : "application/octet-stream");
        long crc = -1;
        for (byte x : body) {
            crc ^= x & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc >>> 1) ^ (0xC96C5795D7870F42L & -(crc & 1));
        }
        Map<String, String> h = new LinkedHashMap<>();
        h.put("ETag", "\"" + md5(body) + "\"");
        h.put("x-oss-request-id", hex().substring(0, 24).toUpperCase(Locale.ROOT));
        h.put("x-oss-hash-crc64ecma", Long.toUnsignedString(~crc));
        send(ex, 200, null, new byte[0], h);
    }

    private static String bucket(String host) {
        String h = host.replaceAll(":\\d+$", "");
        return h.equals("localhost") || h.matches("[\\d.]+") || h.startsWith("[") || !h.contains(".") ? null : h.substring(0, h.indexOf('.'));
    }

    private static byte[] ossError(String code, String msg, String host) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + msg
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>" + host + "</HostId></Error>").getBytes(UTF_8);
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** upload/strImgFile.do: multipart with one file part, answered with the URL this server then serves. */
    private Map<String, Object> upload(HttpExchange ex, byte[] body) {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), s = new String(body, ISO_8859_1);
        int bi = ct.indexOf("boundary="), f = s.indexOf("filename=\"");
        if (bi < 0 || f < 0) return fail("请选择文件", "");
        String boundary = ct.substring(bi + 9).split(";")[0].replace("\"", "");
        String name = s.substring(f + 10, s.indexOf('"', f + 10)).replaceAll("[^\\w.-]", "_");
        int start = s.indexOf("\r\n\r\n", f) + 4, end = s.indexOf("\r\n--" + boundary, start);
        String path = "/taoyi/upload/" + nextId++ + "-" + name, type = URLConnection.guessContentTypeFromName(name);
        objects.put(path, Arrays.copyOfRange(body, start, end < 0 ? body.length : end));
        objectTypes.put(path, type != null ? type : "application/octet-stream");
        return ok("上传成功", base + path);
    }

    // ---- API ----

    private Map<String, Object> api(String ent, String act, Map<String, String> p) {
        switch (ent + "/" + act) {
            case "ExDoctor/doctorLogin": return login(p);
            case "Validatedcode/validatedCodeOneInfo": return sendCode(p);
            case "ExDoctor/doctorRegister": return register(p);
            case "ExDoctor/updatePasswordLogin": return resetPassword(p);
            case "DoctorWeixinLogin/weixinBingPhone": return bindPhone(p);
            case "ExDoctor/setArea": return setArea(p);
            case "Area/openUserManual": {
                Map<String, Object> m = first("ManualLink", r -> g(p, "type").equals(r.get("type")));
                return m == null ? fail("暂无相关内容", "") : ok("成功", abs(s(m, "url")));
            }
            case "ExSystemfile/findVision": return version(p);
            case "Doctorinformation/saveInfo": return certify(p);
            case "Inquisition/updateInquisition": {
                Map<String, Object> r = byId("Inquisition", g(p, "id"));
                if (r == null) return fail("咨询不存在", new HashMap<>());
                if (!g(p, "dread").isEmpty()) r.put("dread", g(p, "dread"));
                long left = left(r);
                return ok("成功", map("states", s(r, "states"), "time", String.valueOf(left)));
            }
            case "Backinquisition/startBackinquisition": return reply(p);
            case "Phoneticinquiry/updatebyid":
                if (p.containsKey("settimes")) p.put("settime", p.remove("settimes"));
                return update("Phoneticinquiry", p);
            case "Phoneticinquiry/selectfinishstates": {
                Map<String, Object> r = byId("Phoneticinquiry", g(p, "id"));
                if (r == null) return fail("咨询不存在", new HashMap<>());
                long left = num(s(r, "createtime")) + WINDOW - System.currentTimeMillis();
                String fs = left > 0 ? "0" : "1".equals(r.get("states")) ? "1" : "3";
                return ok("成功", map("finishstates", fs, "endtime", String.valueOf(Math.max(left, 0))));
            }
            case "ExBlog/saveOneInfo": {
                if (g(p, "bcontent").isEmpty()) return fail("请填写信息");
                Map<String, Object> r = insert("ExBlog", new LinkedHashMap<>(p));
                r.putAll(map("goodsum", "0", "commentsum", "0", "states", "1", "pageurl", "/taoyi/blog/" + r.get("id") + ".html"));
                return ok("发布成功");
            }
            case "Followstore/followStore": {
                Map<String, Object> blog = byId("ExBlog", g(p, "blogstoreid"));
                if (blog == null) return fail("博客不存在");
                boolean added = toggle("Followstore", p, "doctorid", "blogstoreid");
                blog.put("goodsum", String.valueOf(Math.max(0, num(s(blog, "goodsum")) + (added ? 1 : -1))));
                return ok(added ? "点赞成功" : "已取消点赞");
            }
            case "Followstore/findAllDoctor": return followed(p);
            case "admire/admireDoctor": return ok(toggle("admire", p, "admireid", "beadmiredid") ? "已赞赏" : "已取消");
            case "HuanxinFriends/addOrDeleteByHuanxinFriends":
                return ok(toggle("HuanxinFriends", p, "add_id", "be_added_id") ? "添加成功" : "删除成功");
            case "Balance/selectByDoctorid":
                return g(p, "doctorid").isEmpty() ? fail("参数错误", new HashMap<>()) : ok("成功", out("Balance", balance(g(p, "doctorid"))));
            case "Transfer/saveOneInfo": return withdraw(p);
            case "Hgroup/saveOneInfo": {
                if (g(p, "title").isEmpty()) return fail("请输入群聊名称");
                Map<String, Object> r = new LinkedHashMap<>(p);
                if (s(r, "groupid").isEmpty()) r.put("groupid", System.currentTimeMillis() + "" + nextId);
                insert("Hgroup", r);
                return ok("创建成功", r.get("groupid"));
            }
            case "Hgroup/delBygroupid":
                return table("Hgroup").removeIf(r -> !g(p, "groupid").isEmpty() && g(p, "groupid").equals(r.get("groupid")))
                        ? ok("群组已解散") : fail("群组不存在");
            case "Audoctor/selectByIds": return members(p, false);
            case "Audoctor/updateOneInfo": {   // the doctor's audit copy, kept per doctorid
                if (byId("ExDoctor", g(p, "doctorid")) == null) return fail("用户不存在");
                Map<String, Object> r = byField("Audoctor", "doctorid", g(p, "doctorid"));
                (r != null ? r : insert("Audoctor", new LinkedHashMap<>())).putAll(p);
                return ok("提交成功，等待审核");
            }
            case "Userregister/selectUserByUserIds": return members(p, true);
            case "Alipaytradeapppay/IsDownload": return ok("未支付", "0");
            case "Alipaytradeapppay/AppGuideOrSlide": return fail("支付服务暂不可用");
            case "Video/getStr": {   // the video-service string an administrator stored for this user
                Map<String, Object> v = byField("Video", "userid", g(p, "userid"));
                return v == null ? fail("视频服务暂不可用", "") : ok("成功", s(v, "str"));
            }
            default:
        }
        if (ent.equals("DoctorWeixinLogin")) return fail("暂不支持微信登录");
        if (act.equals("addReadSum")) {
            Map<String, Object> r = byId(ent, g(p, "id"));
            if (r == null) return fail("记录不存在");
            r.put("readsum", String.valueOf(num(s(r, "readsum")) + 1));
            return ok("成功");
        }
        if (act.startsWith("save")) return save(ent, p);
        if (act.startsWith("update")) {
            Map<String, Object> reply = update(ent, p);
            if (ent.equals("ExDoctor") && p.containsKey("states"))
                for (Map<String, Object> r : table("Doctorinformation")) if (g(p, "id").equals(r.get("doctorid"))) r.put("informationstates", p.get("states"));
            if (ent.equals("Doctorinformation") && p.containsKey("informationstates") && "success".equals(reply.get("ret"))) {
                Map<String, Object> d = byId("ExDoctor", s(byId(ent, g(p, "id")), "doctorid"));
                if (d != null) d.put("states", p.get("informationstates"));
            }
            return reply;
        }
        if (act.startsWith("del")) {
            return table(ent).removeIf(r -> !g(p, "id").isEmpty() && g(p, "id").equals(r.get("id"))) ? ok("删除成功") : fail("记录不存在");
        }
        if (act.equals("findOneInfo")) {
            Map<String, Object> r = byId(ent, g(p, "id"));
            return r == null ? fail("记录不存在", new HashMap<>()) : ok("成功", out(ent, r));
        }
        if (act.startsWith("find") || act.startsWith("select") || act.startsWith("get")) return list(ent, act, p);
        return fail("接口不存在");
    }

    private Map<String, Object> login(Map<String, String> p) {
        String phone = g(p, "phone");
        Map<String, Object> d = first("ExDoctor", r -> !phone.isEmpty() && (phone.equals(r.get("phone")) || phone.equals(r.get("username"))));
        if (d == null) return fail("该账号不存在", new HashMap<>());
        if (!g(p, "loginpwd").equals(d.get("loginpwd"))) return fail("密码错误", new HashMap<>());
        if ("1".equals(d.get("frozen"))) return fail("该账号已被冻结", new HashMap<>());
        return ok("登录成功", out("ExDoctor", d));
    }

    private Map<String, Object> sendCode(Map<String, String> p) {
        String phone = g(p, "phone"), st = g(p, "states");
        if (!phone.matches("\\d{11}")) return fail("请输入正确手机号");
        Map<String, Object> d = byField("ExDoctor", "phone", phone);
        if (st.equals("2") && d != null) return fail("该手机号已注册");
        if (st.equals("5") && d == null) return fail("该手机号未注册");
        if (st.equals("6") && d != null) return fail("该手机号已被其他账号绑定");
        String code = String.format("%06d", random.nextInt(1_000_000));
        insert("Validatedcode", map("phone", phone, "states", st, "vccontent", code));
        System.out.println("[backend] SMS code for " + phone + " (states " + st + "): " + code);
        return ok("验证码已发送");
    }

    /** Checks and uses up the latest code for (phone, states); null when it is right. */
    private String checkCode(String phone, String states, String code) {
        Map<String, Object> c = null;
        for (Map<String, Object> r : table("Validatedcode")) if (phone.equals(r.get("phone")) && states.equals(r.get("states"))) c = r;
        if (c == null || code.isEmpty() || !code.equals(c.get("vccontent"))) return "验证码错误";
        if (System.currentTimeMillis() - num(s(c, "createtime")) > CODE_TTL) return "验证码已过期，请重新获取";
        table("Validatedcode").remove(c);
        return null;
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = g(p, "phone"), user = g(p, "username"), pwd = g(p, "loginpwd");
        if (phone.isEmpty() || user.isEmpty() || pwd.isEmpty()) return fail("请填写完整的注册信息");
        if (byField("ExDoctor", "phone", phone) != null) return fail("该手机号已注册");
        if (byField("ExDoctor", "username", user) != null) return fail("该用户名已存在");
        String err = checkCode(phone, "2", g(p, "vccontent"));
        if (err != null) return fail(err);
        Map<String, Object> d = doctor();
        d.putAll(map("phone", phone, "username", user, "loginpwd", pwd));
        String id = s(insert("ExDoctor", d), "id");
        balance(id);
        return ok("注册成功", id);
    }

    /** A new doctor record: every profile field present and blank, states and switches at their start values. */
    private static Map<String, Object> doctor() {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : DOCTOR_BLANK) d.put(k, "");
        d.putAll(map("sex", "0", "states", "1", "setfriends", "0", "leaguedoctorstates", "0", "famousdoctorstates", "0",
                "frozen", "0", "doctoravg", "0", "doctorcount", "0"));
        return d;
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        Map<String, Object> d = g(p, "phone").isEmpty() ? null : byField("ExDoctor", "phone", g(p, "phone"));
        if (d == null) return fail("该手机号未注册");
        if (g(p, "loginpwd").length() < 6) return fail("密码长度不能小于6");
        String err = checkCode(g(p, "phone"), "5", g(p, "vccontent"));
        if (err != null) return fail(err);
        d.put("loginpwd", g(p, "loginpwd"));
        return ok("密码修改成功");
    }

    private Map<String, Object> bindPhone(Map<String, String> p) {
        Map<String, Object> d = byId("ExDoctor", g(p, "id")), other = byField("ExDoctor", "phone", g(p, "phone"));
        if (d == null) return fail("用户不存在");
        if (!g(p, "phone").matches("\\d{11}")) return fail("请输入正确手机号");
        if (other != null && other != d) return fail("该手机号已被其他账号绑定");
        String err = checkCode(g(p, "phone"), "6", g(p, "vccontent"));
        if (err != null) return fail(err);
        d.put("phone", g(p, "phone"));
        return ok("绑定成功");
    }

    private Map<String, Object> setArea(Map<String, String> p) {
        Map<String, Object> d = byId("ExDoctor", g(p, "id").isEmpty() ? g(p, "doctorid") : g(p, "id"));
        if (d == null) return fail("用户不存在");
        String areas = !g(p, "area_id").isEmpty() ? g(p, "area_id") : !g(p, "areas").isEmpty() ? g(p, "areas") : g(p, "areaid");
        if (areas.isEmpty()) return fail("请选择专区");
        d.put("area_id", areas);
        return ok("设置成功");
    }

    private Map<String, Object> version(Map<String, String> p) {
        Map<String, Object> best = null;
        for (Map<String, Object> r : table("ExSystemfile"))
            if (g(p, "type").equals(r.get("type")) && (best == null || cmpVersion(s(r, "version"), s(best, "version")) > 0)) best = r;
        int use = best != null && cmpVersion(s(best, "version"), g(p, "version")) > 0 ? 0 : 1;
        Map<String, Object> info = map("type", g(p, "type"), "version", best == null ? g(p, "version") : s(best, "version"),
                "fileurl", best == null ? "" : abs(s(best, "fileurl")), "renewal", best == null ? 0 : (int) num(s(best, "renewal")), "usestates", use);
        return ok(use == 0 ? "发现新版本" : "已是最新版本", info);
    }

    private static int cmpVersion(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? num(x[i]) : 0, v = i < y.length ? num(y[i]) : 0;
            if (u != v) return Long.compare(u, v);
        }
        return 0;
    }

    private Map<String, Object> certify(Map<String, String> p) {
        String did = g(p, "doctorid");
        Map<String, Object> d = byId("ExDoctor", did);
        if (d == null) return fail("用户不存在");
        if (g(p, "doctorname").isEmpty() || g(p, "doctoricard").isEmpty() || g(p, "infourl").isEmpty()) return fail("请填写完整的认证资料");
        Map<String, Object> r = byField("Doctorinformation", "doctorid", did);
        if (r == null) r = insert("Doctorinformation", map("doctorid", did));
        r.putAll(map("doctorname", g(p, "doctorname"), "doctoricard", g(p, "doctoricard"), "infourl", g(p, "infourl"),
                "informationstates", "2", "content", "", "updatetime", String.valueOf(System.currentTimeMillis())));
        d.putAll(map("states", "2", "doctorname", g(p, "doctorname"), "physiciancardno", g(p, "doctoricard")));
        return ok("提交成功，请等待审核");
    }

    /** Remaining ms of a consultation's 48 h window; an ongoing one past it is closed (states "1"). */
    private long left(Map<String, Object> r) {
        long left = num(s(r, "createtime")) + WINDOW - System.currentTimeMillis();
        if (!"0".equals(r.get("states"))) return 0;
        if (left > 0) return left;
        r.put("states", "1");
        return 0;
    }

    private Map<String, Object> reply(Map<String, String> p) {
        Map<String, Object> q = byId("Inquisition", g(p, "inquisitionid"));
        if (q == null) return fail("咨询不存在");
        left(q);
        if (!"0".equals(q.get("states"))) return fail("咨询已结束，无法回复");
        if (g(p, "backcontent").trim().isEmpty()) return fail("请填写补充提问内容");
        Map<String, Object> r = new LinkedHashMap<>(p);
        if (s(r, "type").isEmpty()) r.put("type", "2");
        insert("Backinquisition", r);
        q.put("uread", "0");
        return ok("回复成功");
    }

    private Map<String, Object> followed(Map<String, String> p) {
        if (!"1".equals(g(p, "status"))) {
            boolean has = first("Followstore", r -> g(p, "doctorid").equals(r.get("doctorid")) && !g(p, "blogstoreid").isEmpty()
                    && g(p, "blogstoreid").equals(r.get("blogstoreid"))) != null;
            return ok("成功", has ? "1" : "0");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : table("Followstore")) {
            Map<String, Object> d = byId("ExDoctor", s(r, "followdoctorid"));
            if (d != null && g(p, "userid").equals(r.get("userid")) && "1".equals(r.get("followstates"))) {
                Map<String, Object> o = out("ExDoctor", d);
                o.putAll(map("followdoctorid", s(d, "id"), "followstates", "1"));
                list.add(o);
            }
        }
        return ok("成功", list);
    }

    /** Adds the row keyed by (k1, k2) when absent, removes it when present; true when added. */
    private boolean toggle(String ent, Map<String, String> p, String k1, String k2) {
        Map<String, Object> r = first(ent, x -> g(p, k1).equals(s(x, k1)) && g(p, k2).equals(s(x, k2)));
        if (r == null) insert(ent, new LinkedHashMap<>(p));
        else table(ent).remove(r);
        return r == null;
    }

    private Map<String, Object> balance(String doctorid) {
        Map<String, Object> b = byField("Balance", "doctorid", doctorid);
        return b != null ? b : insert("Balance", map("doctorid", doctorid, "availablebalance", "0.00", "unavailablebalance", "0.00",
                "totalamount", "0.00", "balancestates", "0", "updatetime", String.valueOf(System.currentTimeMillis())));
    }

    private Map<String, Object> withdraw(Map<String, String> p) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(g(p, "amount")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return fail("请输入正确的提现金额");
        }
        if (byId("ExDoctor", g(p, "doctorid")) == null) return fail("用户不存在");
        if (amount.compareTo(new BigDecimal("0.10")) < 0) return fail("提现金额不能小于0.1元");
        if (g(p, "payee_account").isEmpty()) return fail("请选择提现账户");
        Map<String, Object> b = balance(g(p, "doctorid"));
        BigDecimal av = new BigDecimal(s(b, "availablebalance"));
        if (amount.compareTo(av) > 0) return fail("余额不足");
        b.put("availablebalance", av.subtract(amount).toPlainString());
        b.put("totalamount", new BigDecimal(s(b, "totalamount")).subtract(amount).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString());
        b.put("updatetime", String.valueOf(System.currentTimeMillis()));
        Map<String, Object> t = new LinkedHashMap<>(p);
        t.putAll(map("amount", amount.toPlainString(), "states", "0"));
        insert("Transfer", t);
        insert("Balancerecord", map("doctorid", g(p, "doctorid"), "amount", amount.negate().toPlainString(), "type", "2",
                "remark", "提现至支付宝 " + g(p, "payee_account")));
        return ok("提现申请已提交，等待处理");
    }

    /** Group member lookups by comma-joined IM ids: doctors by bare id, patients as "user"+id. No states field. */
    private Map<String, Object> members(Map<String, String> p, boolean users) {
        List<Object> list = new ArrayList<>();
        for (String raw : (g(p, "ids").isEmpty() ? g(p, "id") : g(p, "ids")).split(",")) {
            String id = raw.trim();
            boolean patient = users && id.startsWith("user");
            Map<String, Object> r = patient ? byId("Userregister", id.substring(4)) : byId("ExDoctor", id);
            if (r == null) continue;
            String name = patient ? s(r, "nickname") : s(r, "doctorname"), nick = s(r, "nickname").isEmpty() ? name : s(r, "nickname");
            list.add(map("id", s(r, "id"), "photo", abs(s(r, "photo")), "doctorname", name, "nickname", nick));
        }
        return ok("成功", list);
    }

    private Map<String, Object> save(String ent, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>(p);
        String[] parent = PARENT.get(ent);
        Map<String, Object> owner = parent == null ? null : byId(parent[1], g(p, parent[0]));
        if (parent != null) {
            if (g(p, "content").trim().isEmpty()) return fail("请填写评论内容");
            if (owner == null) return fail("原文不存在");
            if (s(r, "nid").isEmpty()) r.put("nid", "0");
        }
        if (ent.equals("Doctorrelationuser") && s(r, "raletiontype").isEmpty()) r.put("raletiontype", "2");
        insert(ent, r);
        if (owner != null) owner.put("commentsum", String.valueOf(num(s(owner, "commentsum")) + 1));
        return ok(parent != null ? "评论成功" : ent.equals("ExFeeback") ? "提交成功" : "保存成功");
    }

    private Map<String, Object> update(String ent, Map<String, String> p) {
        Map<String, Object> r = byId(ent, g(p, "id"));
        if (r == null) return fail("记录不存在");
        p.forEach((k, v) -> {
            if (!k.equals("id")) r.put(k, v);
        });
        r.put("updatetime", String.valueOf(System.currentTimeMillis()));
        return ok("修改成功");
    }

    /** Generic list: filter by the non-empty params that are fields (digits exact, text contained), sort, page. */
    private Map<String, Object> list(String ent, String act, Map<String, String> p) {
        List<Map<String, Object>> all = table(ent), rows = new ArrayList<>();
        if (ent.equals("Inquisition")) all.forEach(this::left);
        Set<String> fields = new HashSet<>();
        all.forEach(r -> fields.addAll(r.keySet()));
        fields.removeAll(Arrays.asList("page", "count"));
        for (Map<String, Object> r : all) {
            boolean keep = true;
            for (Map.Entry<String, String> e : p.entrySet()) {
                String v = e.getValue(), have = s(r, e.getKey());
                if (!v.isEmpty() && fields.contains(e.getKey()) && (v.matches("\\d+") ? !v.equals(have) : !have.contains(v))) keep = false;
            }
            if (keep) rows.add(r);
        }
        if (fields.contains("createtime")) {
            Comparator<Map<String, Object>> c = Comparator.comparingLong(r -> num(s(r, "createtime")));
            rows.sort(ent.equals("Backinquisition") || comments(ent) ? c : c.reversed());
        }
        int page = (int) num(g(p, "page")), count = (int) num(g(p, "count")), total = rows.size();
        if (page > 0 && count > 0) rows = rows.subList(Math.min((page - 1) * count, total), Math.min(page * count, total));
        List<Object> outRows = new ArrayList<>();
        for (Map<String, Object> r : rows) outRows.add(out(ent, r));
        boolean arr = ARR.contains(ent) || comments(ent) || !act.equals("findAllList");
        return ok("成功", arr ? outRows : map("pagesum", String.valueOf(count > 0 ? (total + count - 1) / count : 1), "list", outRows));
    }

    /** A record as sent: links made absolute, names and photos joined, doctors without password and with areas. */
    private Map<String, Object> out(String ent, Map<String, Object> r) {
        Map<String, Object> o = new LinkedHashMap<>();
        r.forEach((k, v) -> o.put(k, v instanceof String ? abs((String) v) : v));
        if (ent.equals("ExDoctor")) {
            o.remove("loginpwd");
            List<Object> areas = new ArrayList<>();
            for (String a : s(r, "area_id").split(",")) {
                Map<String, Object> area = byId("Area", a.trim());
                if (area != null) areas.add(map("id", s(area, "id"), "name", s(area, "name")));
            }
            o.put("areas", areas);
            for (String[] kv : new String[][]{{"registration_id2", ""}, {"doctoravg", "0"}, {"doctorcount", "0"}, {"states", "1"}})
                if (o.get(kv[0]) == null) o.put(kv[0], kv[1]);
        } else if (!ent.equals("Userregister")) {
            Map<String, Object> u = byId("Userregister", s(r, "userid")), d = byId("ExDoctor", s(r, "doctorid")), bd = byId("ExDoctor", s(r, "backdoctorid"));
            if (u != null) fill(o, "nickname", s(u, "nickname"), "userphoto", abs(s(u, "photo")));
            if (d != null) fill(o, "doctorname", s(d, "doctorname"), MESSAGES.contains(ent) ? "dphoto" : "doctorphoto", abs(s(d, "photo")));
            if (bd != null) fill(o, "backdoctorname", s(bd, "doctorname"));
        }
        return o;
    }

    private static boolean comments(String ent) {
        return ent.toLowerCase(Locale.ROOT).matches(".*(comment|commen)");
    }

    private static void fill(Map<String, Object> o, String... kv) {
        for (int i = 0; i < kv.length; i += 2) if (s(o, kv[i]).isEmpty()) o.put(kv[i], kv[i + 1]);
    }

    private String abs(String v) {
        return v.startsWith("/taoyi/") ? base + v : v;
    }

    // ---- store ----

    private List<Map<String, Object>> table(String ent) {
        return db.computeIfAbsent(ent, k -> new ArrayList<>());
    }

    private Map<String, Object> insert(String ent, Map<String, Object> r) {
        if (s(r, "id").isEmpty()) r.put("id", String.valueOf(nextId++));
        if (s(r, "createtime").isEmpty()) r.put("createtime", String.valueOf(System.currentTimeMillis()));
        table(ent).add(r);
        return r;
    }

    private Map<String, Object> first(String ent, Predicate<Map<String, Object>> test) {
        for (Map<String, Object> r : table(ent)) if (test.test(r)) return r;
        return null;
    }

    private Map<String, Object> byField(String ent, String k, String v) {
        return v.isEmpty() ? null : first(ent, r -> v.equals(r.get(k)));
    }

    private Map<String, Object> byId(String ent, String id) {
        return byField(ent, "id", id);
    }

    private static Map<String, List<Map<String, Object>>> tables(JsonObject o) {
        Map<String, List<Map<String, Object>>> m = new LinkedHashMap<>();
        if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                Map<String, Object> rec = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : r.getAsJsonObject().entrySet())
                    rec.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : GSON.fromJson(f.getValue(), Object.class));
                rows.add(rec);
            }
            m.put(e.getKey(), rows);
        }
        return m;
    }

    /** Seed times: "now", "now-2h", "now+30m", "now-3d" become epoch ms strings. */
    private static Object when(Object v, long now) {
        Matcher m = v instanceof String ? NOW.matcher((String) v) : null;
        if (m == null || !m.matches()) return v;
        if (m.group(1) == null) return String.valueOf(now);
        long d = Long.parseLong(m.group(2)) * (m.group(3).isEmpty() ? 1 : new long[]{1000, 60_000, 3_600_000, 86_400_000}["smhd".indexOf(m.group(3))]);
        return String.valueOf(m.group(1).equals("-") ? now - d : now + d);
    }

    private static String g(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static String s(Map<String, Object> r, String k) {
        Object v = r == null ? null : r.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    private static long num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String message, Object... info) {
        Map<String, Object> m = map("ret", "success", "message", message);
        if (info.length > 0) m.put("info", info[0]);
        return m;
    }

    private static Map<String, Object> fail(String message, Object... info) {
        Map<String, Object> m = map("ret", "fail", "message", message, "errormsg", message);
        if (info.length > 0) m.put("info", info[0]);
        return m;
    }
}
