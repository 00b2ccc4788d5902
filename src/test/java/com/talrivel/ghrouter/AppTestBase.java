package com.talrivel.ghrouter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.view.home.HomeFragment;
import com.talrivel.ghrouter.view.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import stubs.StubServers;

/**
 * Runs the app's screens under Robolectric against the stand-ins of stubs/servers, started once per sandbox on
 * loopback, with the phone on the router's Wi-Fi (gateway = the router stand-in's loopback address).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServers servers;

    static {
        try {
            servers = StubServers.start(freeLoopbackHost(), 0, 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("ghrouter.baseurl", servers.backend.getBaseUrl());
        System.setProperty("ghrouter.socketserver", servers.relay.getHost());
        // the top-up URL that HomeController.jvheHuaFei posts to, on the backend stand-in
        System.setProperty("ghrouter.jvheurl", servers.backend.getBaseUrl() + "/ofpay/mobile/onlineorder");
    }

    /** A router listens on ports 80 and 6667 of its own loopback address: the first of 127.0.0.2.. where both are free. */
    static String freeLoopbackHost() throws IOException {
        for (int i = 2; i < 250; i++) {
            String host = "127.0.0." + i;
            // Both ports must bind on the same address. A failure on either one moves on to the
            // next address.
            try (ServerSocket http = new ServerSocket(80, 1, InetAddress.getByName(host));
                 ServerSocket socket = new ServerSocket(6667, 1, InetAddress.getByName(host))) {
                return host;
            } catch (IOException busy) {
                // taken by another router
            }
        }
        // This is reached only when all 248 addresses have port 80 or port 6667 taken.
        throw new IOException("no free loopback address");
    }

    protected Application app;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the cached PrefUtils singleton means no values left by an earlier test's
        // instance carry into this one.
        Field prefs = PrefUtils.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // as in a new process, no screen of an earlier test hears this test's network changes
        BaseActivity.netEvent = null;
        HomeFragment.netEvent = null;
        // the user allows what LoginActivity asks for
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        // Every test starts on the router's Wi-Fi. A test that needs mobile data calls
        // onRouterWifi(false) after this.
        onRouterWifi(true);
    }

    @After
    public void closeSockets() {
        // The socket is closed after each test so the next test never starts on a connection
        // opened by this one.
        SocketUtils.closeSocket();
    }

    /** The phone on the router's Wi-Fi (gateway and BSSID as the router gives them), or on mobile data. */
    protected void onRouterWifi(boolean onWifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                onWifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] a = new byte[4];
        try {
            a = InetAddress.getByName(servers.router.getHost()).getAddress();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        dhcp.gateway = (a[0] & 0xFF) | (a[1] & 0xFF) << 8 | (a[2] & 0xFF) << 16 | (a[3] & 0xFF) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        String mac = servers.router.getMac();
        // Only the last hex digit of the MAC is raised by 2. For example, aa:bb:cc:00:11:50 gives
        // the BSSID aa:bb:cc:00:11:52.
        int last = Integer.parseInt(mac.substring(16), 16) + 2;
        // On mobile data there is no BSSID, so it is set to null.
        shadowOf(info).setBSSID(onWifi ? mac.substring(0, 16) + Integer.toHexString(last) : null);
        shadowOf(info).setSSID(servers.router.getWifi(0).get("ssid"));
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Runs the steps while every OkGo request fails as with no network, then gives the network back. */
    protected static void whileOkGoOffline(Callable<?> steps) throws Exception {
        OkHttpClient online = OkGo.getInstance().getOkHttpClient();
        // The client field is swapped by reflection. Because the interceptor throws before any
        // request is sent, every OkGo call fails with an IOException.
        ReflectionHelpers.setField(OkGo.getInstance(), "client", online.newBuilder().addInterceptor(chain -> {
            throw new IOException("no network");
        }).build());
        try {
            steps.call();
        } finally {
            // The finally block restores the original client even when the steps throw, so later
            // tests get the network back.
            ReflectionHelpers.setField(OkGo.getInstance(), "client", online);
        }
    }

    /** Runs the main looper until the condition holds, while the stand-ins answer on their threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        // Real time is capped at 15 s across all polls, and running over fails the test with the
        // given description.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Timeouts and failed assertions inside the condition pass through unchanged. Any
            // other exception is wrapped as a test failure.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One last idle runs whatever the reply that met the condition queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits until the app starts an activity of the given class, then starts it as Android would. */
    protected <T extends Activity> T next(final Class<T> cls) {
        // A one-element array is used because the lambda cannot assign to a local variable.
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () -> {
            Intent i;
            // This drains every started intent on each poll and keeps the last one for the class.
            // Intents for other classes are consumed and lost.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return start(cls, found[0]);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks a view, 300 ms after the last click: xUtils' @Event drops a click that comes sooner. */
    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void click(View v) {
        try {
            // 310 ms keeps a 10 ms margin over the 300 ms window. The sleep comes before every
            // click, including the first.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All the text that a view tree shows. */
    protected static String text(View v) {
        StringBuilder b = new StringBuilder();
        // An invisible or gone view hides its whole subtree, so it adds no text.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static int phones;

    /** A phone number no other test has used in this run. */
    protected static String newPhone() {
        // This gives "139" followed by 8 digits: microseconds plus a counter, mod 10^8. The
        // counter keeps two calls within the same microsecond apart.
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    /** Posts form parameters to the backend stand-in as the app does, and returns its reply. */
    protected static JsonObject post(String api, String... keysAndValues) throws IOException {
        StringBuilder form = new StringBuilder();
        // The arguments must come in key/value pairs. An odd count throws when reading the missing
        // value. Only the values are URL-encoded.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(servers.backend.getBaseUrl() + "/api/AppWebApi/" + api).openConnection();
        // Turning on output makes HttpURLConnection send a POST. A non-2xx reply makes
        // getInputStream throw IOException.
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // The reply must be a JSON object, or getAsJsonObject throws.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** An account registered with the backend stand-in through its SMS code, as RegisterActivity does. */
    protected static void register(String phone, String password) throws IOException {
        // The SMS code has to be requested first, so getLastSmsCode has one to return for the
        // registration.
        post("GetSmsVerCode", "Mobile", phone, "Action", "SmsAction");
        post("UserRegister", "Mobile", phone, "Email", phone + "@example.com", "Password", StringUtil.md5(password),
                "VerificationCode", servers.backend.getLastSmsCode(phone));
    }

    /** An account with the router stand-in bound to it (taken from the account of an earlier test), as BindRouterActivity binds it. */
    protected static void registerWithRouter(String phone, String password) throws IOException {
        // The router is released from whichever account an earlier test bound it to, so it can be
        // bound again to this one.
        servers.backend.releaseRouter(servers.router.getUuid());
        register(phone, password);
        // The token is read from Body.Data.Token of the login reply. A failed login makes this
        // throw.
        String token = post("UserLogin", "Mobile", phone, "Password", StringUtil.md5(password))
                .getAsJsonObject("Body").getAsJsonObject("Data").get("Token").getAsString();
        post("BindRouter2", "Mobile", phone, "Token", token, "Router", servers.router.getUuid(), "MACAddr", servers.router.getMac(),
                "IPAddr", servers.router.getHost(), "Platform", "stub", "WanDns", "");
    }

    /** Logs in through LoginActivity as a user would, and returns the screen the app opens next. */
    protected <T extends Activity> T logIn(String phone, String password, Class<T> next) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.tv_userName, phone);
        type(login, R.id.tv_userNo, password);
        click(login, R.id.btn_user_login);
        return next(next);
    }

    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // If there is no dialog, or it has been dismissed, this returns "".
        return d == null || !d.isShowing() ? "" : text(d.getWindow().getDecorView());
    }
}
