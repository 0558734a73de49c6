/*
 * Follows a paid order from the pay panel to its report. placeOrder has the server create an order
 * and waits until the SDK keeps it as an OrderReportEnter row in SqlLiteManager. Tests then drive
 * the re-checks (StableForegroundTimer, MeritPayController.checkOrder and loopCheck,
 * CheckOrderTimer, the web pay page) and watch the server's pay/status and upload requests, the
 * row's count and AppConfig.pendingOrders. A row leaves the table once its order is reported, and
 * an order in pendingOrders is skipped by other checks. Each test logs in on a fresh game and
 * stops the order timer and the server afterwards.
 */
package com.belnevex.mtsdk.order;

import static com.belnevex.mtsdk.TestSupport.shownDialog;
import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.activity.MeritWebPayActivity;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.core.base.util.VeDateUtil;
import com.belnevex.mtsdk.example.ExampleGameActivity;
import com.belnevex.mtsdk.sdk.controller.MeritPayController;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.plugin.db.SqlLiteManager;
import com.belnevex.mtsdk.sdk.plugin.db.entity.OrderReportEnter;
import com.belnevex.mtsdk.sdk.util.CheckOrderTimer;
import com.belnevex.mtsdk.sdk.util.StableForegroundTimer;
import com.belnevex.mtsdk.standin.SdkServerStandIn;
import com.blankj.utilcode.util.Utils;
import com.bytedance.applog.game.GameReportHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 4: paid orders kept, re-checked and reported. */
@RunWith(RobolectricTestRunner.class)
public class OrderReportTest {
    private SdkServerStandIn server;
    private ExampleGameActivity game;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // These are static, so they are reset here so values from an earlier test do not carry
        // over.
        MeritHeader.ReportPlatform = "";
        AdsManager.mIBaseAds = null;
        game = TestSupport.startGame();
        TestSupport.loginByPhone(game, server, "13800138006");
    }

    @After
    public void tearDown() {
        // The timer is stopped before the server so no poll keeps running after the test.
        CheckOrderTimer.getInstance().stopTimer();
        server.stop();
    }

    private static SqlLiteManager db() {
        return SqlLiteManager.getSqlManager(Utils.getApp());
    }

    /**
     * Searches the stored rows by sdkOrderId; null means the order has left the table.
     */
    private static OrderReportEnter row(String id) {
        for (OrderReportEnter e : db().getReportOrderList()) {
            if (e.sdkOrderId.equals(id)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Inserts a row as if an order had been kept: count is how many checks found it unfinished,
     * canTime is now and money is 600.
     */
    private static void put(String id, int count) {
        OrderReportEnter e = new OrderReportEnter();
        e.sdkOrderId = id;
        e.uid = "100001";
        e.count = count;
        e.canTime = VeDateUtil.getSqlTime();
        e.money = 600;
        db().insertReportOrder(e);
    }

    /** The player pays on the panel's first channel; the order the server made. */
    private String placeOrder() {
        // String.valueOf turns a null id into "null", so the comparison below also works before
        // any order exists.
        String before = String.valueOf(server.lastOrderId());
        game.pay("cp-6", "gem60", "60 gems");
        ((ViewGroup) view(shownDialog("merit_pay_channels"), "merit_pay_channels")).getChildAt(0).performClick();
        // Waits for both a new order id and its stored row, so the order was made and kept.
        waitFor("the stored order", () -> server.lastOrderId() != null && !before.equals(server.lastOrderId())
                && row(server.lastOrderId()) != null);
        return server.lastOrderId();
    }

    private int checks(String id) {
        int n = 0;
        for (JSONObject r : server.requests("pay/status")) {
            // Counts the pay/status requests whose data.order_id is this id.
            n += id.equals(r.optJSONObject("data").optString("order_id")) ? 1 : 0;
        }
        return n;
    }

    private JSONObject upload(String scene, String orderId) {
        for (JSONObject r : server.requests("upload")) {
            JSONObject d = r.optJSONObject("data");
            // Returns the first upload matching both scene and orderId, or null if there is none.
            if (scene.equals(d.optString("scene")) && orderId.equals(d.optString("orderId"))) {
                return d;
            }
        }
        return null;
    }

    private static boolean purchased(int amount) {
        for (Object[] c : GameReportHelper.calls) {
            // c[8] is compared with a boxed int, so the amount must be the Integer of whole units,
            // e.g. 6 for money 600.
            if ("onEventPurchase".equals(c[0]) && c[8].equals(amount)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void paidOrderIsKeptRecheckedAndReportedToTheAdChannel() {
        GameReportHelper.calls.clear();
        String id = placeOrder();
        OrderReportEnter stored = row(id);
        // A new row starts at count 0 with the order's 600 and the logged-in uid.
        assertEquals(0, stored.count);
        assertEquals(600, stored.money);
        assertEquals("100001", stored.uid);

        // isCheck is true while a pass runs; the test waits it out before forcing its own pass,
        // which finds the order unpaid and raises count to 1.
        waitFor("no pass running", () -> !StableForegroundTimer.isCheck);
        StableForegroundTimer.getInstance().checkOrderInfo(true);
        waitFor("the unfinished count", () -> row(id) != null && row(id).count == 1);

        server.markOrderPaid(id);
        // Once paid, a later check removes the row and uploads bytedance_int_purchase; 600 becomes
        // currencyAmount 6.
        waitFor("the purchase report", () -> row(id) == null && upload("bytedance_int_purchase", id) != null);
        assertEquals("6", upload("bytedance_int_purchase", id).optString("currencyAmount"));
        assertEquals(true, purchased(6));
    }

    @Test
    public void webPagePaidOrderIsReportedOnceWhicheverPollSeesItFirst() {
        GameReportHelper.calls.clear();
        String id = placeOrder();
        // With the web pay page closed and the order paid, two polls can see it; whichever is
        // first, exactly one purchase upload and one onEventPurchase must occur.
        TestSupport.started(MeritWebPayActivity.class).pause().stop().destroy();
        server.markOrderPaid(id);
        waitFor("both polls done", () -> CheckOrderTimer.getInstance().report
                && !AppConfig.getInstance().pendingOrders.containsKey(id));
        assertEquals(1, server.requests("upload").stream().filter(r -> "bytedance_int_purchase"
                .equals(r.optJSONObject("data").optString("scene"))).count());
        assertEquals(1, GameReportHelper.calls.stream().filter(c -> "onEventPurchase".equals(c[0])).count());
    }

    @Test
    public void gameCreatedAgainStartsAndReChecksItsPaidOrder() {
        String id = placeOrder();
        // A second game is created and destroyed before payment; the third game's init must still
        // re-check the stored row and report it.
        ActivityController<ExampleGameActivity> again = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        waitFor("init", () -> again.get().received.size() == 1);
        again.pause().stop().destroy();
        server.markOrderPaid(id);
        ExampleGameActivity third = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor("init again", () -> third.received.size() == 1);
        assertTrue(third.received.get(0).startsWith("init: success"));
        waitFor("the re-check's report", () -> row(id) == null && upload("bytedance_int_purchase", id) != null);
    }

    @Test
    public void checkOrderCountsUnfinishedSkipsWaitingAndPendingReportsZeroMoney() {
        String id = placeOrder();
        // The timer is stopped so only the calls below check the order.
        CheckOrderTimer.getInstance().stopTimer();
        MeritPayController.checkOrder(game);
        waitFor("the unfinished count", () -> row(id).count == 1 && !AppConfig.getInstance().pendingOrders.containsKey(id));
        // The check stores a canTime that VeDateUtil can parse back.
        assertNotNull(VeDateUtil.strLongToDate(row(id).canTime));

        // checked less than 5 minutes ago: skipped; a fresh row is checked
        int before = checks(id);
        put("fresh-1", 0);
        MeritPayController.checkOrder(game);
        waitFor("the fresh row's check", () -> checks("fresh-1") == 1
                && !AppConfig.getInstance().pendingOrders.containsKey("fresh-1"));
        // pending (being polled): skipped by checkOrder and by loopCheck
        db().updateReportOrder(id, 0, VeDateUtil.getSqlTime());
        AppConfig.getInstance().pendingOrders.put(id, "");
        MeritPayController.checkOrder(game);
        waitFor("the fresh row's second check", () -> checks("fresh-1") == 2
                && !AppConfig.getInstance().pendingOrders.containsKey("fresh-1"));
        // loopCheck on a pending order must neither create a timer nor send pay/status.
        MeritPayController.timer = null;
        MeritPayController.loopCheck(game, id);
        assertNull(MeritPayController.timer);
        assertEquals(before, checks(id));
        AppConfig.getInstance().pendingOrders.remove(id);

        // Paid with money 0, the check reports LoopOrderFail with currencyAmount 0 and drops the
        // row.
        server.markOrderPaid(id, 0);
        MeritPayController.checkOrder(game);
        waitFor("LoopOrderFail", () -> upload("LoopOrderFail", id) != null && row(id) == null);
        assertEquals("0", upload("LoopOrderFail", id).optString("currencyAmount"));
        db().deleteReportOrder("fresh-1");
    }

    @Test
    public void loopCheckReportsAFinishedOrderAndLetsItGo() {
        GameReportHelper.calls.clear();
        String id = placeOrder();
        CheckOrderTimer.getInstance().stopTimer();
        // Money 1999 gives currencyAmount 19; the fraction of a unit is dropped.
        server.markOrderPaid(id, 1999);
        MeritPayController.loopCheck(game, id);
        waitFor("the purchase", () -> row(id) == null && upload("bytedance_int_purchase", id) != null);
        assertEquals("19", upload("bytedance_int_purchase", id).optString("currencyAmount"));
        waitFor("the pending mark cleared", () -> !AppConfig.getInstance().pendingOrders.containsKey(id));
    }

    @Test
    public void answersThatCannotBeReadLeaveTheOrderToALaterCheck() throws Exception {
        String id = placeOrder();
        CheckOrderTimer.getInstance().stopTimer();
        // org.json accepts the unquoted keys. Even this complete-looking data must leave the row
        // counted once as unfinished, with no LoopOrderFail upload.
        server.setAnswerData("pay/status", new JSONObject("{isFinish:1,reportMoney:600,orderInfo:{product_id:gem60,money:600}}"));
        MeritPayController.checkOrder(game);
        waitFor("the retry's answer", () -> row(id).count == 1 && !AppConfig.getInstance().pendingOrders.containsKey(id));
        assertNull(upload("LoopOrderFail", id));

        int n = checks(id);
        // Answers lacking orderInfo, then isFinish, keep loopCheck polling: at least two more
        // checks each, with the row and the pending mark kept.
        server.setAnswerData("pay/status", new JSONObject("{isFinish:1}"));
        MeritPayController.loopCheck(game, id);
        waitFor("two answers with no orderInfo", () -> checks(id) >= n + 2);
        server.setAnswerData("pay/status", new JSONObject("{orderInfo:{product_id:gem60,money:600}}"));
        waitFor("two answers with no isFinish", () -> checks(id) >= n + 4);
        assertNotNull(row(id));
        assertTrue(AppConfig.getInstance().pendingOrders.containsKey(id));
        // null restores the server's normal answer, after which the paid order is reported.
        server.setAnswerData("pay/status", null);
        server.markOrderPaid(id);
        waitFor("the purchase", () -> row(id) == null && upload("bytedance_int_purchase", id) != null);
    }

    @Test
    public void rowsPastTheirTriesAreCleared() {
        // Rows at 10, 9, 2 and 1 tries: the foreground pass clears the 10-try row and checks the
        // 9-try one; after checkOrder the 9- and 2-try rows are gone while the 1-try row stays.
        put("tries-10", 10);
        put("tries-9", 9);
        put("tries-2", 2);
        put("tries-1", 1);
        waitFor("no pass running", () -> !StableForegroundTimer.isCheck);
        StableForegroundTimer.getInstance().checkOrderInfo(false);
        waitFor("the 10-try row cleared", () -> row("tries-10") == null && checks("tries-9") > 0);
        assertNotNull(row("tries-9"));

        MeritPayController.checkOrder(game);
        waitFor("the 2-try rows cleared", () -> row("tries-9") == null && row("tries-2") == null);
        assertNotNull(row("tries-1"));
        db().deleteReportOrder("tries-1");
    }
}
