/*
 * Drives the example game through init, login and pay with the channel classes loaded, printing
 * each callback and what the channel side recorded. The server is started first and stopped in
 * finally, so a failed step still releases it. game.received grows by one line per callback, so
 * each waitFor count of 1, 2 and 3 makes init, login and pay finish in that order before the next
 * step runs.
 */
package com.belnevex.mtsdk.channel;

import static com.belnevex.mtsdk.TestSupport.shownDialog;
import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;

import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.example.ExampleGameActivity;
import com.belnevex.mtsdk.standin.SdkServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the channel (fusion) flow: the example game with the channel stand-in
 * (stubs/channel) on the class path, so MeritFactory picks MeritRhManager. Prints each callback
 * the game receives.
 * Run with: mvn -q test -Dtest=none -Dsurefire.failIfNoSpecifiedTests=false
 * -Dchannel.test=com.belnevex.mtsdk.channel.ChannelGameRun
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelGameRun {

    @Test
    public void run() {
        SdkServerStandIn server = TestSupport.startServer();
        try {
            // The after-login notice is set before the activity is built, so login shows a confirm
            // dialog. The btnOk click below answers it before the second callback is awaited.
            server.setInitValue("after_login_notice", "{\"type\":1,\"title\":\"公告\",\"content\":\"服务器维护已完成\"}");
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            System.out.println("player: agrees to the privacy terms");
            view(shownDialog("merit_privacy_btn_agree"), "merit_privacy_btn_agree").performClick();
            // Init only reports after the privacy agree click, so received reaching 1 marks init
            // as done.
            waitFor("init", () -> game.received.size() == 1);

            game.login();
            System.out.println("player: confirms the after-login notice");
            view(shownDialog("merit_confirm_content"), "btnOk").performClick();
            waitFor("login", () -> game.received.size() == 2);
            System.out.println("channel <- " + ChannelFlowTest.rh("calls"));

            game.reportRoleLogin();
            game.pay("cp-1", "gem60", "60 gems");
            waitFor("pay", () -> game.received.size() == 3);
            // rh("calls") is read again after pay, so the printed list covers what the channel
            // received across both login and pay.
            System.out.println("channel <- " + ChannelFlowTest.rh("calls") + ", role report " + ChannelFlowTest.rh("reports"));
        } finally {
            server.stop();
        }
    }
}
