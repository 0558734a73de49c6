/*
 * Tests what happens at init and before login: the privacy consent, the version check run on
 * login, and getting a device id when the game id is "3". Each test gets a fresh server. The tests
 * reset MeritHeader.isInitStatus, MeritHeader.gameId and preference keys by hand to force a path.
 */
package com.belnevex.mtsdk.login;

import static com.belnevex.mtsdk.TestSupport.opened;
import static com.belnevex.mtsdk.TestSupport.shownDialog;
import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.activity.MeritAccountLoginActivity;
import com.belnevex.mtsdk.activity.PrivacyChooseActivity;
import com.belnevex.mtsdk.dialog.DialogStatus;
import com.belnevex.mtsdk.example.ExampleGameActivity;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.standin.SdkServerStandIn;
import com.belnevex.rhsdk.MeritTapUtil;
import com.blankj.utilcode.util.SPUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1 (init with privacy consent), job 16 (device id and phone-state permission) and job 17 (version check). */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private SdkServerStandIn server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void consentShownOnceThenInitGoesStraightOn() {
        ExampleGameActivity game = TestSupport.startGame();
        // After the first run, consent is stored as "1" and no dialog is marked as showing.
        assertEquals("init: success {\"result\":1,\"msg\":\"SUCCESS\"}", game.received.get(0));
        assertEquals("1", SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_READPRIVACY));
        assertFalse(DialogStatus.isShowing);

        Dialog before = ShadowDialog.getLatestDialog();
        // A second game activity inits with the same reply and no new dialog, because the latest
        // dialog is still the one from the first run.
        ExampleGameActivity second = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor("second init", () -> second.received.size() == 1);
        assertEquals(game.received.get(0), second.received.get(0));
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void versionConfigForcesAnUpdateOrLetsLoginOpen() {
        ExampleGameActivity game = TestSupport.startGame();
        Application app = RuntimeEnvironment.getApplication();
        // The installed version is set to 1.0.0, so the forced 9.0.0 is newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        MeritTapUtil.calls.clear();
        server.setInitValue("version_config", "{\"force\":{\"ver\":\"9.0.0\"}}");
        // Clearing isInitStatus makes login run init again, so the new version_config is read.
        MeritHeader.isInitStatus = false;
        game.login();
        Dialog update = shownDialog("merit_msg_content");
        assertEquals("全新版本已发布，请更新后进入游戏", ((TextView) view(update, "merit_msg_content")).getText().toString());
        view(update, "btnOk").performClick();
        // The first MeritTapUtil call records TRUE as its first argument. Two seconds later no
        // login reply or page has appeared, and isInitStatus stays false.
        assertEquals(Boolean.TRUE, MeritTapUtil.calls.get(0)[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, game.received.size());
        assertFalse(MeritHeader.isInitStatus);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A forced 0.9.0 is older and a latest 2.0.0 is newer. Login opens the account page, the
        // second call records FALSE, and init is marked done.
        server.setInitValue("version_config", "{\"force\":{\"ver\":\"0.9.0\"},\"latest\":{\"ver\":\"2.0.0\"}}");
        game.login();
        opened(MeritAccountLoginActivity.class);
        assertEquals(Boolean.FALSE, MeritTapUtil.calls.get(1)[0]);
        assertTrue(MeritHeader.isInitStatus);

        // versions compare part by part as numbers: 1.10.0 is past the forced 1.9.0
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        // No further MeritTapUtil call is made here, as the size staying 2 shows.
        server.setInitValue("version_config", "{\"force\":{\"ver\":\"1.9.0\"}}");
        MeritHeader.isInitStatus = false;
        game.login();
        opened(MeritAccountLoginActivity.class);
        assertEquals(2, MeritTapUtil.calls.size());
    }

    @Test
    public void disagreeingTwiceLeavesTheGameWithoutInit() {
        // Clearing preferences removes the stored consent, so the consent dialog shows.
        SPUtils.getInstance().clear();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Dialog dialog = shownDialog("merit_privacy_btn_disagree");
        // The first disagree keeps the dialog up. The second closes it and finishes the game, with
        // no init reply and no consent stored.
        view(dialog, "merit_privacy_btn_disagree").performClick();
        assertTrue(dialog.isShowing());
        assertFalse(game.isFinishing());
        view(dialog, "merit_privacy_btn_disagree").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(game.isFinishing());
        assertTrue(game.received.isEmpty());
        assertEquals("", SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_READPRIVACY));
    }

    @Test
    public void olderGameGetsConsentScreenAndLoginWaitsForIt() {
        ExampleGameActivity game = TestSupport.startGame();
        // With consent removed and id "3", init opens the full-screen consent activity instead of
        // the dialog. A stored uuid is put in so a device id is already present.
        SPUtils.getInstance().remove(NetWorkConst.kEYU_USER_READPRIVACY);
        SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_UUID, "stored-uuid");
        GameSDKApi.init(game, "3", "example-key", "", game.callback("init"));
        PrivacyChooseActivity screen = opened(PrivacyChooseActivity.class);
        assertTrue(DialogStatus.isShowing);
        // A login while consent is pending sends no init request, even after four seconds.
        // Agreeing then finishes the screen, adds the second init reply and opens the account
        // page.
        game.login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(server.requests("init").isEmpty());

        view(screen, "merit_privacy_btn_agree").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(2, game.received.size());
        opened(MeritAccountLoginActivity.class);
    }

    @Test
    public void missingDeviceUuidAsksPhoneStateThenStoresIt() throws Exception {
        ExampleGameActivity game = TestSupport.startGame();
        // With id "3" and no stored uuid, login asks for READ_PHONE_STATE before any init request.
        MeritHeader.gameId = "3";
        assertEquals("", SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID));
        game.login();
        waitFor("the permission request", () -> shadowOf(game).getLastRequestedPermission() != null);
        assertEquals(NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES, shadowOf(game).getLastRequestedPermission().requestCode);
        assertTrue(server.requests("init").isEmpty());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the permission request's own intent has no component, which opened() cannot take
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A granted answer stores a 32-character uuid, and the init request carries it as
        // device_uuid.
        game.onRequestPermissionsResult(NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        String uuid = SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID);
        assertEquals(32, uuid.length());
        opened(MeritAccountLoginActivity.class);
        assertEquals(uuid, server.lastRequest("init").getJSONObject("device").optString("device_uuid"));

        // The last request object is kept so the wait can tell that a new request came. A denied
        // answer still stores a uuid, and init goes out again.
        Object first = shadowOf(game).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SPUtils.getInstance().remove(NetWorkConst.KSharedPreferences_UUID);
        MeritHeader.isInitStatus = false;
        game.login();
        waitFor("the second request", () -> shadowOf(game).getLastRequestedPermission() != first);
        game.onRequestPermissionsResult(NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotEquals("", SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID));
        waitFor("second init", () -> server.requests("init").size() >= 2);
    }
}
