/*
 * Tests the pay flow from the game's call to the result. The game logs in by phone and the server
 * is told which channels to offer. The test then clicks on the channel panel and checks the
 * callback text, the page or intent that opened, and the requests the SDK sent. A fresh server is
 * started before each test and stopped after it. After login, game.received holds the init and
 * login lines at indexes 0 and 1, so the first pay reply is the third entry.
 */
package com.belnevex.mtsdk.device;

import static com.belnevex.mtsdk.TestSupport.opened;
import static com.belnevex.mtsdk.TestSupport.shownDialog;
import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.activity.MeritQrCodeActivity;
import com.belnevex.mtsdk.activity.MeritWebPayActivity;
import com.belnevex.mtsdk.example.ExampleGameActivity;
import com.belnevex.mtsdk.standin.SdkServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3 (pay on the default channel) and job 14 (the real-name form on the pay path). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private SdkServerStandIn server;
    private ExampleGameActivity game;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * indulgeStatus is an init value, so it is set before the game starts. With 1, the pay path
     * shows the real-name form first; with 0, pay goes straight to the channel panel.
     */
    private void login(boolean indulge) {
        server.setInitValue("indulgeStatus", indulge ? 1 : 0);
        game = TestSupport.startGame();
        TestSupport.loginByPhone(game, server, "13800138000");
    }

    /** Pays with these channels offered and picks the channel at index pick (-1: close). */
    private String pay(int pick, String... channels) {
        // The channels are set before pay, and choose checks the panel's rows against this same
        // list.
        server.setPayChannels(channels);
        game.pay("cp-1", "gem60", "60 gems");
        return choose(pick, channels);
    }

    /**
     * Records the reply count before the click, then checks the panel: amount ¥6.00, one row per
     * channel tagged with its code in order, and only the first row preselected. It then clicks
     * and returns the first new reply. Example: pick -1 clicks eyu_iv_close instead of a row.
     */
    private String choose(int pick, String... channels) {
        int before = game.received.size();
        Dialog panel = shownDialog("merit_pay_channels");
        ViewGroup rows = (ViewGroup) view(panel, "merit_pay_channels");
        assertEquals("¥6.00", ((TextView) view(panel, "merit_pay_amount")).getText().toString());
        assertEquals(channels.length, rows.getChildCount());
        for (int i = 0; i < channels.length; i++) {
            assertEquals(channels[i], rows.getChildAt(i).getTag());
        }
        // With one channel there is no second row, hence the length test before getChildAt(1).
        assertTrue(rows.getChildAt(0).isSelected() && (channels.length == 1 || !rows.getChildAt(1).isSelected()));
        (pick < 0 ? view(panel, "eyu_iv_close") : rows.getChildAt(pick)).performClick();
        // Waiting for size > before rather than an exact count keeps choose usable whatever
        // replies came earlier in the test.
        waitFor("the pay reply", () -> game.received.size() > before);
        return game.received.get(before);
    }

    private String location() {
        // The expected pay page is built from the base URL and the order the server last created,
        // so this must be read after the order request.
        return server.baseUrl() + "pay/page?order_id=" + server.lastOrderId();
    }

    @Test
    public void webRoutesOpenThePayPageWithLocationAndOrderId() {
        login(false);
        // Index 1 is picked so the web code is chosen over wx_native, which is the first row.
        for (String code : new String[]{"al_wv_pay", "wx_wv_pay"}) {
            assertTrue(pay(1, "wx_native", code).startsWith("pay: success"));
            MeritWebPayActivity page = opened(MeritWebPayActivity.class);
            assertEquals(location(), shadowOf(page.webView).getLastLoadedUrl());
            assertEquals(server.lastOrderId(), page.orderId);
            // pay_code in the order request shows that the picked row's code reached the server.
            assertEquals(code, server.lastRequest("pay/order").optJSONObject("data").optString("pay_code"));
        }
    }

    @Test
    public void h5RoutesOpenABrowserChooser() {
        // Registers an activity answering VIEW on http in the package manager, so a browser intent
        // has something to resolve to.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        login(false);
        for (String code : new String[]{"al_h5_pay", "wx_h5_pay"}) {
            assertTrue(pay(0, code).startsWith("pay: success"));
            Intent[] chooser = new Intent[1];
            // Started intents are drained until a chooser appears. The one-element array holds the
            // result because a lambda cannot assign a local.
            waitFor("the chooser", () -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                while (next != null && !Intent.ACTION_CHOOSER.equals(next.getAction())) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return (chooser[0] = next) != null;
            });
            // The chooser wraps the VIEW intent in EXTRA_INTENT, and its data must be the pay page
            // location.
            Intent target = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, target.getAction());
            assertEquals(location(), target.getDataString());
        }
    }

    @Test
    public void appRoutesReachTheWalletStandInsAndShowTheMappedError() throws Exception {
        login(false);
        // Each case holds the pay code, the result expected in the fail JSON, and the text of the
        // error dialog.
        String[][] cases = {{"al_app_pay", "11048", "支付码支付失败[11048]"}, {"wx_app_pay", "11045", "微信支付失败[11045]"}};
        for (String[] c : cases) {
            String reply = pay(0, c[0]);
            // A fail line is "pay: fail " followed by JSON, so cutting that prefix leaves JSON
            // that parses.
            assertEquals(c[1], new JSONObject(reply.substring("pay: fail ".length())).getString("result"));
            Dialog error = shownDialog("merit_msg_content");
            assertEquals(c[2], ((TextView) view(error, "merit_msg_content")).getText().toString());
            // The error dialog is closed before the next case, so only the new one is showing.
            view(error, "btnOk").performClick();
        }
    }

    @Test
    public void scanRoutesOpenTheQrPage() {
        login(false);
        pay(0, "wx_native");
        MeritQrCodeActivity qr = opened(MeritQrCodeActivity.class);
        String id = server.lastOrderId();
        // The scan page loads a local asset whose query holds the pay URL, the amount, the order
        // id and width 120. The order request carries qr_pay_mode 4 and qrcode_width 120 to match.
        assertEquals("file:///android_asset/meritpay/index.html?p=weixin://wxpay/bizpayurl?pr=" + id
                + "&amount=6.00&order_id=" + id + "&pwidth=120", shadowOf(qr.webView).getLastLoadedUrl());
        assertEquals("支付金额：¥6.00", ((TextView) view(qr, "merit_qr_amount")).getText().toString());
        JSONObject order = server.lastRequest("pay/order").optJSONObject("data");
        assertEquals("4 120", order.optString("qr_pay_mode") + " " + order.optString("qrcode_width"));
        // alipay_page also opens the QR activity, but it loads the pay page location directly and
        // passes the amount as the money extra.
        pay(0, "alipay_page");
        qr = opened(MeritQrCodeActivity.class);
        assertEquals(location(), shadowOf(qr.webView).getLastLoadedUrl());
        assertEquals("6.00", qr.getIntent().getStringExtra("money"));
    }

    @Test
    public void cancelOnThePanelGives11042AndReportsPayCancel() {
        login(false);
        // Closing the panel gives 11042 and a payCancel upload, and no order request is made.
        assertTrue(pay(-1, "al_wv_pay").contains("\"result\":11042"));
        waitFor("payCancel", () -> scenes().contains("payCancel"));
        assertTrue(server.requests("pay/order").isEmpty());
    }

    @Test
    public void unknownChannelIsOrderedAndTheRefusalReported() {
        login(false);
        // card_pay has no known route, yet it is still ordered. The refusal then appears as a
        // toast, an error dialog and a payOrderFail upload, all with result 0.
        String reply = pay(0, "card_pay");
        assertEquals("card_pay", server.lastRequest("pay/order").optJSONObject("data").optString("pay_code"));
        assertTrue(reply.startsWith("pay: fail {\"result\":0,\"msg\":\"支付方式不可用\""));
        assertEquals("支付方式不可用", toast());
        assertEquals("支付方式不可用[0]", ((TextView) view(shownDialog("merit_msg_content"), "merit_msg_content")).getText().toString());
        waitFor("payOrderFail", () -> scenes().contains("payOrderFail 支付方式不可用[0]"));
    }

    @Test
    public void networkFailuresGive11028() {
        login(true);
        // Each failNext makes one request fail. The first pay fails at pay/init, so the 11028
        // reply lands at index 2 along with a payInitFail upload.
        server.failNext("pay/init", 1);
        game.pay("cp-1", "gem60", "60 gems");
        waitFor("11028", () -> game.received.size() == 3);
        assertTrue(game.received.get(2).contains("\"result\":11028"));
        waitFor("payInitFail", () -> scenes().contains("payInitFail 支付初始化网络连接错误[11028]"));
        // The second pay fails at pay/check, and its 11028 reply is at index 3.
        server.failNext("pay/check", 1);
        game.pay("cp-1", "gem60", "60 gems");
        waitFor("11028", () -> game.received.size() == 4);
        assertTrue(game.received.get(3).contains("\"result\":11028"));
        // The third pay reaches the real-name form. A failed idcard request shows the network
        // toast and leaves the form open with submit enabled, so it can be sent again.
        game.pay("cp-1", "gem60", "60 gems");
        Dialog form = shownDialog("merit_idcard_submit");
        server.failNext("fcm/idcard/add", 1);
        submit(form, "张三", "110101199001011234");
        waitFor("the network toast", () -> "网络连接错误".equals(toast()));
        assertTrue(form.isShowing() && view(form, "merit_idcard_submit").isEnabled());
        // On the retry the idcard request passes but the order fails. The panel then shows the
        // three default channels, and picking one gives 11028.
        server.failNext("pay/order", 1);
        submit(form, "张三", "110101199001011234");
        String reply = choose(0, "al_wv_pay", "wx_wv_pay", "wx_native");
        assertTrue(reply.contains("\"result\":11028"));
    }

    /**
     * Joins each upload's scene and errorMsg as "scene msg;", so tests can match a report with
     * contains. Example: a cancel with no errorMsg gives "payCancel ;".
     */
    private String scenes() {
        StringBuilder s = new StringBuilder();
        for (JSONObject r : server.requests("upload")) {
            s.append(r.optJSONObject("data").optString("scene")).append(' ').append(r.optJSONObject("data").optString("errorMsg")).append(';');
        }
        return s.toString();
    }

    @Test
    public void refusedPayInitAndNoChannel() {
        login(false);
        // refuse makes pay/init answer with a refusal carrying this message. accept undoes it for
        // the second half.
        server.refuse("pay/init", "支付维护中");
        game.pay("cp-1", "gem60", "60 gems");
        waitFor("the refusal", () -> game.received.size() == 3);
        assertTrue(game.received.get(2).startsWith("pay: fail {\"result\":0,\"msg\":\"支付维护中\""));
        waitFor("payInitFail", () -> scenes().contains("payInitFail 支付维护中[0]"));
        server.accept("pay/init");
        // A null channel list gives 11041 and a payInitFail upload instead of the panel.
        server.setPayChannels((String[]) null);
        game.pay("cp-1", "gem60", "60 gems");
        waitFor("11041", () -> game.received.size() == 4);
        assertTrue(game.received.get(3).contains("\"result\":11041"));
        waitFor("payInitFail", () -> scenes().contains("payInitFail 支付暂未开启[11041]"));
    }

    /**
     * Returns "" when no toast has been shown, so a waitFor comparison keeps waiting instead of
     * throwing.
     */
    private String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : ((TextView) view(t.getView(), "tvMsg")).getText().toString();
    }

    /**
     * Fills both fields and clicks submit on the same form Dialog, so one form can be retried.
     */
    private void submit(Dialog form, String name, String id) {
        ((EditText) view(form, "merit_idcard_name")).setText(name);
        ((EditText) view(form, "merit_idcard_number")).setText(id);
        view(form, "merit_idcard_submit").performClick();
    }

    @Test
    public void realNameFormOnThePayPath() {
        login(true);
        game.pay("cp-1", "gem60", "60 gems");
        Dialog form = shownDialog("merit_idcard_submit");
        // An empty name and an empty number are both caught before any request. Only the malformed
        // number "123" reaches fcm/idcard/add, as the single request shows, and its refusal leaves
        // the form usable.
        submit(form, "", "110101199001011234");
        assertEquals("请输入真实姓名", toast());
        submit(form, "张三", "");
        assertEquals("请输入身份证号码", toast());
        submit(form, "张三", "123");
        waitFor("the refusal toast", () -> "请输入正确的姓名和身份证号".equals(toast()));
        assertEquals(1, server.requests("fcm/idcard/add").size());
        assertTrue(form.isShowing() && view(form, "merit_idcard_submit").isEnabled());
        // A good submit closes the form and runs pay/init and pay/check again, so each was called
        // twice. received stays at 2 because the panel is open and no pay reply has come yet.
        submit(form, "张三", "110101199001011234");
        Dialog panel = shownDialog("merit_pay_channels");
        assertFalse(form.isShowing());
        assertEquals(2, server.requests("pay/init").size());
        assertEquals(2, server.requests("pay/check").size());
        assertEquals(2, game.received.size());
    }

    @Test
    public void verifiedMinorGetsThe11064Message() throws Exception {
        login(true);
        game.pay("cp-1", "gem60", "60 gems");
        // The id number holds a birth year ten years back, so the verified player is a minor.
        // pay/check runs a second time before the minor message is shown.
        submit(shownDialog("merit_idcard_submit"), "李四", "110101" + (java.time.LocalDate.now().getYear() - 10) + "01011234");
        Dialog message = shownDialog("merit_msg_content");
        assertEquals("防沉迷提示", ((TextView) view(message, "merit_msg_title")).getText().toString());
        assertEquals("未成年人暂不支持充值", ((TextView) view(message, "merit_msg_content")).getText().toString());
        assertEquals(2, server.requests("pay/check").size());

        // With this answer data for pay/check, the next pay must still reply, and with a fail.
        server.setAnswerData("pay/check", new JSONObject("{auth:true,allow:1}"));
        int before = game.received.size();
        game.pay("cp-1", "gem60", "60 gems");
        waitFor("the unreadable check's failure", () -> game.received.size() > before);
        assertTrue(game.received.get(before).startsWith("pay: fail"));
    }
}
