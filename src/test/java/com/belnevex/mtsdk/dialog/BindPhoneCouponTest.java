/*
 * Tests the bind-phone and coupon dialogs, opened directly on the game that GameTest provides
 * along with its server. The bind-phone test checks the order of input checks, the SMS countdown
 * and the bind. The coupon test checks the list size, the menu height and the button that opens
 * the FAQ page. Toasts are read from the latest toast's tvMsg view.
 */
package com.belnevex.mtsdk.dialog;

import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevex.mtsdk.FAQ.MeritFaqActivity;
import com.belnevex.mtsdk.GameTest;
import com.belnevex.mtsdk.TestSupport;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.blankj.utilcode.util.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 12 (bind phone) and job 13 (new coupons), as a game opens these dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneCouponTest extends GameTest {
    /**
     * Throws if no toast has been shown yet, so call it only after a step that shows one.
     */
    static String toast() {
        return ((TextView) view(ShadowToast.getLatestToast().getView(), "tvMsg")).getText().toString();
    }

    private static void enter(BindPhoneDialog d, String phone, String code) {
        d.phoneInput.setText(phone);
        d.smsCodeInput.setText(code);
        view(d, "btnOk").performClick();
    }

    @Test
    public void bindPhone() {
        TestSupport.loginByPhone(game, server, "13800000009");
        // Counting sends before the bad inputs lets the test prove that none of them reached the
        // server.
        int sent = server.requests("sms/send").size();
        BindPhoneDialog d = new BindPhoneDialog(game);
        d.show();
        // Checks run in order: empty phone, then empty code, then the phone format. A ten-digit
        // number fails the last check even when a code is given.
        enter(d, "", "");
        assertEquals("请输入电话号码", toast());
        enter(d, "13900000001", "");
        assertEquals("请输入验证码", toast());
        enter(d, "1390000000", "123456");
        assertEquals("请输入正确的手机号码", toast());
        d.phoneInput.setText("1390000000");
        // The get-code button also checks the phone format, so no sms/send goes out for a short
        // number.
        d.eyu_getsms_code.performClick();
        assertEquals("请输入正确的手机号码", toast());
        assertTrue(server.requests("sms/send").size() == sent && server.requests("user/bind").isEmpty());

        d.phoneInput.setText("13900000001");
        d.eyu_getsms_code.performClick();
        waitFor("sms sent", () -> "验证码已发送".equals(toast()));
        String code = server.lastSmsCode("13900000001");
        // After a send the button shows a seconds countdown, such as "60s", and is disabled.
        assertTrue(d.eyu_getsms_code.getText().toString().matches("\\d+s"));
        assertFalse(d.eyu_getsms_code.isEnabled());

        // The wrong code is any six digits other than the real one. The dialog stays open after
        // the refusal.
        enter(d, "13900000001", code.equals("000000") ? "111111" : "000000");
        waitFor("refusal", () -> "验证码错误".equals(toast()));
        assertTrue(d.isShowing());

        enter(d, "13900000001", code);
        waitFor("bind", () -> "绑定成功".equals(toast()));
        assertFalse(d.isShowing());
        assertEquals(code, server.lastRequest("user/bind").optJSONObject("data").optString("code"));
        // A successful bind closes the dialog and stores the phone under kEYU_BINDINGINFO.
        assertEquals("13900000001", SPUtils.getInstance().getString(NetWorkConst.kEYU_BINDINGINFO));
        // Idling 61 seconds lets the countdown run out, after which the button shows its retry
        // text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", d.eyu_getsms_code.getText().toString());
        assertTrue(d.eyu_getsms_code.isEnabled());
    }

    /**
     * Sets couponJson before show, and the assertions below expect the list already filled once
     * show returns.
     */
    private CouponDialog coupons(String json) {
        CouponDialog d = new CouponDialog(game);
        d.couponJson = json;
        d.show();
        return d;
    }

    private int height(CouponDialog d) {
        return d.llMenu.getLayoutParams().height;
    }

    @Test
    public void coupons() {
        float density = game.getResources().getDisplayMetrics().density;
        String one = "{\"name\":\"满减券\",\"amount\":\"5\",\"threshold\":\"满30\",\"expiry\":\"2030-01-01\"}";
        CouponDialog two = coupons("[" + one + "," + one + "]");
        assertEquals(2, ((ListView) view(two, "ivList")).getAdapter().getCount());
        // Two coupons give a 250 dp menu and one coupon gives 180 dp. Pixels are dp times density
        // plus 0.5, truncated; for example, density 2.0 gives 500.
        assertEquals((int) (250 * density + 0.5f), height(two));
        CouponDialog single = coupons("[" + one + "]");
        assertEquals(1, single.adapter.getCount());
        assertEquals((int) (180 * density + 0.5f), height(single));
        TextView amount = (TextView) single.adapter.getView(0, null, single.ivList)
                .findViewById(ResourceUtil.getId(game, "merit_coupon_amount"));
        assertEquals("5", amount.getText().toString());

        // OK closes the dialog and starts the FAQ activity with actionName "coupon".
        view(single, "btnOk").performClick();
        assertFalse(single.isShowing());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeritFaqActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("coupon", page.getStringExtra("actionName"));

        // Bad JSON leaves an empty list and the dialog showing, and no activity is started.
        CouponDialog bad = coupons("{not json");
        assertTrue(bad.isShowing());
        assertEquals(0, bad.adapter.getCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
