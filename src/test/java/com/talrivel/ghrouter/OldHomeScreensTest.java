/*
 * Exercises the older home screens under Robolectric: HomeFragment_1 and FileFragment are put into
 * MainActivity's tab container, and the speed-up, recommended-video and flow-centre activities are
 * started on their own. Most tests first call logInMain, which registers a new account and either
 * binds the default router or skips the bind screen. Lists filled from the servers are awaited
 * with HomeTabTest.settle. Started activities are read one at a time from the application's shadow
 * queue, so tests drain that queue before tapping tiles. A speed-up toggle is checked twice: by
 * the row icon's resource id and by asking the backend through accelerated.
 */
package com.talrivel.ghrouter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talrivel.ghrouter.view.home.DeviceManagerActivity;
import com.talrivel.ghrouter.view.home.HomeFragment_1;
import com.talrivel.ghrouter.view.home.file.FileFragment;
import com.talrivel.ghrouter.view.home.file.FlowCenterActivity;
import com.talrivel.ghrouter.view.home.file.GameAccelActivity;
import com.talrivel.ghrouter.view.home.file.VideoAccelActivity;
import com.talrivel.ghrouter.view.home.file.VideoRemandActivity;
import com.talrivel.ghrouter.view.user.BindRouterActivity;
import com.talrivel.ghrouter.view.user.routersetting.RouterInfoActivity;
import com.talrivel.ghrouter.view.user.routersetting.WiFiSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The older home screens, shown in MainActivity's tab container or started with the extras they read. */
public class OldHomeScreensTest extends AppTestBase {
    private static final String PWD = "Pass#word1";
    /**
     * Set by logInMain and read by accelerated, so accelerated only works after logInMain in the
     * same test.
     */
    private String phone;

    /** Logs in a new account, with the router bound to it or not. */
    private MainActivity logInMain(boolean router) throws Exception {
        // A new phone number per call keeps accounts from different tests apart.
        phone = newPhone();
        // Without a router, logging in lands on BindRouterActivity, and tv_more skips binding;
        // next returns the MainActivity that skip starts.
        if (!router) {
            register(phone, PWD);
            click(logIn(phone, PWD, BindRouterActivity.class), R.id.tv_more);
            return next(MainActivity.class);
        }
        // With a router the account is bound at registration, so logging in goes straight to
        // MainActivity.
        registerWithRouter(phone, PWD);
        return logIn(phone, PWD, MainActivity.class);
    }

    /**
     * commitNow runs the transaction at once, so the fragment's view exists when this returns; a
     * later call replaces the earlier fragment and tears it down.
     */
    private static <T extends Fragment> T show(MainActivity main, T fragment) {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_realtabcontent, fragment).commitNow();
        return fragment;
    }

    /** The class of the next activity the app started, or "" if none. */
    private String started() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // returning "" lets assertEquals report an empty start against a class name.
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? "" : i.getComponent().getClassName();
    }

    /**
     * Compares only the next queued start, so the queue must be empty before the click or an older
     * intent is checked instead.
     */
    private void tile(Activity a, int id, Class<?> opens) {
        click(a, id);
        assertEquals(opens.getName(), started());
    }

    /**
     * Waits until the row at this adapter position is bound, then returns the resource the
     * accel_app image was created from: button_6 while the speed-up is off and button_9 while it
     * is on, as the tests below expect.
     */
    private static int icon(RecyclerView rv, int position) {
        HomeTabTest.settle("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        ImageView v = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.accel_app);
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Asks the backend directly for this phone's accelerate list of one type ("G" for games, "V"
     * for videos as used below) and returns the Accelerated flag ("ON" or "OFF") of the entry at
     * index in Body.Data.
     */
    private String accelerated(String typeAlias, int index) throws Exception {
        JsonElement apps = post("GetRouterAccelerateList", "Mobile", phone, "TypeAlias", typeAlias).getAsJsonObject("Body").get("Data");
        return apps.getAsJsonArray().get(index).getAsJsonObject().get("Accelerated").getAsString();
    }

    @Test
    public void homeFragment1ListsSpeedUpsAndVideosAndItsTilesOpenTheirScreens() throws Exception {
        MainActivity main = logInMain(true);
        HomeFragment_1 f = show(main, new HomeFragment_1());
        RecyclerView games = main.findViewById(R.id.list_game_accel), videos = main.findViewById(R.id.list_video_accel);
        GridView grid = main.findViewById(R.id.gridview_video_remand);
        // Both recycler lists must show two rows and the grid four before the text is read; an
        // earlier read would miss names still loading.
        HomeTabTest.settle("the lists", () -> games.getAdapter().getItemCount() == 2 && videos.getAdapter().getItemCount() == 2
                && grid.getAdapter().getCount() == 4);
        String shown = text(f.getView());
        assertTrue(shown, shown.contains("王者荣耀") && shown.contains("腾讯视频") && shown.contains("路由器安装教程"));
        // The Wi-Fi name is shown in quotes, as WifiInfo reports an SSID, and must match the
        // router's first Wi-Fi.
        assertEquals("\"" + servers.router.getWifi(0).get("ssid") + "\"", ((TextView) main.findViewById(R.id.wifi_name)).getText().toString());

        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The start queue was drained just before, so the row tap's intent is the first one read.
        click(games.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(GameAccelActivity.class.getName(), started());
        tile(main, R.id.layout_wifi_setting, WiFiSettingActivity.class);
        tile(main, R.id.layout_main_game_accel, GameAccelActivity.class);
        tile(main, R.id.layout_main_video_accel, VideoAccelActivity.class);
        tile(main, R.id.layout_main_video_remand, VideoRemandActivity.class);
        tile(main, R.id.layout_router_info, RouterInfoActivity.class);
        tile(main, R.id.layout_device_management, DeviceManagerActivity.class);
        // another page in its place takes its Wi-Fi name receiver with it
        show(main, new FileFragment());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("net_change")));
    }

    @Test
    public void withoutARouterTheOldTilesAskToBindFirst() throws Exception {
        // No router here, so the router-bound tiles must ask to bind instead of opening.
        MainActivity main = logInMain(false);
        show(main, new HomeFragment_1());
        // Idling the main looper lets the fragment's start-up work run before the queue is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        click(main, R.id.layout_router_info);
        assertTrue(dialogText().contains("未绑定路由器是否绑定？"));
        // The prompt alone is shown; nothing may start until its OK button is pressed.
        assertEquals("", started());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok));
        assertEquals(BindRouterActivity.class.getName(), started());
        // The recommended-video tile does not need a router and still opens.
        tile(main, R.id.layout_main_video_remand, VideoRemandActivity.class);

        show(main, new FileFragment());
        // FileFragment's game tile asks to bind in the same way as HomeFragment_1's tiles.
        click(main, R.id.layout_game_accel);
        assertTrue(dialogText().contains("未绑定路由器是否绑定？"));
        assertEquals("", started());
    }

    @Test
    public void fileFragmentShowsItsPageAndItsTilesOpenTheirScreens() throws Exception {
        MainActivity main = logInMain(true);
        show(main, new FileFragment());
        com.tencent.smtt.sdk.WebView web = main.findViewById(R.id.webview);
        // The page is a fixed portal address with isApp=true, loaded as soon as the fragment is
        // shown.
        assertEquals("http://www.portal.example:8088/Home/TVChannel?isApp=true", web.getUrl());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        tile(main, R.id.layout_game_accel, GameAccelActivity.class);
        tile(main, R.id.layout_video_accel, VideoAccelActivity.class);
        tile(main, R.id.layout_video_remand, VideoRemandActivity.class);
        tile(main, R.id.layout_flow_center, FlowCenterActivity.class);
    }

    @Test
    public void tappingAnAppStartsAndStopsItsSpeedUp() throws Exception {
        logInMain(true);
        GameAccelActivity game = start(GameAccelActivity.class);
        RecyclerView list = game.findViewById(R.id.recycle);
        // Two games plus one extra row before them and one after them, so adapter position 1 is
        // the first game and matches data index 0 in accelerated.
        HomeTabTest.settle("the game list", () -> list.getAdapter().getItemCount() == 1 + 2 + 1);
        assertEquals(R.mipmap.button_6, icon(list, 1));
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.accel_app));
        // The icon only turns to button_9 after the router's reply, so the wait polls it rather
        // than checking once.
        HomeTabTest.settle("the speed-up", () -> icon(list, 1) == R.mipmap.button_9);
        assertEquals("ON", accelerated("G", 0));
        ((com.talrivel.ghrouter.utils.xrecyclerview.XRecyclerView) list).refresh();
        // After a refresh the rows are rebuilt from the server, so the still-on icon at 145 shows
        // the state came back from the backend and was not kept locally.
        HomeTabTest.settle("the refreshed list", () -> list.getAdapter().getItemCount() == 4);
        assertEquals(R.mipmap.button_9, icon(list, 1));
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.accel_app));
        HomeTabTest.settle("the stop", () -> icon(list, 1) == R.mipmap.button_6);
        assertEquals("OFF", accelerated("G", 0));

        VideoAccelActivity video = start(VideoAccelActivity.class);
        RecyclerView videos = video.findViewById(R.id.recycle);
        HomeTabTest.settle("the video list", () -> videos.getAdapter().getItemCount() == 4);
        // Position 2 is the second video, matching data index 1 below.
        click(videos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.accel_app));
        HomeTabTest.settle("the speed-up", () -> icon(videos, 2) == R.mipmap.button_9);
        assertEquals("ON", accelerated("V", 1));
    }

    @Test
    public void aRefusedSpeedUpShowsTheServersMessage() throws Exception {
        // This account has no router, so the server refuses the speed-up and the row must stay off
        // both on screen and in the backend.
        logInMain(false);
        GameAccelActivity game = start(GameAccelActivity.class);
        RecyclerView list = game.findViewById(R.id.recycle);
        HomeTabTest.settle("the game list", () -> list.getAdapter().getItemCount() == 4);
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.accel_app));
        HomeTabTest.settle("the refusal", () -> dialogText().contains("未绑定该路由器"));
        assertEquals(R.mipmap.button_6, icon(list, 1));
        assertEquals("OFF", accelerated("G", 0));
    }

    @Test
    public void recommendedVideosOpenTheirUrlOrSayItIsInvalid() {
        // Needs no login: the grid is filled without an account.
        VideoRemandActivity a = start(VideoRemandActivity.class);
        GridView grid = a.findViewById(R.id.gridview_video_remand);
        HomeTabTest.settle("the videos", () -> grid.getAdapter().getCount() == 4);
        assertEquals("路由器安装教程", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_video_title)).getText().toString());
        // Item 0 has a playable address and is handed to a viewer with ACTION_VIEW on the
        // backend's URL.
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(servers.backend.getBaseUrl() + "/images/video.png", play.getDataString());
        // Item 3 has an address the screen rejects: an error dialog is shown and no activity is
        // started.
        grid.performItemClick(null, 3, 0);
        assertTrue(dialogText().contains("无效的播放地址！"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void flowCentreOpensWithItsTitle() {
        FlowCenterActivity a = start(FlowCenterActivity.class);
        assertEquals("流量中心", ((TextView) a.findViewById(R.id.et_column_name)).getText().toString());
    }
}
