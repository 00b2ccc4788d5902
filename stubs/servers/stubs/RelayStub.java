// Stand-in for the relay server (a server that commands other machines): the app keeps a TCP connection
// to it (frames of a 4-byte little-endian length + JSON), registers, and its router commands are handed
// to the router registered for the request's RouterUUID, whose ubus reply comes back wrapped as
// {"CommandType","Status":{"ResultCode","Message"},"Response":{...}}. Listens on loopback only.
// Tests start it in-process; `java stubs.RelayStub [host] [port] [uuid=routerHost ...]` runs it alone and
// reaches each router over HTTP (http://routerHost/ubus/).
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

public class RelayStub {
    private final String host;
    private int port;
    private final Map<String, UnaryOperator<String>> routers = new ConcurrentHashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket server;
    private Thread acceptor;

    public RelayStub(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Registers a router running in this process under its UUID. */
    public void addRouter(String uuid, RouterStub router) {
        routers.put(uuid, router::handle);
    }

    /** Registers a router reached over HTTP at http://routerHost/ubus/. */
    public void addRouter(String uuid, final String routerHost) {
        routers.put(uuid, body -> post("http://" + routerHost + "/ubus/", body));
    }

    /** Takes a router off the relay, as when it goes offline. */
    public void removeRouter(String uuid) {
        routers.remove(uuid);
    }

    /** Whether the router with this UUID is on the relay. */
    public boolean hasRouter(String uuid) {
        return routers.containsKey(uuid);
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        port = server.getLocalPort();
        final ServerSocket s = server;
        acceptor = RouterStub.thread(() -> {
            while (!s.isClosed()) {
                try {
                    final Socket c = s.accept();
                    clients.add(c);
                    RouterStub.thread(() -> serve(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Closes the listening socket and open connections, and waits until the address is free again. */
    public synchronized void stop() {
        if (server != null) close(server);
        for (Socket c : clients) close(c);
        if (acceptor != null) RouterStub.join(acceptor);
        clients.clear();
    }

    public String getHost() { return host; }
    public int getPort() { return port; }

    private void serve(Socket c) {
        boolean registered = false;
        try {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            while (true) {
                String frame = RouterStub.readFrame(in);
                JsonObject req;
                try {
                    req = new JsonParser().parse(frame).getAsJsonObject();
                } catch (RuntimeException e) {
                    RouterStub.writeFrame(out, RouterStub.envelope("", 1, "无效的命令", null));
                    continue;
                }
                String type = req.has("CommandType") ? req.get("CommandType").getAsString() : "";
                String uuid = req.has("RouterUUID") ? req.get("RouterUUID").getAsString() : "";
                String reply;
                if ("Register".equals(type)) {
                    registered = true;
                    reply = RouterStub.envelope(type, 0, "ok", null);
                } else if (!registered) {
                    reply = RouterStub.envelope(type, 2, "尚未通过注册和AppKey验证", null);
                } else {
                    String answer = ask(uuid, RouterStub.command(req).toString());
                    reply = answer == null ? RouterStub.envelope(type, 2, "路由器连接失败", null)
                            : RouterStub.envelope(type, 0, "ok", new JsonParser().parse(answer));
                }
                RouterStub.writeFrame(out, reply);
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(c);
            close(c);
        }
    }

    /** Runs one JSON-RPC request on the router registered for uuid; null when there is none or it does not answer. */
    public String ask(String uuid, String jsonRpc) {
        UnaryOperator<String> router = routers.get(uuid);
        try {
            String answer = router == null ? null : router.apply(jsonRpc);
            return answer == null || !new JsonParser().parse(answer).isJsonObject() ? null : answer;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String post(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(5000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return s.useDelimiter("\\A").hasNext() ? s.next() : null;
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        RelayStub relay = new RelayStub(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 16667);
        for (int i = 2; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            relay.addRouter(kv[0], kv[1]);
        }
        relay.start();
        System.out.println("relay on " + relay.getHost() + ":" + relay.getPort());
        Thread.currentThread().join();
    }
}
