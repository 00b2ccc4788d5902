/*
 * Drives the Home tab of MainActivity, and the screens it opens, through the UI under Robolectric.
 * Accounts and router bindings are made directly over HTTP on servers.backend, and the app reaches
 * the router either over the LAN socket or through servers.relay. Each test logs a fresh newPhone
 * account in through LoginActivity, usually via logInHome, then polls the shown views with settle,
 * which moves the main looper's clock so the app's timers fire while the servers answer on their
 * own threads. Tests that change servers.router (rates, disk, firmware) put it back in a finally
 * block, because the servers are started once and shared by the tests that follow.
 */
package com.talrivel.ghrouter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.xrecyclerview.XRecyclerView;
import com.talrivel.ghrouter.view.home.DeviceManagerActivity;
import com.talrivel.ghrouter.view.home.NewsDetailActivity;
import com.talrivel.ghrouter.view.home.kuang.ExtractActivity;
import com.talrivel.ghrouter.view.home.kuang.GoldKuangActivity;
import com.talrivel.ghrouter.view.home.kuang.RouterKuangListActivity;
import com.talrivel.ghrouter.view.user.BindRouterActivity;
import com.talrivel.ghrouter.view.user.TradeRecordActivity;
import com.talrivel.ghrouter.view.user.UseRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubs.RouterStub;

/** The Home tab: router status, router chooser, devices, firmware upgrade, news, profit and the wallet screens. */
public class HomeTabTest extends AppTestBase {
    /**
     * Every account here uses this password; bind and the chooser test hash it with
     * StringUtil.md5, as register does, so their backend logins match.
     */
    private static final String PWD = "Pass#word1";
    /**
     * Set by logInHome or by a test before shown reads it, since shown looks views up on this
     * activity only.
     */
    private MainActivity main;

    /** Android hands a new CONNECTIVITY receiver the sticky connectivity broadcast. */
    @Before
    public void networkIsKnown() {
        // Sticky, so a CONNECTIVITY receiver that the app registers later is handed it at once.
        // JUnit runs the base class's @Before first, so the phone is already on the router's Wi-Fi
        // when this is sent.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A new account that owns the router, logged in, on the Home tab. */
    private String logInHome() throws Exception {
        return logInHome(0);
    }

    /** Logs a new account in whose router was bound, and so has been mining, the given number of days. */
    private String logInHome(int boundDaysAgo) throws Exception {
        String phone = newPhone();
        registerWithRouter(phone, PWD);
        // Backdating after binding and before login means the first profit the Home tab fetches
        // already covers those days, e.g. 3 days at 1.5 a day gives 4.5.
        servers.backend.backdateRouter(servers.router.getUuid(), boundDaysAgo);
        // logIn returns only once LoginActivity has started MainActivity and it is built; shown
        // needs main set.
        main = logIn(phone, PWD, MainActivity.class);
        return phone;
    }

    /** Lets time pass (the app's timers, frames) until the condition holds, while the stand-ins answer. */
    static void settle(String what, Callable<Boolean> condition) {
        // Unlike a bare waitFor, each poll also moves the main looper 100 ms forward, so delayed
        // tasks such as periodic status requests run; the 15 s limit inside waitFor is wall time.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * An absent view gives an empty string, so a condition polled before the view exists keeps
     * waiting instead of throwing.
     */
    private String shown(int id) {
        TextView t = main.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }

    /**
     * Takes the latest dialog; click's 310 ms pause keeps a quick second dialog click from being
     * dropped.
     */
    private static void clickDialog(boolean ok) {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(ok ? R.id.btn_alert_ok : R.id.btn_alert_cancel));
    }

    /** One ubus call on the router stand-in, as the relay hands it over. */
    private static String routerCall(String method) {
        // Calls servers.router.handle directly, with no socket or relay in between: a JSON-RPC 2.0
        // "call" with an empty first parameter, the luci2.basic object, the given method and empty
        // arguments.
        return servers.router.handle("{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"call\",\"params\":[\"\",\"luci2.basic\",\"" + method + "\",{}]}");
    }

    /**
     * A pull-to-refresh drag: all three events share downTime t, and the finger moves from y 100
     * to y 700, a 600-pixel pull, within 100 ms.
     */
    private static void pull(RecyclerView rv) {
        long t = SystemClock.uptimeMillis();
        rv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        rv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
        rv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    @Test
    public void onTheRoutersWifiTheStatusComesOverTheLanSocketAndKeepsUpdating() throws Exception {
        logInHome();
        // With the rates restored in the finally block below, 409600 / 1024 = 400 gives
        // "400.00KB/S" down.
        settle("the router's status", () -> shown(R.id.tv_down_speed).equals("400.00KB/S") && shown(R.id.tv_sheb_num).equals("在线设备:2台"));
        // On the router's Wi-Fi the app uses the gateway that onRouterWifi set, port 6667, and
        // stores it in PrefUtils.
        assertEquals(servers.router.getHost() + ":6667", PrefUtils.getInstance().getSocketAdd() + ":" + PrefUtils.getInstance().getSocketPort());
        assertEquals(servers.router.getWifi(0).get("ssid"), shown(R.id.tv_router_name));
        assertEquals("当前设备数 :1", shown(R.id.tv_router_count));
        assertEquals("SanDisk", shown(R.id.tv_dish_name));
        // With the disk restored below, 20971520 / 1024 / 1024 = 20 gives "20G", and 20971520 /
        // 31250000 ≈ 0.671 gives "67.1%".
        assertEquals("可用空间:20G", shown(R.id.tv_dish_spac));
        assertEquals("67.1%", shown(R.id.tv_dish_bfb));
        assertEquals("12.00KB/S", shown(R.id.tv_up_speed));
        try {
            // The rates go in as up, then down: 2097152 / 1024 / 1024 = 2 shows as "2.00M/S", and
            // 25600 / 1024 = 25 as "25.00KB/S".
            servers.router.setWanRate("25600", "2097152");
            settle("the next speed reading", () -> shown(R.id.tv_down_speed).equals("2.00M/S"));
            assertEquals("25.00KB/S", shown(R.id.tv_up_speed));
            // a pull asks at once, without waiting for the next reading
            servers.router.setUsb("Kingston", "1073741824", "2147483648");
            pull(main.findViewById(R.id.recycle_view_news));
            // waitFor, unlike settle, does not move the looper's clock, so no timed reading can be
            // what brings in the new disk.
            waitFor("the disk after the pull", () -> shown(R.id.tv_dish_name).equals("Kingston"));
            // 1073741824 / 1024 / 1024 / 1024 = 1 gives "1.0T", and 1073741824 / 2147483648 gives
            // "50.0%".
            assertEquals("可用空间:1.0T", shown(R.id.tv_dish_spac));
            assertEquals("50.0%", shown(R.id.tv_dish_bfb));
        } finally {
            // Restores the rates and the disk that other tests assert, such as "400.00KB/S" and
            // "SanDisk".
            servers.router.setWanRate("12800", "409600");
            servers.router.setUsb("SanDisk", "20971520", "31250000");
        }
    }

    @Test
    public void awayFromTheRouterTheStatusComesOverTheRelay() throws Exception {
        // The phone is on mobile data from the first screen, so the status must come through
        // servers.relay, whose host and port end up in PrefUtils.
        onRouterWifi(false);
        logInHome();
        settle("the router's status", () -> shown(R.id.tv_down_speed).equals("400.00KB/S") && shown(R.id.tv_sheb_num).equals("在线设备:2台")
                && shown(R.id.tv_dish_name).equals("SanDisk"));
        assertEquals(servers.relay.getHost() + ":" + servers.relay.getPort(), PrefUtils.getInstance().getSocketAdd() + ":" + PrefUtils.getInstance().getSocketPort());
    }

    /** Binds a router, reached over the relay, to the account through the backend. */
    private static void bind(String phone, RouterStub r) throws Exception {
        String token = post("UserLogin", "Mobile", phone, "Password", com.talrivel.ghrouter.utils.StringUtil.md5(PWD))
                .getAsJsonObject("Body").getAsJsonObject("Data").get("Token").getAsString();
        post("BindRouter2", "Mobile", phone, "Token", token, "Router", r.getUuid(), "MACAddr", r.getMac(), "IPAddr", "127.0.0.1", "Platform", "stub", "WanDns", "");
    }

    @Test
    public void overTheRelayASlowRoutersRepliesGoWholeToTheirOwnRequests() throws Exception {
        // it answers each call after a while, so the app's requests wait on the relay together, and its
        // device list is longer than the most one network read takes (256 KB)
        RouterStub slow = new RouterStub("127.0.0.1", 0, 0, "1c2d3e4f5a6b7c8d9e0f1a2b3c4d5e6f", "aa:bb:cc:00:11:50") {
            @Override
            public String handle(String request) {
                try {
                    // Each request waits 300 ms before the normal handling, so several of the
                    // app's requests are pending at the relay together.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return super.handle(request);
            }
        };
        // Each MAC is built from its index, e.g. i = 300 gives 02:00:00:00:01:2c, so all 2200
        // differ; with the router's own two devices the count reads 2202.
        for (int i = 0; i < 2200; i++) slow.addDevice("设备" + i, "127.0.0.1", String.format("02:00:00:00:%02x:%02x", i / 256, i % 256));
        // The relay must know the router by uuid before the app asks for it.
        servers.relay.addRouter(slow.getUuid(), slow);
        onRouterWifi(false);
        String phone = newPhone();
        register(phone, PWD);
        bind(phone, slow);
        main = logIn(phone, PWD, MainActivity.class);
        settle("the slow router's status", () -> shown(R.id.tv_sheb_num).equals("在线设备:2202台")
                && shown(R.id.tv_down_speed).equals("400.00KB/S") && shown(R.id.tv_dish_name).equals("SanDisk"));
        // the disk's reply, asked together with the speed, leads to the next device count
        slow.addDevice("新设备", "127.0.0.1", "02:00:00:00:ff:ff");
        // The added device makes 2203; this holds only if each large, delayed reply reached the
        // request that asked for it.
        settle("the next device count", () -> shown(R.id.tv_sheb_num).equals("在线设备:2203台"));
    }

    @Test
    public void theRouterNameOpensTheChooserAndSwitchesTheShownRouter() throws Exception {
        // A second router, known only to the relay, with up 1024, down 2048000 and no disk, so its
        // readings differ from servers.router's.
        RouterStub other = new RouterStub("127.0.0.1", 0, 0, "0a1b2c3d4e5f60718293a4b5c6d7e8f9", "aa:bb:cc:00:11:30");
        other.setWanRate("1024", "2048000");
        other.setUsb(null, null, null);
        servers.relay.addRouter(other.getUuid(), other);
        // The backend reports each bound router's SSID through this lookup; any other uuid gets
        // null.
        servers.backend.setRouterSsidLookup(uuid -> uuid.equals(other.getUuid()) ? other.getWifi(0).get("ssid")
                : uuid.equals(servers.router.getUuid()) ? servers.router.getWifi(0).get("ssid") : null);
        String phone = newPhone();
        registerWithRouter(phone, PWD);
        String token = post("UserLogin", "Mobile", phone, "Password", com.talrivel.ghrouter.utils.StringUtil.md5(PWD))
                .getAsJsonObject("Body").getAsJsonObject("Data").get("Token").getAsString();
        post("BindRouter2", "Mobile", phone, "Token", token, "Router", other.getUuid(), "MACAddr", other.getMac(),
                "IPAddr", "127.0.0.1", "Platform", "stub", "WanDns", "");
        main = logIn(phone, PWD, MainActivity.class);
        settle("the first router's status", () -> shown(R.id.tv_down_speed).equals("400.00KB/S"));
        // Both routers are bound to the account, hence 2.
        assertEquals("当前设备数 :2", shown(R.id.tv_router_count));

        click(main, R.id.wifi_name);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The chooser's ListView is the second child of the popup's content view; item 1 is the
        // second bound router, other.
        ListView items = (ListView) ((ViewGroup) menu.getContentView()).getChildAt(1);
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Router-1130", ((TextView) items.getAdapter().getView(1, null, items)).getText().toString());
        items.performItemClick(null, 1, 1);
        // 2048000 / 1024 / 1024 ≈ 1.95 gives "1.95M/S", and the null disk from setUsb shows as
        // "无磁盘".
        settle("the other router's status", () -> shown(R.id.tv_down_speed).equals("1.95M/S") && shown(R.id.tv_dish_name).equals("无磁盘"));
        assertEquals("Router-1130", shown(R.id.tv_router_name));
        assertEquals("当前设备:Router-1130", shown(R.id.wifi_name));
        // The chosen router's uuid is saved in PrefUtils.
        assertEquals(other.getUuid(), PrefUtils.getInstance().getUUID());
    }

    @Test
    public void withNoRouterTheRouterNameOpensBinding() throws Exception {
        String phone = newPhone();
        // With no router bound, login lands on BindRouterActivity; tv_more goes on to MainActivity
        // without binding.
        register(phone, PWD);
        BindRouterActivity bind = logIn(phone, PWD, BindRouterActivity.class);
        click(bind, R.id.tv_more);
        main = next(MainActivity.class);
        waitFor("the empty router list", () -> shown(R.id.wifi_name).equals("暂未绑定设备"));
        // With an empty router list, the name opens binding instead of the chooser.
        click(main, R.id.wifi_name);
        next(BindRouterActivity.class);
    }

    @Test
    public void devicesOpenFromTheHomeAndMineTabs() throws Exception {
        logInHome();
        settle("the device count", () -> shown(R.id.tv_sheb_num).equals("在线设备:2台"));
        click(main, R.id.rl_todeviceMan);
        DeviceManagerActivity devices = next(DeviceManagerActivity.class);
        settle("the device list", () -> text(devices.findViewById(R.id.lv_device)).contains("客厅电视"));
        String list = text(devices.findViewById(R.id.lv_device));
        // Each row shows the device's name, a speed and a relative time.
        assertTrue(list, list.contains("小米手机\n") && list.contains("51.2KB/s") && list.contains("分钟前"));
        assertEquals("在线设备:2台", ((TextView) devices.findViewById(R.id.tv_device_num)).getText().toString());

        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(2);
        // Tab index 2 holds layout_device_man, a second way into the same screen.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.layout_device_man);
        DeviceManagerActivity again = next(DeviceManagerActivity.class);
        settle("the device list", () -> text(again.findViewById(R.id.lv_device)).contains("小米手机"));
        // the main screen stops behind the devices screen, which then hears that the phone left the router's Wi-Fi
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        onRouterWifi(false);
        // A plain broadcast reaches only receivers registered now; the socket address then moves
        // from the router's LAN address to servers.relay.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(servers.relay.getHost() + ":" + servers.relay.getPort(), PrefUtils.getInstance().getSocketAdd() + ":" + PrefUtils.getInstance().getSocketPort());
    }

    @Test
    public void aNewerFirmwareIsDownloadedThenUpgradedOrDeleted() throws Exception {
        // Offered before login, so the first check after login finds 1.1.0 with its notes.
        servers.router.offerFirmware("1.1.0", "修复已知问题");
        try {
            logInHome();
            settle("the firmware offer", () -> dialogText().contains("路由固件有新版本,v1.1.0\n修复已知问题"));
            // OK starts the download; its dialog then shows progress, reaching 50%, then the
            // prompt to upgrade.
            clickDialog(true);
            settle("the download progress", () -> dialogText().contains("50%"));
            settle("the finished download", () -> dialogText().contains("固件下载完成，是否现在升级？"));
            clickDialog(true);
            settle("the upgrade", () -> dialogText().contains("升级固件中,大概时间5分钟"));
            assertEquals("1.1.0", servers.router.getFirmwareVersion());

            servers.router.offerFirmware("1.2.0", "");
            // A connectivity change makes the app check again, and it finds 1.2.0.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            settle("the next offer", () -> dialogText().contains("路由固件有新版本,v1.2.0"));
            clickDialog(true);
            settle("the finished download", () -> dialogText().contains("固件下载完成，是否现在升级？"));
            // Cancel at the upgrade prompt deletes the download: progress goes back to -1 and the
            // version stays 1.1.0.
            clickDialog(false);
            settle("the deletion", () -> dialogText().contains("下载固件已删除"));
            assertEquals(-1, servers.router.getDownloadProgress());
            assertEquals("1.1.0", servers.router.getFirmwareVersion());
        } finally {
            // Brings servers.router back to 1.0.3 with calls made straight on the router: a new
            // offer, its download, four status polls and the upgrade action.
            servers.router.offerFirmware("1.0.3", "");
            routerCall("auto_upgrade_download");
            for (int i = 0; i < 4; i++) routerCall("auto_upgrade_stat");
            routerCall("auto_upgrade_action");
        }
    }

    @Test
    public void newsPagesRefreshAndOpenTheirDetail() throws Exception {
        logInHome();
        XRecyclerView rv = main.findViewById(R.id.recycle_view_news);
        // The 10 news items of the first page, with two rows before them and one after, make 13.
        settle("the first page", () -> rv.getAdapter().getItemCount() == 2 + 10 + 1);
        // Scrolling near the end and then reporting an idle scroll is what asks for the next page;
        // the wait makes sure the last rows are laid out first.
        rv.scrollToPosition(12);
        settle("the end of the list", () -> ((android.support.v7.widget.LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() >= 11);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The second page brings the news to 12, so the last item sits at 2 + 12 - 1 = 13.
        settle("the second page", () -> rv.getAdapter().getItemCount() == 2 + 12 + 1);
        assertEquals("欢迎使用", title(rv, 13));

        Thread.sleep(1000);
        // Published after both pages were loaded, so only a refresh from the top can show it.
        servers.backend.publishNews("路由器App新版本上线", "<p>新版本支持多台路由器切换。</p>");
        rv.scrollToPosition(0);
        // Waits for row 0 to be bound, so the pull starts at the top of the list.
        settle("the top", () -> rv.findViewHolderForAdapterPosition(0) != null);
        pull(rv);
        // Now 13 news items, with the new one at position 2, just after the two leading rows.
        settle("the newest news", () -> rv.getAdapter().getItemCount() == 2 + 13 + 1);
        assertEquals("路由器App新版本上线", title(rv, 2));
        assertEquals("路由器固件新版本发布", title(rv, 3));

        click(rv.findViewHolderForAdapterPosition(2).itemView);
        NewsDetailActivity detail = next(NewsDetailActivity.class);
        WebView web = detail.findViewById(R.id.webview);
        // The detail screen shows the news HTML through loadDataWithBaseURL, which the WebView
        // shadow records.
        waitFor("the news content", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新版本支持多台路由器切换。"));
    }

    private static String title(RecyclerView rv, int position) {
        // A holder exists only for a laid-out row, so the list is scrolled first and settled until
        // the row is bound.
        rv.scrollToPosition(position);
        settle("news item " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.news_title)).getText().toString();
    }

    @Test
    public void theMiningPanelShowsTheProfit() throws Exception {
        logInHome(3);
        // the stand-in's rate is 1.5 a day: 4.5 in three days, 1.5 of them yesterday
        settle("the profit", () -> shown(R.id.tv_msmoney_all).equals("4.") && shown(R.id.tv_kuang_state).equals("正在获取中"));
        // The integer part and the fraction digits sit in separate views: 4.5 shows as "4." and
        // "50…", and yesterday's 1.5 as "1." and "500000".
        assertTrue(shown(R.id.tv_pointafter_all).startsWith("50"));
        assertEquals("1.", shown(R.id.tv_msmoney));
        assertEquals("500000", shown(R.id.tv_pointafter));
    }

    @Test
    @Config(qualifiers = "de-rDE") // a locale that writes a decimal comma
    public void theWalletShowsTotalsAndEachRoutersRecords() throws Exception {
        // Two days at 1.5 a day give 3.0, shown as "3." and fraction digits starting "00".
        logInHome(2);
        settle("the router list", () -> shown(R.id.tv_router_count).equals("当前设备数 :1"));
        settle("the profit", () -> shown(R.id.tv_msmoney_all).equals("3.") && shown(R.id.tv_pointafter_all).startsWith("00"));
        click(main, R.id.ll_wakuang_all);
        GoldKuangActivity wallet = next(GoldKuangActivity.class);
        ListView routers = wallet.findViewById(R.id.lv_kuang_list);
        settle("the wallet", () -> routers.getAdapter().getCount() == 1);
        // The two views are joined; "3.00" has a point even under de-DE, so these amounts don't
        // follow the locale's decimal comma.
        String total = ((TextView) wallet.findViewById(R.id.tv_gold_total)).getText() + "" + ((TextView) wallet.findViewById(R.id.tv_goldpoint_total)).getText();
        assertTrue(total, total.startsWith("3.00")); // 1.5 a day for two days
        assertEquals("1.500000", ((TextView) wallet.findViewById(R.id.tv_gold_yes)).getText() + "" + ((TextView) wallet.findViewById(R.id.tv_goldpoint_yes)).getText());
        assertTrue(text(routers.getAdapter().getView(0, null, routers)).startsWith(servers.router.getWifi(0).get("ssid")));
        // Clicking the router's row opens its trade records with its uuid as the "uuid" extra.
        routers.performItemClick(null, 0, 0);
        assertEquals(servers.router.getUuid(), next(TradeRecordActivity.class).getIntent().getStringExtra("uuid"));
    }

    @Test
    public void routerListAndWithdrawalScreensWorkWithTheirExtras() throws Exception {
        String phone = logInHome(2);
        settle("the profit", () -> shown(R.id.tv_msmoney_all).equals("3."));
        // Started directly, with the "walletAccount" extra that the screen reads.
        RouterKuangListActivity list = start(RouterKuangListActivity.class,
                new Intent(app, RouterKuangListActivity.class).putExtra("walletAccount", "W1"));
        ListView routers = list.findViewById(R.id.lv_kuang_list);
        settle("the router list", () -> routers.getAdapter().getCount() == 1);
        routers.performItemClick(null, 0, 0);
        assertEquals(servers.router.getUuid(), next(TradeRecordActivity.class).getIntent().getStringExtra("uuid"));

        ExtractActivity extract = start(ExtractActivity.class, new Intent(app, ExtractActivity.class).putExtra("money", "3.456789"));
        // The "money" extra is shown as passed, with all six decimals.
        assertEquals("3.456789", ((TextView) extract.findViewById(R.id.tv_mon_total)).getText().toString());
        // "0x12" fails the wallet address check, and a dialog reports it.
        type(extract, R.id.tv_usercard, "0x12");
        click(extract, R.id.btn_getConfityCode);
        settle("the refused account", () -> dialogText().contains("钱包地址不合法"));
        clickDialog(true);
        type(extract, R.id.tv_usercard, "6222020200112233445");
        click(extract, R.id.btn_getConfityCode);
        // The SMS code is known only to the backend, so the test reads it there.
        settle("the SMS code", () -> servers.backend.getLastSmsCode(phone) != null);
        // Replacing the first character with x makes the code differ from the one sent, unless
        // that code starts with x.
        type(extract, R.id.tv_identifying_code, "x" + servers.backend.getLastSmsCode(phone).substring(1));
        click(extract, R.id.btn_userGetmoney);
        settle("the refused code", () -> dialogText().contains("验证码错误"));
        clickDialog(true);
        type(extract, R.id.tv_identifying_code, servers.backend.getLastSmsCode(phone));
        click(extract, R.id.btn_userGetmoney);
        settle("the withdrawal", () -> dialogText().contains("已经发起申请，请注意查收短信"));
        // The backend recorded exactly one withdrawal, to this card number.
        assertEquals(Collections.singletonList("6222020200112233445"), servers.backend.getWithdrawals(phone));

        // the withdrawal took the wallet: the Home tab then shows only what was mined since
        pull(main.findViewById(R.id.recycle_view_news));
        settle("the emptied wallet", () -> shown(R.id.tv_msmoney_all).equals("0."));
        // it shows in the account's use records and in the router's trade records, with the same value
        UseRecordActivity use = start(UseRecordActivity.class);
        RecyclerView useList = use.findViewById(R.id.rv_trade_record);
        settle("the use record", () -> useList.getAdapter().getItemCount() == 1);
        // "-3.00" is the withdrawal of the 3.0 mined over two days.
        String taken = text(MineTabTest.row(useList, 0).findViewById(R.id.tv_sdt));
        assertTrue(taken, taken.startsWith("-3.00"));
        TradeRecordActivity trade = start(TradeRecordActivity.class, new Intent(app, TradeRecordActivity.class).putExtra("uuid", servers.router.getUuid()));
        RecyclerView tradeList = trade.findViewById(R.id.rv_trade_record);
        settle("the trade records", () -> tradeList.getAdapter().getItemCount() == 3); // the withdrawal and two days' mining
        // Row 0 of the router's records must show the same amount text as the use record.
        assertEquals(taken, text(MineTabTest.row(tradeList, 0).findViewById(R.id.tv_sdt)));
    }
}
