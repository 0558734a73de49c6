/*
 * Checks SDK jobs outside login and pay, using the per-test server and game from GameTest. These
 * cover the exit confirmation after the quit check, the push client id broadcast, the URL check
 * and image download in FloatUtil, the MeritCLog switch and long-message splitting, MeritTool
 * toasts and the stored guest login info. Most tests act on the game or an SDK helper, then call
 * waitFor to run the main looper until game.received or server.requests shows the outcome. The log
 * test turns debug on through a flag file.
 */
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.cocos2dx.javascript.GTCustomIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/** Jobs 7 (exit), 18 (push id), 19 (floating image helper) and 20 (logging, toast). */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest extends GameTest {
    @After
    public void tearDown() {
        // MeritCLog debug is static state that logSwitchAndLongLogs switches on, so it is reset
        // after every test in case that test stops early with logging still on.
        MeritCLog.setDebug(false);
    }

    private String last() {
        // The newest callback line the game recorded; startGame already waited for the init line,
        // so the list is never empty here.
        return game.received.get(game.received.size() - 1);
    }

    @Test
    public void exitAsksAfterTheQuitCheck() {
        // Exiting runs the quit/check request; the confirm dialog is found by its OK button.
        game.exitGame();
        Dialog confirm = shownDialog("btnOk");
        // By the time the dialog shows, exactly one quit/check request has been made.
        assertEquals(1, server.requests("quit/check").size());
        assertEquals("确定要退出游戏吗？", ((TextView) view(confirm, "merit_msg_content")).getText().toString());
        // OK reports exit: true to the game and closes the dialog.
        view(confirm, "btnOk").performClick();
        waitFor("exit true", () -> "exit: true".equals(last()));
        assertFalse(confirm.isShowing());

        // With the next quit/check failing, exiting still makes the request and shows a dialog,
        // whose btnCannel reports exit: false.
        server.failNext("quit/check", 1);
        game.exitGame();
        waitFor("second check", () -> server.requests("quit/check").size() == 2);
        Dialog again = shownDialog("btnCannel");
        view(again, "btnCannel").performClick();
        waitFor("exit false", () -> "exit: false".equals(last()));
    }

    @Test
    public void pushClientIdIsBroadcastInsideTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        String action = app.getPackageName() + ".ACTION_APP_DATA_UPDATE";
        List<String> ids = new ArrayList<>();
        // The receiver listens on the package-prefixed action with RECEIVER_NOT_EXPORTED, so it
        // only hears broadcasts sent inside the app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ids.add(intent.getStringExtra("ACTION_APP_EXTRA_PUSH_ID"));
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        // Robolectric creates the service, so its push callbacks can be called directly.
        GTCustomIntentService service = Robolectric.setupService(GTCustomIntentService.class);
        service.onReceiveClientId(service, "cid-42");
        waitFor("the broadcast", () -> !ids.isEmpty());
        assertEquals("cid-42", ids.get(0));
        // The last broadcast sent names the app's own package, which keeps it inside the app.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
        service.onReceiveMessageData(service, new GTTransmitMessage("{\"msg\":\"hi\"}".getBytes()));
        // The payload is logged under tag intentSer; index 1 is checked because an earlier line
        // already sits under that tag.
        assertEquals("receiver payload = {\"msg\":\"hi\"}", ShadowLog.getLogsForTag("intentSer").get(1).msg);
    }

    @Test
    public void floatUtilChecksUrlsAndDownloadsImages() throws Exception {
        // checkURL accepts a URL that has a scheme, including ftp and a query string, and rejects
        // null, a missing scheme and a space in the path.
        assertTrue(FloatUtil.checkURL("https://a.example.com/img/f.png?x=1&y=2"));
        assertTrue(FloatUtil.checkURL("ftp://host/file"));
        assertFalse(FloatUtil.checkURL(null));
        assertFalse(FloatUtil.checkURL("www.example.com/f.png"));
        assertFalse(FloatUtil.checkURL("https://a.example.com/f g.png"));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // noise keeps the PNG large: the bounds pass reads past the bytes that had arrived
        BufferedImage noise = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB);
        // A fixed seed makes the same image on every run.
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < 800 * 500; i++) {
            noise.setRGB(i % 800, i / 800, random.nextInt());
        }
        ImageIO.write(noise, "png", png);
        // Loopback HTTP server on a free port (port 0) that serves the PNG at /f.png only;
        // HttpServer answers 404 to other paths such as none.png.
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
            // The file variant returns true and writes the body byte for byte; a missing path
            // gives false.
            assertTrue(FloatUtil.downloadImgByUrl(base + "f.png", file));
            assertTrue(java.util.Arrays.equals(png.toByteArray(), Files.readAllBytes(file.toPath())));
            assertFalse(FloatUtil.downloadImgByUrl(base + "none.png", file));

            ImageView view = new ImageView(game);
            view.setLayoutParams(new ViewGroup.LayoutParams(200, 125));
            // The ImageView variant decodes to a Bitmap the size of the view's layout params, so
            // the 800 by 500 image comes back 200 by 125; a missing path gives null.
            Bitmap bitmap = FloatUtil.downloadImgByUrl(base + "f.png", view);
            assertEquals(200, bitmap.getWidth());
            assertEquals(125, bitmap.getHeight());
            assertNull(FloatUtil.downloadImgByUrl(base + "none.png", view));
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void logSwitchAndLongLogs() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest("testlog".getBytes("UTF-8"));
        // The debug switch is a file under Android/gyoo on external storage, named by the
        // uppercase hex MD5 of testlog; %032X pads to 32 digits, keeping leading zeros.
        File flag = new File(Environment.getExternalStorageDirectory(), "Android/gyoo/" + String.format("%032X", new BigInteger(1, md5)));
        flag.getParentFile().mkdirs();
        assertTrue(flag.createNewFile());
        // initLog reads the switch, so it has to run after the flag file exists.
        MeritCLog.initLog();
        assertTrue(MeritCLog.isDebug());
        StringBuilder msg = new StringBuilder();
        // 7000 letters plus the "t9 : " prefix is 7005 characters, logged under game_custom_t9 as
        // three ERROR entries, the first exactly 3000 long, which joined give back the whole text.
        for (int i = 0; i < 7000; i++) {
            msg.append((char) ('a' + i % 26));
        }
        MeritCLog.showLogE("t9", msg.toString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("game_custom_t9");
        assertEquals(3, logs.size());
        assertEquals(3000, logs.get(0).msg.length());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("t9 : " + msg, logs.get(0).msg + logs.get(1).msg + logs.get(2).msg);

        // Deleting the flag and reading again turns debug off, after which showLogE adds nothing
        // and the count stays at 3.
        assertTrue(flag.delete());
        MeritCLog.initLog();
        assertFalse(MeritCLog.isDebug());
        MeritCLog.showLogE("t9", "off");
        assertEquals(3, ShadowLog.getLogsForTag("game_custom_t9").size());
    }

    @Test
    public void toastShowsTheTextForItsDuration() {
        // The boolean picks the duration (true gives LENGTH_SHORT, false gives LENGTH_LONG), and
        // the text goes into the custom view's tvMsg.
        MeritTool.toast(game, "短消息", true);
        assertEquals("短消息", ((TextView) view(ShadowToast.getLatestToast().getView(), "tvMsg")).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        MeritTool.toast(game, "长消息", false);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // An empty message shows no toast, so the shown count does not change.
        int shown = ShadowToast.shownToastCount();
        MeritTool.toast(game, "", true);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void userLoginInfoReadsWhatGuestLoginStored() {
        // Guest login through AccountApi stores the login info that getUserLoginInfo returns, with
        // lastLoginChannel GUEST.
        com.belnevex.mtsdk.network.AccountApi.networkWithCustomer(game, game.callback("guest"));
        waitFor("guest login", () -> last().startsWith("guest: success"));
        assertTrue(MeritTool.getUserLoginInfo().contains("\"lastLoginChannel\":\"GUEST\""));
    }
}
