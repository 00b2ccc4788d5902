/*
 * Drives the 高级设置 screens and router info through three routes and checks both the screen and the
 * router's own state, read with servers.router getters or sent straight to its handle method as
 * JSON-RPC. A test starts on the Wi-Fi route with logInOnWifi;
 * SharedPreferencesUtils.isBindFirst(app, true) switches screens to ubus over HTTP, and it must be
 * set back to false before leaveWifi moves them onto the relay. Waits go through waitFor: settle
 * is a fixed pause, waitForToast and waitForAlert poll what was last shown, and answer and choose
 * press dialog and popup items. whileOffline takes the router off the relay for a failure step and
 * always puts it back.
 */
package com.talrivel.ghrouter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.view.user.routersetting.LanSettingActivity;
import com.talrivel.ghrouter.view.user.routersetting.ManagerPwdActivity;
import com.talrivel.ghrouter.view.user.routersetting.NetPlayActivity;
import com.talrivel.ghrouter.view.user.routersetting.RouterInfoActivity;
import com.talrivel.ghrouter.view.user.routersetting.RouterSettingActivity;
import com.talrivel.ghrouter.view.user.routersetting.UnBindUserNmaeActivity;
import com.talrivel.ghrouter.view.user.routersetting.WiFiSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Router settings (高级设置 and its screens) on the router's Wi-Fi (port 6667 socket, or ubus HTTP) and over the relay. */
public class RouterSettingsTest extends AppTestBase {
    private static final String PWD = "Pass#word1";
    /**
     * Set by logInOnWifi; every helper that clicks on the main screen needs it first.
     */
    private MainActivity main;

    /** A logged-in user with the router bound, on the router's Wi-Fi, on the Mine tab. */
    private void logInOnWifi() throws Exception {
        String phone = newPhone();
        registerWithRouter(phone, PWD);
        main = logIn(phone, PWD, MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone leaves the router's Wi-Fi: the app hears the network change and goes over the relay. */
    private void leaveWifi() {
        onRouterWifi(false);
        // onRouterWifi(false) alone changes nothing the app hears; the broadcast makes it rebuild
        // its connection.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Port 6667 is the gateway socket, so any other port shows the app moved to the relay.
        assertNotEquals(6667, PrefUtils.getInstance().getSocketPort());
    }

    /** Opens 高级设置 from the Mine tab and lets it register. */
    private RouterSettingActivity openSettings() {
        click(main, R.id.layout_router_setting);
        RouterSettingActivity settings = next(RouterSettingActivity.class);
        // The settle gives the new screen's first exchange time to finish before the test clicks.
        settle();
        return settings;
    }

    /** Lets the stand-ins answer what a screen sent. */
    private static void settle() {
        // Uses waitFor as a timed pause: its check turns true only after 700 ms have passed.
        long end = System.currentTimeMillis() + 700;
        waitFor("replies", () -> System.currentTimeMillis() > end);
    }

    private static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset(); // the next wait needs a toast of its own
    }

    /** The message of the app's AlertDialog shown last, or "" when none is showing. */
    private static String alertMsg() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty when no dialog is showing or the latest one has no tv_alert_msg, such as the Wi-Fi
        // band list.
        TextView msg = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_alert_msg);
        return msg == null ? "" : msg.getText().toString();
    }

    private static void waitForAlert(String msg) {
        waitFor("dialog " + msg, () -> msg.equals(alertMsg()));
    }

    /** Runs the steps while the router is off the relay, as when it goes offline. */
    private static void whileOffline(Runnable steps) {
        // The finally re-adds the router even if a step fails, so later steps and tests find it on
        // the relay.
        servers.relay.removeRouter(servers.router.getUuid());
        try {
            steps.run();
        } finally {
            servers.relay.addRouter(servers.router.getUuid(), servers.router);
        }
    }

    /** The activity the app started last. */
    private Intent started() {
        Intent last = null;
        // Drains the queue and keeps the last intent; null when nothing was started.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Seconds shown as HH:mm:ss. */
    private static int seconds(String hms) {
        // "01:02:03" gives 3600 + 120 + 3 = 3723 seconds.
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    /** Presses 确定 or 取消 on the dialog shown last. */
    private static void answer(boolean ok) {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(ok ? R.id.btn_alert_ok : R.id.btn_alert_cancel));
    }

    /** Picks an item of the MyPopWin list shown last. */
    private void choose(String item) {
        PopupWindow w = shadowOf(app).getLatestPopupWindow();
        ListView list = w.getContentView().findViewById(R.id.pop_list);
        // Clicks each item equal to the text; if none matches, nothing is picked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WiFiSettingActivity openWifi(RouterSettingActivity settings, int which) {
        click(settings, R.id.ll_wifi_setting);
        // The band list is the latest dialog; item 0 is 2.4G and item 1 is 5G, which the test
        // reads from the router's Wi-Fi entry 2.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
        return next(WiFiSettingActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void lanAddressShownAndChanged() throws Exception {
        logInOnWifi();
        RouterSettingActivity settings = openSettings();
        click(settings, R.id.ll_lan_setting);
        LanSettingActivity lan = next(LanSettingActivity.class);
        TextView ip = lan.findViewById(R.id.tv_user_pwd);
        // The current LAN address is shown as the field's hint, not its text.
        waitFor("LAN address", () -> servers.router.getLanIp().equals(String.valueOf(ip.getHint())));
        click(lan, R.id.tv_more);
        // An empty field is refused on the screen; no request reaches the router.
        waitForAlert("请输入正确Lan地址");
        type(lan, R.id.tv_user_pwd, "192.168.10");
        click(lan, R.id.tv_more);
        waitForAlert("保存失败，请检查参数！"); // the router refuses it
        assertFalse(lan.isFinishing());
        // A full four-part address is saved, the screen shows a toast and closes.
        type(lan, R.id.tv_user_pwd, "192.168.10.1");
        click(lan, R.id.tv_more);
        waitForToast("LAN设置成功!");
        assertEquals("192.168.10.1", servers.router.getLanIp());
        assertTrue(lan.isFinishing());

        SharedPreferencesUtils.isBindFirst(app, true); // straight to the router's ubus over HTTP
        click(settings, R.id.ll_lan_setting);
        LanSettingActivity http = next(LanSettingActivity.class);
        waitFor("LAN address", () -> "192.168.10.1".equals(String.valueOf(((TextView) http.findViewById(R.id.tv_user_pwd)).getHint())));
        type(http, R.id.tv_user_pwd, "192.168.20.1");
        click(http, R.id.tv_more);
        waitFor("the router to take it", () -> http.isFinishing());
        assertEquals("192.168.20.1", servers.router.getLanIp());

        SharedPreferencesUtils.isBindFirst(app, false);
        leaveWifi();
        click(openSettings(), R.id.ll_lan_setting);
        LanSettingActivity relay = next(LanSettingActivity.class);
        waitFor("LAN address", () -> "192.168.20.1".equals(String.valueOf(((TextView) relay.findViewById(R.id.tv_user_pwd)).getHint())));
        // Setting the LAN address to the router's host leaves the router as a factory reset sets
        // it, which rebootAndFactoryResetAskThenRun expects.
        type(relay, R.id.tv_user_pwd, servers.router.getHost());
        whileOffline(() -> {
            click(relay, R.id.tv_more);
            waitForAlert("路由器连接失败");
            assertFalse(relay.isFinishing());
        });
        click(relay, R.id.tv_more);
        waitFor("the router to take it", () -> servers.router.getHost().equals(servers.router.getLanIp()));
    }

    @Test
    public void wifiBandsShownAndChanged() throws Exception {
        logInOnWifi();
        RouterSettingActivity settings = openSettings();
        WiFiSettingActivity wifi = openWifi(settings, 0);
        Map<String, String> w24 = servers.router.getWifi(0);
        waitFor("2.4G name", () -> w24.get("ssid").equals(text(wifi, R.id.tv_wifi_ssid)));
        // The screen must mirror the 2.4G entry: on, not hidden, WPA2 and the router's key.
        assertTrue(((Checkable) wifi.findViewById(R.id.sb_wifi_off_on)).isChecked());
        assertFalse(((Checkable) wifi.findViewById(R.id.sb_ishide_net)).isChecked());
        assertEquals("强加密(WPA2)", text(wifi, R.id.tv_pw_style));
        assertEquals(w24.get("key"), text(wifi, R.id.et_wifi_pwd));
        assertEquals("穿墙模式", text(wifi, R.id.tv_signal_strong));

        // Seven characters is below the screen's eight-character minimum, and the router's key
        // must stay the same.
        type(wifi, R.id.et_wifi_pwd, "1234567");
        click(wifi, R.id.tv_more);
        waitForAlert("WIFI密码最少8位");
        assertEquals(w24.get("key"), servers.router.getWifi(0).get("key"));
        type(wifi, R.id.tv_wifi_ssid, "");
        type(wifi, R.id.et_wifi_pwd, "newpass123");
        click(wifi, R.id.tv_more);
        waitForAlert("请输入正确Wifi名称");
        // The settle gives any request time to reach the router, so the map check proves nothing
        // was sent.
        settle();
        assertFalse(wifi.isFinishing());
        assertEquals(w24, servers.router.getWifi(0));

        type(wifi, R.id.tv_wifi_ssid, "Home-24");
        type(wifi, R.id.et_wifi_pwd, "newpass123");
        ((Checkable) wifi.findViewById(R.id.sb_ishide_net)).setChecked(true);
        click(wifi, R.id.tv_signal_strong);
        choose("普通模式");
        click(wifi, R.id.tv_more);
        waitForToast("wifi信息保存成功!");
        Map<String, String> now = servers.router.getWifi(0);
        assertEquals("Home-24", now.get("ssid"));
        assertEquals("newpass123", now.get("key"));
        assertEquals("1", now.get("hidessid"));
        assertEquals("65", now.get("txpower"));

        // Reopening reads the saved values back from the router.
        WiFiSettingActivity again = openWifi(settings, 0);
        waitFor("the new name", () -> "Home-24".equals(text(again, R.id.tv_wifi_ssid)));
        assertEquals("普通模式", text(again, R.id.tv_signal_strong));
        assertTrue(((Checkable) again.findViewById(R.id.sb_ishide_net)).isChecked());

        leaveWifi();
        WiFiSettingActivity w5 = openWifi(openSettings(), 1);
        // The 5G item shows the router's Wi-Fi entry 2.
        waitFor("5G name", () -> servers.router.getWifi(2).get("ssid").equals(text(w5, R.id.tv_wifi_ssid)));
        type(w5, R.id.tv_wifi_ssid, "Home-5G");
        whileOffline(() -> {
            click(w5, R.id.tv_more);
            waitForAlert("路由器连接失败");
            assertFalse(w5.isFinishing());
        });
        click(w5, R.id.tv_more);
        waitForToast("wifi信息保存成功!");
        assertEquals("Home-5G", servers.router.getWifi(2).get("ssid"));
        // Saving 5G must leave the 2.4G name unchanged.
        assertEquals("Home-24", servers.router.getWifi(0).get("ssid"));
    }

    @Test
    public void wanModeShownAndSaved() throws Exception {
        logInOnWifi();
        RouterSettingActivity settings = openSettings();
        click(settings, R.id.ll_connect_net_setting);
        NetPlayActivity wan = next(NetPlayActivity.class);
        String current = servers.router.getWanProto();
        waitFor("the current mode", () -> text(wan, R.id.tv_net_setting).equals(
                "pppoe".equals(current) ? "宽带拨号上网" : "static".equals(current) ? "静态IP" : "DHCP自动获取IP地址"));
        click(wan, R.id.rl_net_play);
        choose("宽带拨号上网");
        assertEquals(View.VISIBLE, wan.findViewById(R.id.rl_net_ppppename).getVisibility());
        // The PPPoE fields are still empty, so the screen refuses at once with a toast and sends
        // nothing.
        click(wan, R.id.tv_more);
        assertEquals("请填写完整信息，再进行保存!", ShadowToast.getTextOfLatestToast());
        type(wan, R.id.tv_static_pppoename, "bb0755");
        type(wan, R.id.tv_static_pppoepwd, "dial#pass");
        // An MTU with a letter in it is refused the same way.
        type(wan, R.id.tv_static_pppoemtu, "1480a");
        type(wan, R.id.tv_static_pppoedns, "223.5.5.5");
        click(wan, R.id.tv_more);
        assertEquals("请填写完整信息，再进行保存!", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are accepted and the router stores "1480" without them.
        type(wan, R.id.tv_static_pppoemtu, " 1480 ");
        click(wan, R.id.tv_more);
        waitForToast("上网设置保存成功!");
        assertEquals("pppoe", servers.router.getWanProto());
        assertEquals("bb0755", servers.router.getWanSettings().get("username"));
        assertEquals("1480", servers.router.getWanSettings().get("mtu"));

        SharedPreferencesUtils.isBindFirst(app, true);
        click(settings, R.id.ll_connect_net_setting);
        NetPlayActivity http = next(NetPlayActivity.class);
        waitFor("the PPPoE mode", () -> "宽带拨号上网".equals(text(http, R.id.tv_net_setting)));
        click(http, R.id.rl_net_play);
        choose("静态IP");
        type(http, R.id.tv_static_ip, "100.64.0.2");
        type(http, R.id.tv_static_mask, "255.255.255.0");
        type(http, R.id.tv_static_gateway, "100.64.0.1");
        type(http, R.id.tv_static_dns, "100.64.0.1");
        type(http, R.id.tv_static_dns2, "8.8.8.8");
        click(http, R.id.tv_more);
        // On the HTTP route success is seen as the screen closing.
        waitFor("the router to take it", http::isFinishing);
        assertEquals("static", servers.router.getWanProto());
        assertEquals("100.64.0.2", servers.router.getWanSettings().get("ipaddr"));

        SharedPreferencesUtils.isBindFirst(app, false);
        leaveWifi();
        click(openSettings(), R.id.ll_connect_net_setting);
        NetPlayActivity relay = next(NetPlayActivity.class);
        waitFor("the static mode", () -> "静态IP".equals(text(relay, R.id.tv_net_setting)));
        click(relay, R.id.rl_net_play);
        choose("DHCP自动获取IP地址");
        click(relay, R.id.tv_more);
        waitFor("the router to take it", relay::isFinishing);
        assertEquals("dhcp", servers.router.getWanProto());
        assertEquals("上网设置保存成功!", ShadowToast.getTextOfLatestToast());
    }

    private void assertRouterInfoShown(RouterInfoActivity info) {
        // Waits until CPU and firmware version are both shown; the remaining values are then in
        // place too.
        waitFor("CPU, memory and board", () -> "7%".equals(text(info, R.id.tv_cpu))
                && ("V" + servers.router.getFirmwareVersion()).equals(text(info, R.id.tv_sversion)));
        assertEquals("53%", text(info, R.id.tv_ram));
        assertEquals("已连接", text(info, R.id.tv_status));
        assertEquals(servers.router.getLanIp(), text(info, R.id.tv_ip));
        assertEquals(servers.router.getMac(), text(info, R.id.tv_mac));
        assertEquals("MT7621", text(info, R.id.tv_hversion));
        // The refresh spinner must be off once the data has arrived.
        assertFalse(((SwipeRefreshLayout) info.findViewById(R.id.swipe_layout)).isRefreshing());
    }

    @Test
    public void routerInfoShownTickingAndRefreshed() throws Exception {
        logInOnWifi();
        click(main, R.id.layout_router_info);
        RouterInfoActivity info = next(RouterInfoActivity.class);
        assertRouterInfoShown(info);
        // Advancing the looper clock runs the screen's runtime tick.
        idleFor(1);
        int shown = seconds(text(info, R.id.tv_runtime));
        // The shown runtime starts within two seconds of the router's uptime.
        assertTrue(Math.abs(shown - servers.router.getUptime()) <= 2);
        idleFor(60);
        // After 60 more seconds of looper time the count is exactly 60 higher, so the runtime
        // ticks on the screen without asking the router again.
        assertEquals(shown + 60, seconds(text(info, R.id.tv_runtime)));

        SwipeRefreshLayout swipe = info.findViewById(R.id.swipe_layout);
        // SwipeRefreshLayout keeps its listener in a private field; calling it directly does what
        // a pull-down gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true); // the user pulls the page down
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The spinner turns off once the refreshed data arrives, and the runtime again matches the
        // router's uptime.
        waitFor("the refresh", () -> !swipe.isRefreshing());
        idleFor(1);
        assertTrue(Math.abs(seconds(text(info, R.id.tv_runtime)) - servers.router.getUptime()) <= 2);

        SharedPreferencesUtils.isBindFirst(app, true);
        // On the HTTP route the info screen is opened from the settings row rather than the Mine
        // tab.
        click(openSettings(), R.id.ll_router_info);
        assertRouterInfoShown(next(RouterInfoActivity.class));

        SharedPreferencesUtils.isBindFirst(app, false);
        leaveWifi();
        click(main, R.id.layout_router_info);
        assertRouterInfoShown(next(RouterInfoActivity.class));
    }

    @Test
    public void routerInfoComesOverANewRelayConnectionOnceTheRelayDroppedTheOld() throws Exception {
        logInOnWifi();
        leaveWifi();
        // First over the relay connection set up by leaveWifi.
        click(main, R.id.layout_router_info);
        assertRouterInfoShown(next(RouterInfoActivity.class));
        servers.relay.stop(); // the relay drops the app's connection
        // The restart closes the app's old connection; the settle gives the app time to notice
        // before the next open.
        servers.relay.start();
        settle();
        click(main, R.id.layout_router_info);
        assertRouterInfoShown(next(RouterInfoActivity.class));
    }

    @Test
    public void rebootAndFactoryResetAskThenRun() throws Exception {
        logInOnWifi();
        RouterSettingActivity settings = openSettings();
        click(settings, R.id.ll_manager_pwd);
        // These two rows only need to open their screens, so the last started intent is enough.
        assertEquals(ManagerPwdActivity.class.getName(), started().getComponent().getClassName());
        click(settings, R.id.ll_unbind_username);
        assertEquals(UnBindUserNmaeActivity.class.getName(), started().getComponent().getClassName());

        // Pass 0 uses the gateway socket, pass 1 ubus over HTTP and pass 2 the relay.
        for (int pass = 0; pass < 3; pass++) {
            if (pass == 1) SharedPreferencesUtils.isBindFirst(app, true);
            if (pass == 2) {
                SharedPreferencesUtils.isBindFirst(app, false);
                leaveWifi();
                settings = openSettings();
            }
            // An uptime of at least 2 seconds lets a reboot show as an uptime below 2 afterwards.
            waitFor("the router to be up a while", () -> servers.router.getUptime() >= 2);
            click(settings, R.id.ll_reset_router);
            assertEquals("无线网络将重启，并导致设备暂时失去此连接，是否继续？", alertMsg());
            if (pass == 0) {
                // On the first pass, cancelling must leave the router running, then the row is
                // tapped again to go on.
                answer(false);
                settle();
                assertTrue(servers.router.getUptime() >= 2);
                click(settings, R.id.ll_reset_router);
            }
            answer(true);
            // The HTTP route reports plain 成功, the others the full message.
            waitForAlert(pass == 1 ? "成功" : "路由器重启成功");
            assertTrue(servers.router.getUptime() < 2);
            answer(true);

            // a setting changed since the router left the factory
            servers.router.handle("{\"id\":1,\"jsonrpc\":\"2.0\",\"method\":\"call\",\"params\":[\"\",\"luci2.basic\",\"set_lan_ip\",{\"ipaddr\":\"192.168.77.1\"}]}");
            click(settings, R.id.ll_goback_router);
            assertEquals("恢复所有设置到出厂前，过程约一分钟，是否继续？", alertMsg());
            answer(true);
            waitForAlert(pass == 1 ? "成功" : "恢复出厂设置成功");
            // After a factory reset the LAN address equals the router's host again.
            assertEquals(servers.router.getHost(), servers.router.getLanIp());
            answer(true);
        }
    }

    /** 固件升级: the check offers the new version, the download shows its progress and ends with the question. */
    private void downloadFirmware(RouterSettingActivity settings, String release) {
        click(settings, R.id.ll_up_router);
        // The offer names the version and the router's release notes.
        waitForAlert("路由固件有新版本,v" + release + "\n修复已知问题");
        answer(true);
        // A short idle lets the download dialog with its tv_jindu progress text appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor("the download dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_jindu) != null);
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.tv_jindu);
        // The router has not started downloading until the dialog is shown.
        assertEquals(0, servers.router.getDownloadProgress());
        idleFor(5);
        // Each advance of the looper clock lets the screen ask again; the shown percentage must
        // pass 25%, 50% and 75% in order.
        for (String p : new String[]{"25%", "50%", "75%"}) {
            waitFor("progress " + p, () -> p.equals(progress.getText().toString()));
            idleFor(4);
        }
        waitForAlert("固件下载完成，是否现在升级？");
    }

    @Test
    public void firmwareCheckDownloadAndUpgrade() throws Exception {
        logInOnWifi();
        RouterSettingActivity settings = openSettings();
        String old = servers.router.getFirmwareVersion();
        servers.router.offerFirmware("9.1.0", "修复已知问题");
        downloadFirmware(settings, "9.1.0");
        // Declining the upgrade deletes the download: the router's progress goes to -1 and its
        // firmware stays.
        answer(false);
        waitForAlert("下载固件已删除");
        assertEquals(-1, servers.router.getDownloadProgress());
        assertEquals(old, servers.router.getFirmwareVersion());
        answer(true);

        leaveWifi();
        settings = openSettings();
        // The download starts over through the relay.
        downloadFirmware(settings, "9.1.0");
        answer(true);
        // During the upgrade a ProgressDialog is shown while the router already reports the new
        // version.
        waitFor("the upgrade spinner", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("9.1.0", servers.router.getFirmwareVersion());
        idleFor(61); // the minute the router takes to restart
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(settings, R.id.ll_up_router);
        // After the upgrade no newer firmware is offered.
        waitForAlert("暂无新固件！");
    }

    /** 管理员密码设置: types old, new and confirm, and saves. */
    private ManagerPwdActivity savePassword(RouterSettingActivity settings, String old, String news, String confirm) {
        click(settings, R.id.ll_manager_pwd);
        ManagerPwdActivity pwd = next(ManagerPwdActivity.class);
        type(pwd, R.id.tv_old_pwd, old);
        type(pwd, R.id.tv_new_pwd, news);
        type(pwd, R.id.tv_ok_pwd, confirm);
        click(pwd, R.id.tv_more);
        return pwd;
    }

    /** Whether the router lets the admin log in (session.login) with this password. */
    private static boolean routerAccepts(String password) {
        // A reply holding ubus_rpc_session means the router granted an admin session.
        return servers.router.handle("{\"id\":1,\"jsonrpc\":\"2.0\",\"method\":\"call\",\"params\":[\"\",\"session\",\"login\","
                + "{\"username\":\"root\",\"password\":\"" + password + "\"}]}").contains("ubus_rpc_session");
    }

    @Test
    public void adminPasswordChanged() throws Exception {
        // Pass n changes pwds[n] to pwds[n + 1], so each route starts from the password the
        // previous pass set; "admin" is the router's starting password.
        String[] pwds = {"admin", "Rt#pwd1", "Rt#pwd2", "Rt#pwd3"};
        try {
            logInOnWifi();
            RouterSettingActivity settings = openSettings();
            // Each pass must accept the new password and reject the one it replaced.
            for (int pass = 0; pass < 3; pass++) { // the gateway's 6667 socket, ubus over HTTP, the relay
                if (pass == 1) SharedPreferencesUtils.isBindFirst(app, true);
                if (pass == 2) {
                    SharedPreferencesUtils.isBindFirst(app, false);
                    leaveWifi();
                    settings = openSettings();
                }
                ManagerPwdActivity pwd = savePassword(settings, pwds[pass], pwds[pass + 1], pwds[pass + 1]);
                waitFor("the router to take it", pwd::isFinishing);
                assertEquals(pwds[pass + 1], servers.router.getAdminPassword());
                assertTrue(routerAccepts(pwds[pass + 1]));
                assertFalse(routerAccepts(pwds[pass]));
            }
        } finally {
            // Resets the password to admin with whatever is current, even after a failure, so
            // other tests start from admin.
            servers.router.handle("{\"id\":1,\"jsonrpc\":\"2.0\",\"method\":\"call\",\"params\":[\"\",\"luci2.basic\",\"set_login_passwd\","
                    + "{\"old\":\"" + servers.router.getAdminPassword() + "\",\"news\":\"admin\",\"confirm\":\"admin\"}]}");
        }
    }

    @Test
    public void adminPasswordRefusals() throws Exception {
        logInOnWifi();
        // A confirm that differs from the new password is refused on the screen.
        ManagerPwdActivity pwd = savePassword(openSettings(), "admin", "Rt#pwd1", "Rt#pwd2");
        assertEquals("密码不一致或长度不够", alertMsg());
        answer(true);
        // "Rt#" matches but is too short, with the same message.
        type(pwd, R.id.tv_new_pwd, "Rt#");
        type(pwd, R.id.tv_ok_pwd, "Rt#");
        click(pwd, R.id.tv_more);
        assertEquals("密码不一致或长度不够", alertMsg());
        answer(true);

        type(pwd, R.id.tv_old_pwd, "wrong#1"); // the router refuses a wrong old password; the screen stays
        type(pwd, R.id.tv_new_pwd, "Rt#pwd1");
        type(pwd, R.id.tv_ok_pwd, "Rt#pwd1");
        click(pwd, R.id.tv_more);
        // The private reouterInfoBean field is set once the router's reply has been handled,
        // giving the wait a point to end.
        Field reply = ManagerPwdActivity.class.getDeclaredField("reouterInfoBean");
        reply.setAccessible(true);
        waitFor("the router's reply", () -> reply.get(pwd) != null);
        assertFalse(pwd.isFinishing());
        // The refused change leaves the router's password at admin.
        assertEquals("admin", servers.router.getAdminPassword());
    }
}
