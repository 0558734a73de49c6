package com.belnevex.mtsdk.sdk.plugin.gm;

import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.FAQ.MeritFaqActivity;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.dialog.RoleListDialog;
import com.belnevex.mtsdk.example.ExampleGameActivity;
import com.belnevex.mtsdk.standin.SdkServerStandIn;
import com.blankj.utilcode.util.SPUtils;
import com.qiyukf.unicorn.api.Unicorn;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: customer service config, chat and role switch. */
@RunWith(RobolectricTestRunner.class)
public class GmManagerTest {
    SdkServerStandIn server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        SPUtils.getInstance(GmManager.QYFILE).clear();
        Unicorn.init = false;
        Unicorn.appKey = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void configFetchedCachedAndReadFromCache() throws Exception {
        TestSupport.startGame();
        waitFor("chat config", Unicorn::isInit);
        assertEquals("standin-qiyu-app-key", Unicorn.appKey);
        assertEquals("1", server.lastRequest("api/qiyu/config").getString("game_id"));
        assertTrue(SPUtils.getInstance(GmManager.QYFILE).getString(GmManager.QYCONFIG).contains("standin-qiyu-app-key"));
        Unicorn.init = false;
        Unicorn.appKey = null;
        GmManager.applicationInit(app, false);
        assertTrue(Unicorn.isInit());
        assertEquals("standin-qiyu-app-key", Unicorn.appKey);
        assertEquals(1, server.requests("api/qiyu/config").size());
    }

    @Test
    public void gmTabRoleListChatRoleSwitchAndTicketLink() throws Exception {
        server.setInitValue("game_float_status", new JSONArray("[{type:gm,enable:1}]"));
        ExampleGameActivity game = TestSupport.startGame();
        TestSupport.loginByPhone(game, server, "13800138000");
        String uid = AppConfig.getInstance().uid;
        game.reportRoleLogin();
        waitFor("role report", () -> !server.requests("upload").isEmpty());
        server.addRole(uid, "r7", "3", "Mage");
        waitFor("chat config", Unicorn::isInit);
        Unicorn.lastUserId = null;

        GameSDKApi.openUserCenter(game, "gm", game.callback("close"));
        Intent next;
        while (!(next = nextStarted()).getComponent().getClassName().equals(MeritFaqActivity.class.getName())) {
        }
        MeritFaqActivity faq = Robolectric.buildActivity(MeritFaqActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, faq.llKf.getVisibility());
        assertTrue(faq.llKf.isSelected());
        waitFor("chat", () -> Unicorn.lastUserId != null);
        assertEquals(uid, server.lastRequest("api/qiyu/get_role_list").getString("user_id"));
        assertEquals("1_" + uid + "_1_r1", Unicorn.lastUserId);
        assertEquals("在线客服", Unicorn.lastTitle);
        assertEquals(2, GmManager.qyRoleList.size());

        View header = Unicorn.options.imPageViewConfig.adViewProvider.getAdview(faq);
        TextView role = (TextView) view(header, "tv_item_account");
        assertEquals("1区 | Hero", role.getText().toString());
        header.performClick();
        RoleListDialog picker = GmManager.meritQyListDialog;
        assertTrue(picker.isShowing());
        assertEquals(2, picker.adapter.getCount());
        view(picker, "btnOk").performClick();
        assertTrue(picker.isShowing());
        assertEquals("1_" + uid + "_1_r1", Unicorn.userInfo.userId);
        int mage = "r7".equals(picker.adapter.getItem(0).role_id) ? 0 : 1;
        picker.ivList.performItemClick(null, mage, mage);
        view(picker, "btnOk").performClick();
        assertFalse(picker.isShowing());
        assertEquals("1_" + uid + "_3_r7", Unicorn.userInfo.userId);
        assertEquals("3区 | Mage", role.getText().toString());

        Unicorn.options.onMessageItemClickListener.onURLClicked(faq, "ticket_x?y=2");
        String url = nextStarted().getStringExtra("url");
        assertTrue(url, url.startsWith(server.baseUrl() + "page/x?d=") && url.endsWith("&y=2&is_app=1"));
        new URL(url).openStream().close();
        JSONObject user = server.lastRequest("page/x").getJSONObject("user");
        assertEquals("Mage", user.getString("role_name"));
        assertEquals("3", user.getString("server_id"));
    }

    @Test
    public void openGmTaskFailsAndFallsBack() {
        ExampleGameActivity game = TestSupport.startGame();
        waitFor("chat config", Unicorn::isInit);
        Unicorn.init = false;
        AppConfig.getInstance().uid = "";
        final List<Boolean> answers = new ArrayList<>();
        MeritBoolCallback callback = new MeritBoolCallback() {
            @Override
            public void EyuBoolSuccessCallBack(boolean b) {
                answers.add(true);
            }

            @Override
            public void EyuBoolFailCallBack(boolean b) {
                answers.add(false);
            }
        };
        GmManager.openGmTask(game, callback);
        waitFor("no chat", () -> answers.size() == 1);
        assertFalse(answers.get(0));
        assertTrue(server.requests("api/qiyu/get_role_list").isEmpty());

        Unicorn.init = true;
        server.failNext("api/qiyu/get_role_list", 1);
        GmManager.openGmTask(game, callback);
        waitFor("role list failure", () -> answers.size() == 2);
        assertFalse(answers.get(1));
        assertFalse(GmManager.isCanQy);
        GmManager.openGmTask(game, callback);
        waitFor("guest role list", () -> answers.size() == 3);
        assertTrue(answers.get(2) && GmManager.isCanQy);
        assertEquals("1_" + MeritTool.getUUID(game) + "_1_", Unicorn.userInfo.userId);
        assertEquals("1区 | ", SPUtils.getInstance(GmManager.QYFILE).getString(GmManager.QYROLENAME));
    }
}
