// Stand-in for the app's backend (a server that cannot be had): the endpoints of
// com.evmetec.wxhfds.api.ApiService over plain HTTP (JDK HttpServer + Gson), state in memory.
// Users are created at login, or by an order carrying a mobile and verify code (the code is printed
// instead of an SMS), and bound to the device;
// a device that never logged in is a guest. Orders are created unpaid; only markPaid (a Java call
// for tests, not an endpoint) pays one, which makes its owner VIP with permission.
// Goods, pay types, ads and the service contacts come from stubs/backend/data.json.
// The pay_url of a QR order (/pay/<order_sn>) answers a small PNG standing for the pay code.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    static final class User {
        int uid;
        String token = "";
        String mobile = "";
        int isVip;
    }

    static final class Order {
        int id;
        String orderSn;
        User owner;
        int goodsId;
        int payType;
        String money;
        String status = "0";
        String createTime;
        String payTime = "";
    }

    static final class Feedback {
        int id;
        User owner;
        String content;
        String reply = "";
        int adminId;
        int status;
        String createTime;
        String replyTime = "";
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> userByDevice = new HashMap<>();
    private final Map<String, User> guestByDevice = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private int nextUid = 10001;
    private HttpServer server;

    public BackendServer() throws IOException {
        this(new File(System.getProperty("backend.data", "stubs/backend/data.json")));
    }

    public BackendServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Serves on 127.0.0.1:port (0 = any free port) and returns the port in use. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.createContext("/pay/", this::payCode);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Port from args[0], else from the app's setting api_base_url (src/main/res/values/backend.xml). */
    public static void main(String[] args) throws IOException {
        int port = 8199;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            File setting = new File("src/main/res/values/backend.xml");
            if (setting.exists()) {
                Matcher m = Pattern.compile("name=\"api_base_url\"[^>]*>[^<]*:(\\d+)/?<")
                        .matcher(new String(Files.readAllBytes(setting.toPath()), StandardCharsets.UTF_8));
                if (m.find()) {
                    port = Integer.parseInt(m.group(1));
                }
            }
        }
        int used = new BackendServer().start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + used + "/");
    }

    // ---- calls for tests (not endpoints) ----

    /** Marks the order paid; its owner becomes VIP (user info is_vip 1, goods is_permission 1). */
    public synchronized boolean markPaid(String orderSn) {
        for (Order o : orders) {
            if (o.orderSn.equals(orderSn)) {
                o.status = "1";
                o.payTime = now();
                o.owner.isVip = 1;
                return true;
            }
        }
        return false;
    }

    /** The last verify code sent to this mobile (what the SMS would carry), or null. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** Answers a feedback entry as the account adminId: its status becomes 1 with the reply text. */
    public synchronized boolean answerFeedback(int id, int adminId, String reply) {
        for (Feedback f : feedbacks) {
            if (f.id == id) {
                f.reply = reply;
                f.adminId = adminId;
                f.status = 1;
                f.replyTime = now();
                return true;
            }
        }
        return false;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Map<String, Object> answer;
        int httpStatus = 200;
        try {
            JsonObject req = readBody(ex.getRequestBody());
            synchronized (this) {
                answer = dispatch(ex.getRequestURI().getPath(), req);
            }
            if (answer == null) {
                httpStatus = 404;
                answer = fail("404", "not found");
            }
        } catch (RuntimeException e) {
            httpStatus = 400;
            answer = fail("400", String.valueOf(e.getMessage()));
        }
        // a refusal carries an empty data of the kind the endpoint answers: a list for the /list ones
        answer.putIfAbsent("data", ex.getRequestURI().getPath().endsWith("/list") ? new ArrayList<>() : new LinkedHashMap<>());
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(httpStatus, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The pay_url of QR orders: a small PNG standing for the order's pay code. */
    private void payCode(HttpExchange ex) throws IOException {
        byte[] png = java.util.Base64.getDecoder().decode(PAY_CODE_PNG);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(png);
        }
    }

    private static final String PAY_CODE_PNG = "iVBORw0KGgoAAAANSUhEUgAAABUAAAAVCAAAAACMfPpKAAAAPklEQVR42mNggID/IAgnQAKoIhDh/1DFyMLY9P+HqgVT"
            + "SMIMcHPQbGPAYiWm/f//Y7EIQmATxukJooWHmm0AMwj0DEWIvcoAAAAASUVORK5CYII=";

    private Map<String, Object> dispatch(String path, JsonObject req) {
        switch (path) {
            case "/api/user/info": return userInfo(req);
            case "/api/ad/list": return ok(data.get("ads"));
            case "/api/goods": return goods(req);
            case "/api/order/create": return createOrder(req);
            case "/api/sms/send": return sendCode(req);
            case "/api/user/login": return login(req);
            case "/api/order/list": return orderList(req);
            case "/api/feedback/list": return replies(req);
            case "/api/feedback/submit": return submitFeedback(req);
            default: return null;
        }
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        String s = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, Object> ok(Object payload) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", "200");
        m.put("msg", "success");
        m.put("data", payload);
        return m;
    }

    private static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", code);
        m.put("msg", msg);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The device's logged-in user, else the user of the token, else the device's guest. */
    private User caller(JsonObject req) {
        String device = str(req, "device_code");
        User u = userByDevice.get(device);
        if (u == null) {
            u = usersByToken.get(str(req, "token"));
        }
        if (u == null) {
            u = guestByDevice.get(device);
            if (u == null) {
                u = new User();
                guestByDevice.put(device, u);
            }
        }
        return u;
    }

    /** Checks mobile + ver_code; returns an error answer, or null when the code matches. */
    private Map<String, Object> checkCode(String mobile, String code) {
        if (mobile.isEmpty()) {
            return fail("400", "请输入手机号");
        }
        String sent = codes.get(mobile);
        if (sent == null) {
            return fail("400", "请先获取验证码");
        }
        if (!sent.equals(code)) {
            return fail("400", "验证码错误");
        }
        return null;
    }

    private User loginUser(String mobile, String device) {
        codes.remove(mobile);
        User u = usersByMobile.get(mobile);
        if (u == null) {
            u = new User();
            u.uid = nextUid++;
            u.mobile = mobile;
            u.token = UUID.randomUUID().toString().replace("-", "");
            usersByMobile.put(mobile, u);
            usersByToken.put(u.token, u);
        }
        userByDevice.put(device, u);
        return u;
    }

    private Map<String, Object> userInfo(JsonObject req) {
        User u = caller(req);
        JsonObject service = data.getAsJsonObject("service");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", u.token);
        d.put("mobile", u.mobile);
        d.put("uid", u.uid);
        d.put("is_vip", u.isVip);
        d.put("qq", str(service, "qq"));
        d.put("phone", str(service, "phone"));
        d.put("show_wechat", str(service, "show_wechat"));
        d.put("show_im", str(service, "show_im"));
        d.put("show_worker_order", str(service, "show_worker_order"));
        d.put("show_ticket", str(service, "show_ticket"));
        Map<String, Object> wechat = new LinkedHashMap<>();
        wechat.put("wechat_num", str(service, "wechat_num"));
        wechat.put("wechat_qrcode", str(service, "wechat_qrcode"));
        d.put("wechat", wechat);
        return ok(d);
    }

    private Map<String, Object> goods(JsonObject req) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goods_list", data.get("goods"));
        d.put("pay_type", data.get("pay_types"));
        d.put("is_permission", caller(req).isVip == 1 ? 1 : 0);
        return ok(d);
    }

    private Map<String, Object> sendCode(JsonObject req) {
        String mobile = str(req, "mobile");
        if (mobile.isEmpty()) {
            return fail("400", "请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[backend] verify code for " + mobile + ": " + code);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("mobile", mobile);
        d.put("scene", str(req, "scene"));
        d.put("ver_code", "");
        return ok(d);
    }

    private Map<String, Object> login(JsonObject req) {
        String mobile = str(req, "mobile");
        Map<String, Object> error = checkCode(mobile, str(req, "ver_code"));
        if (error != null) {
            return error;
        }
        User u = loginUser(mobile, str(req, "device_code"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("mobile", u.mobile);
        d.put("token", u.token);
        d.put("ver_code", "");
        return ok(d);
    }

    private Map<String, Object> createOrder(JsonObject req) {
        String mobile = str(req, "mobile");
        User owner;
        if (!mobile.isEmpty()) {
            Map<String, Object> error = checkCode(mobile, str(req, "ver_code"));
            if (error != null) {
                return error;
            }
            owner = loginUser(mobile, str(req, "device_code"));
        } else {
            owner = caller(req);
        }
        int goodsId = req.has("goods_id") ? req.get("goods_id").getAsInt() : 0;
        JsonObject good = null;
        for (JsonElement g : data.getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("id").getAsInt() == goodsId) {
                good = g.getAsJsonObject();
            }
        }
        if (good == null) {
            return fail("400", "商品不存在");
        }
        int payType = req.has("pay_type") ? req.get("pay_type").getAsInt() : 0;
        if (payType < 1 || payType > 4) {
            return fail("400", "请选择支付方式");
        }
        Order o = new Order();
        o.id = orders.size() + 1;
        o.orderSn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", o.id);
        o.owner = owner;
        o.goodsId = goodsId;
        o.payType = payType;
        o.money = str(good, "price");
        o.createTime = now();
        orders.add(o);

        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_sn", o.orderSn);
        d.put("money", o.money);
        d.put("status", o.status);
        d.put("pay_type", payType);
        d.put("goods_id", goodsId);
        d.put("name", str(good, "name"));
        if (payType == 1) {
            // An Alipay app-pay order string also carries app_id, method, biz_content and an RSA
            // sign. This one holds only out_trade_no and total_amount.
            d.put("paystring", "out_trade_no=" + o.orderSn + "&total_amount=" + o.money);
        } else if (payType == 2) {
            JsonObject wx = data.getAsJsonObject("wechat_pay");
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            d.put("appid", str(wx, "appid"));
            d.put("mch_id", str(wx, "mch_id"));
            d.put("partnerId", str(wx, "mch_id"));
            d.put("prepay_id", "wx" + o.orderSn);
            d.put("noncestr", nonce);
            d.put("nonce_str", nonce);
            d.put("timestamp", timestamp);
            d.put("packageValue", "Sign=WXPay");
            // WeChat Pay signs app-pay fields with MD5 or HMAC-SHA256 over the sorted key=value
            // pairs and the merchant key. Here sign is the upper-case hex of String.hashCode over
            // the order sn, nonce and timestamp, and prepay_id is built from the order sn instead
            // of being issued by WeChat.
            d.put("sign", Integer.toHexString((o.orderSn + nonce + timestamp).hashCode()).toUpperCase());
        } else {
            d.put("pay_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/pay/" + o.orderSn);
        }
        return ok(d);
    }

    private Map<String, Object> orderList(JsonObject req) {
        User u = caller(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.owner != u) {
                continue;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", String.valueOf(o.id));
            d.put("order_sn", o.orderSn);
            d.put("goods_id", String.valueOf(o.goodsId));
            d.put("pay_type", String.valueOf(o.payType));
            d.put("money", o.money);
            d.put("status", o.status);
            d.put("refund_money", 0);
            d.put("create_time", o.createTime);
            d.put("pay_time", o.payTime);
            d.put("refund_time", "");
            d.put("status_txt", "1".equals(o.status) ? "已支付" : "待支付");
            list.add(d);
        }
        return ok(list);
    }

    private Map<String, Object> submitFeedback(JsonObject req) {
        Feedback f = new Feedback();
        f.id = feedbacks.size() + 1;
        f.owner = caller(req);
        f.content = str(req, "content");
        f.createTime = now();
        feedbacks.add(f);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", f.id);
        d.put("content", f.content);
        d.put("mobile", f.owner.mobile);
        return ok(d);
    }

    private Map<String, Object> replies(JsonObject req) {
        User u = caller(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = feedbacks.size() - 1; i >= 0; i--) {
            Feedback f = feedbacks.get(i);
            if (f.owner != u) {
                continue;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", f.id);
            d.put("uid", String.valueOf(u.uid));
            d.put("status", f.status);
            d.put("user_content", f.content);
            d.put("reply_content", f.reply);
            d.put("create_time", f.createTime);
            d.put("update_time", f.status == 1 ? f.replyTime : f.createTime);
            d.put("reply_time", f.replyTime);
            if (f.status == 1) {
                d.put("admin_id", String.valueOf(f.adminId));
            }
            list.add(d);
        }
        return ok(list);
    }
}
