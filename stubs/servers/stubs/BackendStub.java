// Stand-in for the app's backend HTTP API (Constants.BASEURL): it does the work from the requests and its
// stored state (accounts, the SMS codes it issues, login tokens, routers bound to each account, profile and
// uploaded pictures, suggestions, ad clicks, accelerated apps, VIP codes, delivery addresses, orders and the
// pay results reported for them, withdrawals, when each account last read the news), and the phone top-ups
// asked at the top-up URL (/ofpay/mobile/onlineorder). Each bound router mines at the data file's daily rate from its
// bind time on; the income, the wallet and the records follow from that and the withdrawals. The
// content it holds (ads, news, goods, FAQ, user agreement, about-us, version, VIP codes, mining rate,
// accelerate apps, videos) comes from backend-data.json beside it, and it serves the images
// that file names and the package of the version GetVersion offers. Replies use the app's envelope
// {"Header":{"ResultType","ClientErrorCode","Msg"}, "Body":{"Data","Total"}}. Listens on loopback only.
// Tests start it in-process; `java stubs.BackendStub [host] [port] [relayHost] [relayPort]` runs it alone.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

public class BackendStub {
    private static final String S = "yyyy-MM-dd HH:mm:ss", T = "yyyy-MM-dd'T'HH:mm:ss", PHONE = "1[3-9]\\d{9}", WALLET = "[0-9A-Za-z]{16,64}";
    private static final long DAY = 24 * 3600 * 1000L, PAY_WINDOW = 5 * 60 * 1000L;
    /** Endpoints that need a signed-in account: a stale or unknown token is answered with ClientErrorCode "501". */
    private static final Set<String> SIGNED_IN = new HashSet<>(Arrays.asList(("ResetUserPassword GetUserInfo EditUserInfo UploadImage "
            + "InsertSuggestion BindRouter2 UnBindRouter GetRouterList GetQualification_IPv6 GetProfit_Wallet GetIQIYI_KeyCode_History "
            + "GetIQIYI_KeyCode_NewCode TranLog GetWithdrawRecord_MobileRelated GetVersion GetAboutUs GetFAQ Get_News_HomePage "
            + "Get_News_Recently_HomePage Get_News_Detail Get_Switch_EC GetGoodsList CreateOrder_Step1 CreateOrder_Step2 GetOrderList "
            + "GetOrder Cancel_WxPay DeliveryInfo_Get DeliveryInfo_Add DeliveryInfo_Update DeliveryInfo_Delete Consume").split(" ")));

    private final String host, relayHost;
    private final int port, relayPort;
    private HttpServer server;
    private String base;
    private JsonObject data;
    private Function<String, String> routerSsid = uuid -> "";
    private Predicate<String> routerOnline = uuid -> true;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Router> routers = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> suggestions = new ArrayList<>();
    private final Map<Integer, Integer> adCounts = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Map<String, Object>> topUps = new ArrayList<>();
    private final Deque<String> vipCodes = new ArrayDeque<>();
    private final Random random = new Random();
    private JsonObject offeredVersion;
    private int nextId = 1;

    private static class Account {
        int id;
        String mobile, email, password, token, nickName = "", picture = "", created, lastLogin = "";
        double points;
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final Map<String, String> accelerated = new HashMap<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        final List<String> payResults = new ArrayList<>();
        long newsSeen;
    }

    private static class Router {
        int id;
        String uuid, owner, mac, ip, platform, wanDns, created;
        long createdMs;
        final List<Map<String, Object>> vipCodes = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
    }

    /** A withdrawal: the account's whole, or the part of it one router's balance gave. */
    private static class Withdrawal {
        final String no, target;
        final double value;
        final long time;

        Withdrawal(String no, String target, double value, long time) {
            this.no = no;
            this.target = target;
            this.value = value;
            this.time = time;
        }
    }

    private static class Order {
        int id, uiId, qty, status; // status: 0 unpaid, 1 paid, 2 cancelled
        String no, mobile, targetPhone, carrier, trackingNo;
        long createdMs;
        JsonObject goods;
        Map<String, Object> delivery, wechat;

        boolean needsDelivery() {
            return goods.get("ECG_NeedDeliveryInfo").getAsInt() == 1;
        }

        /** 1 awaiting payment, 2 awaiting shipment, 3 expired or cancelled, 4 completed. */
        int secondStatus() {
            if (status == 1) return needsDelivery() && carrier == null ? 2 : 4;
            return status == 2 || System.currentTimeMillis() - createdMs > PAY_WINDOW ? 3 : 1;
        }

        Map<String, Object> toMap(String timePattern) {
            double sdt = goods.get("ECG_Price_SDT").getAsDouble(), money = goods.get("ECG_Price_Money").getAsDouble();
            return map("ECO_ID", id, "ECO_OrderNO", no, "UI_ID", uiId, "ECG_ID", goods.get("ECG_ID"),
                    "ECO_GoodsName", goods.get("ECG_Name"), "ECO_QTY", qty, "ECO_UnitPrice_SDT", sdt, "ECO_TotalPrice_SDT", sdt * qty,
                    "ECO_UnitPrice_Money", money, "ECO_TotalPrice_Money", money * qty, "ECO_CreateTime", fmt(createdMs, timePattern),
                    "ECO_Status", status, "ECO_Memo", "", "ECO_TargetPhone", targetPhone,
                    "ECD_ID", delivery == null ? 0 : delivery.get("ECD_ID"), "SecondStatus", secondStatus(), "Goods", goods,
                    "Wechat_Entity", wechat, "DeliveryInfo", delivery, "UserMobile", mobile, "ProductList", new ArrayList<Object>(),
                    "ShippingInfo", carrier == null ? null : map("ECS_Carrier", carrier, "ECS_TrackingNO", trackingNo));
        }
    }

    public BackendStub(String host, int port, String relayHost, int relayPort) {
        this.host = host;
        this.port = port;
        this.relayHost = relayHost;
        this.relayPort = relayPort;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        base = "http://" + host + ":" + server.getAddress().getPort();
        String text = new String(resource("backend-data.json"), StandardCharsets.UTF_8).replace("{base}", base);
        data = new JsonParser().parse(text).getAsJsonObject();
        for (JsonElement c : data.getAsJsonObject("vip").getAsJsonArray("codes")) vipCodes.add(c.getAsString());
        server.createContext("/", this::serve);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
    }

    public String getBaseUrl() {
        return base;
    }

    /** Where GetRouterList's SSID comes from: the Wi-Fi name of the router with the given UUID. */
    public synchronized void setRouterSsidLookup(Function<String, String> lookup) {
        routerSsid = lookup;
    }

    /** Whether a router is on the relay: GetRouterList names the relay only for such a router. */
    public synchronized void setRouterOnlineLookup(Predicate<String> lookup) {
        routerOnline = lookup;
    }

    /** Reads a file of this folder: from the classpath, or from -Dstubs.dir (default stubs/servers/stubs). */
    private static byte[] resource(String name) throws IOException {
        InputStream in = BackendStub.class.getResourceAsStream(name);
        if (in == null) in = new FileInputStream(new File(System.getProperty("stubs.dir", "stubs/servers/stubs"), name));
        try (InputStream i = in) {
            return readAll(i);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        String type = "application/json;charset=UTF-8";
        byte[] body = null;
        int code = 200;
        try {
            if (path.startsWith("/images/") && name.matches("[\\w-]+\\.png")) {
                body = resource(name);
                type = "image/png";
            } else if (path.startsWith("/upload/")) {
                synchronized (this) {
                    body = uploads.get(name);
                }
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.startsWith("/download/")) {
                synchronized (this) {
                    body = apk(name);
                }
                type = "application/vnd.android.package-archive";
            } else if (path.equals("/ofpay/mobile/onlineorder")) {
                Map<String, String> p = params(ex);
                synchronized (this) {
                    body = RouterStub.GSON.toJson(topUp(p)).getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/api/")) {
                Map<String, String> p = params(ex);
                synchronized (this) {
                    Object reply = api(name, p);
                    if (reply != null) body = RouterStub.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            body = null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            code = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", code == 200 ? type : "text/plain;charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Query, form and JSON-body parameters merged, keys matched case-insensitively, values trimmed. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString().trim() : v.toString());
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            if (!k.isEmpty()) p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8").trim());
        }
    }

    private Object api(String name, Map<String, String> p) {
        String mobile = s(p, "Mobile");
        Account a = accounts.get(mobile);
        boolean signedIn = a != null && a.token != null && a.token.equals(s(p, "Token"));
        switch (name) {
            // ---- accounts (no token) ----
            case "GetSmsVerCode":
            case "GetSmsVerCode_ForgetPassword": {
                if (!mobile.matches(PHONE)) return fail("手机号码格式不正确");
                boolean forget = name.endsWith("ForgetPassword");
                if (forget && a == null) return fail("该手机号尚未注册");
                if (!forget && "SmsAction".equals(s(p, "Action")) && a != null) return fail("该手机号已注册");
                // Unlike a real SMS service, nothing is texted here. The code only waits in
                // smsCodes, where getLastSmsCode reads it and useCode spends it.
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return env(1, "", "验证码已发送", "", 0);
            }
            case "UserRegister": {
                if (!mobile.matches(PHONE)) return fail("手机号码格式不正确");
                if (a != null) return fail("该手机号已注册");
                if (!useCode(mobile, s(p, "VerificationCode"))) return fail("验证码错误");
                if (s(p, "Password").isEmpty()) return fail("密码不能为空");
                a = new Account();
                a.id = nextId++;
                a.mobile = mobile;
                a.email = s(p, "Email");
                a.password = s(p, "Password");
                a.created = fmt(System.currentTimeMillis(), S);
                a.points = data.has("initialPoints") ? data.get("initialPoints").getAsDouble() : 0;
                accounts.put(mobile, a);
                return env(1, "", "注册成功", "", 0);
            }
            case "UserLogin": {
                if (a == null || !a.password.equalsIgnoreCase(s(p, "Password"))) return fail("账号或密码错误");
                a.token = UUID.randomUUID().toString().replace("-", "");
                a.lastLogin = fmt(System.currentTimeMillis(), S);
                return env(1, "", "登录成功", map("Token", a.token), 0);
            }
            case "ForgetUserPassword": {
                if (a == null) return fail("该手机号尚未注册");
                if (!useCode(mobile, s(p, "verCode"))) return fail("验证码错误");
                if (s(p, "Password").isEmpty()) return fail("密码不能为空");
                a.password = s(p, "Password");
                a.token = null;
                return env(1, "", "修改成功", "", 0);
            }
            // ---- content that needs no sign-in ----
            case "GetUserAgreement":
                return ok(list("userAgreement"));
            case "GetADSetting":
                return ok(list("ads"));
            case "SetADCount": {
                int id = num(p, "AD_ID", -1);
                for (JsonElement ad : data.getAsJsonArray("ads")) {
                    if (ad.getAsJsonObject().get("ID").getAsInt() == id) {
                        adCounts.put(id, adCounts.containsKey(id) ? adCounts.get(id) + 1 : 1);
                        return ok("");
                    }
                }
                return fail("广告不存在");
            }
            case "GetVideo":
                return page(list("videos"), p);
            case "GetRouterAccelerateList": {
                if (a == null) return fail("用户不存在");
                List<Object> apps = new ArrayList<>();
                for (JsonElement e : list("accelerateApps")) {
                    JsonObject app = e.getAsJsonObject().deepCopy();
                    if (!app.get("TypeAlias").getAsString().equals(s(p, "TypeAlias"))) continue;
                    String state = a.accelerated.get(app.get("AppID").getAsString());
                    app.addProperty("Accelerated", state == null ? "OFF" : state);
                    apps.add(app);
                }
                return ok(apps);
            }
            case "AccelerateApp": {
                String action = s(p, "Action");
                if (a == null) return fail("用户不存在");
                if (!"ON".equals(action) && !"OFF".equals(action)) return fail("操作无效");
                if (owned(a, s(p, "Router")) == null) return fail("未绑定该路由器");
                for (JsonElement e : list("accelerateApps")) {
                    if (e.getAsJsonObject().get("AppID").getAsString().equals(s(p, "AppID"))) {
                        a.accelerated.put(s(p, "AppID"), action);
                        return ok("");
                    }
                }
                return fail("应用不存在");
            }
            case "CheckWalletLegal":
                if (a == null) return fail("用户不存在");
                return s(p, "WalletAddress").matches(WALLET) ? env(1, "", "ok", "", 0) : fail("钱包地址不合法");
            case "Withdraw": {
                if (a == null) return fail("用户不存在");
                if (!s(p, "target_account").matches(WALLET)) return fail("钱包地址不合法");
                // the request names no amount: it takes all that the account's routers hold
                long now = System.currentTimeMillis();
                double total = 0;
                for (Router r : mine(a)) total += balance(r, now);
                if (total <= 0) return fail("没有可提取的收益");
                if (!useCode(mobile, s(p, "verCode"))) return fail("验证码错误");
                String no = "WD" + fmt(now, "yyyyMMddHHmmss") + nextId++;
                for (Router r : mine(a)) {
                    double part = balance(r, now);
                    if (part > 0) r.withdrawals.add(new Withdrawal(no, s(p, "target_account"), part, now));
                }
                a.withdrawals.add(new Withdrawal(no, s(p, "target_account"), total, now));
                return env(1, "", "提取申请已提交", "", 0);
            }
            case "getincome": {
                if (!signedIn) return map("code", 501, "msg", "您的账号已在另一台设备上登陆，请重新登陆！");
                Router r = owned(a, s(p, "UUID"));
                if (r == null) return map("code", 1, "msg", "未绑定该路由器");
                return map("code", 0, "data", map("effective", fmt(miningFrom(r), S),
                        "estimateTotalToday", balance(r, System.currentTimeMillis()), "estimateToday", yesterday(r)));
            }
        }
        if (!signedIn) return SIGNED_IN.contains(name) ? env(0, "501", "您的账号已在另一台设备上登陆，请重新登陆！", "", 0) : null;
        switch (name) {
            // ---- signed-in account ----
            case "ResetUserPassword":
                if (!a.password.equalsIgnoreCase(s(p, "Password_Old"))) return fail("原密码错误");
                if (s(p, "Password_New").isEmpty()) return fail("新密码不能为空");
                a.password = s(p, "Password_New");
                return env(1, "", "修改成功", "", 0);
            case "GetUserInfo":
                return ok(map("UI_ID", String.valueOf(a.id), "UI_Mobile", a.mobile, "UI_Status", "1", "UI_LastLoginTime", a.lastLogin,
                        "UI_CreateTime", a.created, "UI_NickName", a.nickName, "UI_Picture", a.picture));
            case "EditUserInfo":
                if (s(p, "NickName").isEmpty()) return fail("昵称不能为空");
                a.nickName = s(p, "NickName");
                if (!s(p, "Picture").isEmpty()) a.picture = s(p, "Picture");
                return ok("");
            case "UploadImage": {
                List<Object> urls = new ArrayList<>();
                try {
                    for (JsonElement e : new JsonParser().parse(s(p, "ImageList")).getAsJsonArray()) {
                        JsonObject img = e.getAsJsonObject();
                        String ext = img.has("FileExtensionName") ? img.get("FileExtensionName").getAsString().toLowerCase() : "jpg";
                        String file = "img" + nextId++ + "." + ext;
                        uploads.put(file, Base64.getMimeDecoder().decode(img.get("Image_String").getAsString()));
                        urls.add(map("URL", base + "/upload/" + file));
                    }
                } catch (RuntimeException e) {
                    return fail("图片格式不正确");
                }
                return urls.isEmpty() ? fail("没有上传图片") : ok(urls);
            }
            case "InsertSuggestion":
                if (s(p, "Content").isEmpty()) return fail("内容不能为空");
                suggestions.add(s(p, "Content"));
                return env(1, "", "提交成功", "", 0);
            // ---- routers ----
            case "BindRouter2": {
                String uuid = s(p, "Router"), mac = s(p, "MACAddr").toLowerCase();
                if (uuid.isEmpty() || !mac.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}")) return fail("路由器信息不完整");
                Router r = routers.get(uuid);
                if (r != null && !r.owner.equals(a.mobile)) return env(0, "4014", "该路由器已被绑定", "", 0);
                if (r == null) {
                    r = new Router();
                    r.id = nextId++;
                    r.uuid = uuid;
                    r.owner = a.mobile;
                    r.createdMs = System.currentTimeMillis();
                    r.created = fmt(r.createdMs, S);
                    routers.put(uuid, r);
                }
                r.mac = mac;
                r.ip = s(p, "IPAddr");
                r.platform = s(p, "Platform");
                r.wanDns = s(p, "WanDns");
                return env(1, "", "绑定成功", "", 0);
            }
            case "UnBindRouter": {
                Router r = owned(a, s(p, "Router"));
                if (r == null) return fail("未绑定该路由器");
                routers.remove(r.uuid);
                return env(1, "", "解绑成功", "", 0);
            }
            case "GetRouterList": {
                List<Object> l = new ArrayList<>();
                for (Router r : mine(a)) {
                    boolean online = routerOnline.test(r.uuid);
                    l.add(map("UR_ID", String.valueOf(r.id), "UI_ID", String.valueOf(a.id), "UR_RouterUUID", r.uuid, "UR_CreateTime", r.created,
                            "SSID", ssid(r.uuid), "MAC", r.mac, "SocketServer_IP", online ? relayHost : "",
                            "SocketServer_Port", online ? String.valueOf(relayPort) : ""));
                }
                return ok(l);
            }
            case "GetQualification_IPv6": {
                Router r = owned(a, s(p, "UUID"));
                if (r == null) return fail("未绑定该路由器");
                long end = r.createdMs + DAY * data.get("ipv6Days").getAsInt();
                long left = Math.max(0, (end - System.currentTimeMillis()) / 60000);
                return ok(map("Status", left > 0 ? 1 : 0, "StartTime", fmt(r.createdMs, S), "EndTime", fmt(end, S), "LeftMinutes", String.valueOf(left)));
            }
            case "GetProfit_Wallet": {
                double total = 0, yesterday = 0;
                List<Object> l = new ArrayList<>();
                for (Router r : mine(a)) {
                    double t = balance(r, System.currentTimeMillis()), y = yesterday(r);
                    total += t;
                    yesterday += y;
                    l.add(map("WalletID", r.id, "effective", fmt(miningFrom(r), S),
                            "gain_total_individual", t, "gain_yesterday_individual", y, "ssid", ssid(r.uuid), "uuid", r.uuid));
                }
                return ok(map("gain_total", String.format(Locale.ROOT, "%.6f", total), "gain_yesterday", String.format(Locale.ROOT, "%.6f", yesterday), "individual_list", l));
            }
            case "GetIQIYI_KeyCode_History": {
                List<Object> l = new ArrayList<>();
                for (Router r : mine(a)) {
                    l.add(map("Router_UUID", r.uuid, "Qualification_QTY", data.getAsJsonObject("vip").get("qualificationPerRouter").getAsInt(),
                            "CodeList", r.vipCodes));
                }
                return ok(l);
            }
            case "GetIQIYI_KeyCode_NewCode": {
                Router r = owned(a, s(p, "RouterUUID"));
                JsonObject vip = data.getAsJsonObject("vip");
                if (r == null) return fail("未绑定该路由器");
                if (r.vipCodes.size() >= vip.get("qualificationPerRouter").getAsInt()) return fail("领取次数已用完");
                if (vipCodes.isEmpty()) return fail("兑换码已领完");
                Map<String, Object> code = map("Router_UUID", "", "KeyCode", vipCodes.poll(),
                        "EndTime", fmt(System.currentTimeMillis() + DAY * vip.get("validDays").getAsInt(), S));
                r.vipCodes.add(code);
                return ok(code);
            }
            // ---- records ----
            case "TranLog": {
                Router r = owned(a, s(p, "UUID"));
                if (r == null) return fail("未绑定该路由器");
                int type = num(p, "QueryType", 0);
                List<Map<String, Object>> l = new ArrayList<>();
                for (Withdrawal w : r.withdrawals) {
                    if ((type == 0 || type == 1) && inRange(w.time, p)) {
                        l.add(map("orderid", w.no, "type", 1, "value", w.value, "mac", r.mac, "time", fmt(w.time, T)));
                    }
                }
                // a mining row for each whole day since mining began, dated the day's last second
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(midnight(System.currentTimeMillis()));
                for (long end = day.getTimeInMillis(); end > miningFrom(r); end = day.getTimeInMillis()) {
                    day.add(Calendar.DATE, -1);
                    double value = mined(r, day.getTimeInMillis(), end);
                    if ((type == 0 || type == 4) && inRange(end - 1000, p)) {
                        l.add(map("orderid", "", "type", 4, "value", value, "mac", r.mac, "time", fmt(end - 1000, T)));
                    }
                }
                l.sort((x, y) -> ((String) y.get("time")).compareTo((String) x.get("time"))); // newest first
                return page(l, p);
            }
            case "GetWithdrawRecord_MobileRelated": {
                List<Object> l = new ArrayList<>();
                for (int i = a.withdrawals.size() - 1; i >= 0; i--) {
                    Withdrawal w = a.withdrawals.get(i);
                    if (inRange(w.time, p)) {
                        l.add(map("SAWR_ID", i + 1, "SAWR_OrderID", w.no, "SAWR_Mobile", a.mobile, "SAWR_TotalValue", w.value,
                                "SAWR_CreateTime", fmt(w.time, T)));
                    }
                }
                return page(l, p);
            }
            // ---- content for signed-in users ----
            case "GetVersion":
                return ok(version());
            case "GetAboutUs":
                return ok(data.get("aboutUs"));
            case "GetFAQ":
                return page(list("faq"), p);
            case "Get_News_HomePage":
                a.newsSeen = System.currentTimeMillis() / 1000 * 1000;
                return page(list("news"), p);
            case "Get_News_Recently_HomePage": {
                // the news published since the account's last news request, up to TimeNode
                long node = Long.parseLong(s(p, "TimeNode").isEmpty() ? "0" : s(p, "TimeNode")), since = a.newsSeen;
                a.newsSeen = System.currentTimeMillis() / 1000 * 1000;
                List<JsonElement> l = new ArrayList<>();
                for (JsonElement n : list("news")) {
                    long t = parse(n.getAsJsonObject().get("CreateTime").getAsString());
                    if (t > since && t <= node) l.add(n);
                }
                return page(l, p);
            }
            case "Get_News_Detail":
                for (JsonElement n : list("news")) {
                    if (n.getAsJsonObject().get("NewsID").getAsString().equals(s(p, "NewsID"))) return ok(n.getAsJsonObject().get("Content"));
                }
                return fail("新闻不存在");
            // ---- shop ----
            case "Get_Switch_EC":
                return ok(map("Switch", data.get("shopSwitch")));
            case "GetGoodsList":
                return page(data.get("shopSwitch").getAsInt() == 0 ? new ArrayList<JsonElement>() : list("goods"), p);
            case "CreateOrder_Step1": {
                JsonObject g = goods(num(p, "GoodsID", -1));
                if (g == null) return orderFail(0, "商品不存在");
                if (g.get("Available").getAsInt() != 1) return orderFail(0, "商品已兑完");
                Order o = new Order();
                o.goods = g;
                o.qty = Math.max(1, num(p, "QTY", 1));
                o.targetPhone = s(p, "TargetPhone");
                if (g.get("ECG_Type").getAsInt() == 2 && !o.targetPhone.matches(PHONE)) return orderFail(0, "请输入正确的手机号");
                if (o.needsDelivery() && (o.delivery = address(a, num(p, "DeliveryInfo_ID", -1))) == null) return orderFail(0, "请选择收货地址");
                if (data.has("initialPoints") && g.get("ECG_Price_SDT").getAsDouble() * o.qty > a.points) return orderFail(683, "积分不够");
                if (o.delivery != null) o.delivery = new LinkedHashMap<>(o.delivery);
                o.id = nextId++;
                o.uiId = a.id;
                o.mobile = a.mobile;
                o.createdMs = System.currentTimeMillis();
                o.no = fmt(o.createdMs, "yyyyMMddHHmmss") + o.id;
                o.wechat = wechatPay(o);
                orders.add(o);
                return ok(o.wechat);
            }
            case "CreateOrder_Step2":
                a.payResults.add(s(p, "Wechat_Result"));
                return ok("");
            case "GetOrderList": {
                int type = num(p, "QueryType", 0);
                List<Object> l = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    if (o.mobile.equals(a.mobile) && (type == 0 || o.secondStatus() == type) && inRange(o.createdMs, p)) l.add(o.toMap(T));
                }
                return page(l, p);
            }
            case "GetOrder":
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    if (o.mobile.equals(a.mobile) && o.secondStatus() == 1) return ok(o.toMap(S));
                }
                return fail("没有待支付的订单");
            case "Cancel_WxPay":
                for (Order o : orders) {
                    if (o.mobile.equals(a.mobile) && o.no.equals(s(p, "OrderNO")) && o.status == 0) {
                        o.status = 2;
                        return ok("");
                    }
                }
                return fail("订单不存在或不能取消");
            case "DeliveryInfo_Get":
                return ok(a.addresses);
            case "Consume": {
                JsonObject g = goods(num(p, "ID", -1));
                if (g == null) return fail("商品不存在");
                if (!useCode(mobile, s(p, "verCode"))) return fail("验证码错误");
                double cost = g.get("ECG_Price_SDT").getAsDouble() * Math.max(1, num(p, "QTY", 1));
                if (cost > a.points) return fail("积分不够");
                a.points -= cost;
                return ok(fmt(System.currentTimeMillis(), "yyyyMMddHHmmss") + nextId++);
            }
            case "DeliveryInfo_Add":
            case "DeliveryInfo_Update": {
                Map<String, Object> ad = name.endsWith("Add") ? map("ECD_ID", nextId, "UI_ID", a.id, "ECI_CreateTime", fmt(System.currentTimeMillis(), T))
                        : address(a, num(p, "ECD_ID", -1));
                if (ad == null) return fail("地址不存在");
                if (s(p, "ECD_Consignee").isEmpty() || !s(p, "ECD_Phone").matches(PHONE) || s(p, "ECD_Address").isEmpty()) {
                    return fail("请填写完整的收货信息");
                }
                for (String k : new String[]{"ECD_Consignee", "ECD_Phone", "ECD_Area", "ECD_Address"}) ad.put(k, s(p, k));
                ad.put("ECD_IsDefault", num(p, "ECD_IsDefault", 0));
                if (num(p, "ECD_IsDefault", 0) == 1) for (Map<String, Object> other : a.addresses) if (other != ad) other.put("ECD_IsDefault", 0);
                if (name.endsWith("Add")) {
                    nextId++;
                    a.addresses.add(ad);
                }
                return ok(ad);
            }
            case "DeliveryInfo_Delete": {
                Map<String, Object> ad = address(a, num(p, "ECD_ID", -1));
                if (ad == null) return fail("地址不存在");
                a.addresses.remove(ad);
                return ok("");
            }
            default:
                return null;
        }
    }

    /** A phone top-up order (the top-up URL, juhe's onlineorder form). Nothing here pays for it: it stays unpaid. */
    private Map<String, Object> topUp(Map<String, String> p) {
        String card = s(p, "cardnum"), phone = s(p, "phoneno"), order = s(p, "orderid");
        if (!phone.matches(PHONE) || !card.matches("\\d+")) return map("error_code", 10014, "reason", "参数错误", "result", null);
        if (!md5(phone + card + order).equalsIgnoreCase(s(p, "singn"))) return map("error_code", 10012, "reason", "签名错误", "result", null);
        Map<String, Object> t = map("cardnum", card, "game_userid", phone, "uorderid", order, "game_state", "unpaid");
        topUps.add(t);
        return map("error_code", 0, "reason", "订单未支付", "result", t);
    }

    /** The version GetVersion offers: one set by offerVersion, else the data file's. */
    private JsonObject version() {
        return offeredVersion != null ? offeredVersion : data.getAsJsonObject("version");
    }

    /** The package of the offered version, at the SV_URL it names; its bytes name that version. */
    private byte[] apk(String name) {
        JsonObject v = version();
        if (!v.get("SV_URL").getAsString().endsWith("/download/" + name)) return null;
        return ("ghrouter " + v.get("SV_Major").getAsString() + "." + v.get("SV_Minor").getAsString() + "."
                + v.get("SV_Revision").getAsString() + " build " + v.get("SV_Build").getAsString()).getBytes(StandardCharsets.UTF_8);
    }

    private boolean useCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    /** When the router starts mining: its bind time, plus the data file's effectiveAfterDays. */
    private long miningFrom(Router r) {
        return r.createdMs + DAY * data.getAsJsonObject("profit").get("effectiveAfterDays").getAsInt();
    }

    /** What the router mined between the two times, at the data file's rate a day. */
    private double mined(Router r, long from, long to) {
        return data.getAsJsonObject("profit").get("perDay").getAsDouble() * Math.max(0, to - Math.max(from, miningFrom(r))) / DAY;
    }

    /** What the router has mined by the time and not yet given to a withdrawal. */
    private double balance(Router r, long time) {
        double b = mined(r, miningFrom(r), time);
        for (Withdrawal w : r.withdrawals) b -= w.value;
        return b;
    }

    /** What the router mined yesterday. */
    private double yesterday(Router r) {
        long today = midnight(System.currentTimeMillis());
        return mined(r, midnight(today - 1), today);
    }

    private static long midnight(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private List<Router> mine(Account a) {
        List<Router> l = new ArrayList<>();
        for (Router r : routers.values()) if (r.owner.equals(a.mobile)) l.add(r);
        return l;
    }

    private Router owned(Account a, String uuid) {
        Router r = routers.get(uuid);
        return r != null && r.owner.equals(a.mobile) ? r : null;
    }

    private String ssid(String uuid) {
        try {
            String s = routerSsid.apply(uuid);
            return s == null ? "" : s;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private JsonObject goods(int id) {
        for (JsonElement g : list("goods")) if (g.getAsJsonObject().get("ECG_ID").getAsInt() == id) return g.getAsJsonObject();
        return null;
    }

    private static Map<String, Object> address(Account a, int id) {
        for (Map<String, Object> ad : a.addresses) if (ad.get("ECD_ID").equals(id)) return ad;
        return null;
    }

    /** The pay fields the app builds a WeChat PayReq from, signed the way WeChat Pay signs an app payment. */
    private Map<String, Object> wechatPay(Order o) {
        JsonObject wx = data.getAsJsonObject("wechat");
        String appid = wx.get("appid").getAsString(), mch = wx.get("mch_id").getAsString();
        // WeChat Pay issues prepay ids from its unified order call, but this one is made up, so
        // WeChat would not know it. Here an order becomes paid only through markPaid.
        String prepay = "wx" + fmt(o.createdMs, "yyyyMMddHHmmss") + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String nonce = UUID.randomUUID().toString().replace("-", ""), ts = String.valueOf(o.createdMs / 1000);
        String sign = md5("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mch + "&prepayid=" + prepay
                + "&timestamp=" + ts + "&key=" + wx.get("key").getAsString());
        return map("Weixin_Code", 0, "Weixin_Msg", "OK", "appid", appid, "mch_id", mch, "prepay_id", prepay, "nonceStr", nonce,
                "timestamp", ts, "package", "Sign=WXPay", "sign", sign, "OrderNO", o.no, "OrderID", o.id);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<JsonElement> list(String key) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) l.add(e);
        return l;
    }

    /** One page (pageIndex from 1) of the list; Total is the size of the whole list. */
    private static Map<String, Object> page(List<?> all, Map<String, String> p) {
        int size = num(p, "pageSize", 0), index = Math.max(1, num(p, "pageIndex", 1));
        if (size <= 0) return env(1, "", "OK", all, all.size());
        int from = (int) Math.min(all.size(), (long) (index - 1) * size), to = (int) Math.min(all.size(), (long) from + size);
        return env(1, "", "OK", new ArrayList<>(all.subList(from, to)), all.size());
    }

    /** Whether the time lies between StartTime and EndTime ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; missing = open). */
    private static boolean inRange(long time, Map<String, String> p) {
        String t = fmt(time, S), from = s(p, "StartTime").replace('T', ' '), to = s(p, "EndTime").replace('T', ' ');
        if (to.isEmpty()) to = "9999";
        else if (to.length() == 10) to += " 23:59:59";
        return t.compareTo(from) >= 0 && t.compareTo(to) <= 0;
    }

    private static Map<String, Object> env(int type, String code, String msg, Object data, int total) {
        return map("Header", map("ResultType", type, "ClientErrorCode", code, "Msg", msg), "Body", map("Data", data, "Total", total));
    }

    private static Map<String, Object> ok(Object data) {
        return env(1, "", "OK", data, data instanceof List ? ((List<?>) data).size() : 0);
    }

    private static Map<String, Object> fail(String msg) {
        return env(0, "", msg, "", 0);
    }

    /** A refused order: no pay object in Data, which the app parses as one. */
    private static Map<String, Object> orderFail(int type, String msg) {
        return env(type, "", msg, null, 0);
    }

    private static Map<String, Object> map(Object... kv) {
        return RouterStub.map(kv);
    }

    private static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> p, String k, int def) {
        try {
            return Integer.parseInt(s(p, k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat(S).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // ---- hooks for tests ----

    /** The SMS code last issued for the phone and not yet used, or null. */
    public synchronized String getLastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized List<String> getSuggestions() {
        return new ArrayList<>(suggestions);
    }

    public synchronized int getAdCount(int adId) {
        return adCounts.containsKey(adId) ? adCounts.get(adId) : 0;
    }

    public synchronized List<String> getRouterUuids(String mobile) {
        List<String> l = new ArrayList<>();
        for (Router r : routers.values()) if (r.owner.equals(mobile)) l.add(r.uuid);
        return l;
    }

    /** Makes GetVersion offer the version "major.minor.revision" with its notes; null goes back to the data file's. */
    public synchronized void offerVersion(String name, String memo) {
        if (name == null) {
            offeredVersion = null;
            return;
        }
        String[] n = name.split("\\.");
        JsonObject v = data.getAsJsonObject("version").deepCopy();
        v.addProperty("SV_Major", n[0]);
        v.addProperty("SV_Minor", n[1]);
        v.addProperty("SV_Revision", n[2]);
        v.addProperty("SV_Build", String.valueOf(v.get("SV_Build").getAsInt() + 1));
        v.addProperty("SV_URL", base + "/download/app-" + name + ".apk");
        v.addProperty("SV_Memo", memo);
        offeredVersion = v;
    }

    /** The bytes /download/ serves for the offered version's package. */
    public synchronized byte[] getApk() {
        String url = version().get("SV_URL").getAsString();
        return apk(url.substring(url.lastIndexOf('/') + 1));
    }

    /** Frees the router from whichever account holds it, as that owner's UnBindRouter does. */
    public synchronized void releaseRouter(String uuid) {
        routers.remove(uuid);
    }

    /** Publishes a news item now, at the head of the news list. */
    public synchronized void publishNews(String title, String content) {
        JsonArray news = new JsonArray();
        JsonObject n = data.getAsJsonArray("news").get(0).getAsJsonObject().deepCopy();
        n.addProperty("NewsID", n.get("NewsID").getAsInt() + 1);
        n.addProperty("Title", title);
        n.addProperty("Content", content);
        n.addProperty("CreateTime", fmt(System.currentTimeMillis(), S));
        n.addProperty("DisplayTime", fmt(System.currentTimeMillis(), "yyyy-MM-dd"));
        n.addProperty("IsTop", 0);
        news.add(n);
        news.addAll(data.getAsJsonArray("news"));
        data.add("news", news);
    }

    /** The wallet accounts the account has withdrawn to, oldest first. */
    public synchronized List<String> getWithdrawals(String mobile) {
        List<String> l = new ArrayList<>();
        if (accounts.containsKey(mobile)) for (Withdrawal w : accounts.get(mobile).withdrawals) l.add(w.target);
        return l;
    }

    /** Moves the router's bind time the given number of days back, as if it had been bound and mining that much longer. */
    public synchronized void backdateRouter(String uuid, int days) {
        Router r = routers.get(uuid);
        r.createdMs -= DAY * days;
        r.created = fmt(r.createdMs, S);
    }

    public synchronized double getPoints(String mobile) {
        return accounts.containsKey(mobile) ? accounts.get(mobile).points : 0;
    }

    /** Order numbers of the account, oldest first. */
    public synchronized List<String> getOrderNos(String mobile) {
        List<String> l = new ArrayList<>();
        for (Order o : orders) if (o.mobile.equals(mobile)) l.add(o.no);
        return l;
    }

    /** SecondStatus of the order as the app shows it (1 待付款, 2 待发货, 3 已失效, 4 已完成), 0 if unknown. */
    public synchronized int getOrderStatus(String orderNo) {
        for (Order o : orders) if (o.no.equals(orderNo)) return o.secondStatus();
        return 0;
    }

    /** Opens (true) or closes (false) the shop, as Get_Switch_EC reports it; a closed shop lists no goods. */
    public synchronized void setShopOpen(boolean open) {
        data.addProperty("shopSwitch", open ? 1 : 0);
    }

    /** The Wechat_Result values the account reported with CreateOrder_Step2, oldest first. */
    public synchronized List<String> getPayResults(String mobile) {
        return accounts.containsKey(mobile) ? new ArrayList<>(accounts.get(mobile).payResults) : new ArrayList<String>();
    }

    /** The phone top-ups asked for the number (cardnum and game_state of each), oldest first. */
    public synchronized List<Map<String, Object>> getTopUps(String phone) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> t : topUps) if (t.get("game_userid").equals(phone)) l.add(new LinkedHashMap<>(t));
        return l;
    }

    /** Ships a paid order that needs delivery, with the carrier and tracking number its ShippingInfo shows. */
    public synchronized void markShipped(String orderNo, String carrier, String trackingNo) {
        for (Order o : orders) {
            if (o.no.equals(orderNo)) {
                o.carrier = carrier;
                o.trackingNo = trackingNo;
            }
        }
    }

    /** Moves the order's creation time the given number of days back. */
    public synchronized void backdateOrder(String orderNo, int days) {
        for (Order o : orders) if (o.no.equals(orderNo)) o.createdMs -= DAY * days;
    }

    /** Marks an unpaid order as paid (nothing here takes payments) and takes its points from the account. */
    public synchronized boolean markPaid(String orderNo) {
        for (Order o : orders) {
            if (o.no.equals(orderNo) && o.status == 0) {
                o.status = 1;
                accounts.get(o.mobile).points -= o.goods.get("ECG_Price_SDT").getAsDouble() * o.qty;
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) throws Exception {
        BackendStub b = new BackendStub(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8016,
                args.length > 2 ? args[2] : "127.0.0.1", args.length > 3 ? Integer.parseInt(args[3]) : 16667);
        b.start();
        System.out.println("backend on " + b.getBaseUrl());
        Thread.currentThread().join();
    }
}
