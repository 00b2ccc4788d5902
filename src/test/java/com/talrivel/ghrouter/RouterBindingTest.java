/*
 * Covers binding a router from the bind screen, switching and unbinding it, and what MainActivity
 * does at start, each against RouterStub instances made for the test. newRouter starts a router on
 * its own loopback host, records it in ROUTERS and on the relay, and the lookup installed by
 * nameRouters lets the backend name any recorded router by its SSID. onWifiOf then shapes the
 * connectivity and Wi-Fi shadows so the app believes it is on that router's network, and
 * accountWith binds routers through backend calls without any UI. stopRouters takes every router
 * this test started off the relay and stops it, so a test's own routers never outlive it.
 */
package com.talrivel.ghrouter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrivel.ghrouter.app.MyApplication;
import com.talrivel.ghrouter.board.NetWorkChangeBroadcastReceiver;
import com.talrivel.ghrouter.entity.ResultEntity;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.StringUtil;
import com.talrivel.ghrouter.view.user.BindRouterActivity;
import com.talrivel.ghrouter.view.user.ChangeRouterActivity;
import com.talrivel.ghrouter.view.user.routersetting.RouterSettingActivity;
import com.talrivel.ghrouter.view.user.routersetting.UnBindUserNmaeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.RouterStub;

/**
 * Issue 6: binding a router, switching and unbinding it, and the main screen's start. Each test uses routers of its
 * own (the shared stand-in router may be bound to another test's account), on the relay and named by the backend.
 */
public class RouterBindingTest extends AppTestBase {
    private static final String PWD = "Pass#word1";
    /**
     * Static so the SSID lookup still finds routers that earlier test instances recorded, since
     * those may stay bound to other accounts; entries are never removed here.
     */
    private static final Map<String, RouterStub> ROUTERS = new ConcurrentHashMap<>();
    /**
     * Only the routers this instance started; stopRouters walks this list, not ROUTERS.
     */
    private final List<RouterStub> started = new ArrayList<>();

    @Before
    public void nameRouters() {
        // The shared default router is matched first by uuid, then ROUTERS; an unknown uuid yields
        // null, so the backend gets no SSID for it.
        servers.backend.setRouterSsidLookup(uuid -> {
            RouterStub r = uuid.equals(servers.router.getUuid()) ? servers.router : ROUTERS.get(uuid);
            return r == null ? null : r.getWifi(0).get("ssid");
        });
    }

    @After
    public void stopRouters() {
        // Each router is taken off the relay before it stops, so the relay no longer lists a
        // router whose sockets are closed.
        for (RouterStub r : started) {
            servers.relay.removeRouter(r.getUuid());
            r.stop();
        }
    }

    private RouterStub newRouter() throws IOException {
        Random rnd = new Random();
        // Locally administered prefix 02, four random octets, and a last octet whose low digit is
        // always 0, e.g. "02:1a:2b:3c:4d:70"; that trailing 0 lets onWifiOf add 2 to the last
        // digit without a carry.
        String mac = String.format("02:%02x:%02x:%02x:%02x:%x0", rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(16));
        // A separate loopback host per router, since the app dials the gateway on a fixed port
        // 6667 (checked below); the uuid is a random UUID without dashes.
        RouterStub r = new RouterStub(freeLoopbackHost(), UUID.randomUUID().toString().replace("-", ""), mac);
        r.start();
        started.add(r);
        ROUTERS.put(r.getUuid(), r);
        // Registering on the relay makes the router reachable when the phone is off its Wi-Fi.
        servers.relay.addRouter(r.getUuid(), r);
        return r;
    }

    /** The phone on this router's Wi-Fi: its gateway, and a BSSID 2 above its MAC as the router gives it. */
    private void onWifiOf(RouterStub r) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Needs the router's host already chosen, so newRouter must run before this.
        byte[] a = InetAddress.getByName(r.getHost()).getAddress();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = (a[0] & 0xFF) | (a[1] & 0xFF) << 8 | (a[2] & 0xFF) << 16 | (a[3] & 0xFF) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The first 16 characters keep everything up to the last hex digit, which is raised by 2:
        // "02:1a:2b:3c:4d:70" becomes "02:1a:2b:3c:4d:72".
        shadowOf(info).setBSSID(r.getMac().substring(0, 16) + Integer.toHexString(Integer.parseInt(r.getMac().substring(16), 16) + 2));
        // Set without quotes; the screens below show it wrapped in quotes.
        shadowOf(info).setSSID(r.getWifi(0).get("ssid"));
        shadowOf(wifi).setConnectionInfo(info);
        // as on a phone, joining the network leaves a sticky CONNECTIVITY_ACTION that each screen's receiver gets
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A new account with these routers bound to it through the backend. */
    private static String accountWith(RouterStub... routers) throws IOException {
        // Registers the phone, then logs in through the backend to get the token that BindRouter2
        // requires.
        String phone = newPhone();
        register(phone, PWD);
        // The backend expects the password's MD5, as the app sends it.
        String token = post("UserLogin", "Mobile", phone, "Password", StringUtil.md5(PWD))
                .getAsJsonObject("Body").getAsJsonObject("Data").get("Token").getAsString();
        // Each router is bound with its own uuid, MAC and host; with no routers the account is
        // only registered, so logging in lands on the bind screen.
        for (RouterStub r : routers) {
            post("BindRouter2", "Mobile", phone, "Token", token, "Router", r.getUuid(), "MACAddr", r.getMac(), "IPAddr", r.getHost(),
                    "Platform", "MT7621", "WanDns", "");
        }
        return phone;
    }

    private static FragmentTabHost tabs(MainActivity main) {
        return (FragmentTabHost) main.findViewById(R.id.main_tabhost);
    }

    private static void mineTab(MainActivity main) {
        // Index 2 is the Mine tab (tag "service"); idling lets its fragment build its views before
        // they are clicked.
        tabs(main).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindOnTheRoutersWifiOpensTheMainScreenWithIt() throws Exception {
        RouterStub r = newRouter();
        onWifiOf(r);
        String phone = newPhone();
        register(phone, PWD);
        BindRouterActivity bind = logIn(phone, PWD, BindRouterActivity.class);
        // The bind screen reads the router's name from the Wi-Fi connection, quoted as WifiInfo
        // gives it.
        assertEquals("\"" + r.getWifi(0).get("ssid") + "\"", text(bind.findViewById(R.id.sp_routername)).trim());

        // The router checks its own admin password before the backend bind is attempted.
        type(bind, R.id.tv_user_pwd, r.getAdminPassword());
        click(bind, R.id.btn_bind_router);
        next(MainActivity.class);
        // The backend now lists exactly this router for the account.
        assertEquals(Collections.singletonList(r.getUuid()), servers.backend.getRouterUuids(phone));
        assertEquals(r.getUuid(), PrefUtils.getInstance().getUUID());
        // On the router's Wi-Fi the app's socket goes to the gateway host on port 6667, not to the
        // relay.
        assertEquals(r.getHost(), PrefUtils.getInstance().getSocketAdd());
        assertEquals(6667, PrefUtils.getInstance().getSocketPort());
        // The router's board info is stored as JSON in the routerBaseInfo preferences, and its MAC
        // must match the router that was bound.
        ResultEntity board = new SharedPreferencesUtils(app, "routerBaseInfo").getObject("routerBaseInfo", ResultEntity.class);
        assertEquals(r.getMac(), board.getMacaddr());
    }

    @Test
    public void bindUnderThePlaceholderNameKeepsTheBoundRouter() throws Exception {
        RouterStub r = newRouter();
        onWifiOf(r);
        // accountWith with no routers gives an account with nothing bound, so login opens the bind
        // screen.
        BindRouterActivity bind = logIn(accountWith(), PWD, BindRouterActivity.class);
        app.sendBroadcast(new Intent("net_change").putExtra("net_type", 2)); // the screen shows its placeholder
        shadowOf(Looper.getMainLooper()).idle();
        type(bind, R.id.tv_user_pwd, r.getAdminPassword());
        click(bind, R.id.btn_bind_router);
        next(MainActivity.class);
        // Binding still uses the real router's uuid even though the screen showed its fallback
        // name.
        assertEquals(r.getUuid(), PrefUtils.getInstance().getUUID());
        assertFalse(ShadowToast.showedToast("外网地址获取失败"));
    }

    @Test
    public void bindBesideAnOfflineRouterTakesTheBoundRoutersRelay() throws Exception {
        // Two routers: one bound beforehand and taken offline, one joined and bound here.
        RouterStub off = newRouter(), r = newRouter();
        servers.relay.removeRouter(off.getUuid()); // offline: the backend names no relay for it
        onWifiOf(r);
        // The offline router is already bound, so login opens MainActivity rather than the bind
        // screen.
        MainActivity main = logIn(accountWith(off), PWD, MainActivity.class);
        mineTab(main);
        click(main, R.id.layout_new_bind);
        BindRouterActivity bind = next(BindRouterActivity.class);
        type(bind, R.id.tv_user_pwd, r.getAdminPassword());
        click(bind, R.id.btn_bind_router);
        next(MainActivity.class);
        assertEquals(r.getUuid(), PrefUtils.getInstance().getUUID());
        // The outer connection is the relay's address, taken from the new router even though the
        // already-bound router has no relay.
        assertEquals(servers.relay.getHost(), PrefUtils.getInstance().getOutSocketAdd());
        assertEquals(servers.relay.getPort(), PrefUtils.getInstance().getOutSocketPort());
    }

    @Test
    public void theBindScreenNamesEachWifiThatAPhoneWithoutMobileDataJoins() throws Exception {
        RouterStub r = newRouter(), other = newRouter();
        onWifiOf(r);
        String phone = newPhone();
        register(phone, PWD);
        BindRouterActivity bind = logIn(phone, PWD, BindRouterActivity.class);
        // a Wi-Fi-only phone has no mobile network at all
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Broadcasts sent before this count are skipped in the check below, which only looks at
        // those caused by joining the second Wi-Fi.
        int sent = shadowOf(app).getBroadcastIntents().size();
        onWifiOf(other);
        shadowOf(Looper.getMainLooper()).idle();
        String ssid = "\"" + other.getWifi(0).get("ssid") + "\"";
        assertEquals(ssid, text(bind.findViewById(R.id.sp_routername)).trim());
        // each rebroadcast of the change names the Wi-Fi under the one key its receivers read
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        for (Intent i : all.subList(sent, all.size())) {
            // Only NET_CHANGE rebroadcasts are checked; each must carry the quoted SSID under
            // NET_NAME.
            if (NetWorkChangeBroadcastReceiver.NET_CHANGE.equals(i.getAction())) assertEquals(ssid, i.getStringExtra(NetWorkChangeBroadcastReceiver.NET_NAME));
        }
    }

    @Test
    public void bindRefusesAWrongAdminPasswordAndARouterOfAnotherAccountAndSkipOpensMain() throws Exception {
        RouterStub r = newRouter();
        onWifiOf(r);
        // Binding the router to an earlier account makes the backend refuse it for the new one.
        accountWith(r);
        String phone = newPhone();
        register(phone, PWD);
        BindRouterActivity bind = logIn(phone, PWD, BindRouterActivity.class);

        // A wrong admin password is refused by the router itself, before the backend is asked.
        type(bind, R.id.tv_user_pwd, "wrong-admin");
        click(bind, R.id.btn_bind_router);
        waitFor("the router's refusal", () -> dialogText().contains("获取信息出错，请检查输入!"));

        type(bind, R.id.tv_user_pwd, r.getAdminPassword());
        click(bind, R.id.btn_bind_router);
        waitFor("the backend's refusal", () -> dialogText().contains("该路由器已被绑定"));
        // Neither refusal may leave a bind on the new account.
        assertTrue(servers.backend.getRouterUuids(phone).isEmpty());

        // tv_more skips binding and still opens MainActivity; readIsShow is then false.
        click(bind, R.id.tv_more);
        next(MainActivity.class);
        assertFalse(SharedPreferencesUtils.readIsShow(app));
    }

    /** Opens ChangeRouterActivity from the Mine tab, picks the router and brings its result back to the main screen. */
    private void switchTo(MainActivity main, RouterStub r) {
        mineTab(main);
        click(main, R.id.layout_change_uuid);
        ChangeRouterActivity change = next(ChangeRouterActivity.class);
        ListView list = change.findViewById(R.id.lv_change_router);
        // Exactly two rows, one per router on the account; each row's text begins with the
        // router's SSID.
        waitFor("the router list", () -> list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            String row = text(list.getAdapter().getView(i, null, list));
            if (row.startsWith(r.getWifi(0).get("ssid"))) list.performItemClick(null, i, i);
        }
        // Picking a row finishes ChangeRouterActivity itself.
        assertTrue(change.isFinishing());
        // Robolectric does not deliver activity results on its own, so the result is handed to
        // MainActivity here and the looper is idled for it to act.
        shadowOf(main).receiveResult(change.getIntent(), 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The result brings the user back to the home tab, which then names the chosen router.
        assertEquals("home", tabs(main).getCurrentTabTag());
        assertEquals("当前设备:" + r.getWifi(0).get("ssid"), ((TextView) main.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals(r.getUuid(), PrefUtils.getInstance().getUUID());
        assertEquals(r.getMac(), PrefUtils.getInstance().getMac());
    }

    @Test
    public void switchRouterUsesTheRelayOrTheRoutersGatewayByItsWifi() throws Exception {
        RouterStub away = newRouter(), here = newRouter();
        onWifiOf(here);
        MainActivity main = logIn(accountWith(away, here), PWD, MainActivity.class);
        // Login picks the router whose Wi-Fi the phone is on, even though it was bound second.
        assertEquals(here.getUuid(), PrefUtils.getInstance().getUUID());

        switchTo(main, away);
        // The away router is not on the phone's Wi-Fi, so its socket goes over the relay.
        assertEquals(servers.relay.getHost(), PrefUtils.getInstance().getSocketAdd());
        assertEquals(servers.relay.getPort(), PrefUtils.getInstance().getSocketPort());

        switchTo(main, here);
        // Back on the router whose Wi-Fi the phone is on, the socket returns to its gateway host
        // on 6667.
        assertEquals(here.getHost(), PrefUtils.getInstance().getSocketAdd());
        assertEquals(6667, PrefUtils.getInstance().getSocketPort());
    }

    @Test
    public void switchToAnOfflineRouterOfTheSameMakeIsRefused() throws Exception {
        RouterStub here = newRouter();
        // Shares the first 16 MAC characters with here and ends in 8; it is never started nor
        // added to the relay.
        RouterStub off = new RouterStub("127.0.0.1", UUID.randomUUID().toString().replace("-", ""), here.getMac().substring(0, 16) + "8");
        ROUTERS.put(off.getUuid(), off); // never started: not on the relay
        onWifiOf(here);
        MainActivity main = logIn(accountWith(here, off), PWD, MainActivity.class);
        mineTab(main);
        click(main, R.id.layout_change_uuid);
        ChangeRouterActivity change = next(ChangeRouterActivity.class);
        ListView list = change.findViewById(R.id.lv_change_router);
        waitFor("the router list", () -> list.getAdapter().getCount() == 2);
        // Row 1 is the offline router; the refusal dialog keeps ChangeRouterActivity open and the
        // current uuid unchanged.
        list.performItemClick(null, 1, 1);
        assertTrue(dialogText().contains("该设备未连接至外网"));
        assertFalse(change.isFinishing());
        assertEquals(here.getUuid(), PrefUtils.getInstance().getUUID());
    }

    @Test
    public void onTheWifiOfARouterWhoseSocketIsShutItsSettingsSaySoAndClose() throws Exception {
        RouterStub r = new RouterStub(freeLoopbackHost(), 80, 0, UUID.randomUUID().toString().replace("-", ""), "02:00:00:00:01:20");
        r.start(); // its web answers on port 80, but port 6667, the app's socket on its Wi-Fi, refuses
        started.add(r);
        onWifiOf(r);
        MainActivity main = logIn(accountWith(r), PWD, MainActivity.class);
        mineTab(main);
        click(main, R.id.layout_router_setting);
        RouterSettingActivity settings = next(RouterSettingActivity.class);
        // The settings screen reports the refused socket with a toast and finishes itself.
        waitFor("the refusal", () -> "路由器连接失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void unbindFromTheMineTabRemovesTheRouterFromTheAccount() throws Exception {
        RouterStub r = newRouter();
        onWifiOf(r);
        String phone = accountWith(r);
        MainActivity main = logIn(phone, PWD, MainActivity.class);
        mineTab(main);
        click(main, R.id.layout_unbind_router);
        UnBindUserNmaeActivity unbind = next(UnBindUserNmaeActivity.class);
        // The unbind screen shows the router's uuid before asking to confirm.
        assertTrue(text(unbind.findViewById(R.id.tv_router_uuid)).contains(r.getUuid()));
        click(unbind, R.id.btn_unbind);
        // Unbinding needs the confirm dialog's OK; afterwards MainActivity is started again.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok));
        next(MainActivity.class);
        assertTrue(servers.backend.getRouterUuids(phone).isEmpty());
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("removal") // the SecurityManager stops MainActivity's System.exit, which would end the test JVM
    public void mainScreenShowsItsTabsRegistersOnTheRelayAndExitsOnTwoBacks() throws Exception {
        RouterStub r = newRouter();
        String phone = accountWith(r);
        // Off the router's Wi-Fi, so the main screen must go through the relay.
        onRouterWifi(false);
        MainActivity main = logIn(phone, PWD, MainActivity.class);
        FragmentTabHost tabs = tabs(main);
        ShadowTabHost shadowTabs = Shadow.extract(tabs);
        String[] tags = {"home", "shop", "service"}, labels = {"首页", "商城", "我的"};
        // Visits tabs 1, 2 and then 0, so every setCurrentTab is a real change and the home tab is
        // current at the end.
        for (int i : new int[]{1, 2, 0}) {
            TabHost.TabSpec spec = shadowTabs.getSpecByTag(tags[i]);
            // Each tab's indicator view must carry its label, and the selected tab's fragment must
            // be visible.
            assertEquals(labels[i], text(((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView()).trim());
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
        }
        // getisCall turns true once the relay has answered the app's Register.
        waitFor("the relay's answer to Register", () -> ((MyApplication) main.getApplication()).getisCall());
        assertEquals(servers.relay.getHost(), PrefUtils.getInstance().getSocketAdd());
        // then the router's board info comes over the relay
        SharedPreferencesUtils boardInfo = new SharedPreferencesUtils(app, "routerBaseInfo");
        waitFor("the router's board info", () -> boardInfo.getObject("routerBaseInfo", ResultEntity.class) != null);
        assertEquals(r.getUuid(), boardInfo.getObject("routerBaseInfo", ResultEntity.class).getUuid());
        // the stand-in's data names the version BuildConfig has: nothing is offered
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(text(d.getWindow().getDecorView()).contains("发现新版本"));

        // The first back only warns with a toast; the activity must stay open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用。", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager saved = System.getSecurityManager();
        // Allows every permission check but turns System.exit into a SecurityException carrying
        // the status, so the second back can be observed without ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second back did not call System.exit.
            fail("the second back did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally so later tests run with the JVM's own security manager.
            System.setSecurityManager(saved);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // the phone's app-specific download folder lies under its external storage, which MyProvider's paths name
        File download = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The app's download folder is <external>/Android/data/<package>/files/Download, so four
        // parents lead back to <external>.
        ShadowEnvironment.setExternalStorageDirectory(download.getParentFile().getParentFile().getParentFile().getParentFile().toPath());
        // Reset in finally, so later tests see no newer version offered.
        servers.backend.offerVersion("1.4.23", "修复已知问题");
        try {
            String phone = newPhone();
            register(phone, PWD);
            click(logIn(phone, PWD, BindRouterActivity.class), R.id.tv_more);
            next(MainActivity.class);
            waitFor("the offer", () -> dialogText().contains("发现新版本"));
            android.app.AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialogText().contains("修复已知问题"));
            offer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            // A one-element array lets the lambda keep the install intent it finds.
            final Intent[] install = new Intent[1];
            waitFor("the installer", () -> {
                // Other starts may come before the installer; the loop skips any intent that is
                // not ACTION_VIEW.
                Intent i = shadowOf(app).getNextStartedActivity();
                if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
                return install[0] != null;
            });
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals("com.talrivel.ghrouter.fileProvider", install[0].getData().getAuthority());
            // Querying the content URI goes through the app's file provider, whose display name
            // must be the APK file name.
            try (Cursor c = app.getContentResolver().query(install[0].getData(), null, null, null, null)) {
                assertTrue(c.moveToFirst());
                assertEquals("ghrouter.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            }
            byte[] apk = Files.readAllBytes(new File(download, "ghrouter.apk").toPath());
            // The file on disk must hold the exact bytes the backend served.
            assertArrayEquals(servers.backend.getApk(), apk);
        } finally {
            servers.backend.offerVersion(null, null);
        }
    }
}
