/*
 * Drives the user-centre activity and the SDK's web pages end to end under Robolectric against a
 * local test server. setUp starts the server with a menu configuration, logs a user in by phone
 * and reports a role, so every test begins logged in with an account that has a role. The tests
 * check the URLs the web views load by fetching them so the server records the decoded payload,
 * then inspect the tabs, back and close handling, hidden screens, the JavaScript bridge commands,
 * the web-jump activity and two config calls with their callbacks.
 */
package com.belnevex.mtsdk.FAQ;

import static com.belnevex.mtsdk.TestSupport.started;
import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.activity.MeritADReportActivity;
import com.belnevex.mtsdk.activity.MeritWebJumpActivity;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.example.ExampleGameActivity;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.standin.SdkServerStandIn;
import com.belnevex.mtsdk.web.RoleUrls;
import com.blankj.utilcode.util.SPUtils;
import com.qiyukf.unicorn.api.Unicorn;

import java.net.URL;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Job 10 (user centre) and job 15 (the SDK's web pages and links). */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Fresh server per test, stopped in tearDown.
     */
    SdkServerStandIn server;
    ExampleGameActivity game;
    String uid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // gm is the only menu entry disabled, which accountPageMenuAndTabs expects to hide llKf.
        server.setInitValue("game_float_status", new JSONArray("[{type:account,enable:1},{type:gift,enable:1},"
                + "{type:coupon,enable:1},{type:article,enable:1},{type:bbs,enable:1},{type:gm,enable:0},{type:share,enable:1}]"));
        // A plain server page, so the share tab can be checked for loading it exactly as
        // configured.
        server.setInitValue("share_page", server.baseUrl() + "page/share");
        game = TestSupport.startGame();
        TestSupport.loginByPhone(game, server, "13800138000");
        uid = AppConfig.getInstance().uid;
        game.reportRoleLogin();
        // Waits until the server has received the upload request, so no test begins before the
        // role report has gone out.
        waitFor("role report", () -> !server.requests("upload").isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the user centre through the public API with a close callback recorded under "close",
     * and returns the controller of the activity that started.
     */
    ActivityController<MeritFaqActivity> open(String action) {
        GameSDKApi.openUserCenter(game, action, game.callback("close"));
        return started(MeritFaqActivity.class);
    }

    /** The payload the stand-in decodes from a page URL's d and ts. */
    JSONObject fetch(String url, String path) throws Exception {
        // The response body is discarded; only the request the server records matters.
        new URL(url).openStream().close();
        return server.lastRequest(path);
    }

    static String loaded(Activity a, String webView) {
        // The last URL the named web view was asked to load, read from its Robolectric shadow.
        return shadowOf((android.webkit.WebView) view(a, webView)).getLastLoadedUrl();
    }

    @Test
    public void accountPageMenuAndTabs() throws Exception {
        // The account page URL must carry d and ts, and its payload must name the logged-in uid.
        MeritFaqActivity faq = open("account").get();
        String url = loaded(faq, "myEyuWebView");
        assertTrue(url, url.startsWith(server.baseUrl() + "page/account?d=") && url.contains("&ts="));
        assertEquals(uid, fetch(url, "page/account").getJSONObject("user").getString("user_id"));
        assertTrue(faq.llAccount.isSelected());
        for (String id : new String[]{"llAccount", "llGift", "llCoupon", "llArticle", "llBbs", "llShare"}) {
            assertEquals(id, View.VISIBLE, view(faq, id).getVisibility());
        }
        // The one menu item expected hidden, matching the entry disabled in setUp.
        assertEquals(View.GONE, faq.llKf.getVisibility());
        String[][] tabs = {{"llGift", "gift"}, {"llCoupon", "coupon"}, {"llArticle", "article"}, {"llBbs", "bbs"}};
        for (String[] tab : tabs) {
            view(faq, tab[0]).performClick();
            url = loaded(faq, "myEyuWebView");
            assertTrue(url, url.startsWith(server.baseUrl() + "page/" + tab[1] + "?d="));
            JSONObject user = fetch(url, "page/" + tab[1]).getJSONObject("user");
            assertEquals("Hero", user.getString("role_name"));
            // Each tab's payload carries role Hero on server 1, and selecting a tab deselects the
            // account tab.
            assertEquals("1", user.getString("server_id"));
            assertTrue(view(faq, tab[0]).isSelected());
            assertFalse(faq.llAccount.isSelected());
        }
        faq.llShare.performClick();
        // The share tab loads the configured share_page unchanged, with no encrypted parameters.
        assertEquals(server.baseUrl() + "page/share", loaded(faq, "myEyuWebView"));
        assertTrue(faq.llShare.isSelected() && !faq.llBbs.isSelected());
        faq.llAccount.performClick();
        assertTrue(faq.llAccount.isSelected() && !faq.llShare.isSelected());
        assertTrue(loaded(faq, "myEyuWebView").contains("page/account?d="));
    }

    @Test
    public void backAndCloseFireCloseCallback() {
        // Back with web history pending must call goBack once and keep the activity; back on a
        // page after a second of idle time must finish it.
        ActivityController<MeritFaqActivity> c = open("account");
        MeritFaqActivity faq = c.get();
        faq.llGift.performClick();
        shadowOf(faq.webView).pushEntryToHistory("a");
        shadowOf(faq.webView).pushEntryToHistory("b");
        view(faq, "eyu_iv_back").performClick();
        assertEquals(1, shadowOf(faq.webView).getGoBackInvocations());
        assertFalse(faq.isFinishing());
        faq.llAccount.performClick();
        shadowOf(faq.webView).pushEntryToHistory("c");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(faq, "eyu_iv_back").performClick();
        assertTrue(faq.isFinishing());
        int before = game.received.size();
        c.pause().stop().destroy();
        // Destroying the finished activity fires the close callback exactly once and then clears
        // it, so it cannot fire a second time.
        assertEquals(before + 1, game.received.size());
        assertTrue(game.received.get(before), game.received.get(before).startsWith("close: success"));
        assertNull(AppConfig.getInstance().closeCallback);

        c = open("gift");
        assertTrue(c.get().llGift.isSelected());
        // The close button finishes straight away, even on the gift tab.
        view(c.get(), "eyu_iv_close").performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertTrue(game.received.get(before + 1).startsWith("close: success"));
    }

    @Test
    public void copyUidAndHiddenReportScreen() {
        MeritFaqActivity faq = open("account").get();
        assertEquals("UID:" + uid, faq.tvUid.getText().toString());
        faq.ivCopyUid.performClick();
        ClipboardManager cm = (ClipboardManager) faq.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the bare uid, without the "UID:" prefix shown on screen.
        assertEquals(uid, cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Eleven taps open nothing, and three idle seconds reset the count: the next eleven still
        // open nothing, and only the twelfth tap in a row opens MeritADReportActivity.
        for (int i = 0; i < 11; i++) {
            faq.ivUser.performClick();
        }
        assertNull(started(MeritADReportActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 11; i++) {
            faq.ivUser.performClick();
        }
        assertNull(started(MeritADReportActivity.class));
        faq.ivUser.performClick();
        MeritADReportActivity report = started(MeritADReportActivity.class).get();
        assertTrue(((TextView) view(report, "tvReportInfo")).getText().toString().endsWith("uid: " + uid));
    }

    @Test
    public void accountBridgeCommands() throws Exception {
        AppConfig.getInstance().unreadCount = 2;
        MeritFaqActivity faq = open("account").get();
        // An unread count of 2 makes the badge visible when the page opens.
        assertEquals(View.VISIBLE, faq.badgeView.getVisibility());
        // the page's calls come on the web view's own thread
        Throwable[] thrown = new Throwable[1];
        MeritFaqActivity page = faq;
        // GetAllNotes must not throw off the main thread; its UI change only shows after the main
        // looper is idled.
        Thread bridge = new Thread(() -> page.handleWebviewCompeletedTask("GetAllNotes", "{}"));
        bridge.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        bridge.start();
        bridge.join();
        assertNull(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, faq.badgeView.getVisibility());
        assertEquals(0, AppConfig.getInstance().unreadCount);
        // The activity itself is registered as the page's "account" JavaScript interface.
        assertSame(faq, shadowOf(faq.webView).getJavascriptInterface("account"));
        faq.handleWebviewCompeletedTask("bindMobile", "{\"mobile\":\"13800138001\"}");
        assertEquals("13800138001", new JSONObject(SPUtils.getInstance().getString(NetWorkConst.kEYU_BINDINGINFO)).getString("mobile"));
        faq.handleWebviewCompeletedTask("idCard", "{\"id_card\":\"110101199001011234\"}");
        assertTrue(SPUtils.getInstance().getString(NetWorkConst.kEYU_IDCARD).contains("110101199001011234"));
        String token = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN);
        faq.handleWebviewCompeletedTask("passwordModify", "{\"newPwd\":\"pw2\"}");
        JSONObject saved = MeritTool.getUserinfoInSP().getJSONObject(0);
        assertEquals("pw2", saved.getString("password"));
        // The new password is saved but must appear in no log line, and the saved token must stay
        // the same.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("pw2")));
        assertEquals(token, saved.getString("token"));
        faq.handleWebviewCompeletedTask("OpenSpeekDetail", "\"open\"");
        shadowOf(Looper.getMainLooper()).idle();
        // OpenSpeekDetail with "open" hides the menu and "close" brings it back, each after the
        // main looper runs.
        assertEquals(View.GONE, faq.llMenu.getVisibility());
        faq.handleWebviewCompeletedTask("OpenSpeekDetail", "\"close\"");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, faq.llMenu.getVisibility());

        waitFor("chat config", Unicorn::isInit);
        // Cleared so the next assertion sees only the title set by openQyServer.
        Unicorn.lastTitle = null;
        faq.handleWebviewCompeletedTask("openQyServer", "{}");
        assertEquals("在线客服", Unicorn.lastTitle);
        assertFalse(faq.isFinishing());
        // the account bridge answers the SDK's own pages only
        WebViewClient client = shadowOf(faq.webView).getWebViewClient();
        // closeWebviewPage is ignored while a foreign page is loading and honoured once the SDK's
        // own page has started.
        client.onPageStarted(faq.webView, "https://www.example.com/", null);
        faq.handleWebviewCompeletedTask("closeWebviewPage", "{}");
        assertFalse(faq.isFinishing());
        client.onPageStarted(faq.webView, loaded(faq, "myEyuWebView"), null);
        faq.handleWebviewCompeletedTask("closeWebviewPage", "{}");
        assertTrue(faq.isFinishing());

        faq = open("account").get();
        // The switch-user callback is registered before the bridge command so its success is
        // recorded; the command also clears the uid and saved token.
        GameSDKApi.switchUser(game.callback("switchUser"));
        faq.handleWebviewCompeletedTask("GoToOtherUser", "{}");
        assertTrue(faq.isFinishing());
        assertEquals("switchUser: success {}", game.received.get(game.received.size() - 1));
        assertEquals("", AppConfig.getInstance().uid);
        assertEquals("", SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN));
    }

    @Test
    public void questionnaireAndWebJumpPages() {
        String q = server.baseUrl() + "page/q1";
        MeritTool.openQuestionnaireWeb(game, q, game.callback("questionnaire"));
        ActivityController<MeritWebJumpActivity> c = started(MeritWebJumpActivity.class);
        // The questionnaire URL is loaded exactly as given, and closing fires its callback once.
        assertEquals(q, loaded(c.get(), "merit_web_view"));
        int before = game.received.size();
        view(c.get(), "eyu_iv_close").performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertEquals(before + 1, game.received.size());
        assertTrue(game.received.get(before).startsWith("questionnaire: success"));

        RoleUrls.openbyUrl(game, uid, "Hero", RoleUrls.giftType);
        c = started(MeritWebJumpActivity.class);
        assertTrue(loaded(c.get(), "merit_web_view").startsWith(server.baseUrl() + "page/gift?d="));
        c.pause().stop().destroy();
        // Closing the page opened by openbyUrl adds no callback, as none was registered for it.
        assertEquals(before + 1, game.received.size());
        // The BBS link is built for the vc page key, not for bbs.
        assertTrue(MeritTool.getBBSUrl(game).startsWith(server.baseUrl() + "page/vc?d="));
    }

    @Test
    public void vipAndH5JumpConfigAnswer() throws Exception {
        server.setAnswerData("vip/config", new JSONObject("{level:3}"));
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("k", "v");
        MeritTool.getVipConfig(game, map, game.callback("vip"));
        waitFor("vip", () -> game.received.get(game.received.size() - 1).startsWith("vip:"));
        // The answer's data reaches the callback, and the request's data carries the caller's map.
        assertTrue(game.received.get(game.received.size() - 1).matches("vip: success .*\"level\":3.*"));
        assertEquals("v", server.lastRequest("vip/config").getJSONObject("data").getString("k"));
        // Makes the server reject the next vip request with this message, which must reach the
        // callback as a failure.
        server.refuse("vip/config", "no vip");
        int n = game.received.size();
        // A null map is accepted.
        MeritTool.getVipConfig(game, null, game.callback("vip"));
        waitFor("vip refusal", () -> game.received.size() > n);
        assertTrue(game.received.get(n).matches("vip: fail .*no vip.*"));

        AccountApi.networkH5JumpConfig(game, game.callback("h5"));
        waitFor("h5", () -> game.received.size() > n + 1);
        // The H5 jump config request reports success to its own callback.
        assertTrue(game.received.get(n + 1).startsWith("h5: success"));
    }
}
