// Launcher for the three server stand-ins: the router (a device) at the given loopback address, the relay
// server that commands it, and the app's backend HTTP API naming that relay in its router list for the routers
// on it. Tests call StubServers.start(...) in-process; `java stubs.StubServers [routerHost] [backendPort]
// [relayPort]` starts all three and waits.
package stubs;

import java.io.IOException;

public class StubServers {
    public final BackendStub backend;
    public final RelayStub relay;
    public final RouterStub router;

    private StubServers(BackendStub backend, RelayStub relay, RouterStub router) {
        this.backend = backend;
        this.relay = relay;
        this.router = router;
    }

    /**
     * Starts the router at routerHost (ubus HTTP on :80, socket on :6667), the relay on 127.0.0.1:relayPort and the
     * backend on 127.0.0.1:backendPort (0 = any free port; see relay.getPort() and backend.getBaseUrl()).
     */
    public static StubServers start(String routerHost, int backendPort, int relayPort) throws IOException {
        final RouterStub router = new RouterStub(routerHost, RouterStub.DEFAULT_UUID, RouterStub.DEFAULT_MAC);
        RelayStub relay = new RelayStub("127.0.0.1", relayPort);
        relay.addRouter(router.getUuid(), router);
        router.start();
        relay.start();
        BackendStub backend = new BackendStub("127.0.0.1", backendPort, relay.getHost(), relay.getPort());
        backend.setRouterSsidLookup(uuid -> uuid.equals(router.getUuid()) ? router.getWifi(0).get("ssid") : null);
        backend.setRouterOnlineLookup(relay::hasRouter);
        backend.start();
        return new StubServers(backend, relay, router);
    }

    public void stop() {
        backend.stop();
        relay.stop();
        router.stop();
    }

    public static void main(String[] args) throws Exception {
        StubServers s = start(args.length > 0 ? args[0] : "127.0.0.2", args.length > 1 ? Integer.parseInt(args[1]) : 8016,
                args.length > 2 ? Integer.parseInt(args[2]) : 16667);
        System.out.println("backend " + s.backend.getBaseUrl() + ", relay " + s.relay.getHost() + ":" + s.relay.getPort()
                + ", router " + s.router.getHost() + " (uuid " + s.router.getUuid() + ", mac " + s.router.getMac() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
