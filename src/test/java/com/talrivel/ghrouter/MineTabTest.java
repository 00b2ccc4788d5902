/*
 * Robolectric tests that drive the app's "我的" tab and the screens it opens, each starting from a
 * freshly registered phone that is logged in with or without a bound router. Activities the app
 * starts are not launched by themselves: the tests read the next started intent from the shadows,
 * start the activity with it, hand results back through receiveResult, and idle the main looper so
 * the posted callbacks run. Direct post calls read or create server-side data, such as account
 * info, withdrawals and days of mining, and the checks compare it with what the screens show.
 * Record lists are driven by simulated finger drags and wheel picks, and waitFor polls until
 * adapters, dialogs, toasts or log lines reach the expected state.
 */
package com.talrivel.ghrouter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.view.home.DeviceManagerActivity;
import com.talrivel.ghrouter.view.user.AboutUsActivity;
import com.talrivel.ghrouter.view.user.AdviceActivity;
import com.talrivel.ghrouter.view.user.BindRouterActivity;
import com.talrivel.ghrouter.view.user.ChangeRouterActivity;
import com.talrivel.ghrouter.view.user.ChangeUserInfoActivity;
import com.talrivel.ghrouter.view.user.IPV6Activity;
import com.talrivel.ghrouter.view.user.LoginActivity;
import com.talrivel.ghrouter.view.user.QAActivity;
import com.talrivel.ghrouter.view.user.ResetPwdActivity;
import com.talrivel.ghrouter.view.user.SocketActivity;
import com.talrivel.ghrouter.view.user.TestWebActivity;
import com.talrivel.ghrouter.view.user.TradeRecordActivity;
import com.talrivel.ghrouter.view.user.TradeRecordDetailActivity;
import com.talrivel.ghrouter.view.user.UseRecordActivity;
import com.talrivel.ghrouter.view.user.UseRecordDetailActivity;
import com.talrivel.ghrouter.view.user.UserFragment;
import com.talrivel.ghrouter.view.user.UsuallyQuestionActivity;
import com.talrivel.ghrouter.view.user.VipGetActivity;
import com.talrivel.ghrouter.view.user.routersetting.RouterInfoActivity;
import com.talrivel.ghrouter.view.user.routersetting.RouterSettingActivity;
import com.talrivel.ghrouter.view.user.routersetting.UnBindUserNmaeActivity;
import com.talrivel.ghrouter.view.user.routersetting.WiFiSettingActivity;
import com.talrivel.ghrouter.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

/** Issue 9: the Mine tab and the screens it opens (user info, FAQ, about us, feedback, VIP, use and trade records, IPv6, log out). */
public class MineTabTest extends AppTestBase {

    /** Logs in to the main screen, with the router bound to the account or (skipping the bind screen) without. */
    private MainActivity logInTo(String phone, boolean router) throws Exception {
        // With a router, registration already binds it, so the login lands straight on
        // MainActivity and needs no further step.
        if (router) {
            registerWithRouter(phone, "Pass#word1");
            return logIn(phone, "Pass#word1", MainActivity.class);
        }
        // Without a router, the login stops on BindRouterActivity, and its tv_more button passes
        // over binding to reach the main screen.
        register(phone, "Pass#word1");
        BindRouterActivity bind = logIn(phone, "Pass#word1", BindRouterActivity.class);
        click(bind, R.id.tv_more);
        return next(MainActivity.class);
    }

    /** Logs in and opens the "我的" tab. */
    private UserFragment mine(String phone, boolean router) throws Exception {
        MainActivity main = logInTo(phone, router);
        // the tab bar's views are Robolectric's shadow: switch tabs as a tap on "我的" does
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(2);
        // Idling runs the tab host's fragment transaction, so the fragment exists before it is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        UserFragment f = (UserFragment) main.getSupportFragmentManager().findFragmentByTag("service");
        // The phone appears only after the fragment's own account request has been answered, so
        // callers that click entries do so on a loaded screen.
        waitFor("the account's phone", () -> phone.equals(((TextView) f.getView().findViewById(R.id.tv_userName)).getText().toString()));
        return f;
    }

    /** The activity hands its result back to the one that started it for a result. */
    static void returnTo(Activity caller, Activity finished) {
        // Precondition: the finished activity must already have called finish, or the assertion
        // fails before any result is delivered.
        assertTrue(finished.isFinishing());
        // Robolectric finds the request code by matching this intent against those the caller
        // started for result, so the finished activity must have been started with that same
        // intent.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // onActivityResult and the work it posts run only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started for a result with the given action answers RESULT_OK with data. */
    private static void returnResult(Activity a, String action, Intent data) {
        // Intents started for result are consumed in order until one has the wanted action, so
        // earlier ones, such as a permission or camera request, are skipped; if none matches, r
        // becomes null and the loop throws.
        ShadowActivity.IntentForResult r;
        do {
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (!action.equals(r.intent.getAction()));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Red, as a JPEG of a red picture comes back. */
    private static boolean isRed(Bitmap b) {
        // Only the centre pixel is sampled, and thresholds rather than exact equality allow for
        // compression shifts: a pure red 0xFFFF0000 gives 255, 0, 0 and passes.
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(p) > 240 && Color.green(p) < 16 && Color.blue(p) < 16;
    }

    /** Row i of a RecyclerView, bound by its adapter as the list binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        // A fresh holder is created and bound on each call, independent of what the RecyclerView
        // laid out, so clicks on the returned view reach the listeners the adapter set while
        // binding; raw adapter types are why unchecked warnings are suppressed.
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    static View rowWith(RecyclerView list, String shown) {
        // A matching row is bound twice, once to test its text and once to return it; the failure
        // message carries every row's text to show what was there.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (text(row(list, i)).contains(shown)) return row(list, i);
        throw new AssertionError("no row shows " + shown + " in " + rows(list));
    }

    static String rows(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) b.append(text(row(list, i)));
        return b.toString();
    }

    /** A finger pulls the list down at its top (refresh) or up at its bottom (load more). */
    static void drag(View layout, RecyclerView list, boolean down) {
        // Scrolling first puts the list at the edge the gesture needs, so the layout sees it at
        // its top for a refresh or at its bottom for a load-more.
        list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The finger travels 350 pixels: from 50 to 400 when pulling down, or from 400 to 50 when
        // pulling up.
        float from = down ? 50 : 400, to = down ? 400 : 50;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // Five moves, 10 ms apart, each cover a fifth of the way; for a pull down the first is at
        // 50 + 350 * 1 / 5 = 120, and the fifth reaches 400 before the ACTION_UP at t + 60.
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, to, 0));
        // Idling lets the refresh or load-more callback that the release triggered start its
        // request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All the text of a list's rows. */
    private static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        // A null convertView makes the adapter build every row view anew, so the text read is each
        // item's own.
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(text(list.getAdapter().getView(i, null, list)));
        return b.toString();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException; access is opened so private state can be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The signed-in account's info as the backend stand-in holds it. */
    private static JsonObject userInfo() throws Exception {
        // The request carries the phone and token stored at login and returns the Body.Data object
        // of the reply.
        return post("GetUserInfo", "Mobile", PrefUtils.getInstance().getUserName(), "Token", PrefUtils.getInstance().getToken())
                .getAsJsonObject("Body").getAsJsonObject("Data");
    }

    private Intent started() {
        // Each call consumes one intent from the application's queue of started activities; null
        // means nothing more was started, which the tests assert on.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A records screen's request has been answered, when its progress bar is hidden again. */
    private static void answered(Activity records) {
        // A hidden progress bar is the signal that the request ended, whether it succeeded or
        // failed.
        waitFor("the reply", () -> records.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    /** A month with no records empties the list, and a refresh of it ends. */
    private static void emptyMonth(Activity records, Calendar month) {
        RecyclerView list = records.findViewById(R.id.rv_trade_record);
        View pull = records.findViewById(R.id.refreshLayout);
        pickMonth(records, month);
        // The empty-month notice comes as a dialog, and the list must then hold no rows.
        waitFor("no records that month", () -> dialogText().contains("暂无记录!"));
        assertEquals(0, list.getAdapter().getItemCount());
        // A pull to refresh on the emptied list must still end, so the header no longer shows its
        // refreshing text once the request is answered.
        drag(pull, list, true);
        answered(records);
        assertFalse(text(pull).contains("正在刷新..."));
    }

    /** A pull that failed for want of network is told, and its spinner ends. */
    private static void failed(View pull, String spinner) {
        // Both a failed refresh and a failed load-more show this toast, and the spinner text
        // passed in must be gone afterwards.
        waitFor("the failure toast", () -> "连接服务器失败，请检查当前网络！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(text(pull).contains(spinner));
        // Resetting keeps a later check from being met by this toast.
        ShadowToast.reset();
    }

    @Test
    public void mineTabShowsThePhoneAndOpensEachEntry() throws Exception {
        UserFragment f = mine(newPhone(), true);
        // Pairs of an entry's view id and the activity class its click must start, walked two at a
        // time.
        Object[] entries = {R.id.user_icon, ChangeUserInfoActivity.class, R.id.layout_ipv6, IPV6Activity.class,
                R.id.layout_new_bind, BindRouterActivity.class, R.id.layout_router_info, RouterInfoActivity.class,
                R.id.layout_device_man, DeviceManagerActivity.class, R.id.layout_unbind_router, UnBindUserNmaeActivity.class,
                R.id.layout_router_setting, RouterSettingActivity.class, R.id.layout_trade_record, UseRecordActivity.class,
                R.id.layout_reset_Pwd, ResetPwdActivity.class, R.id.layout_change_uuid, ChangeRouterActivity.class,
                R.id.layout_usually_issue, UsuallyQuestionActivity.class, R.id.layout_feedback, AdviceActivity.class,
                R.id.layout_about_me, AboutUsActivity.class, R.id.layout_vip, TestWebActivity.class};
        // The intent of the last entry, the VIP one, is kept after the loop so that screen can be
        // started with it.
        Intent opened = null;
        for (int i = 0; i < entries.length; i += 2) {
            click(f.getView().findViewById((Integer) entries[i]));
            opened = started();
            assertEquals(((Class<?>) entries[i + 1]).getName(), opened.getComponent().getClassName());
        }
        // TestWebActivity is started with the exact intent the VIP entry sent, so the URL it loads
        // comes from that intent and the app's setup.
        TestWebActivity vip = start(TestWebActivity.class, opened);
        assertEquals("http://www.vip-site.example", shadowOf((WebView) vip.findViewById(R.id.webview)).getLastLoadedUrl());
        // The Wi-Fi entry first shows a list dialog; item 1 opens WiFiSettingActivity with the
        // "wifi" extra set to "5G".
        click(f.getView().findViewById(R.id.layout_wifi_setting));
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent wifi = started();
        assertEquals(WiFiSettingActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals("5G", wifi.getStringExtra("wifi"));
    }

    @Test
    public void routerSettingsLeftWithResultZeroRegisterOnTheSocketAgain() throws Exception {
        UserFragment f = mine(newPhone(), true);
        click(f.getView().findViewById(R.id.layout_router_setting));
        Intent settings = started();
        // The log is cleared so that only what the fragment logs after the result can satisfy the
        // check.
        ShadowLog.clear();
        // RouterSettingActivity finishes with 0 when the router can't be reached over the socket
        shadowOf(f.getActivity()).receiveResult(settings, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Under the tag QQQQQ the fragment logs the Register command it sends again, as JSON,
        // after its message prefix.
        assertTrue(ShadowLog.getLogsForTag("QQQQQ").stream().anyMatch(l -> l.msg.startsWith("高级设置失败返回注册")
                && l.msg.contains("\"CommandType\":\"Register\"")));
    }

    @Test
    public void routerEntriesAskToBindFirstWithoutARouter() throws Exception {
        UserFragment f = mine(newPhone(), false);
        // Without a bound router, each of these entries must show the bind prompt and start
        // nothing.
        for (int id : new int[]{R.id.layout_router_info, R.id.layout_device_man, R.id.layout_router_setting,
                R.id.layout_wifi_setting, R.id.layout_change_uuid}) {
            click(f.getView().findViewById(id));
            assertTrue(dialogText().contains("未绑定路由器是否绑定？"));
            assertNull(started());
            // Only the last entry's prompt is confirmed; every other one is cancelled, so exactly
            // one BindRouterActivity intent is queued for the check after the loop.
            click(ShadowDialog.getLatestDialog().findViewById(id == R.id.layout_change_uuid ? R.id.btn_alert_ok : R.id.btn_alert_cancel));
        }
        assertEquals(BindRouterActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editUserInfoUploadsThePickedPhotoAndMineShowsIt() throws Exception {
        UserFragment f = mine(newPhone(), true);
        click(f.getView().findViewById(R.id.user_icon));
        ChangeUserInfoActivity edit = next(ChangeUserInfoActivity.class);
        click(edit, R.id.rl_update_img);
        PhotoPickerActivity picker = next(PhotoPickerActivity.class);
        // the user picks a red picture in the system's picker
        File photo = new File(app.getCacheDir(), "red.png");
        // A 60 by 60 bitmap filled with red is written as a PNG to the cache directory for the
        // picker to return.
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker started a chooser intent for result; answering it with the file's URI stands
        // for the user picking the picture.
        returnResult(picker, Intent.ACTION_CHOOSER, new Intent().setData(Uri.fromFile(photo)));
        // The picker then finishes, and its result reaches the edit screen as if it had been
        // started for result from there.
        returnTo(edit, picker);
        type(edit, R.id.et_user_nickName, "小明");
        // The edit screen's private list fills once the photo upload is answered, so the save
        // below runs after the upload has finished.
        waitFor("the upload's reply", () -> !((List<?>) field(edit, "loadEntityArrayList")).isEmpty());
        click(edit, R.id.tv_more);
        waitFor("the success dialog", () -> dialogText().contains("您已经成功修改信息！"));
        // The server now holds the nickname typed before saving.
        assertEquals("小明", userInfo().get("UI_NickName").getAsString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok));
        // Confirming the success dialog finishes the edit screen with result code 100, which
        // MainActivity receives next.
        assertEquals(100, shadowOf(edit).getResultCode());
        returnTo(f.getActivity(), edit);
        // the Mine tab shows the picture the stand-in serves at the URL its upload gave
        ImageView icon = f.getView().findViewById(R.id.user_icon);
        // The fragment reloads the account and shows the uploaded picture, which must decode to a
        // bitmap whose centre is red.
        waitFor("the new avatar", () -> icon.getDrawable() instanceof BitmapDrawable && isRed(((BitmapDrawable) icon.getDrawable()).getBitmap()));
    }

    @Test
    public void aNewNicknameAloneIsSavedAndKeptOnThePhone() throws Exception {
        UserFragment f = mine(newPhone(), true);
        click(f.getView().findViewById(R.id.user_icon));
        ChangeUserInfoActivity edit = next(ChangeUserInfoActivity.class);
        type(edit, R.id.et_user_nickName, "小红");
        click(edit, R.id.tv_more);
        waitFor("the success dialog", () -> dialogText().contains("您已经成功修改信息！"));
        assertEquals("小红", userInfo().get("UI_NickName").getAsString());
        // the screen opened again shows the nickname the phone keeps
        assertEquals("小红", text(start(ChangeUserInfoActivity.class).findViewById(R.id.et_user_nickName)).trim());
    }

    @Test
    public void savingBeforeTheAccountInfoCameSaysItWentWrong() throws Exception {
        logInTo(newPhone(), true);
        // The edit screen is started directly rather than from the tab, so the account info it
        // needs has not been loaded and the save must fail with the error dialog.
        ChangeUserInfoActivity edit = start(ChangeUserInfoActivity.class);
        type(edit, R.id.et_user_nickName, "小红");
        click(edit, R.id.tv_more);
        waitFor("the error dialog", () -> dialogText().contains("信息保存出错，请重试！"));
    }

    @Test
    public void faqListsTheQuestionGroupsAndOneOpensItsAnswers() throws Exception {
        UserFragment f = mine(newPhone(), true);
        click(f.getView().findViewById(R.id.layout_usually_issue));
        UsuallyQuestionActivity faq = next(UsuallyQuestionActivity.class);
        ListView groups = faq.findViewById(R.id.listview);
        // The server holds two question groups, and their titles are the rows' text.
        waitFor("the FAQ groups", () -> groups.getAdapter().getCount() == 2);
        assertEquals("绑定\n设置\n", rows(groups));
        // Item 1 is the second group, so QAActivity opens with its title and its questions and
        // answers.
        shadowOf(groups).performItemClick(1);
        QAActivity qa = next(QAActivity.class);
        assertEquals("设置", ((TextView) qa.findViewById(R.id.et_column_name)).getText().toString());
        String answers = rows((ListView) qa.findViewById(R.id.listview));
        assertTrue(answers, answers.startsWith("忘记路由器管理密码怎么办？\n可长按路由器背面的复位键"));
        assertTrue(answers, answers.contains("如何修改Wi-Fi名称和密码？\n"));
    }

    @Test
    public void anEmptyQuestionGroupOpensWithTheDefaultTitle() {
        // An empty JSON array gives the screen no group title, so it falls back to the default
        // title and lists no rows.
        QAActivity qa = start(QAActivity.class, new Intent(app, QAActivity.class).putExtra("result", "[]"));
        assertEquals("常见问题", ((TextView) qa.findViewById(R.id.et_column_name)).getText().toString());
        assertEquals(0, ((ListView) qa.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aboutUsShowsTheBackendsText() throws Exception {
        UserFragment f = mine(newPhone(), true);
        click(f.getView().findViewById(R.id.layout_about_me));
        AboutUsActivity about = next(AboutUsActivity.class);
        TextView phone = about.findViewById(R.id.tv_telephone);
        // The service phone and the intro text arrive from the backend, so the screen is polled
        // until the phone appears.
        waitFor("about us", () -> phone.getText().toString().equals("客服电话：400-000-0000"));
        assertTrue(text(about.findViewById(R.id.tv_content)).startsWith("我们致力于"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        UserFragment f = mine(newPhone(), true);
        click(f.getView().findViewById(R.id.layout_feedback));
        AdviceActivity advice = next(AdviceActivity.class);
        // The count taken beforehand also goes into the text, which makes this feedback unique
        // among suggestions other tests have sent.
        int before = servers.backend.getSuggestions().size();
        // Input of spaces only is refused with a toast before anything is sent.
        type(advice, R.id.et_content, "   ");
        click(advice, R.id.btn_commit);
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        type(advice, R.id.et_content, "希望增加家长控制功能 " + before);
        click(advice, R.id.btn_commit);
        // A successful submit finishes the screen, and the new suggestion is the last one the
        // server received.
        waitFor("the thanks", advice::isFinishing);
        assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        List<String> sent = servers.backend.getSuggestions();
        assertEquals("希望增加家长控制功能 " + before, sent.get(sent.size() - 1));
    }

    /** Withdraws what the account's router mined in one more day (1.5 at the stand-in's rate), as ExtractActivity asks it. */
    private static void withdrawADay(String phone) throws Exception {
        // Moving the router's start back by one day makes one more day of mining available to
        // withdraw.
        servers.backend.backdateRouter(servers.router.getUuid(), 1);
        // A fresh SMS code is requested, and the withdrawal uses the last code the server sent to
        // this phone.
        post("GetSmsVerCode", "Mobile", phone);
        post("Withdraw", "Mobile", phone, "target_account", "6222020200112233445", "verCode", servers.backend.getLastSmsCode(phone));
    }

    /** Picks the month on the time panel's wheels and confirms it. */
    private static void pickMonth(Activity records, Calendar month) {
        // The year wheel starts at 1950, so its item index is the year minus 1950, for example
        // 2024 gives 74; the month wheel's index is Calendar.MONTH, which counts from 0 for
        // January.
        click(records, R.id.rl_time);
        ((WheelView) records.findViewById(R.id.year)).setCurrentItem(month.get(Calendar.YEAR) - 1950);
        ((WheelView) records.findViewById(R.id.month)).setCurrentItem(month.get(Calendar.MONTH));
        click(records, R.id.btn_confirm);
    }

    /** Logs in with 11 withdrawals and opens the use records from the Mine tab, at their first page. */
    private UseRecordActivity useRecords() throws Exception {
        String phone = newPhone();
        UserFragment f = mine(phone, true);
        // Eleven withdrawals give one full page of ten and one row on the next.
        for (int i = 0; i < 11; i++) withdrawADay(phone);
        click(f.getView().findViewById(R.id.layout_trade_record));
        UseRecordActivity records = next(UseRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_trade_record);
        // 11 withdrawals: a page of 10, then 1 more
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        return records;
    }

    @Test
    public void useRecordsPageRefreshAndFilterByMonth() throws Exception {
        UseRecordActivity records = useRecords();
        RecyclerView list = records.findViewById(R.id.rv_trade_record);
        View pull = records.findViewById(R.id.refreshLayout);
        // A pull up at the bottom loads the second page, and a pull down at the top replaces
        // everything with the first page again.
        drag(pull, list, false);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 11);
        drag(pull, list, true);
        waitFor("the refreshed first page", () -> list.getAdapter().getItemCount() == 10);

        click(row(list, 0).findViewById(R.id.rl_item));
        UseRecordDetailActivity detail = next(UseRecordDetailActivity.class);
        assertTrue(text(detail.findViewById(R.id.tv_id)).startsWith("WD"));
        // Each withdrawal is 1.5, shown as a negative amount to five decimals, and its time starts
        // with today's date.
        assertTrue(text(detail.findViewById(R.id.tv_sdt)).startsWith("-1.50000"));
        assertTrue(text(detail.findViewById(R.id.tv_time)).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " "));

        // No withdrawals were made in the previous month, so picking it brings the empty-records
        // dialog.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        pickMonth(records, before);
        waitFor("no withdrawal the month before", () -> dialogText().contains("暂无记录!"));
    }

    @Test
    public void useRecordsRecoverFromANetworkFailureAndEachMonthShowsOnlyItsOwn() throws Exception {
        UseRecordActivity records = useRecords();
        RecyclerView list = records.findViewById(R.id.rv_trade_record);
        View pull = records.findViewById(R.id.refreshLayout);
        // Inside whileOkGoOffline the load-more fails with the network toast, and its loading text
        // must disappear.
        whileOkGoOffline(() -> {
            drag(pull, list, false);
            failed(pull, "正在加载...");
            return null;
        });
        // the page that failed is asked for again
        drag(pull, list, false);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 11);
        // All eleven rows are already shown, so this load-more is answered with nothing further
        // and the count stays at 11.
        drag(pull, list, false);
        answered(records); // the end of the list
        // Picking a month starts paging over from the first page, so this month again shows 10
        // rows and then 11.
        pickMonth(records, Calendar.getInstance());
        waitFor("this month's first page", () -> list.getAdapter().getItemCount() == 10);
        drag(pull, list, false);
        waitFor("this month's next page", () -> list.getAdapter().getItemCount() == 11);

        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        emptyMonth(records, before);
    }

    /** Logs in with 45 days mined and a day withdrawn, and opens the router's records as the wallet does, at their first page. */
    private TradeRecordActivity tradeRecords() throws Exception {
        String phone = newPhone();
        logInTo(phone, true);
        // Forty-five days of mining are back-dated before one day is withdrawn, so the router has
        // more records than the default range shows.
        servers.backend.backdateRouter(servers.router.getUuid(), 45);
        withdrawADay(phone);
        // The screen is started with the router's uuid extra, as the wallet opens it, rather than
        // from the tab.
        TradeRecordActivity records = start(TradeRecordActivity.class,
                new Intent(app, TradeRecordActivity.class).putExtra("uuid", servers.router.getUuid()));
        RecyclerView list = records.findViewById(R.id.rv_trade_record);
        // in the last 30 days: a mining row a day and the withdrawal
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        return records;
    }

    /** The withdrawal's order number, as the account's use records list it. */
    private static String withdrawalNo() throws Exception {
        // The first entry of the account's withdrawal records is the only withdrawal made, so its
        // order ID is the one to compare.
        return post("GetWithdrawRecord_MobileRelated", "Mobile", PrefUtils.getInstance().getUserName(), "Token", PrefUtils.getInstance().getToken())
                .getAsJsonObject("Body").getAsJsonArray("Data").get(0).getAsJsonObject().get("SAWR_OrderID").getAsString();
    }

    @Test
    public void tradeRecordsPageFilterByTypeAndMonth() throws Exception {
        TradeRecordActivity records = tradeRecords();
        RecyclerView list = records.findViewById(R.id.rv_trade_record);
        View pull = records.findViewById(R.id.refreshLayout);
        // The second page brings the count to 20, and a refresh returns it to the first 10.
        drag(pull, list, false);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 20);
        drag(pull, list, true);
        waitFor("the refreshed first page", () -> list.getAdapter().getItemCount() == 10);

        // rl_all opens the type filter and tv_tq keeps withdrawals only, which leaves the single
        // withdrawal.
        click(records, R.id.rl_all);
        click(records, R.id.tv_tq);
        waitFor("the withdrawal", () -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0).findViewById(R.id.rl_item));
        TradeRecordDetailActivity detail = next(TradeRecordDetailActivity.class);
        assertEquals(withdrawalNo(), text(detail.findViewById(R.id.tv_id)).trim());
        assertEquals(servers.router.getMac(), text(detail.findViewById(R.id.tv_mac)).trim());

        // Forty days back always falls in an earlier calendar month, one with mining days but
        // without today's withdrawal; each row of that month must show a date beginning with its
        // year and month.
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DATE, -40);
        String month = new SimpleDateFormat("yyyy-MM").format(then.getTime());
        pickMonth(records, then);
        // The withdrawals-only filter stays in force when the month changes, so that month shows
        // no rows until all types are chosen again.
        waitFor("no withdrawal that month", () -> list.getAdapter().getItemCount() == 0);
        click(records, R.id.rl_all);
        click(records, R.id.tv_all_type);
        waitFor("that month's mining", () -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) assertTrue(text(row(list, i)).contains(month + "-"));
    }

    @Test
    public void tradeRecordsRecoverFromANetworkFailureAndLoadMoreOfEachNewQuery() throws Exception {
        TradeRecordActivity records = tradeRecords();
        RecyclerView list = records.findViewById(R.id.rv_trade_record);
        View pull = records.findViewById(R.id.refreshLayout);
        drag(pull, list, false);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 20);
        // The eleventh row's text is kept, so after recovery the second page can be shown to start
        // at the same record.
        String eleventh = text(row(list, 10));
        drag(pull, list, true);
        waitFor("the refreshed first page", () -> list.getAdapter().getItemCount() == 10);
        // While offline, both a refresh and a load-more fail, each with the toast and with its own
        // spinner text cleared.
        whileOkGoOffline(() -> {
            drag(pull, list, true);
            failed(pull, "正在刷新...");
            drag(pull, list, false);
            failed(pull, "正在加载...");
            return null;
        });
        // the page that failed is asked for again
        drag(pull, list, false);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 20);
        // The load-more after recovery fetches the page that failed rather than skipping past it.
        assertEquals(eleventh, text(row(list, 10)));

        click(records, R.id.rl_all);
        click(records, R.id.tv_tq);
        waitFor("the withdrawal", () -> list.getAdapter().getItemCount() == 1);
        String no = withdrawalNo();
        // In the list the order ID is shortened to its first four and last four characters around
        // "...", for example ABCDEFGHIJKL shows as ABCD...IJKL.
        assertEquals(no.substring(0, 4) + "..." + no.substring(no.length() - 4), text(row(list, 0).findViewById(R.id.tv_trade_id)).trim());
        // The one withdrawal fills the filtered list, so a load-more is answered and ends without
        // adding a row.
        drag(pull, list, false);
        answered(records); // the end of the withdrawals
        // Switching back to all types is a new query whose paging starts again at 10 and then
        // reaches 20.
        click(records, R.id.rl_all);
        click(records, R.id.tv_all_type);
        waitFor("all types' first page", () -> list.getAdapter().getItemCount() == 10);
        drag(pull, list, false);
        waitFor("all types' next page", () -> list.getAdapter().getItemCount() == 20);

        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        emptyMonth(records, yearAgo); // before the router mined
    }

    @Test
    public void vipCodesAreListedAndANewOneIsGot() throws Exception {
        logInTo(newPhone(), true);
        // Neither of the two free codes has been taken yet, so the counter shows 0 taken and 2
        // left.
        VipGetActivity vip = start(VipGetActivity.class);
        TextView left = vip.findViewById(R.id.get_vip_all_no);
        RecyclerView list = vip.findViewById(R.id.recycle_vip_get);
        waitFor("the codes", () -> left.getText().toString().equals("已经领取0张，还可以领取2张"));
        assertEquals("可以免费领取爱奇艺VIP月卡2张", text(vip.findViewById(R.id.get_vip_count)).trim());
        click(row(list, 1).findViewById(R.id.get_vip_btn)); // row 0 is the pull-to-refresh header
        waitFor("the new code", () -> left.getText().toString().equals("已经领取1张，还可以领取1张"));
        // The newest history entry's first key code is the one just received, and one of the two
        // code rows must show it.
        JsonObject history = post("GetIQIYI_KeyCode_History", "Mobile", PrefUtils.getInstance().getUserName(),
                "Token", PrefUtils.getInstance().getToken()).getAsJsonObject("Body").getAsJsonArray("Data").get(0).getAsJsonObject();
        String code = history.getAsJsonArray("CodeList").get(0).getAsJsonObject().get("KeyCode").getAsString();
        String shown = text(row(list, 1)) + text(row(list, 2)); // the two rows between header and footer
        assertTrue(shown, shown.contains("兑换码  " + code));
    }

    @Test
    public void ipv6ShowsTheTimeLeftAndOpensAndClosesItOnTheRouterOverTheRelay() throws Exception {
        // With the phone off the router's Wi-Fi, the screen has to reach the router through the
        // relay.
        onRouterWifi(false);
        UserFragment f = mine(newPhone(), true);
        click(f.getView().findViewById(R.id.layout_ipv6));
        IPV6Activity ipv6 = next(IPV6Activity.class);
        TextView status = ipv6.findViewById(R.id.tv_status);
        // the router was bound just now: 30 days of IPv6 from today
        waitFor("the qualification", () -> text(ipv6.findViewById(R.id.tv_time)).startsWith("剩余 : 29天23时59分"));
        // The start date is today and the end date is 30 days later, both formatted as yyyy-MM-dd.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(c.getTime()), text(ipv6.findViewById(R.id.tv_start_date)).trim());
        c.add(Calendar.DATE, 30);
        assertEquals(day.format(c.getTime()), text(ipv6.findViewById(R.id.tv_end_date)).trim());
        // The private clickOpen flag turns true once the router has answered the status query, and
        // only then does the status read as not connected.
        waitFor("the router's answer to the query", () -> (Boolean) field(ipv6, "clickOpen"));
        assertEquals("未连接", status.getText().toString());
        // Opening turns IPv6 on at the router, and the reply shows "连接中" until the query posted 5
        // seconds later shows "已连接".
        click(ipv6, R.id.iv_status);
        waitFor("IPv6 on at the router", servers.router::isIpv6On);
        waitFor("the open reply", () -> status.getText().toString().equals("连接中"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the screen queries again 5 s later
        waitFor("the query after opening", () -> status.getText().toString().equals("已连接"));
        // Closing shows "未连接" at once, and the router then turns IPv6 off.
        click(ipv6, R.id.iv_status);
        assertEquals("未连接", status.getText().toString());
        waitFor("IPv6 off at the router", () -> !servers.router.isIpv6On());
        TextView left = ipv6.findViewById(R.id.tv_time);
        // The clock advances hour by hour, at most 30 times, while 29 days remain; from 29 days 23
        // hours the countdown needs about a day to reach 28 days 23 hours.
        for (int h = 0; h < 30 && left.getText().toString().startsWith("剩余 : 29天"); h++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1)); // down through 29 whole days left
        }
        assertTrue(left.getText().toString(), left.getText().toString().startsWith("剩余 : 28天23时"));
    }

    @Test
    public void socketActivityRegistersOnTheRelayAndLogsTheReply() throws Exception {
        onRouterWifi(false);
        String phone = newPhone();
        registerWithRouter(phone, "Pass#word1");
        // Logging in through LoginActivity's own screen makes it store the relay's host and port,
        // which must match the running relay.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.tv_userName, phone);
        type(login, R.id.tv_userNo, "Pass#word1");
        click(login, R.id.btn_user_login);
        waitFor("the login", login::isFinishing);
        assertEquals(servers.relay.getHost() + ":" + servers.relay.getPort(), PrefUtils.getInstance().getSocketAdd() + ":" + PrefUtils.getInstance().getSocketPort());
        // The log is cleared so that only SocketActivity's logged reply can meet the wait, and
        // that reply must be a Register result with code 0.
        ShadowLog.clear();
        start(SocketActivity.class);
        waitFor("the relay's reply in the log", () -> ShadowLog.getLogsForTag("QQQQQ").stream().anyMatch(l -> l.msg.startsWith("handleMessage: {")
                && l.msg.contains("\"CommandType\":\"Register\"") && l.msg.contains("\"ResultCode\":0")));
    }

    @Test
    public void logOutClearsThePasswordAndLoginWaitsForTheUser() throws Exception {
        String phone = newPhone();
        UserFragment f = mine(phone, true);
        click(f.getView().findViewById(R.id.exit));
        // Logging out empties the stored password, and the three socket and MAC values joined must
        // be empty too, so each one is empty.
        assertEquals("", PrefUtils.getInstance().getUserPwd());
        assertEquals("", PrefUtils.getInstance().getSocketAdd() + PrefUtils.getInstance().getOutSocketAdd() + PrefUtils.getInstance().getMac());
        Intent back = started();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // The flags must be exactly CLEAR_TASK and NEW_TASK, so the login screen replaces the
        // whole task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, back.getFlags());
        LoginActivity login = start(LoginActivity.class, back);
        // The login screen keeps the phone but leaves the password field empty.
        assertEquals(phone, text(login.findViewById(R.id.tv_userName)).trim());
        assertEquals("", text(login.findViewById(R.id.tv_userNo)).trim());
        // After 1.5 seconds of real time, nothing has been started and the login screen is still
        // open, so no automatic login happened.
        long end = System.currentTimeMillis() + 1500;
        waitFor("a while", () -> System.currentTimeMillis() > end);
        assertNull(started());
        assertFalse(login.isFinishing());
    }
}
