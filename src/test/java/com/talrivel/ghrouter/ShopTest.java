/*
 * Robolectric tests that drive the app's shop screens by taps against a local backend, checking
 * both what the screens show and what the backend then holds: orders, order statuses, addresses,
 * points, top-ups and reported pay results. Most tests register a new account and log in, and some
 * reach the shop tab through shop(). Others start a screen directly and make their orders with
 * post() calls to the backend API. Loads are asynchronous, so the tests wait on a condition with
 * waitFor rather than asserting at once. The order-record helpers reach the record tabs through
 * the activity's "fragments" field, whose index is the tab number. weChatInstalled() and
 * payResult() stand in for WeChat's two sides, taking the pay request and sending the result back.
 */
package com.talrivel.ghrouter;

import static com.talrivel.ghrouter.MineTabTest.drag;
import static com.talrivel.ghrouter.MineTabTest.field;
import static com.talrivel.ghrouter.MineTabTest.returnTo;
import static com.talrivel.ghrouter.MineTabTest.row;
import static com.talrivel.ghrouter.MineTabTest.rowWith;
import static com.talrivel.ghrouter.MineTabTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.view.shop.AddAddressActivity;
import com.talrivel.ghrouter.view.shop.AddressManageActivity;
import com.talrivel.ghrouter.view.shop.ChongShopctivity;
import com.talrivel.ghrouter.view.shop.ConfirmOrderActivity;
import com.talrivel.ghrouter.view.shop.ExchangeDetailActivity;
import com.talrivel.ghrouter.view.shop.ExchangeRecordActivity;
import com.talrivel.ghrouter.view.shop.ReviseAddressActivity;
import com.talrivel.ghrouter.view.shop.ShopCallbackActivity;
import com.talrivel.ghrouter.view.shop.ShopDetailActivity;
import com.talrivel.ghrouter.view.shop.ShopFragment;
import com.talrivel.ghrouter.view.shop.fragment.Record1Fragment;
import com.talrivel.ghrouter.view.shop.fragment.Record2Fragment;
import com.talrivel.ghrouter.view.user.BindRouterActivity;
import com.talrivel.ghrouter.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Issue 10: the shop tab, goods detail and ordering, the confirm screen, the addresses, the order records, WeChat's pay
 * result and the phone top-up. WeChat pay is billing: the real
 * SDK hands the pay request to WeChat, which nothing here runs, so every order stays unpaid.
 */
public class ShopTest extends AppTestBase {
    /**
     * The one password used for every register and logIn call in these tests.
     */
    private static final String PWD = "Pass#word1";
    /**
     * Set by shop() and read by tab(), so tab() works only after shop() has run in the same test.
     */
    private MainActivity main;

    /** A new account (no router: the bind screen is skipped) on the "商城" tab, its first page of goods shown. */
    private ShopFragment shop(String phone) throws Exception {
        register(phone, PWD);
        // With no router bound, logging in lands on the bind screen, whose tv_more tap leads on to
        // the main screen.
        BindRouterActivity bind = logIn(phone, PWD, BindRouterActivity.class);
        click(bind, R.id.tv_more);
        main = next(MainActivity.class);
        // the tab bar's views are Robolectric's shadow: switch tabs as a tap on "商城" does
        tab(1);
        // The tab host adds the shop fragment under the tag "shop"; it exists only once tab 1 has
        // been shown.
        ShopFragment f = (ShopFragment) main.getSupportFragmentManager().findFragmentByTag("shop");
        // Ten rows is a full first page of goods; the load-more in the next test brings an
        // eleventh.
        waitFor("the goods", () -> grid(f).getAdapter().getItemCount() == 10);
        return f;
    }

    /**
     * Switches to tab i, then idles the main looper so the fragment transaction and the tab's
     * first load have started before the caller looks at views.
     */
    private void tab(int i) {
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView grid(ShopFragment f) {
        // Null before the fragment's view exists, which is why shop() waits for the goods before
        // handing the fragment out.
        return f.getView().findViewById(R.id.rv_shop);
    }

    /**
     * Taps the grid row whose text contains the good's name and returns the detail screen that tap
     * started.
     */
    private ShopDetailActivity open(ShopFragment f, String good) {
        click(rowWith(grid(f), good));
        return next(ShopDetailActivity.class);
    }

    @Test
    public void shopTabShowsTheGoodsPagesAndTheClosedShop() throws Exception {
        ShopFragment f = shop(newPhone());
        View pull = f.getView().findViewById(R.id.refreshLayout);
        // Passing false pulls up, a load-more; true pulls down, a refresh, as pullLater describes.
        drag(pull, grid(f), false);
        // 10 goods on the first page plus 1 on the second gives 11.
        waitFor("the second page", () -> grid(f).getAdapter().getItemCount() == 11);
        // This good is on the second page and is sold out, so the detail shows 已兑完 and the tv_av
        // view.
        ShopDetailActivity gone = open(f, "限量鼠标垫");
        assertEquals("已兑完", text(gone.findViewById(R.id.tv_exchange)).trim());
        assertEquals(View.VISIBLE, gone.findViewById(R.id.tv_av).getVisibility());
        drag(pull, grid(f), true);
        // A refresh reloads only the first page, so the count drops from 11 back to 10.
        waitFor("the refreshed first page", () -> grid(f).getAdapter().getItemCount() == 10);

        ShopDetailActivity detail = open(f, "定制U盘 32G");
        assertEquals("定制U盘 32G", text(detail.findViewById(R.id.tv_shop_name)).trim());
        // The price line joins the cash part and the points part, here 0.01 yuan and 200.0 points.
        assertEquals("¥0.01元+200.0积分", text(detail.findViewById(R.id.tv_shop_price)).trim());
        // Each of the four pictures loads on its own, so the test waits for a drawable in each
        // image view in turn.
        for (int id : new int[]{R.id.iv_shop_detail, R.id.iv1, R.id.iv2, R.id.iv3}) {
            waitFor("the good's pictures", () -> ((ImageView) detail.findViewById(id)).getDrawable() != null);
        }

        // With the shop closed the backend lists no goods; the finally block reopens it even if an
        // assertion fails, so the backend is not left closed.
        servers.backend.setShopOpen(false);
        try {
            // a refresh that finds no goods still ends
            drag(pull, grid(f), true);
            waitFor("the empty refresh to end", () -> !text(pull).contains("正在刷新"));
            // Leaving for tab 2 and coming back makes the shop tab load again and find no goods.
            tab(2);
            tab(1);
            waitFor("the closed shop", () -> f.getView().findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
            // A closed shop hides both the goods and the menu button.
            assertEquals(View.GONE, f.getView().findViewById(R.id.ll_have_data).getVisibility());
            assertEquals(View.GONE, f.getView().findViewById(R.id.rl_exchange_record).getVisibility());
        } finally {
            servers.backend.setShopOpen(true);
        }
    }

    @Test
    public void aPhoneTopUpMakesAnUnpaidOrderAndSendsItsPayRequestToWeChat() throws Exception {
        String phone = newPhone();
        ShopFragment f = shop(phone);
        // The WeChat package must be in place before ordering, or the pay request has nowhere to
        // go.
        weChatInstalled();
        ShopDetailActivity detail = open(f, "10元话费");
        click(detail, R.id.tv_exchange);
        // The top-up dialog's edit box takes the number to top up.
        type(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit), "13800138000");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm));
        // The detail screen finishes once the order is made.
        waitFor("the order", detail::isFinishing);
        // onlyOrder also asserts that this tap made exactly one order.
        JsonObject order = onlyOrder(phone);
        assertEquals("13800138000", order.get("ECO_TargetPhone").getAsString());
        assertPaymentAsked(order);
    }

    @Test
    public void orderingTakesTheGoodsBranchAndShowsRefusals() throws Exception {
        String phone = newPhone();
        ShopFragment f = shop(phone);
        // 1000 points, the account has 500
        ShopDetailActivity vip = open(f, "视频会员年卡");
        click(vip, R.id.tv_exchange);
        // The snackbar text view exists only once the snackbar shows, so the wait is on it being
        // non-null.
        waitFor("积分不够", () -> vip.findViewById(R.id.snackbar_text) != null);
        assertEquals("积分不够", text(vip.findViewById(R.id.snackbar_text)).trim());
        // a top-up number the backend refuses
        ShopDetailActivity topUp = open(f, "10元话费");
        click(topUp, R.id.tv_exchange);
        // Confirming an empty number is refused with a toast before any request.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm));
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        type(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit), "12345678901");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm));
        // This number passes the app's empty check but the backend refuses it, and its message
        // shows in a dialog.
        waitFor("the refusal", () -> dialogText().contains("请输入正确的手机号"));
        // Neither refusal left an order behind.
        assertTrue(servers.backend.getOrderNos(phone).isEmpty());
        // goods to deliver go through the confirm screen, a top-up card with its number
        click(open(f, "定制U盘 32G"), R.id.tv_exchange);
        // getNextStartedActivity only reads the intent, so the confirm screen is not created and
        // no order is made yet.
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // A delivered good carries no TargetPhone extra.
        assertNull(confirm.getStringExtra("TargetPhone"));
        // A top-up card needs both a delivery and a number: the dialog asks the number, which then
        // rides to the confirm screen as TargetPhone.
        ShopDetailActivity card = open(f, "上网卡(含30元话费)");
        click(card, R.id.tv_exchange);
        type(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit), "13800138000");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm));
        confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("13800138000", confirm.getStringExtra("TargetPhone"));
        // Both branches stop at the confirm screen, so no order exists yet.
        assertTrue(servers.backend.getOrderNos(phone).isEmpty());
    }

    @Test
    public void confirmOrderNeedsAnAddressAddsOneAndOrdersWithIt() throws Exception {
        String phone = newPhone();
        ShopFragment f = shop(phone);
        weChatInstalled();
        click(open(f, "定制U盘 32G"), R.id.tv_exchange);
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        // addressBean is set once the confirm screen's address load has come back, which the rest
        // of the test depends on.
        waitFor("the addresses", () -> field(confirm, "addressBean") != null);
        // Ordering with no address is refused with a toast.
        click(confirm, R.id.rl_push_order);
        assertEquals("请选择地址!", ShadowToast.getTextOfLatestToast());
        // With no address yet, ll_no_address is the view that opens the add screen; the new
        // address is made the default.
        addAddress(confirm, R.id.ll_no_address, "张三", "13600000001", "北京市海淀区", "中关村大街1号", true);
        // Name, phone, then area and street run together, each line closed by a newline.
        assertEquals("张三\n13600000001\n北京市海淀区中关村大街1号\n", text(confirm.findViewById(R.id.rl_have_address)));
        click(confirm, R.id.rl_push_order);
        waitFor("the order", confirm::isFinishing);
        JsonObject order = onlyOrder(phone);
        // The order's DeliveryInfo holds the address just added.
        assertEquals("中关村大街1号", order.getAsJsonObject("DeliveryInfo").get("ECD_Address").getAsString());
        assertPaymentAsked(order);
        // the next order starts from the default address
        click(open(f, "定制U盘 32G"), R.id.tv_exchange);
        ConfirmOrderActivity again = next(ConfirmOrderActivity.class);
        // A new confirm screen preselects the default address, 张三's.
        waitFor("the default address", () -> text(again.findViewById(R.id.tv_name)).equals("张三\n"));
    }

    @Test
    public void addressesAreAddedEditedPickedAndDeleted() throws Exception {
        String phone = newPhone();
        ShopFragment f = shop(phone);
        weChatInstalled();
        AddressManageActivity manage = addresses(f);
        RecyclerView list = manage.findViewById(R.id.rv_address);
        // A new account has no addresses, so the list shows its no-data view.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.ll_no_data).getVisibility());
        addAddress(manage, R.id.rl_add_address, "张三", "13600000001", "北京市海淀区", "中关村大街1号", true);
        // The second address is not the default, so 张三's stays the one preselected later.
        addAddress(manage, R.id.rl_add_address, "李四", "13600000002", "上海市浦东新区", "世纪大道2号", false);
        waitFor("two addresses", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.ll_have_data).getVisibility());

        // ll_bj on a row opens the revise screen, filled with that address.
        click(rowWith(list, "李四").findViewById(R.id.ll_bj));
        ReviseAddressActivity revise = next(ReviseAddressActivity.class);
        assertEquals("世纪大道2号", text(revise.findViewById(R.id.et_address)).trim());
        type(revise, R.id.et_address, "世纪大道200号");
        click(revise, R.id.btn_save);
        waitFor("the address saved", revise::isFinishing);
        // The list is read only once the manage screen is back in front after the revise screen
        // finishes.
        returnTo(manage, revise);
        // A row shows the area and street separated by a space.
        waitFor("the edited address", () -> text(rowWith(list, "李四")).contains("上海市浦东新区 世纪大道200号"));

        // pick 李四 instead of the default for an order
        click(open(f, "定制U盘 32G"), R.id.tv_exchange);
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        waitFor("the default address", () -> text(confirm.findViewById(R.id.tv_name)).equals("张三\n"));
        // Tapping the shown address on the confirm screen opens the address list for picking.
        click(confirm, R.id.rl_have_address);
        AddressManageActivity pick = next(AddressManageActivity.class);
        RecyclerView picks = pick.findViewById(R.id.rv_address);
        waitFor("the addresses", () -> picks.getAdapter().getItemCount() == 2);
        // ll_item picks the row's address; ll_bj and ll_delete, used elsewhere, edit and delete.
        click(rowWith(picks, "李四").findViewById(R.id.ll_item));
        returnTo(confirm, pick);
        assertEquals("李四\n", text(confirm.findViewById(R.id.tv_name)));
        click(confirm, R.id.rl_push_order);
        waitFor("the order", confirm::isFinishing);
        // The order uses the picked address with the street as edited.
        assertEquals("世纪大道200号", onlyOrder(phone).getAsJsonObject("DeliveryInfo").get("ECD_Address").getAsString());

        // The first manage screen is still around and its list still holds both addresses.
        click(rowWith(list, "李四").findViewById(R.id.ll_delete));
        assertTrue(dialogText().contains("确认删除？"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok));
        waitFor("the deletion", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // Asks the backend directly, so the check does not rest on the list's display.
        JsonArray held = post("DeliveryInfo_Get", "Mobile", phone, "Token", PrefUtils.getInstance().getToken())
                .getAsJsonObject("Body").getAsJsonArray("Data");
        assertEquals(1, held.size());
        assertEquals("张三", held.get(0).getAsJsonObject().get("ECD_Consignee").getAsString());
    }

    @Test
    public void orderRecordsListByStatusAndPageCancelPayAgainAndShowTheDelivery() throws Exception {
        String phone = newPhone();
        ShopFragment f = shop(phone);
        weChatInstalled();
        // The address is added through the API; its ECD_ID is the delivery id for the order to be
        // shipped.
        String address = post("DeliveryInfo_Add", "Mobile", phone, "Token", token(), "ECD_Consignee", "张三", "ECD_Phone", "13600000001",
                "ECD_Area", "北京市海淀区", "ECD_Address", "中关村大街1号", "ECD_IsDefault", "1")
                .getAsJsonObject("Body").getAsJsonObject("Data").get("ECD_ID").getAsString();
        // a shipped order, a cancelled one, one from before the lists' 30 days and ten awaiting payment
        String shipped = order(phone, 4, address);
        servers.backend.markPaid(shipped);
        servers.backend.markShipped(shipped, "顺丰速运", "SF1234567890");
        String cancelled = order(phone, 9, "0");
        post("Cancel_WxPay", "Mobile", phone, "Token", token(), "OrderNO", cancelled);
        String old = order(phone, 9, "0");
        // Forty days back puts this order outside the lists' 30-day range, so it must not appear.
        servers.backend.backdateOrder(old, 40);
        // In range for 全部: 10 unpaid, 1 shipped and 1 cancelled, 12 in all.
        for (int i = 0; i < 10; i++) order(phone, 5, "0");

        click(f.getView().findViewById(R.id.rl_exchange_record));
        // The shop's menu button opens a popup, whose ll_exchange entry opens the order records.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_exchange));
        Intent opened;
        // Other started intents may sit in the queue before the records screen's, so the loop
        // drops them until it finds it.
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (!ExchangeRecordActivity.class.getName().equals(opened.getComponent().getClassName()));
        // Built from the intent by hand so the test keeps the controller and can pause and resume
        // the screen later.
        ActivityController<ExchangeRecordActivity> records = Robolectric.buildActivity(ExchangeRecordActivity.class, opened).setup();
        ExchangeRecordActivity rec = records.get();
        RecyclerView all = list(rec, 0);
        waitFor("the first page", () -> all.getAdapter().getItemCount() == 10);
        drag(page(rec, 0).findViewById(R.id.refreshLayout), all, false);
        // The second page brings the other 2 of the 12 orders in range.
        waitFor("the second page", () -> all.getAdapter().getItemCount() == 12);
        assertFalse(rows(all).contains(old));
        // By tab: 待付款 holds the 10 unpaid orders, 已失效 the cancelled one, 已完成 the shipped one, and
        // 待发货 none.
        waitFor("the tabs", () -> list(rec, 1).getAdapter().getItemCount() == 10 && list(rec, 3).getAdapter().getItemCount() == 1
                && list(rec, 4).getAdapter().getItemCount() == 1 && page(rec, 2).findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // An unpaid row shows status, name, price and the pay and cancel buttons, one per line.
        assertTrue(rows(list(rec, 1)).contains("待付款\n视频会员月卡\n¥0.01元+150.0积分\n付款\n取消"));
        assertTrue(rows(list(rec, 3)).contains(cancelled + "\n") && rows(list(rec, 3)).contains("已失效"));

        // pay again: the newest order, which GetOrder returns, goes to WeChat and stays unpaid
        JsonObject newest = post("GetOrderList", "Mobile", phone, "Token", token(), "QueryType", "1")
                .getAsJsonObject("Body").getAsJsonArray("Data").get(0).getAsJsonObject();
        String no = newest.get("ECO_OrderNO").getAsString();
        assertTrue(text(row(all, 0)).contains(no));
        // tv_2 on a row pays and tv_1 cancels.
        click(row(all, 0).findViewById(R.id.tv_2));
        assertPaymentAsked(newest);
        // cancel it: the first page again, the order expired, the cancel reported as -1
        click(row(all, 0).findViewById(R.id.tv_1));
        assertTrue(dialogText().contains("是否取消该订单?"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok));
        // After the cancel the list reloads its first page, 10 rows, with the top order now 已失效.
        waitFor("the cancel", () -> all.getAdapter().getItemCount() == 10 && text(row(all, 0)).contains("已失效"));
        // The backend holds status 3 for the cancelled order, where an unpaid one is 1, as
        // assertPaymentAsked checks.
        assertEquals(3, servers.backend.getOrderStatus(no));
        // The cancel is reported to the backend as the pay result -1, the only one so far.
        waitFor("the reported cancel", () -> servers.backend.getPayResults(phone).equals(Collections.singletonList("-1")));

        drag(page(rec, 0).findViewById(R.id.refreshLayout), all, false);
        // The cancelled order is still within range, so a load-more brings 12 rows again.
        waitFor("the second page", () -> all.getAdapter().getItemCount() == 12);

        // The first row of 已完成 is the shipped order.
        click(row(list(rec, 4), 0));
        ExchangeDetailActivity detail = next(ExchangeDetailActivity.class);
        assertEquals("已完成", text(detail.findViewById(R.id.tv_order_status)).trim());
        assertTrue(text(detail.findViewById(R.id.ll_address)).contains("张三\n13600000001\n北京市海淀区中关村大街1号"));
        click(detail, R.id.tv_wuliu);
        // The logistics dialog shows the carrier and tracking number set by markShipped.
        assertTrue(dialogText().contains("物流信息:   顺丰速运\n物流单号:   SF1234567890"));
        // back from the detail: the lists load their first page again
        records.pause().resume();
        waitFor("the first page", () -> all.getAdapter().getItemCount() == 10);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void orderRecordsKeepTheChosenDaysAndEndEveryPull() throws Exception {
        String phone = newPhone();
        register(phone, PWD);
        logIn(phone, PWD, BindRouterActivity.class);
        // 11 unpaid orders: 10 on the first page of 全部 and of 待付款, 1 on the second.
        for (int i = 0; i < 11; i++) order(phone, 5, "0");
        // Started directly, without the shop tab, so shop() and main are not used here.
        ExchangeRecordActivity rec = start(ExchangeRecordActivity.class);
        int[] tabs = {0, 1}; // 全部, 待付款
        View[] pulls = {page(rec, 0).findViewById(R.id.refreshLayout), page(rec, 1).findViewById(R.id.refreshLayout)};
        for (int i : tabs) waitFor("the first page", () -> list(rec, i).getAdapter().getItemCount() == 10);
        // a load-more without network ends, and the next one asks the same page again
        whileOkGoOffline(() -> {
            for (int i : tabs) {
                drag(pulls[i], list(rec, i), false);
                waitFor("the failed load-more to end", () -> !text(pulls[i]).contains("正在加载"));
            }
            return null;
        });
        for (int i : tabs) {
            // Online again, the same second page is asked, so the count goes from 10 to 11 and
            // skips nothing.
            drag(pulls[i], list(rec, i), false);
            waitFor("the second page", () -> list(rec, i).getAdapter().getItemCount() == 11);
        }
        // chosen days hold for the next page: an order later than the lists' default end
        Thread.sleep(1000);
        String later = order(phone, 5, "0");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // From today to tomorrow: 86400000 ms is one day.
        String from = day.format(new Date()), to = day.format(new Date(System.currentTimeMillis() + 86400000L));
        List<Fragment> fragments = (List<Fragment>) field(rec, "fragments");
        ((Record1Fragment) fragments.get(0)).setTime(from, to);
        ((Record2Fragment) fragments.get(1)).setTime(from, to);
        for (int i : tabs) {
            // 12 orders now fall in the range; the first page shows 10, the newest, later, on top.
            waitFor("the chosen days", () -> list(rec, i).getAdapter().getItemCount() == 10 && text(row(list(rec, i), 0)).contains(later));
            drag(pulls[i], list(rec, i), false);
            // The chosen days still apply to the load-more, so the twelfth order comes.
            waitFor("their second page", () -> list(rec, i).getAdapter().getItemCount() == 12);
        }
        // every order cancelled elsewhere: a refresh of 待付款 finds none and ends
        for (String no : servers.backend.getOrderNos(phone)) post("Cancel_WxPay", "Mobile", phone, "Token", token(), "OrderNO", no);
        // 待付款 has nothing left, and the refresh must still end and show its no-data view.
        drag(pulls[1], list(rec, 1), true);
        waitFor("the empty refresh to end", () -> page(rec, 1).findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE
                && !text(pulls[1]).contains("正在刷新"));
    }

    @Test
    public void laterOrderListsRetryAFailedPageKeepTheirPagesAndRangeAndEndEveryPull() throws Exception {
        String phone = newPhone();
        register(phone, PWD);
        logIn(phone, PWD, BindRouterActivity.class);
        String address = post("DeliveryInfo_Add", "Mobile", phone, "Token", token(), "ECD_Consignee", "张三", "ECD_Phone", "13600000001",
                "ECD_Area", "北京市海淀区", "ECD_Address", "中关村大街1号", "ECD_IsDefault", "1")
                .getAsJsonObject("Body").getAsJsonObject("Data").get("ECD_ID").getAsString();
        // 13 orders for each of the tabs 待发货, 已失效 and 已完成: the first from before the lists' 30 days, the last unpaid yet
        String[][] no = new String[5][13];
        // Tab 2's orders use goods 4 and the address, tabs 3 and 4 goods 9 without one.
        for (int t = 2; t <= 4; t++) for (int i = 0; i < 13; i++) no[t][i] = order(phone, t == 2 ? 4 : 9, t == 2 ? address : "0");
        for (int t = 2; t <= 4; t++) {
            // Of each tab's first 12 orders, tab 3's are backdated a day and tabs 2 and 4's are
            // paid; the 13th of each stays unpaid, so it shows in none of tabs 2 to 4.
            for (int i = 0; i < 12; i++) if (t == 3) servers.backend.backdateOrder(no[t][i], 1); else servers.backend.markPaid(no[t][i]);
            // The first order goes past the 30-day range, leaving 11 in range per tab: 10 on the
            // first page, then 11.
            servers.backend.backdateOrder(no[t][0], 40);
        }
        ActivityController<ExchangeRecordActivity> records = Robolectric.buildActivity(ExchangeRecordActivity.class).setup();
        ExchangeRecordActivity rec = records.get();
        waitFor("the first pages", () -> later(rec).equals("10 10 10"));

        // offline, a load-more ends; online again it brings that page
        whileOkGoOffline(() -> {
            pullLater(rec, false);
            // The failed load-mores leave the first pages at 10 and no pull still spinning.
            waitFor("the failed load-mores", () -> later(rec).equals("10 10 10"));
            return null;
        });
        pullLater(rec, false);
        waitFor("the second pages", () -> later(rec).equals("11 11 11"));

        // back on the screen, each list shows its first page again, with the order it gained meanwhile
        records.pause();
        servers.backend.markPaid(no[2][12]);
        servers.backend.markPaid(no[4][12]);
        post("Cancel_WxPay", "Mobile", phone, "Token", token(), "OrderNO", no[3][12]);
        records.resume();
        // On resume each list shows its first page again, 10 of its 12.
        waitFor("the lists again", () -> later(rec).equals("10 10 10"));

        // a range given to a list holds for its next page, and the old orders come
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Fifty days back to today takes in the 40-day-old orders too.
        String from = day.format(new Date(System.currentTimeMillis() - 50 * 86400000L)), to = day.format(new Date());
        for (int t = 2; t <= 4; t++) {
            // Called by reflection because tabs 2 to 4's fragment types are reached only as
            // Fragment.
            ReflectionHelpers.callInstanceMethod(fragment(rec, t), "setTime", ClassParameter.from(String.class, from), ClassParameter.from(String.class, to));
        }
        waitFor("the range's first pages", () -> later(rec).equals("10 10 10"));
        pullLater(rec, false);
        // With all 13 orders in range the second page brings 3 more, among them tab 3's 40-day-old
        // one.
        waitFor("the range's second pages", () -> later(rec).equals("13 13 13") && rows(list(rec, 3)).contains(no[3][0]));

        // the orders grown older than the range: a pull shows no data and ends
        for (String o : servers.backend.getOrderNos(phone)) servers.backend.backdateOrder(o, 60);
        pullLater(rec, true);
        // "13-" means the adapter still holds its 13 rows while the no-data view shows, and no "…"
        // means the pull has ended.
        waitFor("the empty lists", () -> later(rec).equals("13- 13- 13-"));
    }

    @Test
    public void weChatPayResultsOpenTheCallbackTheRecordsOrTheOrder() throws Exception {
        String phone = newPhone();
        register(phone, PWD);
        logIn(phone, PWD, BindRouterActivity.class);
        weChatInstalled();
        String no = order(phone, 5, "0");
        // success: the callback page reports it; nothing here pays, so the order stays unpaid
        payResult(0);
        next(ShopCallbackActivity.class);
        // The callback reports the success to the backend as "1".
        waitFor("the reported success", () -> servers.backend.getPayResults(phone).equals(Collections.singletonList("1")));
        // The order's status stays 1, unpaid.
        assertEquals(1, servers.backend.getOrderStatus(no));
        // a success that cannot be reported is told
        whileOkGoOffline(() -> {
            // Offline, the success report fails and the callback screen shows the
            // connection-failure toast.
            payResult(0);
            next(ShopCallbackActivity.class);
            waitFor("the failed report", () -> "连接服务器失败，请检查当前网络！".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        // failure: the order records
        payResult(-1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        RecyclerView all = list(next(ExchangeRecordActivity.class), 0);
        waitFor("the order", () -> all.getAdapter().getItemCount() == 1);
        assertTrue(text(row(all, 0)).contains(no + "\n"));
        // cancel: the order, to pay again
        payResult(-2);
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
        ExchangeDetailActivity detail;
        // Holding the backend's lock while the detail starts and pay is tapped means the order has
        // not loaded at that tap.
        synchronized (servers.backend) { // a slow backend: pay is tapped before the order has come
            detail = next(ExchangeDetailActivity.class);
            click(detail, R.id.rl_pay);
        }
        // Pay tapped before the order loads leaves the screen open and sends nothing.
        assertFalse(detail.isFinishing());
        waitFor("the order", () -> text(detail.findViewById(R.id.tv_order_code)).equals("订单号 : " + no + "\n"));
        assertEquals("待付款", text(detail.findViewById(R.id.tv_order_status)).trim());
        // The detail counts down the time left before the unpaid order closes, here under five
        // minutes.
        assertTrue(text(detail.findViewById(R.id.tv_pay_time)).matches("剩余 : 4分\\d+秒自动关闭\n"));
        click(detail, R.id.rl_pay);
        // Once the order has loaded, pay finishes the screen and hands the request to WeChat.
        assertTrue(detail.isFinishing());
        assertPaymentAsked(onlyOrder(phone));
        // Only the first success was reported: the offline one failed, and failure and cancel
        // report nothing.
        assertEquals(Collections.singletonList("1"), servers.backend.getPayResults(phone));
    }

    @Test
    public void aPhoneTopUpSpendsThePointsAndAsksTheTopUpWhichStaysUnpaid() throws Exception {
        String phone = newPhone();
        register(phone, PWD);
        logIn(phone, PWD, BindRouterActivity.class);
        // The extras name the good: id 2, one piece, a phone top-up of 10 yuan.
        Intent i = new Intent(app, ChongShopctivity.class).putExtra("id", "2").putExtra("shopnum", "1")
                .putExtra("shoptype", "话费").putExtra("shopname", "10元话费");
        ChongShopctivity chong = start(ChongShopctivity.class, i);
        click(chong, R.id.btn_userGetmoney);
        // Getting the code starts a countdown on the button, in the fifties of seconds just after.
        waitFor("the countdown", () -> text(chong.findViewById(R.id.btn_getConfityCode)).matches("5\\ds 重新获取\n"));
        // Replacing the first digit with x makes a code the backend refuses.
        type(chong, R.id.tv_identifying_code, "x" + servers.backend.getLastSmsCode(phone).substring(1));
        click(chong, R.id.btn_chong_now);
        Thread.sleep(1000); // the refused code takes no points and asks no top-up
        shadowOf(Looper.getMainLooper()).idle();
        // The points are checked as doubles with no tolerance: still the starting 500.
        assertEquals(500, servers.backend.getPoints(phone), 0);
        assertTrue(servers.backend.getTopUps(phone).isEmpty());
        type(chong, R.id.tv_identifying_code, servers.backend.getLastSmsCode(phone));
        click(chong, R.id.btn_chong_now);
        waitFor("the top-up", () -> !servers.backend.getTopUps(phone).isEmpty());
        Map<String, Object> topUp = servers.backend.getTopUps(phone).get(0);
        // The top-up asks 10 yuan and stays unpaid.
        assertEquals(Arrays.asList("10", "unpaid"), Arrays.asList(topUp.get("cardnum"), topUp.get("game_state")));
        // The top-up took 100 points, from 500 to 400.
        assertEquals(400, servers.backend.getPoints(phone), 0);
        // the countdown's timer thread would outlive the test
        ReflectionHelpers.callInstanceMethod(chong, "stopTimer");
    }

    /** WeChat hands the app its pay result: the SDK's intent to the pay screen, with a PayResp. */
    private void payResult(int errCode) {
        // The PayResp's fields go into a bundle by toBundle, which becomes the intent's extras.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=wx0123456789abcdef";
        // Besides the response, the intent carries the fields the SDK checks on an incoming
        // message: token key, content with the app id, SDK version, sender package and a checksum
        // over those three.
        Intent i = new Intent(app, WXPayEntryActivity.class).putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // The pay screen handles the result and finishes at once.
        assertTrue(start(WXPayEntryActivity.class, i).isFinishing());
    }

    /** An unpaid order made as the goods screens make it; its number. */
    private static String order(String phone, int goods, String deliveryId) throws Exception {
        // Makes the order through the backend API with no target phone; the returned OrderNO is
        // its number.
        return post("CreateOrder_Step1", "Mobile", phone, "Token", token(), "GoodsID", "" + goods, "QTY", "1", "DeliveryInfo_ID", deliveryId,
                "TargetPhone", "").getAsJsonObject("Body").getAsJsonObject("Data").get("OrderNO").getAsString();
    }

    /**
     * The token PrefUtils holds after logIn, which every API call here passes.
     */
    private static String token() {
        return PrefUtils.getInstance().getToken();
    }

    /** Tab i of the order records (全部, 待付款, 待发货, 已失效, 已完成). */
    @SuppressWarnings("unchecked")
    private static View page(ExchangeRecordActivity rec, int i) throws Exception {
        // The view is null until the tab's fragment has created it.
        return ((List<Fragment>) field(rec, "fragments")).get(i).getView();
    }

    /**
     * Each record tab's list is its rv_exchange_record.
     */
    private static RecyclerView list(ExchangeRecordActivity rec, int i) throws Exception {
        return page(rec, i).findViewById(R.id.rv_exchange_record);
    }

    @SuppressWarnings("unchecked")
    private static Fragment fragment(ExchangeRecordActivity rec, int i) throws Exception {
        return ((List<Fragment>) field(rec, "fragments")).get(i);
    }

    /** Tabs 2 to 4 (待发货, 已失效, 已完成): each list's rows, "-" where it shows no data, "…" where its pull still spins. */
    private static String later(ExchangeRecordActivity rec) throws Exception {
        // For instance "10 10 10" is three first pages loaded and done, and "13- 13- 13-" is 13
        // rows each with the no-data view showing.
        StringBuilder b = new StringBuilder();
        for (int t = 2; t <= 4; t++) {
            b.append(t > 2 ? " " : "").append(list(rec, t).getAdapter().getItemCount())
                    .append(page(rec, t).findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE ? "-" : "")
                    .append(text(page(rec, t).findViewById(R.id.refreshLayout)).contains("正在") ? "…" : "");
        }
        return b.toString();
    }

    /** Pulls the lists of tabs 2 to 4 down (refresh) or up (load more). */
    private static void pullLater(ExchangeRecordActivity rec, boolean down) throws Exception {
        // Pulls the three lists one after another, not waiting between them.
        for (int t = 2; t <= 4; t++) drag(page(rec, t).findViewById(R.id.refreshLayout), list(rec, t), down);
    }

    /** The shop's menu opens the address list. */
    private AddressManageActivity addresses(ShopFragment f) {
        // The same menu button that opens the records popup also offers the address list.
        click(f.getView().findViewById(R.id.rl_exchange_record));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_address));
        AddressManageActivity manage = next(AddressManageActivity.class);
        // addressBean is set once the list's first load has come back.
        waitFor("the address list", () -> field(manage, "addressBean") != null);
        return manage;
    }

    /** Opens the add screen from the caller, fills it in, saves it and hands its result back. */
    private void addAddress(Activity caller, int opener, String name, String phone, String area, String address, boolean isDefault) {
        // opener differs by caller: ll_no_address on the confirm screen, rl_add_address on the
        // manage screen.
        click(caller, opener);
        AddAddressActivity add = next(AddAddressActivity.class);
        type(add, R.id.et_consignee, name);
        type(add, R.id.et_phone, phone);
        type(add, R.id.et_area, area);
        type(add, R.id.et_address, address);
        ((CheckBox) add.findViewById(R.id.cb_default)).setChecked(isDefault);
        click(add, R.id.btn_save);
        waitFor("the address saved", add::isFinishing);
        // Returning to the caller hands it the add screen's result, so it can show the new
        // address.
        returnTo(caller, add);
    }

    /** The phone has WeChat: a package naming its pay screen, as WeChat's does. It never pays. */
    private void weChatInstalled() {
        // A package named like WeChat's, with metadata naming a pay entry class; it is only
        // installed in Robolectric's package manager, so a pay request sent to it is recorded as a
        // started intent and not run.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** The account's one order, as the backend stand-in lists it. */
    private static JsonObject onlyOrder(String phone) throws Exception {
        // QueryType "0" is the 全部 list, every order of the account.
        JsonArray orders = post("GetOrderList", "Mobile", phone, "Token", PrefUtils.getInstance().getToken(), "QueryType", "0")
                .getAsJsonObject("Body").getAsJsonArray("Data");
        assertEquals(1, orders.size());
        return orders.get(0).getAsJsonObject();
    }

    /** The order is unpaid and the SDK handed WeChat a PayReq made of the order's pay fields. */
    private void assertPaymentAsked(JsonObject order) {
        // Status 1 is unpaid, which every order here stays.
        assertEquals(1, servers.backend.getOrderStatus(order.get("ECO_OrderNO").getAsString()));
        // A one-element array, because the lambda below can't assign a local variable.
        Intent[] sent = new Intent[1];
        waitFor("the pay request to WeChat", () -> {
            Intent i;
            // Drains the started intents until one targets the WeChat package; the others are
            // dropped.
            while (sent[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) sent[0] = i;
            }
            return sent[0] != null;
        });
        PayReq req = new PayReq();
        // fromBundle reads the request back out of the extras the SDK wrote.
        req.fromBundle(sent[0].getExtras());
        JsonObject wx = order.getAsJsonObject("Wechat_Entity");
        assertEquals(wx.get("appid").getAsString(), req.appId);
        assertEquals(wx.get("mch_id").getAsString(), req.partnerId);
        assertEquals(wx.get("prepay_id").getAsString(), req.prepayId);
        assertEquals(wx.get("nonceStr").getAsString(), req.nonceStr);
        assertEquals(wx.get("timestamp").getAsString(), req.timeStamp);
        // The package value is the fixed "Sign=WXPay", not an order field.
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(wx.get("sign").getAsString(), req.sign);
    }

    /**
     * Sets text on a view that is already found, such as a dialog's edit box.
     */
    private static void type(View v, String text) {
        ((TextView) v).setText(text);
    }
}
