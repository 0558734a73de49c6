/*
 * Helpers the tests share: starting the server and pointing the SDK at it, making a fresh example
 * game, polling the main looper until a condition holds, finding views by resource name, and
 * picking up the dialogs and activities the SDK starts. Under Robolectric, work posted to the main
 * looper runs only when the test idles it. So waitFor steps that looper in 50 ms turns and sleeps
 * briefly between turns so other threads can progress. shownDialog and opened are built on
 * waitFor, and loginByPhone chains them into a full phone login.
 */
package com.belnevex.mtsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belnevex.mtsdk.activity.MeritAccountLoginActivity;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.example.ExampleGameActivity;
import com.belnevex.mtsdk.sdk.widget.VerCodeInputView;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.belnevex.mtsdk.standin.SdkServerStandIn;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the start and the tests share: the server stand-in, waiting on the main looper, finding
 * views by name and opening the screens the SDK starts.
 */
public final class TestSupport {

    public static SdkServerStandIn startServer() {
        SdkServerStandIn server = SdkServerStandIn.start();
        // The server is pointed at before it is returned, so callers only need to start the game
        // afterwards.
        server.pointSdkAtMe();
        return server;
    }

    /** Runs the main looper (its clock moves 50 ms a turn) until the condition holds, 15 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses the real clock; with the 10 ms sleeps, a condition that never holds
        // fails after at most about 1500 turns, about 75 s of looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // idleFor moves the looper clock 50 ms and runs whatever comes due, including delayed
            // posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives other threads time to produce what the condition waits for.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs anything queued by the change that met the condition, so callers see
        // the settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new example game with no stored SDK state, past the privacy consent and init success.
     */
    public static ExampleGameActivity startGame() {
        // Utils has to be bound to the application before SPUtils is used; clearing the stored
        // values and isInitStatus drops what an earlier game left behind.
        Utils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance().clear();
        MeritHeader.isInitStatus = false;
        // setup() creates, starts and resumes the activity, which brings up the privacy dialog.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        view(shownDialog("merit_privacy_btn_agree"), "merit_privacy_btn_agree").performClick();
        // The init result is the one callback line at this point.
        waitFor("init", () -> game.received.size() == 1);
        return game;
    }

    /** Logs the game in with a phone number and the SMS code the server sent, as a player would. */
    public static MeritAccountLoginActivity loginByPhone(ExampleGameActivity game, SdkServerStandIn server, String mobile) {
        // Counting from the current size lets this run on a game that already has callback lines.
        int before = game.received.size();
        game.login();
        MeritAccountLoginActivity login = opened(MeritAccountLoginActivity.class);
        ((EditText) view(login, "merit_select_et_account")).setText(mobile);
        view(login, "merit_select_btn_login").performClick();
        // The server keeps the code it sent to that number; typing it into the first child of the
        // code input finishes the login with no further click.
        waitFor("the SMS code", () -> server.lastSmsCode(mobile) != null);
        ((EditText) ((VerCodeInputView) view(login, "merit_vcode_input")).getChildAt(0)).setText(server.lastSmsCode(mobile));
        waitFor("login", () -> game.received.size() > before);
        return login;
    }

    public static View view(View root, String idName) {
        View view = root.findViewById(ResourceUtil.getId(root.getContext(), idName));
        // A null view fails with the id name, rather than with a NullPointerException later.
        if (view == null) {
            throw new AssertionError("no view " + idName);
        }
        return view;
    }

    public static View view(Activity activity, String idName) {
        return view(activity.getWindow().getDecorView(), idName);
    }

    public static View view(Dialog dialog, String idName) {
        return view(dialog.getWindow().getDecorView(), idName);
    }

    /** The dialog shown last, once it is showing and holds the named view. */
    public static Dialog shownDialog(String idName) {
        // Only the latest dialog is checked, so an earlier dialog that is still showing is not
        // found while a newer one is on top.
        waitFor("a dialog with " + idName, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView()
                    .findViewById(ResourceUtil.getId(dialog.getContext(), idName)) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The activity of that class the SDK has already started, created and shown; null if none. */
    public static <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent next;
        do {
            // Started intents are taken in order; ones for other classes are dropped and lost to
            // later calls.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(type.getName()));
        // Unlike opened, this does not wait and gives null when nothing matches.
        return next == null ? null : Robolectric.buildActivity(type, next).setup();
    }

    /** Waits until the SDK starts an activity of that class, then creates and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T opened(Class<T> type) {
        // A one-element array lets the lambda pass the matching intent out, because a captured
        // local has to be effectively final.
        final Intent[] intent = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no component are skipped as well.
            while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            intent[0] = next;
            return next != null;
        });
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }
}
