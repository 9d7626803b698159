package com.elredor.treasure.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.RescaleOp;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own backend and the outside services around it: accounts with SMS codes
 * kept in memory (the code is printed to the log), user info from what it stored, orders (created
 * unpaid; only a test's markPaid pays one), prices and photo specs from the data files beside this
 * class, version and ab switch ("no update" and "off" unless a test sets them), the video
 * watermark stand-in, Baidu's token, image enhance (the image lightly altered with java.awt),
 * speech and picture translation (plain stand-in texts in Baidu's reply shape), the city lookup
 * and the files it hands out (APK, video).
 */
public class BackendStub {

    private static final String DATA = "stubs/server/com/elredor/treasure/stub/";
    private static final Gson gson = new Gson();
    private static final Random random = new Random();

    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final List<Order> orders = new ArrayList<>();
    private static volatile String versionNumber = "0";
    private static volatile String updateContent = "";
    private static volatile boolean abOn;

    static class User {
        String id, phone, token, regTime, dueTime = "";
        int cishu = 3;
    }

    static class Order {
        String id, userToken, goodsId, amount;
        int days;
        boolean paid;
    }

    // ---- hooks for tests ----

    /** The last SMS code sent to this phone, or null. */
    public static String smsCode(String phone) {
        return codes.get(phone);
    }

    /** Pays the newest unpaid order of this user: membership runs its days from now (or the due time). */
    public static synchronized boolean markPaid(String userToken) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            User user = users.get(order.userToken);
            if (order.userToken.equals(userToken) && !order.paid && user != null) {
                order.paid = true;
                long from = Math.max(System.currentTimeMillis(), parse(user.dueTime));
                user.dueTime = format(from + order.days * 86400000L);
                return true;
            }
        }
        return false;
    }

    /** What getVersion answers; "0" means no update. */
    public static void setVersion(String number, String content) {
        versionNumber = number;
        updateContent = content;
    }

    public static void setAbSwitch(boolean on) {
        abOn = on;
    }

    // ---- paths ----

    interface Answer {
        String answer(Map<String, String> p) throws Exception;
    }

    static void register(HttpServer server) {
        json(server, "/Publicapi/User/sendCode", p -> {
            String phone = p.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return reply(0, "手机号码格式不正确");
            }
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone, code);
            System.out.println("BackendStub: SMS code for " + phone + " is " + code);
            return reply(1, "发送成功");
        });
        json(server, "/Publicapi/User/codeRegister", p -> {
            String code = codes.get(p.get("phone"));
            if (code == null || !code.equals(p.get("codeNum"))) {
                return reply(0, "验证码错误");
            }
            codes.remove(p.get("phone"));
            return login(p.get("phone"));
        });
        json(server, "/Publicapi/User/quickLogin", p -> {
            if (p.get("access_token") == null || p.get("access_token").isEmpty()) {
                return reply(0, "一键登录失败");
            }
            return login(p.get("type") + ":" + p.get("access_token"));
        });
        json(server, "/Newtool/Wtypro/obtainUserInfo", p -> {
            User user = users.get(String.valueOf(p.get("userToken")));
            if (user == null) {
                return reply(-2, "登录已失效");
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", user.id);
            info.addProperty("account", user.id);
            info.addProperty("nickname", "普通用户" + user.id);
            info.addProperty("phone", user.phone.matches("\\d+") ? Base64.getEncoder().encodeToString(user.phone.getBytes()) : "");
            info.addProperty("headTmg", "");
            info.addProperty("regTime", user.regTime);
            info.addProperty("dueTime", user.dueTime);
            info.addProperty("vtype", parse(user.dueTime) > System.currentTimeMillis() ? 1 : 0);
            info.addProperty("cishu", user.cishu);
            info.addProperty("testing", "0");
            info.addProperty("invitationUrl", "");
            return reply(1, "ok", "info", info);
        });
        json(server, "/Newtool/Log/addOpenNewAPP", p -> reply(1, "ok"));
        json(server, "/Publicapi/User/addFeedback", p -> users.get(String.valueOf(p.get("userToken"))) == null
                ? reply(-2, "登录已失效") : reply(1, "提交成功"));
        json(server, "/apis/Photo/reduceCishu", p -> {
            User user = users.get(String.valueOf(p.get("userToken")));
            if (user == null) {
                return reply(-2, "登录已失效");
            }
            user.cishu = Math.max(0, user.cishu - 1);
            return reply(1, "ok");
        });
        json(server, "/Publicapi/Goods/getGoosInfo", p -> prices());
        json(server, "/Publicapi/Goods/getPrices", p -> prices());
        json(server, "/Publicapi/Payzfb/createOrder", BackendStub::alipay);
        json(server, "/Publicapi/Payzfb/alipay", BackendStub::alipay);
        json(server, "/Publicapi/Paywx/addPreTradingRecord", p -> {
            Order order = order(p);
            JsonObject info = new JsonObject();
            if (order == null) {
                info.addProperty("errorMsg", "登录已失效");
                return reply(-2, "登录已失效", "info", info);
            }
            JsonObject app = new JsonObject();
            app.addProperty("appid", "YOUR_WX_APP_ID");
            app.addProperty("partnerid", "stub-partner");
            app.addProperty("prepayid", "wx" + order.id);
            app.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            app.addProperty("timestamp", System.currentTimeMillis() / 1000);
            app.addProperty("sign", "stub-sign");
            JsonObject data = new JsonObject();
            data.add("app_response", app);
            info.addProperty("errorMsg", "success");
            info.add("responseData", data);
            return reply(1, "ok", "info", info);
        });
        json(server, "/Publicapi/Version/getVersion", p -> {
            JsonObject info = new JsonObject();
            info.addProperty("versionNumber", versionNumber);
            info.addProperty("updateContent", updateContent);
            return reply(1, "ok", "info", info);
        });
        json(server, "/Publicapi/Version/setVersion", p -> {
            setVersion(p.get("versionNumber"), p.get("updateContent"));
            return reply(1, "ok");
        });
        json(server, "/Publicapi/Version/abStatusVest", p -> reply(1, "ok", "status", abOn ? 1 : 0));
        json(server, "/apis/Photo/gettype", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : specs()) {
                JsonObject type = e.getAsJsonObject().deepCopy();
                type.remove("specs");
                list.add(type);
            }
            return reply(1, "ok", "data", list);
        });
        json(server, "/apis/Photo/gettypelist", p -> specsWhere(p.get("id"), null));
        json(server, "/apis/Photo/searchlist", p -> specsWhere(null, p.get("name")));
        json(server, "/apis/Video/appurlInpaint", p -> {
            if (p.get("url") == null || !p.get("url").matches("(?i)(https?://)?[\\w.-]+\\.[a-z]{2,}(/\\S*)?")) {
                return reply(0, "请输入正确的视频链接");
            }
            return reply(1, "ok", "date", StubServer.base() + "/files/inpaint.mp4");
        });

        // Every request gets a new token whatever client_id and client_secret it sends, and the
        // reply has no refresh_token or scope. Baidu's token endpoint rejects bad credentials and
        // returns both fields.
        json(server, "/oauth/2.0/token", p -> {
            JsonObject token = new JsonObject();
            token.addProperty("access_token", "24.stub" + UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("expires_in", 2592000);
            return token.toString();
        });
        // No access_token is checked on this path or the other Baidu paths here. Baidu answers a
        // missing or expired token with an error_code reply instead of a result.
        json(server, "/rest/2.0/image-process/v1/image_definition_enhance", p -> enhance(p.get("image"), true));
        json(server, "/rest/2.0/image-process/v1/colourize", p -> enhance(p.get("image"), false));
        // Baidu recognises the speech and translates it. Here the voice data is only checked for
        // being present, and the same two sentences come back, with their sides swapped only by
        // whether to is en.
        json(server, "/rpc/2.0/mt/v2/speech-translation", p -> {
            if (p.get("voice") == null || p.get("voice").isEmpty()) {
                return baiduError(3002, "voice is empty");
            }
            JsonObject result = new JsonObject();
            boolean en = "en".equals(p.get("to"));
            result.addProperty("source", en ? "你好，今天天气很好。" : "Hello, the weather is nice today.");
            result.addProperty("target", en ? "Hello, the weather is nice today." : "你好，今天天气很好。");
            JsonObject reply = new JsonObject();
            reply.addProperty("log_id", random.nextInt(1 << 30));
            reply.add("result", result);
            return reply.toString();
        });
        // Baidu returns the translated picture in pasteImg along with the text read from the
        // image. Here pasteImg is always empty and the two summary texts are fixed, swapped only
        // by whether to is en.
        json(server, "/file/2.0/mt/pictrans/v1", p -> {
            if (!p.containsKey("image")) {
                return baiduError(69004, "image is empty");
            }
            boolean en = "en".equals(p.get("to"));
            JsonObject data = new JsonObject();
            data.addProperty("from", p.get("from"));
            data.addProperty("to", p.get("to"));
            data.addProperty("sumSrc", en ? "欢迎光临" : "Welcome");
            data.addProperty("sumDst", en ? "Welcome" : "欢迎光临");
            data.addProperty("pasteImg", "");
            JsonObject reply = new JsonObject();
            reply.addProperty("error_code", "0");
            reply.addProperty("error_msg", "success");
            reply.add("data", data);
            return reply.toString();
        });
        // Every caller gets the same loopback address and city, whereas the real cityjson service
        // reports the address the request came from.
        server.createContext("/cityjson", ex -> StubServer.send(ex, 200, "application/javascript; charset=utf-8",
                "var returnCitySN = {\"cip\": \"127.0.0.1\", \"cid\": \"110000\", \"cname\": \"北京市\"};".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/apkpath/treasureBox-release.apk", ex -> StubServer.send(ex, 200, "application/vnd.android.package-archive", apk()));
        server.createContext("/files/inpaint.mp4", ex -> StubServer.send(ex, 200, "video/mp4", Files.readAllBytes(Paths.get(DATA + "inpaint.mp4"))));
    }

    private static void json(HttpServer server, String path, Answer answer) {
        server.createContext(path, ex -> {
            try {
                StubServer.json(ex, answer.answer(params(ex)));
            } catch (Exception e) {
                e.printStackTrace();
                StubServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** Query, form, JSON or multipart fields of a request, as text. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(StubServer.body(ex), type.startsWith("multipart") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        form(ex.getRequestURI().getRawQuery(), p);
        if (type.contains("json")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
        } else if (type.startsWith("multipart")) {
            Matcher m = Pattern.compile("name=\"([^\"]*)\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(body);
            while (m.find()) {
                p.put(m.group(1), m.group(2));
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String reply(int code, String msg) {
        return reply(code, msg, null, null);
    }

    private static String reply(int code, String msg, String name, Object value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (name != null) {
            reply.add(name, gson.toJsonTree(value));
        }
        return reply.toString();
    }

    private static String baiduError(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", code);
        reply.addProperty("error_msg", msg);
        return reply.toString();
    }

    /** Logs in (or signs up) the account of this phone or one-key identity. */
    private static synchronized String login(String phone) {
        User user = null;
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.id = String.valueOf(10000 + users.size());
            user.phone = phone;
            user.token = UUID.randomUUID().toString().replace("-", "");
            user.regTime = format(System.currentTimeMillis());
            users.put(user.token, user);
        }
        JsonObject info = new JsonObject();
        info.addProperty("userToken", user.token);
        return reply(1, "登录成功", "info", info);
    }

    private static String prices() throws IOException {
        return reply(1, "ok", "info", JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA + "prices.json")), StandardCharsets.UTF_8)));
    }

    private static synchronized Order order(Map<String, String> p) {
        if (!users.containsKey(String.valueOf(p.get("userToken")))) {
            return null;
        }
        Order order = new Order();
        order.id = String.valueOf(System.currentTimeMillis()) + orders.size();
        order.userToken = p.get("userToken");
        order.goodsId = p.get("goodsId");
        order.amount = p.get("total_amount");
        order.days = Integer.parseInt(p.get("dayNum"));
        orders.add(order);
        return order;
    }

    private static String alipay(Map<String, String> p) {
        Order order = order(p);
        if (order == null) {
            return reply(-2, "登录已失效");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("msg", "ok");
        reply.addProperty("orderString", "app_id=stub&out_trade_no=" + order.id + "&total_amount=" + order.amount + "&goods_id=" + order.goodsId);
        return reply.toString();
    }

    private static JsonArray specs() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA + "photospecs.json")), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** Specs of one category (by id), or of every category whose title contains the name. */
    private static String specsWhere(String id, String name) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : specs()) {
            JsonObject type = e.getAsJsonObject();
            if (id != null && !id.equals(type.get("id").getAsString())) {
                continue;
            }
            for (JsonElement s : type.getAsJsonArray("specs")) {
                JsonObject spec = s.getAsJsonObject().deepCopy();
                spec.addProperty("category", type.get("title").getAsString());
                if (name == null || spec.get("title").getAsString().contains(name)) {
                    list.add(spec);
                }
            }
        }
        return reply(1, "ok", "data", list);
    }

    /** Baidu image reply: the picture sharpened (definition) or warmed in tone (colourize), as base64 JPEG. */
    private static String enhance(String base64, boolean definition) throws IOException {
        BufferedImage in = base64 == null || base64.isEmpty() ? null
                : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        if (in == null) {
            return baiduError(216201, "image format error");
        }
        BufferedImage rgb = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(in, 0, 0, null);
        BufferedImage out = definition
                ? new ConvolveOp(new Kernel(3, 3, new float[]{0, -0.25f, 0, -0.25f, 2f, -0.25f, 0, -0.25f, 0}), ConvolveOp.EDGE_NO_OP, null).filter(rgb, null)
                : new RescaleOp(new float[]{1.1f, 1.0f, 0.85f}, new float[]{10, 5, 0}, null).filter(rgb, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        JsonObject reply = new JsonObject();
        reply.addProperty("log_id", random.nextInt(1 << 30));
        reply.addProperty("image", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        return reply.toString();
    }

    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("stand-in update package".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
