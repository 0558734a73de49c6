/*
 * Runs the whole example once: start the server, start and log in the game, send a role report,
 * pay with the first channel, then exit. Each step waits for received to reach its count (3 after
 * pay, 4 after exit) or for a server request. The server is stopped in finally.
 */
package com.belnevex.mtsdk.example;

import static com.belnevex.mtsdk.TestSupport.shownDialog;
import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;

import android.app.Dialog;
import android.view.ViewGroup;

import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.standin.SdkServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the example game under Robolectric against the server stand-in, plays the
 * player's part on the SDK's screens and prints each callback the game receives.
 * Run with: mvn -q test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() {
        SdkServerStandIn server = TestSupport.startServer();
        try {
            System.out.println("player: agrees to the privacy terms");
            ExampleGameActivity game = TestSupport.startGame();

            System.out.println("player: logs in with 13800138000 and the SMS code the server sent");
            TestSupport.loginByPhone(game, server, "13800138000");

            game.reportRoleLogin();
            // A role report adds no callback line, so it is confirmed by the first upload request.
            waitFor("the role report", () -> !server.requests("upload").isEmpty());

            game.pay("cp-1", "gem60", "60 gems");
            Dialog panel = shownDialog("merit_pay_channels");
            System.out.println("player: picks the first pay channel");
            ((ViewGroup) view(panel, "merit_pay_channels")).getChildAt(0).performClick();
            waitFor("pay", () -> game.received.size() == 3);

            game.exitGame();
            // The exit confirmation is found by its btnOk view and clicked; the exit line then
            // makes the fourth entry.
            Dialog confirm = shownDialog("btnOk");
            System.out.println("player: confirms exit");
            view(confirm, "btnOk").performClick();
            waitFor("exit", () -> game.received.size() == 4);
        } finally {
            server.stop();
        }
    }
}
