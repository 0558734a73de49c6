/*
 * Calls AccountApi's request methods directly against the server and checks what reaches each
 * MeritApiCallback. call() turns the callback into one string, "ok " plus the JSON or "fail " plus
 * the Error message, and waits for it, so every request is compared the same way. failResult then
 * reads the result field from a failure message, which must be JSON. Tests move the server into
 * states with refuse, failNext, a non-JSON path and stop. Some tests also change static state that
 * later requests read: NetHostConst.SDKAPI_URL and AccountApi.initRetryCount.
 */
package com.belnevex.mtsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.GameTest;
import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.bean.RhPayOrderBean;
import com.belnevex.mtsdk.entities.MeritPayModel;
import com.belnevex.mtsdk.requests.NetHostConst;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's requests: encoding, refusals, transport failures and init retries. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest extends GameTest {
    /** What the request's callback got: "ok " + JSON, or "fail " + the Error's message. */
    private static String call(Consumer<MeritApiCallback> request) {
        // A one-element array lets the anonymous callback hand its result to the waiting test
        // thread.
        String[] got = new String[1];
        request.accept(new MeritApiCallback() {
            public void EyuApiSuccessCallBack(JSONObject json) {
                got[0] = "ok " + json;
            }

            public void EyuApiFailCallBack(Error error) {
                got[0] = "fail " + error.getMessage();
            }
        });
        // Returns once either callback has set got[0]; whichever ran last wins if both run.
        TestSupport.waitFor("the callback", () -> got[0] != null);
        return got[0];
    }

    private static int failResult(String got) throws Exception {
        assertTrue(got, got.startsWith("fail "));
        // 5 is the length of "fail ", so the Error's message must itself be JSON with an int
        // result.
        return new JSONObject(got.substring(5)).getInt("result");
    }

    @Test
    public void loginRequestsRoundTripTheirValues() throws Exception {
        // non-ASCII values survive the encoding of d with ts
        server.addAccount("英雄", "密码1");
        // The name comes back unchanged as userName, so the non-ASCII text survived the round
        // trip.
        String acc = call(cb -> AccountApi.networkWithAccountLogin(game, "英雄", "密码1", cb));
        assertTrue(acc, acc.contains("\"userName\":\"英雄\""));
        String guest = call(cb -> AccountApi.networkWithCustomer(game, cb));
        // A guest login succeeds without any pwd in its answer.
        assertTrue(guest, guest.startsWith("ok ") && !guest.contains("pwd"));
        // cancel of the stored (guest) login passes the answer on
        assertTrue(call(cb -> AccountApi.networkWithCannel(game, cb)).startsWith("ok "));
    }

    @Test
    public void orderAndStatusRequests() throws Exception {
        TestSupport.loginByPhone(game, server, "13900000003");
        // The static fields of MeritPayModel describe the order built next; uid is the logged-in
        // name.
        MeritPayModel.uid = MeritTool.getUserLoginName();
        MeritPayModel.itemId = "gem60";
        MeritPayModel.itemName = "60 gems";
        // 1990 is the price the server later reports back as reportMoney.
        server.setItemPrice("gem60", 1990);
        RhPayOrderBean order = new RhPayOrderBean().build(game, "wx_native", new RhPayInitBean().create(game));
        assertTrue(call(cb -> AccountApi.payOrder(game, order, cb, "wx_native")).contains("打开微信扫码网页成功"));
        // The order request must carry the item id set above in data.item_id.
        assertEquals("gem60", server.lastRequest("pay/order").getJSONObject("data").getString("item_id"));
        String id = server.lastOrderId();
        // from a worker thread with no context, as the order timers call it
        String[] status = new String[1];
        // A null context from a plain thread: the status request must still be sent and call back.
        Thread t = new Thread(() -> AccountApi.networkWithCheckOrderStatus(null, id, MeritPayModel.uid, new MeritApiCallback() {
            public void EyuApiSuccessCallBack(JSONObject json) {
                status[0] = json.toString();
            }

            public void EyuApiFailCallBack(Error error) {
                status[0] = error.getMessage();
            }
        }));
        t.start();
        TestSupport.waitFor("status", () -> status[0] != null);
        // isFinish is 0 until markOrderPaid, then 1, with the item's reportMoney of 1990.
        assertTrue(status[0], status[0].contains("\"isFinish\":0"));
        server.markOrderPaid(id);
        String paid = call(cb -> AccountApi.networkWithCheckOrderStatus(game, id, MeritPayModel.uid, cb));
        assertTrue(paid, paid.contains("\"isFinish\":1") && paid.contains("\"reportMoney\":1990"));
    }

    @Test
    public void quitCheckAndUploadWithNullMap() throws Exception {
        // quit check passes even a refusal on to the success callback
        server.refuse("quit/check", "busy");
        assertTrue(call(cb -> AccountApi.networkWithQuitCheck(game, cb)).contains("busy"));
        // Counted first so the wait below sees this upload and not an earlier one.
        int before = server.requests("upload").size();
        // A null map is accepted; the upload still goes out carrying the scene.
        AccountApi.networkWithUploadToServer(game, "sceneX", null);
        TestSupport.waitFor("upload", () -> server.requests("upload").size() > before);
        assertEquals("sceneX", server.lastRequest("upload").getJSONObject("data").getString("scene"));
    }

    @Test
    public void refusalCarriesServerJsonAndTransportFailureGives11028() throws Exception {
        // Each request method that must report a server refusal as a failure; the same list is
        // reused after the server stops.
        List<Consumer<MeritApiCallback>> calls = Arrays.asList(
                cb -> AccountApi.networkWithInit(game, cb, false),
                cb -> AccountApi.payInit(game, new RhPayInitBean().create(game), cb),
                cb -> AccountApi.payOrder(game, new RhPayOrderBean().create(game), cb, "al_wv_pay"),
                cb -> AccountApi.networkWithCheckOrderStatus(game, "o1", "u1", cb),
                cb -> AccountApi.networkVipConfig(game, null, cb),
                cb -> AccountApi.networkWithregLoginByCode(game, "13900000004", "1", "", "mobile", "", "", cb),
                cb -> AccountApi.networkWithAccountBind(game, "13900000004", "1", cb),
                cb -> AccountApi.networkWithGetSMSCode(game, "13900000004", "", cb),
                cb -> AccountApi.networkWithAccountLogin(game, "a", "b", cb),
                cb -> AccountApi.networkWithCustomer(game, cb),
                cb -> AccountApi.networkWithCheckLogin(game, "t", cb),
                cb -> AccountApi.networkWithPhoneLogin(game, "13900000004", "t", cb),
                cb -> AccountApi.networkH5JumpConfig(game, cb));
        for (String path : new String[]{"init", "pay/init", "pay/order", "pay/status", "vip/config", "user/login_code",
                "user/bind", "sms/send", "user/login_account", "user/guest", "user/check_login", "user/login_phone", "h5/config"}) {
            // Each path is refused with its own msg; the failure must carry the server's JSON with
            // result 0 and that msg.
            server.refuse(path, "no " + path);
        }
        for (Consumer<MeritApiCallback> c : calls) {
            String got = call(c);
            assertEquals(got, 0, failResult(got));
            assertTrue(got, got.contains("\"msg\":\"no "));
        }
        // a page that is not JSON, then no server at all
        NetHostConst.SDKAPI_URL = server.baseUrl() + "page/";
        assertEquals(11028, failResult(call(cb -> AccountApi.networkWithQuitCheck(game, cb))));
        NetHostConst.SDKAPI_URL = server.baseUrl();
        server.stop();
        for (Consumer<MeritApiCallback> c : calls) {
            assertEquals(11028, failResult(call(c)));
        }
        // networkWithCannel also reports 11028 with no server.
        assertEquals(11028, failResult(call(cb -> AccountApi.networkWithCannel(game, cb))));
    }

    @Test
    public void initRetriesAsInitRetryCountSays() throws Exception {
        // initRetryCount is a shared one-element array that the retries use up; 2 allows two extra
        // tries.
        AccountApi.initRetryCount[0] = 2;
        int before = server.requests("init").size();
        server.failNext("init", 2);
        assertTrue(call(cb -> AccountApi.networkWithInit(game, cb, true)).startsWith("ok "));
        // Two failures then a success: 3 init requests and an ok answer.
        assertEquals(before + 3, server.requests("init").size());
        // the retries are used up: the next failure is reported at once
        server.failNext("init", 1);
        // With no retries left, one failure gives 11028 after a single request, before + 4.
        assertEquals(11028, failResult(call(cb -> AccountApi.networkWithInit(game, cb, true))));
        assertEquals(before + 4, server.requests("init").size());
        AccountApi.initRetryCount[0] = 2;
        server.failNext("init", 3);
        assertEquals(11028, failResult(call(cb -> AccountApi.networkWithInit(game, cb, true))));
        // With 2 retries and 3 failures, all 3 requests fail, giving 11028 and before + 4 + 3 =
        // before + 7.
        assertEquals(before + 7, server.requests("init").size());
    }
}
