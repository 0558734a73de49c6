/*
 * Runs RhNetworkClient.rhInit against the server and reads the JSON its callback's initResult
 * receives, to count the init requests one call makes before it gives up. init() clears the shared
 * result field, sends the request and waits for initResult to fill the field, so only one call may
 * run at a time. retryCount is static and the tries use it up, so the test sets it before each
 * call.
 */
package com.belnevex.mtsdk.rhnet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.callbacks.MeritRhNetWorkCallBack;
import com.belnevex.mtsdk.core.base.bean.MeritBaseRequestBean;
import com.belnevex.mtsdk.example.ExampleGameActivity;
import com.belnevex.mtsdk.standin.SdkServerStandIn;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel flow's init request and its three tries. */
@RunWith(RobolectricTestRunner.class)
public class RhNetworkClientTest {
    /**
     * Written by initResult and read by init(); it is cleared before each request.
     */
    private JSONObject result;

    /** Sends rhInit as MeritRhManager does and returns the result of its initResult. */
    private int init(RhNetworkClient client, ExampleGameActivity game) throws Exception {
        result = null;
        client.rhInit(game, new MeritBaseRequestBean().create(game));
        TestSupport.waitFor("initResult", () -> result != null);
        return result.getInt("result");
    }

    @Test
    public void initMakesThreeTriesThenReports11028() throws Exception {
        SdkServerStandIn server = TestSupport.startServer();
        try {
            ExampleGameActivity game = TestSupport.startGame();
            RhNetworkClient client = new RhNetworkClient();
            client.setCallBack(new MeritRhNetWorkCallBack() {
                public void initResult(JSONObject json) {
                    result = json;
                }

                public void loginResult(JSONObject json) {
                }

                public Map payBefore(JSONObject json) {
                    return null;
                }

                public void payResult(JSONObject params, Activity activity) {
                }
            });
            int before = server.requests("init").size();
            // Three tries with two failures: the third try succeeds with result 1 after 3
            // requests.
            RhNetworkClient.retryCount = 3;
            server.failNext("init", 2);
            assertEquals(1, init(client, game));
            assertEquals(before + 3, server.requests("init").size());
            // Reset again; three failures use every try, giving 3 more requests and result 11028.
            RhNetworkClient.retryCount = 3;
            server.failNext("init", 3);
            assertEquals(11028, init(client, game));
            assertEquals(before + 6, server.requests("init").size());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
