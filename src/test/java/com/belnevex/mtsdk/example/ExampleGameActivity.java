/*
 * A game activity that runs the SDK's init when created and exposes login, pay, role report,
 * account switch and exit as plain methods. It forwards each lifecycle and result callback to
 * GameSDKApi. Every SDK callback becomes a line that is appended to received and printed, and this
 * list is what the tests count and match. The tests wait for the init line before they call login
 * or pay.
 */
package com.belnevex.mtsdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritReportEventName;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A short example game: it calls the SDK as a game would and prints each callback it receives.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Passed as the game id to init. InitTest calls init again itself with id "3" to take other
     * paths.
     */
    public static final String GAME_ID = "30";
    /** Every callback the game received, in order, as "name: success|fail text". */
    public final List<String> received = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applicationInit runs on the Application before init is called with this activity.
        GameSDKApi.applicationInit(getApplication());
        GameSDKApi.init(this, GAME_ID, "example-key", "", callback("init"));
    }

    public void login() {
        GameSDKApi.login(this, callback("login"), false);
    }

    public void pay(String cpOrderId, String itemId, String itemName) {
        // The role id r1 and the name Hero match the map in reportRoleLogin.
        GameSDKApi.pay(this, "1", "S1", "r1", "Hero", cpOrderId, itemId, itemName, "", callback("pay"));
    }

    public void reportRoleLogin() {
        Map<String, Object> role = new HashMap<>();
        role.put("roleID", "r1");
        role.put("nickName", "Hero");
        role.put("serverID", "1");
        // The map keys roleID, nickName and serverID are sent with the EYU_LOGIN event. This adds
        // no line to received, so tests confirm it through the server's upload requests.
        GameSDKApi.report(this, MeritReportEventName.EYU_LOGIN, role);
    }

    public void switchAccount() {
        // Registers the switchUser callback first, then logs out.
        GameSDKApi.switchUser(callback("switchUser"));
        GameSDKApi.logout(this);
    }

    public void exitGame() {
        // Both exit outcomes print the same "exit: true" or "exit: false" line. This callback
        // bypasses callback(), so the line has no success or fail word.
        GameSDKApi.exit(this, new MeritBoolCallback() {
            @Override
            public void EyuBoolSuccessCallBack(boolean b) {
                print("exit: " + b);
            }

            @Override
            public void EyuBoolFailCallBack(boolean b) {
                print("exit: " + b);
            }
        });
    }

    /**
     * Public so that tests can pass their own init callback to GameSDKApi.init with the same
     * recording.
     */
    public MeritApiCallback callback(final String name) {
        return new MeritApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                print(name + ": success " + jsonObject);
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                // A failure records the Error message. For pay, this message is the JSON that
                // PayTest parses.
                print(name + ": fail " + error.getMessage());
            }
        };
    }

    /**
     * Records and prints together, so the test output and the list match line for line.
     */
    private void print(String line) {
        received.add(line);
        System.out.println("game <- " + line);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle and result hook calls super first, then hands the same arguments to
        // GameSDKApi.
        GameSDKApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDKApi.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameSDKApi.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSDKApi.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDKApi.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSDKApi.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
