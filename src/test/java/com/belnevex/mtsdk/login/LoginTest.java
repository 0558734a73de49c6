/*
 * Drives the SDK's login flows end to end against the game and server fields from GameTest. Each
 * test starts a login from the game, acts on the opened activity's views by resource name, then
 * waits for the game's callback list, the server's request log, a toast or an SPUtils value to
 * change. The helpers share state: toasts counts the toasts already read, so each toast() call
 * returns only a newer one. loggedIn() always reads the last entry of game.received, so callers
 * wait with waitLogin first. Results are checked both in the callback JSON and in what SPUtils
 * keeps, including what it must not keep, such as the password.
 */
package com.belnevex.mtsdk.login;

import static com.belnevex.mtsdk.TestSupport.opened;
import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevex.mtsdk.GameTest;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.activity.MeritAccountLoginActivity;
import com.belnevex.mtsdk.activity.MeritReLoginActivity;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.belnevex.mtsdk.sdk.out.MeritRhManager;
import com.belnevex.mtsdk.sdk.widget.VerCodeInputView;
import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2 (login on the default channel, every way) and job 6 (logout). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameTest {
    /**
     * Number of toasts already read by toast(). JUnit makes a new instance for each test, so it
     * starts at zero and the first call takes any toast shown so far.
     */
    private int toasts;

    /**
     * Returns the account login screen that game.login() opens. With a stored token a different
     * activity opens instead, so a test that already logged in clears kEYU_USER_TOKEN before
     * calling this.
     */
    private MeritAccountLoginActivity openLogin() {
        game.login();
        return opened(MeritAccountLoginActivity.class);
    }

    /** The user section of the game's last callback, which must be a login success. */
    private JSONObject loggedIn() throws Exception {
        // Only the last callback is read, so the login callback must already have arrived;
        // otherwise an earlier entry is read and the prefix check fails.
        String last = game.received.get(game.received.size() - 1);
        assertTrue(last, last.startsWith("login: success "));
        // 15 is the length of "login: success ", so the rest is the callback's JSON, from which
        // data.user is taken.
        return new JSONObject(last.substring(15)).getJSONObject("data").getJSONObject("user");
    }

    /**
     * before is the callback count already seen: 1 after init alone, 2 after one login, and so on.
     */
    private void waitLogin(int before) {
        waitFor("login", () -> game.received.size() > before);
    }

    /** The text of the next toast shown since the last call. */
    private String toast() {
        waitFor("a toast", () -> ShadowToast.shownToastCount() > toasts);
        // The new count is stored so the next call waits for a later toast rather than returning
        // this one again.
        toasts = ShadowToast.shownToastCount();
        Toast t = ShadowToast.getLatestToast();
        // The toast shows a custom view, so its text is read from that view's tvMsg TextView.
        return ((TextView) view(t.getView(), "tvMsg")).getText().toString();
    }

    @Test
    public void phoneAndSmsCodeLogsInAndStoresNumberAndToken() throws Exception {
        MeritAccountLoginActivity login = TestSupport.loginByPhone(game, server, "13800138000");
        JSONObject user = loggedIn();
        assertEquals("13800138000", user.getString("mobile"));
        assertEquals("MOBI", user.getString("lastLoginChannel"));
        assertEquals("13800138000", SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT));
        String token = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN);
        // Index 1 is the login callback after the first one; its loginToken must be the same token
        // that SPUtils saved.
        assertTrue(game.received.get(1).contains("\"loginToken\":\"" + token + "\""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountAndPasswordLoginAndRefusal() throws Exception {
        // addAccount returns the uid the server gives the account; the successful login must
        // report it.
        String uid = server.addAccount("player1", "secret1");
        MeritAccountLoginActivity login = openLogin();
        view(login, "merit_select_tv_account").performClick();
        // The account page is built after the click, so the field is polled until it exists.
        waitFor("account page", () -> login.findViewById(ResourceUtil.getId(login, "merit_account_et_account")) != null);
        ((EditText) view(login, "merit_account_et_account")).setText("player1");
        ((EditText) view(login, "merit_account_et_password")).setText("wrong");
        view(login, "merit_account_btn_login").performClick();
        // A wrong password only shows a toast: received still holds the single earlier callback,
        // so no login result reaches the game.
        assertEquals("账号或密码错误", toast());
        assertEquals(1, game.received.size());

        ((EditText) view(login, "merit_account_et_password")).setText("secret1");
        view(login, "merit_account_btn_login").performClick();
        waitLogin(1);
        assertEquals(uid, loggedIn().getString("uid"));
        assertEquals("player1", SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT));
        assertTrue(login.isFinishing());
        // After success the password is kept neither under kEYU_PASSWORD nor in the stored user
        // info.
        assertEquals("", SPUtils.getInstance().getString(NetWorkConst.kEYU_PASSWORD));
        assertFalse(MeritTool.getUserinfoInSP().toString().contains("secret1"));
    }

    @Test
    public void guestLogin() throws Exception {
        MeritAccountLoginActivity login = openLogin();
        view(login, "merit_select_btn_guest").performClick();
        waitLogin(1);
        JSONObject user = loggedIn();
        assertEquals("GUEST", user.getString("lastLoginChannel"));
        // A guest carries no pwd in the callback or in EYU_USER_DATA, and its uid is the one
        // kEYU_USER_ID holds.
        assertFalse(user.has("pwd"));
        assertFalse(SPUtils.getInstance().getString(NetWorkConst.EYU_USER_DATA).contains("pwd"));
        assertEquals(user.getString("uid"), SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID));
    }

    @Test
    public void channelFlowWithNoChannelLogsInOnTheDefaultScreen() {
        // isInitStatus is set before MeritRhManager.login is called directly with the game's login
        // callback; with no channel, the default account login screen must open.
        MeritHeader.isInitStatus = true;
        new MeritRhManager().login(game, game.callback("login"), false, false);
        opened(MeritAccountLoginActivity.class);
    }

    @Test
    public void weChatAndDouyinAuthorisationLogIn() throws Exception {
        // The wx button only shows a toast, so the test feeds authorisation responses straight
        // into weChatAuthHandler.
        view(openLogin(), "merit_select_btn_wx").performClick();
        assertEquals("请先安装微信", toast());
        SendAuth.Resp denied = new SendAuth.Resp();
        // A nonzero errCode must give a failure toast that begins with that code, and no
        // user/login_code request may follow.
        denied.errCode = -4;
        SeleteLoginFragment.weChatAuthHandler.onResp(denied);
        assertTrue(toast().startsWith("授权失败 -4"));
        assertTrue(server.requests("user/login_code").isEmpty());

        // errCode 0 with a code logs in and records WXAPP as the last login type.
        SendAuth.Resp wx = new SendAuth.Resp();
        wx.errCode = 0;
        wx.code = "wx-code-1";
        SeleteLoginFragment.weChatAuthHandler.onResp(wx);
        waitLogin(1);
        JSONObject wxUser = loggedIn();
        assertEquals("WXAPP", wxUser.getString("lastLoginChannel"));
        assertEquals("WXAPP", SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_LASTLOGINTYPE));

        // Clearing the stored token makes the next game.login() open the full login screen, where
        // the douyin response is fed in.
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, "");
        openLogin();
        Authorization.Response dy = new Authorization.Response();
        dy.authCode = "dy-code-1";
        SeleteLoginFragment.douyinAuthHandler.onResp(dy);
        waitLogin(2);
        JSONObject dyUser = loggedIn();
        assertEquals("DYAPP", dyUser.getString("lastLoginChannel"));
        // The two authorisations must give different users.
        assertTrue(!dyUser.getString("uid").equals(wxUser.getString("uid")));
    }

    @Test
    public void onlyTheServersLoginWaysAreShown() {
        // With loginSets listing only mobi and guest, only the phone field and the guest button
        // may be visible.
        server.setInitValue("loginSets", "[\"mobi\",\"guest\"]");
        // isInitStatus is cleared before opening the login, which must then follow the new
        // loginSets.
        MeritHeader.isInitStatus = false;
        MeritAccountLoginActivity login = openLogin();
        assertTrue(view(login, "merit_select_et_account").isShown());
        assertTrue(view(login, "merit_select_btn_guest").isShown());
        for (String way : new String[]{"merit_select_btn_wx", "merit_select_btn_dy", "merit_select_tv_account"}) {
            assertFalse(way, view(login, way).isShown());
        }
    }

    @Test
    public void storedTokenLogsInAgainAndRejectedTokenOpensLogin() throws Exception {
        TestSupport.loginByPhone(game, server, "13800138001");
        String uid = loggedIn().getString("uid");
        // With a stored token, game.login() opens MeritReLoginActivity, which logs the same uid in
        // with no input and finishes.
        game.login();
        MeritReLoginActivity again = opened(MeritReLoginActivity.class);
        waitLogin(2);
        assertEquals(uid, loggedIn().getString("uid"));
        assertTrue(again.isFinishing());

        // Once check_login is refused, the re-login screen hands over to the account login screen,
        // toasts the server's msg and finishes. No callback is added: 3 means init plus two
        // logins.
        server.refuse("user/check_login", "登录已过期");
        game.login();
        MeritReLoginActivity refused = opened(MeritReLoginActivity.class);
        opened(MeritAccountLoginActivity.class);
        assertEquals("登录已过期", toast());
        assertTrue(refused.isFinishing());
        assertEquals(3, game.received.size());
    }

    @Test
    public void wrongSmsCodeAndEmptyPhoneGiveToastsAndNoLogin() {
        MeritAccountLoginActivity login = openLogin();
        // An empty phone field must give a toast and send no sms/send request.
        view(login, "merit_select_btn_login").performClick();
        assertEquals("请输入手机号", toast());
        assertTrue(server.requests("sms/send").isEmpty());

        ((EditText) view(login, "merit_select_et_account")).setText("13800138002");
        view(login, "merit_select_btn_login").performClick();
        waitFor("the SMS code", () -> server.lastSmsCode("13800138002") != null);
        // The typed code always differs from the one sent: if 000000 was sent, 111111 is typed,
        // otherwise 000000.
        String wrong = "000000".equals(server.lastSmsCode("13800138002")) ? "111111" : "000000";
        ((EditText) ((VerCodeInputView) view(login, "merit_vcode_input")).getChildAt(0)).setText(wrong);
        waitFor("the refusal", () -> !server.requests("user/login_code").isEmpty());
        assertEquals("验证码错误或已失效", toast());
        // After the refusal only the init callback exists and the login screen stays open.
        assertEquals(1, game.received.size());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutFiresSwitchUserAndNextLoginOpensFullScreen() throws Exception {
        TestSupport.loginByPhone(game, server, "13800138003");
        String uid = loggedIn().getString("uid");
        // switchAccount must give an empty switchUser success as the third callback and clear the
        // stored token.
        game.switchAccount();
        assertEquals("switchUser: success {}", game.received.get(2));
        assertEquals("", SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN));
        // the full screen offers the stored number, which logs in with its token
        MeritAccountLoginActivity login = openLogin();
        EditText number = (EditText) view(login, "merit_select_et_account");
        assertEquals("13800138003", number.getText().toString());
        // The stored number is filled in and cannot be edited.
        assertFalse(number.isEnabled());
        view(login, "merit_select_btn_login").performClick();
        waitLogin(3);
        assertEquals(uid, loggedIn().getString("uid"));
        // The stored number logs in through exactly one user/login_phone request and gets the same
        // uid back.
        assertEquals(1, server.requests("user/login_phone").size());
        // the session is kept again, so the next login is the re-login screen
        assertFalse(SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN).isEmpty());
    }
}
