// Stand-in for the router (a device): it keeps its own settings (admin password, 2.4G/5G Wi-Fi, LAN, WAN,
// board and system info, connected devices, USB disk, WAN rate, firmware upgrade, IPv6) and answers the
// ubus JSON-RPC calls the app makes from them, as HTTP POST to /ubus (or /ubus/) on port 80 of its
// address and in the relay's socket framing on port 6667 of the same address. Listens on its (loopback)
// address only. Tests start it in-process; `java stubs.RouterStub [host] [uuid] [mac]` runs it alone.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers ubus JSON-RPC calls from settings held in memory, served both as HTTP POST to /ubus and
 * in the relay's length-prefixed socket framing, with the synchronized handle method as the single
 * entry for both transports and for an in-process relay. Unlike a standard OpenWrt ubus endpoint,
 * which rejects a call whose session id is unknown or expired, this stub never reads params[0], so
 * any session id, or none, reaches every method. Its session.login checks only the password, never
 * the username, and keeps no session that could expire.
 */
public class RouterStub {
    public static final String DEFAULT_UUID = "5f3c2a9e8b7d4c1a9e0f6b2d8c4a7e13", DEFAULT_MAC = "aa:bb:cc:dd:ee:10";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String FIRMWARE = "/tmp/firmware.img";

    private final String host;
    private final int httpPort, socketPort;
    private final String uuid, mac;
    private final List<ServerSocket> servers = new ArrayList<>();
    private final List<Thread> acceptors = new ArrayList<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    private String adminPassword, lanIp, netmask, wanProto, wanDns, version = "1.0.3";
    private final Map<String, String> wifi24 = new LinkedHashMap<>(), wifi5 = new LinkedHashMap<>();
    private final Map<String, Object> wan = new LinkedHashMap<>();
    private final List<Map<String, Object>> devices = new ArrayList<>();
    private Map<String, String> usb;
    private String upRate = "12800", downRate = "409600";
    private String newRelease, newLog;
    private int downloadProgress = -1;
    private boolean ipv6;
    private long bootTime = System.currentTimeMillis();

    public RouterStub(String host, String uuid, String mac) {
        this(host, 80, 6667, uuid, mac);
    }

    public RouterStub(String host, int httpPort, int socketPort, String uuid, String mac) {
        this.host = host;
        this.httpPort = httpPort;
        this.socketPort = socketPort;
        this.uuid = uuid;
        this.mac = mac.toLowerCase();
        factoryReset();
        String net = host.substring(0, host.lastIndexOf('.') + 1);
        addDevice("小米手机", net + "100", "3c:a5:81:12:34:56");
        addDevice("客厅电视", net + "101", "70:85:c2:9a:bc:de");
        usb = new LinkedHashMap<>();
        usb.put("vendor_name", "SanDisk");
        usb.put("available_size", "20971520");
        usb.put("total_size", "31250000");
    }

    private void factoryReset() {
        adminPassword = "admin";
        lanIp = host;
        netmask = "255.255.255.0";
        wanProto = "dhcp";
        wanDns = "114.114.114.114";
        wan.clear();
        ipv6 = false;
        String tail = mac.replace(":", "").substring(8).toUpperCase();
        wifi(wifi24, "Router-" + tail, "6");
        wifi(wifi5, "Router-" + tail + "-5G", "36");
    }

    private static void wifi(Map<String, String> w, String ssid, String channel) {
        w.clear();
        w.put("ssid", ssid);
        w.put("enable", "1");
        w.put("encryption", "psk2");
        w.put("key", "12345678");
        w.put("channel", channel);
        w.put("hidessid", "0");
        w.put("htmode", "HT20");
        w.put("txpower", "100");
    }

    public synchronized void start() throws IOException {
        final ServerSocket http = listen(httpPort), sock = listen(socketPort);
        acceptors.add(loop(http, true));
        acceptors.add(loop(sock, false));
    }

    /** Closes the listening sockets and open connections, and waits until the addresses are free again. */
    public synchronized void stop() {
        for (ServerSocket s : servers) close(s);
        for (Socket s : clients) close(s);
        for (Thread t : acceptors) join(t);
        servers.clear();
        clients.clear();
        acceptors.clear();
    }

    private ServerSocket listen(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        servers.add(s);
        return s;
    }

    private Thread loop(final ServerSocket server, final boolean http) {
        return thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket c = server.accept();
                    clients.add(c);
                    thread(() -> {
                        try {
                            if (http) serveHttp(c); else serveSocket(c);
                        } catch (IOException | RuntimeException ignored) {
                        } finally {
                            clients.remove(c);
                            close(c);
                        }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void serveHttp(Socket c) throws IOException {
        InputStream in = new BufferedInputStream(c.getInputStream());
        String[] line = readLine(in).split(" ");
        int len = 0;
        for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
            if (h.toLowerCase().startsWith("content-length:")) len = Integer.parseInt(h.substring(15).trim());
        }
        byte[] body = new byte[len];
        new DataInputStream(in).readFully(body);
        boolean ubus = line.length > 1 && "POST".equals(line[0]) && line[1].matches("/ubus/?");
        byte[] reply = (ubus ? handle(new String(body, StandardCharsets.UTF_8)) : "not found").getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + (ubus ? "200 OK" : "404 Not Found") + "\r\nContent-Type: application/json\r\n"
                + "Content-Length: " + reply.length + "\r\nConnection: close\r\n\r\n";
        OutputStream out = c.getOutputStream();
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(reply);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch = in.read(); ch != '\n'; ch = in.read()) {
            if (ch < 0) throw new IOException("closed");
            if (ch != '\r') b.write(ch);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private void serveSocket(Socket c) throws IOException {
        DataInputStream in = new DataInputStream(c.getInputStream());
        while (true) {
            JsonObject req = new JsonParser().parse(readFrame(in)).getAsJsonObject();
            String type = req.has("CommandType") ? req.get("CommandType").getAsString() : "";
            Object response = "Register".equals(type) ? null : new JsonParser().parse(handle(String.valueOf(command(req))));
            writeFrame(c.getOutputStream(), envelope(type, 0, "ok", response));
        }
    }

    /** Reads one frame: 4-byte little-endian length, then that many bytes of UTF-8 JSON. */
    static String readFrame(DataInputStream in) throws IOException {
        byte[] h = new byte[4];
        in.readFully(h);
        byte[] b = new byte[(h[0] & 255) | (h[1] & 255) << 8 | (h[2] & 255) << 16 | (h[3] & 255) << 24];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * Writes one reply in a single write: 4-byte little-endian length, the JSON on one line, "\n". The JSON is
     * padded with spaces until no length byte is '\n', '\r' or '{', which the app's reply trimming would trip on.
     */
    static void writeFrame(OutputStream out, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        while (badPrefix(b.length)) b = (json += " ").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (int i = 0; i < 4; i++) frame.write(b.length >>> (8 * i));
        frame.write(b, 0, b.length);
        frame.write('\n');
        synchronized (out) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    private static boolean badPrefix(int n) {
        for (int i = 0; i < 4; i++) {
            int c = (n >>> (8 * i)) & 255;
            if (c == '\n' || c == '\r' || c == '{') return true;
        }
        return false;
    }

    /** The JSON-RPC a socket request carries under "Command". */
    static JsonObject command(JsonObject req) {
        return req.has("Command") && req.get("Command").isJsonObject() ? req.getAsJsonObject("Command") : new JsonObject();
    }

    static String envelope(String type, int code, String message, Object response) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CommandType", type);
        m.put("Status", map("ResultCode", code, "Message", message));
        if (response != null) m.put("Response", response);
        return GSON.toJson(m);
    }

    /** Handles one ubus JSON-RPC request ({"jsonrpc","id","method":"call","params":[sid,object,method,{args}]}). */
    public synchronized String handle(String request) {
        JsonElement id = null;
        List<Object> result;
        try {
            JsonObject req = new JsonParser().parse(request).getAsJsonObject();
            id = req.get("id");
            JsonArray p = req.getAsJsonArray("params");
            JsonObject args = p.size() > 3 && p.get(3).isJsonObject() ? p.get(3).getAsJsonObject() : new JsonObject();
            result = call(p.get(1).getAsString(), p.get(2).getAsString(), args);
        } catch (RuntimeException e) {
            result = Collections.<Object>singletonList(2);
        }
        return GSON.toJson(map("jsonrpc", "2.0", "id", id, "result", result));
    }

    private List<Object> call(String object, String method, JsonObject a) {
        if ("session".equals(object) && "login".equals(method)) {
            if (!adminPassword.equals(str(a, "password"))) return Collections.<Object>singletonList(6);
            int timeout = a.has("timeout") ? a.get("timeout").getAsInt() : 300;
            return ok("ubus_rpc_session", UUID.randomUUID().toString().replace("-", ""), "timeout", timeout,
                    "expires", timeout, "data", map("username", str(a, "username")));
        }
        if ("luci2.system".equals(object) && "reboot".equals(method)) {
            bootTime = System.currentTimeMillis();
            return ok("status", 0);
        }
        if (!"luci2.basic".equals(object) && !"luci2.system".equals(object)) return Collections.<Object>singletonList(4);
        switch ("luci2.basic".equals(object) ? method : "") {
            case "get_board_info":
                return ok("uuid", uuid, "macaddr", mac, "ipaddr", lanIp, "platform", "MT7621", "version", version, "WanDns", wanDns);
            case "get_system_info":
                return ok("uptime", (int) ((System.currentTimeMillis() - bootTime) / 1000), "total_ram", 131072,
                        "free_ram", 61440, "cpu_occupy", 7, "status", 0);
            case "get_usb_info":
                if (usb == null) return ok("status", 1);
                Map<String, Object> u = new LinkedHashMap<String, Object>(usb);
                u.put("status", 0);
                return Arrays.<Object>asList(0, u);
            case "get_wan_rate":
                return ok("up_rate", upRate, "down_rate", downRate, "max_up_rate", "1310720", "max_down_rate", "13107200", "status", 0);
            case "get_device_info":
                List<Map<String, Object>> info = new ArrayList<>();
                for (Map<String, Object> d : devices) {
                    Map<String, Object> m = new LinkedHashMap<>(d);
                    m.put("time", (int) ((System.currentTimeMillis() - (Long) m.remove("since")) / 1000));
                    info.add(m);
                }
                return ok("info", info);
            case "get_wifi_info":
                return ok("data", Collections.singletonList(new LinkedHashMap<>(wifi(a))));
            case "set_wifi": {
                String ssid = str(a, "ssid"), enc = str(a, "encryption");
                if (ssid.isEmpty() || !"none".equals(enc) && str(a, "key").length() < 8) return ok("status", 1);
                Map<String, String> w = wifi(a);
                for (String k : new ArrayList<>(w.keySet())) if (a.has(k)) w.put(k, str(a, k));
                return ok("status", 0);
            }
            case "get_lan_ip":
                return ok("ipaddr", lanIp, "macaddr", mac, "netmask", netmask);
            case "set_lan_ip":
                if (!isIp(str(a, "ipaddr")) || a.has("netmask") && !isIp(str(a, "netmask"))) return ok("status", 1);
                lanIp = str(a, "ipaddr");
                if (a.has("netmask")) netmask = str(a, "netmask");
                return ok("status", 0);
            case "set_wan_dhcp":
                return wan("dhcp", a);
            case "set_wam_pppoe":
                if (str(a, "username").isEmpty() || str(a, "password").isEmpty()) return ok("status", 1);
                return wan("pppoe", a);
            case "set_wan_static":
                for (String k : new String[]{"ipaddr", "netmask", "gateway"}) if (!isIp(str(a, k))) return ok("status", 1);
                return wan("static", a);
            case "get_wan_connection_status":
                return ok("wan_proto", wanProto, "status", 0);
            case "set_login_passwd": {
                String news = a.has("news") ? str(a, "news") : str(a, "new");
                if (!adminPassword.equals(str(a, "old")) || news.isEmpty() || !news.equals(str(a, "confirm"))) return ok("status", 1);
                adminPassword = news;
                return ok("status", 0);
            }
            case "auto_upgrade_info":
                return ok("upgrade", newRelease != null ? "0" : "1", "distrib_release", newRelease != null ? newRelease : version,
                        "distrib_log", newLog != null ? newLog : "");
            case "auto_upgrade_download":
                if (newRelease == null) return ok("status", 1);
                downloadProgress = 0;
                return ok("status", 0);
            case "auto_upgrade_stat":
                if (downloadProgress < 0) return ok("status", 2, "download_progress", "0");
                downloadProgress = Math.min(100, downloadProgress + 25);
                return ok("status", downloadProgress < 100 ? 1 : 0, "download_progress", String.valueOf(downloadProgress));
            case "auto_upgrade_action":
                if (downloadProgress < 100) return ok("status", 3);
                version = newRelease;
                newRelease = newLog = null;
                downloadProgress = -1;
                bootTime = System.currentTimeMillis();
                return ok("status", 0);
            case "delete_file":
                if (!FIRMWARE.equals(str(a, "filename")) || downloadProgress < 0) return ok("status", 1);
                downloadProgress = -1;
                return ok("status", 0);
            case "reset_start":
                factoryReset();
                bootTime = System.currentTimeMillis();
                return ok("status", 0);
            case "ipv6": {
                String action = str(a, "action");
                if ("open".equals(action) || "close".equals(action)) ipv6 = "open".equals(action);
                else if (!"query".equals(action)) return Collections.<Object>singletonList(2);
                return ok("status", ipv6 ? "open" : "close", "code", 0);
            }
            default:
                return Collections.<Object>singletonList(3);
        }
    }

    private Map<String, String> wifi(JsonObject a) {
        return a.has("type") && a.get("type").getAsInt() == 2 ? wifi5 : wifi24;
    }

    private List<Object> wan(String proto, JsonObject a) {
        wanProto = proto;
        wan.clear();
        for (String k : a.keySet()) wan.put(k, str(a, k));
        String dns = "pppoe".equals(proto) ? str(a, "dns") : str(a, "dns1");
        if (!dns.isEmpty()) wanDns = dns;
        return ok("status", 0);
    }

    private static boolean isIp(String s) {
        return s.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    }

    private static String str(JsonObject a, String k) {
        return a.has(k) && !a.get(k).isJsonNull() ? a.get(k).getAsString() : "";
    }

    private static List<Object> ok(Object... kv) {
        return Arrays.<Object>asList(0, map(kv));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Thread thread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }

    static void join(Thread t) {
        try {
            t.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    // ---- hooks for tests ----

    public String getHost() { return host; }
    public String getUuid() { return uuid; }
    public String getMac() { return mac; }
    public synchronized String getAdminPassword() { return adminPassword; }
    /** Wi-Fi settings of type 0 (2.4G) or 2 (5G): ssid, enable, encryption, key, channel, hidessid, htmode, txpower. */
    public synchronized Map<String, String> getWifi(int type) { return new LinkedHashMap<>(type == 2 ? wifi5 : wifi24); }
    public synchronized String getLanIp() { return lanIp; }
    public synchronized String getNetmask() { return netmask; }
    public synchronized String getWanProto() { return wanProto; }
    /** Arguments of the last set_wan_* call (pppoe: username, password, mtu, dns; static: ipaddr, netmask, gateway, dns1, dns2). */
    public synchronized Map<String, Object> getWanSettings() { return new LinkedHashMap<>(wan); }
    public synchronized boolean isIpv6On() { return ipv6; }
    public synchronized int getUptime() { return (int) ((System.currentTimeMillis() - bootTime) / 1000); }
    public synchronized String getFirmwareVersion() { return version; }
    public synchronized int getDownloadProgress() { return downloadProgress; }

    /** Makes a newer firmware available to auto_upgrade_info. */
    public synchronized void offerFirmware(String release, String log) {
        newRelease = release;
        newLog = log;
    }

    public synchronized void addDevice(String name, String ip, String deviceMac) {
        Map<String, Object> d = map("device_name", name, "ip", ip, "mac", deviceMac, "upstream", 2048, "downstream", 51200,
                "producer_info", "", "since", System.currentTimeMillis());
        devices.add(d);
    }

    public synchronized int getDeviceCount() { return devices.size(); }

    /** Sets the USB disk (sizes in KB, decimal strings), or removes it when vendor is null. */
    public synchronized void setUsb(String vendor, String availableKb, String totalKb) {
        usb = vendor == null ? null : new LinkedHashMap<String, String>();
        if (usb == null) return;
        usb.put("vendor_name", vendor);
        usb.put("available_size", availableKb);
        usb.put("total_size", totalKb);
    }

    /** Sets the current WAN rate in bytes/s. */
    public synchronized void setWanRate(String up, String down) {
        upRate = up;
        downRate = down;
    }

    public static void main(String[] args) throws Exception {
        RouterStub r = new RouterStub(args.length > 0 ? args[0] : "127.0.0.2",
                args.length > 1 ? args[1] : DEFAULT_UUID, args.length > 2 ? args[2] : DEFAULT_MAC);
        r.start();
        System.out.println("router " + r.getUuid() + " " + r.getMac() + " on " + r.getHost() + ":80 (ubus) and :6667 (socket)");
        Thread.currentThread().join();
    }
}
