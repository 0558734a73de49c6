package com.belnevex.mtsdk;

import static com.belnevex.mtsdk.TestSupport.shownDialog;
import static com.belnevex.mtsdk.TestSupport.view;
import static com.belnevex.mtsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevex.mtsdk.core.base.load.FloatUtil;
import com.belnevex.mtsdk.network.InitHandler;
import com.belnevex.mtsdk.network.MeritTapCallback;
import com.belnevex.mtsdk.sdk.out.MeritTapImp;
import com.belnevex.mtsdk.sdk.util.MeritCLog;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.cocos2dx.javascript.GTCustomIntentService;

/** Jobs 7 (exit), 17 (version check), 18 (push id), 19 (floating image helper) and 20 (logging, toast). */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest extends GameTest {
    @After
    public void tearDown() {
        MeritCLog.setDebug(false);
    }

    private String last() {
        return game.received.get(game.received.size() - 1);
    }

    @Test
    public void exitAsksAfterTheQuitCheck() {
        game.exitGame();
        Dialog confirm = shownDialog("btnOk");
        assertEquals(1, server.requests("quit/check").size());
        assertEquals("确定要退出游戏吗？", ((TextView) view(confirm, "merit_msg_content")).getText().toString());
        view(confirm, "btnOk").performClick();
        waitFor("exit true", () -> "exit: true".equals(last()));
        assertFalse(confirm.isShowing());

        server.failNext("quit/check", 1);
        game.exitGame();
        waitFor("second check", () -> server.requests("quit/check").size() == 2);
        Dialog again = shownDialog("btnCannel");
        view(again, "btnCannel").performClick();
        waitFor("exit false", () -> "exit: false".equals(last()));
    }

    @Test
    public void versionCheck() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        MeritHeader.isInitStatus = false;
        int before = game.received.size();
        MeritTapImp.update(game, "{\"force\":{\"ver\":\"9.0.0\"}}",
                new MeritTapCallback(new InitHandler(game, false, game.callback("init")), new JSONObject()));
        Dialog update = shownDialog("merit_msg_content");
        assertEquals("全新版本已发布，请更新后进入游戏", ((TextView) view(update, "merit_msg_content")).getText().toString());
        view(update, "btnOk").performClick();
        assertEquals(before, game.received.size());
        assertFalse(MeritHeader.isInitStatus);

        String[] goOn = {"{\"force\":{\"ver\":\"0.9.0\"},\"latest\":{\"ver\":\"2.0.0\"}}",
                "{\"latest\":{\"ver\":\"2.0.0\"}}", "", "[]", "{bad json"};
        for (String config : goOn) {
            MeritTapImp.update(game, config,
                    new MeritTapCallback(new InitHandler(game, false, game.callback("init")), new JSONObject()));
        }
        assertEquals(before + goOn.length, game.received.size());
        assertTrue(last().startsWith("init: success") && MeritHeader.isInitStatus);
    }

    @Test
    public void pushClientIdIsBroadcastInsideTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        String action = app.getPackageName() + ".ACTION_APP_DATA_UPDATE";
        List<String> ids = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ids.add(intent.getStringExtra("ACTION_APP_EXTRA_PUSH_ID"));
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        GTCustomIntentService service = Robolectric.setupService(GTCustomIntentService.class);
        service.onReceiveClientId(service, "cid-42");
        waitFor("the broadcast", () -> !ids.isEmpty());
        assertEquals("cid-42", ids.get(0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    @Test
    public void floatUtilChecksUrlsAndDownloadsImages() throws Exception {
        assertTrue(FloatUtil.checkURL("https://a.example.com/img/f.png?x=1&y=2"));
        assertTrue(FloatUtil.checkURL("ftp://host/file"));
        assertFalse(FloatUtil.checkURL(null));
        assertFalse(FloatUtil.checkURL("www.example.com/f.png"));
        assertFalse(FloatUtil.checkURL("https://a.example.com/f g.png"));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/f.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        images.start();
        try {
            String base = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
            File file = File.createTempFile("float", ".png");
            assertTrue(FloatUtil.downloadImgByUrl(base + "f.png", file));
            assertTrue(java.util.Arrays.equals(png.toByteArray(), Files.readAllBytes(file.toPath())));
            assertFalse(FloatUtil.downloadImgByUrl(base + "none.png", file));

            ImageView view = new ImageView(game);
            view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
            Bitmap bitmap = FloatUtil.downloadImgByUrl(base + "f.png", view);
            assertEquals(100, bitmap.getWidth());
            assertEquals(50, bitmap.getHeight());
            assertNull(FloatUtil.downloadImgByUrl(base + "none.png", view));
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void logSwitchAndLongLogs() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest("testlog".getBytes("UTF-8"));
        File flag = new File(Environment.getExternalStorageDirectory(), "Android/gyoo/" + String.format("%032X", new BigInteger(1, md5)));
        flag.getParentFile().mkdirs();
        assertTrue(flag.createNewFile());
        MeritCLog.initLog();
        assertTrue(MeritCLog.isDebug());
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < 7000; i++) {
            msg.append((char) ('a' + i % 26));
        }
        MeritCLog.showLogE("t9", msg.toString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("game_custom_t9");
        assertEquals(3, logs.size());
        assertEquals(3000, logs.get(0).msg.length());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("t9 : " + msg, logs.get(0).msg + logs.get(1).msg + logs.get(2).msg);

        assertTrue(flag.delete());
        MeritCLog.initLog();
        assertFalse(MeritCLog.isDebug());
        MeritCLog.showLogE("t9", "off");
        assertEquals(3, ShadowLog.getLogsForTag("game_custom_t9").size());
    }

    @Test
    public void toastShowsTheTextForItsDuration() {
        MeritTool.toast(game, "短消息", true);
        assertEquals("短消息", ((TextView) view(ShadowToast.getLatestToast().getView(), "tvMsg")).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        MeritTool.toast(game, "长消息", false);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        int shown = ShadowToast.shownToastCount();
        MeritTool.toast(game, "", true);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void userLoginInfoReadsWhatGuestLoginStored() {
        com.belnevex.mtsdk.network.AccountApi.networkWithCustomer(game, game.callback("guest"));
        waitFor("guest login", () -> last().startsWith("guest: success"));
        assertTrue(MeritTool.getUserLoginInfo().contains("\"lastLoginChannel\":\"GUEST\""));
    }
}
