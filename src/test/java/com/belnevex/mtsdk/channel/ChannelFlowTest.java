/*
 * Runs the example game through the channel manager, MeritRhManager, and checks both what the
 * server received and what the channel class recorded. That class, com.belnevex.rhsdk.MeritRhImp,
 * is reached only by reflection. The tests read its static fields calls, loginResult, payResult
 * and reports, set loginError to make the channel login fail, and call reset before each test so
 * recordings don't carry over. Each test gets a fresh server, and every startGame clears stored
 * state, so several games in one test each begin from scratch.
 */
package com.belnevex.mtsdk.channel;

import static com.belnevex.mtsdk.TestSupport.shownDialog;
import static com.belnevex.mtsdk.TestSupport.startGame;
import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.dialog.ConfirmDialog;
import com.belnevex.mtsdk.example.ExampleGameActivity;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.out.MeritFactory;
import com.belnevex.mtsdk.sdk.out.MeritRhManager;
import com.belnevex.mtsdk.sdk.widget.MeritAlertDialog;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;
import com.belnevex.mtsdk.standin.SdkServerStandIn;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The channel flow through MeritRhManager, with the channel stand-in (stubs/channel). */
@RunWith(RobolectricTestRunner.class)
public class ChannelFlowTest {
    private SdkServerStandIn server;

    /** A public static field of the run's channel implementation (compiled after the tests). */
    static Object rh(String field) {
        try {
            // The class is loaded by name at run time; any reflection failure becomes a test
            // failure.
            return Class.forName("com.belnevex.rhsdk.MeritRhImp").getField(field).get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setLoginError(String json) throws Exception {
        // A JSON value makes the next channel login fail with it; null lets it succeed again.
        Class.forName("com.belnevex.rhsdk.MeritRhImp").getField("loginError").set(null, json);
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private List<String> uploads() {
        // The scene of each upload request, in the order the server recorded them.
        List<String> scenes = new ArrayList<>();
        for (JSONObject r : server.requests("upload")) {
            scenes.add(r.optJSONObject("data").optString("scene"));
        }
        return scenes;
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Clears the channel class's static recordings so earlier tests' calls don't show up.
        Class.forName("com.belnevex.rhsdk.MeritRhImp").getMethod("reset").invoke(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initSucceedsAfterPrivacyConsentWithoutServerInit() {
        // The same reset as startGame, done by hand so the state before the consent click can be
        // checked.
        SPUtils.getInstance().clear();
        MeritHeader.isInitStatus = false;
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Dialog privacy = shownDialog("merit_privacy_btn_agree");
        // Nothing is reported to the game before consent.
        assertTrue(game.received.isEmpty());
        view(privacy, "merit_privacy_btn_agree").performClick();
        waitFor("init", () -> game.received.size() == 1);
        assertEquals("init: success {\"result\":1,\"msg\":\"SUCCESS\"}", game.received.get(0));
        assertTrue(MeritFactory.getInstance() instanceof MeritRhManager);
        // Init succeeds with no init request to the server and no channel call.
        assertTrue(server.requests("init").isEmpty());
        assertEquals(asList(), rh("calls"));
    }

    @Test
    public void loginShowsTheNoticeAndConfirmGivesTheCallback() throws Exception {
        // An after_login_notice of type 1 in the init answer makes login show a ConfirmDialog with
        // title, content and time, and with btnCannel hidden.
        server.setInitValue("after_login_notice", "{\"type\":1,\"title\":\"公告\",\"content\":\"维护完成\",\"start_time\":\"10:00\"}");
        ExampleGameActivity game = startGame();
        game.login();
        Dialog notice = shownDialog("merit_confirm_content");
        assertTrue(notice instanceof ConfirmDialog);
        assertEquals("公告 维护完成 10:00", text(notice, "merit_confirm_title") + " " + text(notice, "merit_confirm_content")
                + " " + text(notice, "merit_confirm_time"));
        assertEquals(View.GONE, view(notice, "btnCannel").getVisibility());
        // One init request has been made and the channel uid ch-7 has been sent to user/login. The
        // channel has seen init and login, but the game holds only its init line until the notice
        // is confirmed.
        assertEquals(1, server.requests("init").size());
        assertEquals("ch-7", server.lastRequest("user/login").getString("uid"));
        assertEquals(asList("init", "login"), rh("calls"));
        assertEquals(1, game.received.size());

        // Confirming gives the login callback. Its user uid is stored under kEYU_USER_ID, and the
        // same answer goes to the channel as loginResult.
        view(notice, "btnOk").performClick();
        waitFor("login", () -> game.received.size() == 2);
        JSONObject answer = new JSONObject(game.received.get(1).replace("login: success ", ""));
        String uid = answer.getJSONObject("data").getJSONObject("user").getString("uid");
        assertEquals(uid, SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID));
        assertEquals(asList("init", "login", "loginResult"), rh("calls"));
        assertEquals(answer.toString(), rh("loginResult").toString());
    }

    @Test
    public void noticeRules() {
        // With no notice configured, login goes straight to loginResult and no ConfirmDialog is on
        // top.
        startGame().login();
        waitFor("login without a notice", () -> rh("loginResult") != null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        // A type 2 notice with no start_time shows btnCannel and hides the time view; cancelling
        // still lets the login finish.
        server.setInitValue("after_login_notice", "{\"type\":2,\"content\":\"活动\"}");
        ExampleGameActivity game = startGame();
        game.login();
        Dialog notice = shownDialog("merit_confirm_content");
        assertEquals(View.VISIBLE, view(notice, "btnCannel").getVisibility());
        assertEquals(View.GONE, view(notice, "merit_confirm_time").getVisibility());
        view(notice, "btnCannel").performClick();
        waitFor("login past a closed notice", () -> game.received.size() == 2);
        assertTrue(game.received.get(1).startsWith("login: success"));

        // A notice that isn't JSON is skipped, and login finishes with no dialog to press.
        server.setInitValue("after_login_notice", "not json");
        ExampleGameActivity game2 = startGame();
        game2.login();
        waitFor("login past a broken notice", () -> game2.received.size() == 2);
    }

    @Test
    public void loginRefusedByTheServerShowsTheRetryDialog() {
        ExampleGameActivity game = startGame();
        // A server refusal of user/login shows a MeritMessageDialog whose content is the message
        // plus the result in brackets, with no cancel button. The game gets a fail line whose msg
        // and error are the message, and the channel still gets loginResult.
        server.refuse("user/login", "账号已封禁");
        game.login();
        Dialog retry = shownDialog("merit_msg_content");
        assertTrue(retry instanceof MeritMessageDialog);
        assertEquals("重新登录: 账号已封禁[0]", text(retry, "merit_msg_title") + ": " + text(retry, "merit_msg_content"));
        assertEquals(View.GONE, view(retry, "btnCannel").getVisibility());
        assertEquals("login: fail {\"result\":0,\"msg\":\"账号已封禁\",\"error\":\"账号已封禁\"}", game.received.get(1));
        assertEquals(asList("init", "login", "loginResult"), rh("calls"));

        // Once the server accepts again, OK retries: a second user/login request, a success line,
        // and a loginFail upload for the refusal.
        server.accept("user/login");
        view(retry, "btnOk").performClick();
        waitFor("the retried login", () -> game.received.size() == 3);
        assertTrue(game.received.get(2).startsWith("login: success"));
        assertEquals(2, server.requests("user/login").size());
        waitFor("the loginFail report", () -> uploads().contains("loginFail"));
    }

    @Test
    public void initRetriesAndInitAndChannelLoginRefusals() throws Exception {
        // Two failed inits are retried without the player: the third init request succeeds and
        // login ends at the second callback line.
        server.failNext("init", 2);
        ExampleGameActivity first = startGame();
        first.login();
        waitFor("login after two failed inits", () -> first.received.size() == 2);
        assertEquals(3, server.requests("init").size());

        ExampleGameActivity game = startGame();
        // A refusal of init, unlike a failure, shows the retry dialog and a fail line; the channel
        // has three calls by then.
        server.refuse("init", "维护中");
        game.login();
        Dialog retry = shownDialog("merit_msg_content");
        assertEquals("维护中[0]", text(retry, "merit_msg_content"));
        assertEquals("login: fail {\"result\":0,\"msg\":\"维护中\",\"error\":\"维护中\"}", game.received.get(1));
        assertEquals(3, ((List<?>) rh("calls")).size());
        server.accept("init");
        // OK retries init and login: the refused try made the 4th init request and the retry makes
        // the 5th.
        view(retry, "btnOk").performClick();
        waitFor("init and login after the retry", () -> game.received.size() == 3);
        assertEquals(5, server.requests("init").size());
        waitFor("the initFail report", () -> uploads().contains("initFail"));

        // A channel error stops login before the server, so user/login stays at 2. The dialog
        // shows the channel's msg and result, and the fail line passes the channel JSON unchanged.
        setLoginError("{\"result\":500,\"msg\":\"timeout\"}");
        game.login();
        Dialog channelRetry = shownDialog("merit_msg_content");
        assertEquals("timeout[500]", text(channelRetry, "merit_msg_content"));
        assertEquals("login: fail {\"result\":500,\"msg\":\"timeout\"}", game.received.get(3));
        assertEquals(2, server.requests("user/login").size());
        setLoginError(null);
        // With the error cleared, OK logs in through the channel again, bringing the lines to 5
        // and user/login to 3.
        view(channelRetry, "btnOk").performClick();
        waitFor("the channel login after OK", () -> game.received.size() == 5);
        assertEquals(3, server.requests("user/login").size());
        waitFor("the loginFail report", () -> uploads().contains("loginFail"));
    }

    @Test
    public void payGoesThroughTheChannelAndARefusedOrderIsReported() throws Exception {
        ExampleGameActivity game = startGame();
        game.login();
        waitFor("login", () -> game.received.size() == 2);
        // Paying shows a MeritAlertDialog at once, and it is hidden again when the pay callback
        // arrives.
        game.pay("cp-9", "gem60", "60 gems");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MeritAlertDialog && progress.isShowing());
        waitFor("pay", () -> game.received.size() == 3);
        assertFalse(progress.isShowing());
        // pay/init carries item_id, and pay/order carries the cp order id with pay code al_wv_pay.
        // The channel's payResult holds the server's order id, and the game's success line is that
        // result's data.
        assertEquals("gem60", server.lastRequest("pay/init").getJSONObject("data").getString("item_id"));
        JSONObject order = server.lastRequest("pay/order").getJSONObject("data");
        assertEquals("cp-9 al_wv_pay", order.getString("cp_order_id") + " " + order.getString("pay_code"));
        JSONObject payResult = (JSONObject) rh("payResult");
        assertEquals(server.lastOrderId(), payResult.getJSONObject("data").getString("order_id"));
        assertEquals(asList("init", "login", "loginResult", "payResult", "Pay"), rh("calls"));
        assertEquals("pay: success " + payResult.getJSONObject("data"), game.received.get(2));

        // With the order refused and a third argument given, the fail line carries EventRouter
        // payOrderFail, and an upload with that scene follows, its errorMsg the message plus [0].
        server.refuse("pay/order", "余额不足", "payOrderFail");
        game.pay("cp-10", "gem60", "60 gems");
        waitFor("the refused pay", () -> game.received.size() == 4);
        assertEquals("pay: fail {\"result\":0,\"msg\":\"余额不足\",\"error\":\"余额不足\",\"EventRouter\":\"payOrderFail\"}",
                game.received.get(3));
        waitFor("the payOrderFail report", () -> uploads().contains("payOrderFail"));
        JSONObject report = server.lastRequest("upload").getJSONObject("data");
        assertEquals("余额不足[0]", report.getString("errorMsg"));
        // A refused order adds no channel call, leaving the five from the first pay.
        assertEquals(5, ((List<?>) rh("calls")).size());
    }

    @Test
    public void reportsGoToTheDefaultChannelAndRoleEventsToTheChannelRenamed() throws Exception {
        ExampleGameActivity game = startGame();
        // Every event is reported with the same role map.
        String[] events = {"createRole", "login", "afLevelAchieved", "enterServer", "completeRegistration"};
        for (String event : events) {
            Map<String, Object> role = new HashMap<>();
            role.put("role_id", "7");
            role.put("role_level", 3);
            role.put("server_id", "2");
            role.put("server_name", "S2");
            role.put("role_name", "Hero");
            role.put("vip_level", 1);
            GameSDKApi.report(game, event, role);
        }
        // the uploads travel side by side, so they may arrive in any order
        List<String> expected = asList("role_create", "role_login", "role_level_up", "enterServer", "completeRegistration");
        // containsAll ignores order and any extra uploads.
        waitFor("the uploads", () -> uploads().containsAll(expected));
        List<String> scenes = uploads();
        // The role_create upload is found through its scene's index, because arrival order varies.
        assertEquals("7", server.requests("upload").get(scenes.indexOf("role_create")).getJSONObject("data").optString("role_id"));
        // Only four events reach the channel, without completeRegistration, and afLevelAchieved
        // arrives as levelAchieved.
        assertEquals(asList("report:createRole", "report:login", "report:levelAchieved", "report:enterServer"), rh("calls"));
        // Each channel report maps the role fields to nickName, roleID, roleLv, serverID,
        // serverName and vipLv; TreeMap sorts the keys so the string compares the same every run.
        for (Object map : (List<?>) rh("reports")) {
            assertEquals("{nickName=Hero, roleID=7, roleLv=3, serverID=2, serverName=S2, vipLv=1}",
                    new java.util.TreeMap<>((Map<?, ?>) map).toString());
        }
    }
}
