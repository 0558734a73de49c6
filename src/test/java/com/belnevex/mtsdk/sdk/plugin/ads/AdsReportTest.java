package com.belnevex.mtsdk.sdk.plugin.ads;

import static com.belnevex.mtsdk.TestSupport.shownDialog;
import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.example.ExampleGameActivity;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritGDTApi;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritKuaiShouApi;
import com.belnevex.mtsdk.standin.SdkServerStandIn;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8 and 9: game event reports and the ad attribution channels. */
@RunWith(RobolectricTestRunner.class)
public class AdsReportTest {
    private SdkServerStandIn server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        MeritHeader.ReportPlatform = "";
        AdsManager.mIBaseAds = null;
        AppLog.calls.clear();
        GameReportHelper.calls.clear();
        TurboAgent.calls.clear();
        GDTAction.calls.clear();
    }

    @After
    public void tearDown() {
        MeritHeader.ReportPlatform = "";
        AdsManager.mIBaseAds = null;
        MeritGDTApi.isStart = false;
        server.stop();
    }

    private JSONObject upload(String scene) {
        for (JSONObject r : server.requests("upload")) {
            if (scene.equals(r.optJSONObject("data").optString("scene"))) {
                return r.optJSONObject("data");
            }
        }
        return null;
    }

    private static List<String> names(List<Object[]> calls) {
        List<String> names = new ArrayList<>();
        for (Object[] c : calls) {
            names.add(String.valueOf(c[0]));
        }
        return names;
    }

    private static Object[] call(List<Object[]> calls, String name) {
        for (Object[] c : calls) {
            if (name.equals(c[0])) {
                return c;
            }
        }
        throw new AssertionError("no call " + name + " in " + names(calls));
    }

    /** Registers, buys for 600 cents and pauses/resumes the game; waits for both reports. */
    private void registerPurchasePauseResume(ExampleGameActivity game, String channel) {
        AdsManager.register("customer", true);
        AdsManager.purchase("package", "gem60", "gem60", 1, "al_wv_pay", "CNY", true, 600, "SO-6");
        GameSDKApi.onPause(game);
        GameSDKApi.onResume(game);
        waitFor("the channel reports", () -> upload(channel + "_register") != null && upload(channel + "_purchase") != null);
        assertEquals("SO-6", upload(channel + "_purchase").optString("orderId"));
    }

    @Test
    public void firstLoginRegistersAndRoleLoginReachesUploadRoleAndChannel() throws Exception {
        ExampleGameActivity game = TestSupport.startGame();
        TestSupport.loginByPhone(game, server, "13800138016");
        waitFor("the register upload", () -> upload("completeRegistration") != null && upload("bytedance_int_register") != null);
        assertEquals("100001", upload("completeRegistration").optString("regist_user"));
        assertEquals(Arrays.asList("onEventRegister", "customer", true), Arrays.asList(call(GameReportHelper.calls, "onEventRegister")));

        game.reportRoleLogin();
        waitFor("the role upload", () -> upload("role_login") != null);
        JSONObject role = upload("role_login");
        assertEquals("r1 Hero 1", role.optString("roleID") + " " + role.optString("nickName") + " " + role.optString("serverID"));
        AppConfig config = AppConfig.getInstance();
        assertEquals("r1 Hero 1", config.roleId + " " + config.roleName + " " + config.serverId);
        Object[] event = call(AppLog.calls, "onEventV3");
        assertEquals("role_login", event[1]);
        assertEquals("r1", ((JSONObject) event[2]).optString("roleID"));

        MeritTool.reportErrorEvent(game, "payInitFail", new JSONObject().put("msg", "m").put("result", 2).put("error", "e"));
        waitFor("the error upload", () -> upload("payInitFail") != null);
        assertEquals("m[2]e", upload("payInitFail").optString("errorMsg"));
    }

    @Test
    public void bytedanceChannelInitRegisterPurchasePauseResume() {
        ExampleGameActivity game = TestSupport.startGame();
        assertEquals("bytedance_int", MeritHeader.ReportPlatform);
        assertEquals("100000", AppLog.initConfig.appId);
        assertSame(AppLog.getInstance(), BDConvert.getInstance().appLog);
        waitFor("the init upload", () -> upload("bytedance_int") != null);

        registerPurchasePauseResume(game, "bytedance_int");
        Object[] purchase = call(GameReportHelper.calls, "onEventPurchase");
        assertEquals(6, purchase[8]);
        assertEquals("6", upload("bytedance_int_purchase").optString("currencyAmount"));
        assertNotNull(call(GameReportHelper.calls, "onEventRegister"));
        assertTrue(names(AppLog.calls).containsAll(Arrays.asList("onPause", "onResume")));
    }

    @Test
    public void kuaishouChannelInitRegisterPurchasePauseResume() {
        MeritHeader.ReportPlatform = "kuaishou_int";
        ExampleGameActivity game = TestSupport.startGame();
        assertEquals("100000 merit merit", TurboAgent.config.appId + " " + TurboAgent.config.appName + " " + TurboAgent.config.appChannel);
        waitFor("the init upload", () -> upload("kuaishou_int") != null);
        // the first channel made is kept whatever key is asked later
        assertTrue(AdsManager.getInstance("bytedance_int") instanceof MeritKuaiShouApi);

        registerPurchasePauseResume(game, "kuaishou_int");
        assertEquals(6.0, call(TurboAgent.calls, "onPay")[1]);
        assertEquals("6.0", upload("kuaishou_int_purchase").optString("currencyAmount"));
        assertEquals(Arrays.asList("init", "onAppActive", "onPageResume", "onRegister", "onPay", "onPagePause", "onPageResume"), names(TurboAgent.calls));
        assertTrue(GameReportHelper.calls.isEmpty());
    }

    @Test
    public void tencentChannelGetsInitFirstLoginPaidOrderInCentsAndStartApp() {
        MeritHeader.ReportPlatform = "tencent_int";
        ExampleGameActivity game = TestSupport.startGame();
        TestSupport.loginByPhone(game, server, "13800138026");
        game.pay("cp-6", "gem60", "60 gems");
        ((ViewGroup) view(shownDialog("merit_pay_channels"), "merit_pay_channels")).getChildAt(0).performClick();
        waitFor("the order", () -> server.lastOrderId() != null);
        server.markOrderPaid(server.lastOrderId());
        waitFor("the purchase upload", () -> upload("tencent_int_purchase") != null);
        GameSDKApi.onPause(game);
        GameSDKApi.onResume(game);
        assertTrue(upload("tencent_int") != null && upload("tencent_int_register") != null);
        assertEquals("600", upload("tencent_int_purchase").optString("currencyAmount"));
        List<String> actions = new ArrayList<>();
        for (Object[] c : GDTAction.calls) {
            actions.add(String.valueOf(c[1]));
        }
        assertEquals(Arrays.asList("100000", "START_APP", "REGISTER", "PURCHASE", "START_APP"), actions);
        assertEquals(600, ((JSONObject) GDTAction.calls.get(3)[2]).optInt("value"));
    }
}
