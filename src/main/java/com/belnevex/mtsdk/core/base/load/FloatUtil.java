/*
 * Image helpers built on plain HttpURLConnection: a URL syntax check that logs rejects, a download
 * that streams a URL into a file, and one that decodes a URL into a Bitmap sized for an ImageView
 * through FloatImageSize. Both downloads catch every Exception and report failure as false or
 * null.
 */
package com.belnevex.mtsdk.core.base.load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belnevex.mtsdk.sdk.util.MeritCLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

public class FloatUtil {

    public static void ShowLog(String log) {
        MeritCLog.showLogV(log);
    }

    /**
     * 判断URL地址是否正确
     */
    public static boolean checkURL(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        final String pattern = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        final boolean match = Pattern.compile(pattern).matcher(url).matches();
        if (!match){
            ShowLog("\u60a8\u8f93\u5165\u7684URL\u5730\u5740\u4e0d\u6b63\u786e"+url);
        }
        return match;
    }



    /**
     * 根据URL下载图片(可扩展)
     * @param urlString String
     * @return boolean
     */
    public static boolean downloadImgByUrl(String urlString,File savePath){
        FileOutputStream fos = null;
        InputStream inStream = null;
        try {
            // 构建图片的url地址
            URL url = new URL(urlString);
            // 开启连接
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            inStream = conn.getInputStream();
            //通过流将图片暂时存放到文件夹内
            fos = new FileOutputStream(savePath);
            // Copies in 512-byte chunks until read returns -1 at end of stream, writing only len
            // bytes because the last chunk may be partial.
            byte[] buffer = new byte[512];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each stream is closed in its own try, so a failure closing one still closes the
            // other, and close errors are ignored.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 根据URL下载图片(可扩展)
     * @param urlString String
     * @return Bitmap
     */
    public static Bitmap downloadImgByUrl(String urlString,ImageView view){
        BufferedInputStream in = null;

        try {
            Bitmap bitmap = null;
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            in = new BufferedInputStream(connection.getInputStream());

            // Marks the start so the same stream can be decoded twice, first for bounds only and
            // then for pixels; the limit covers the whole image, not only the bytes already arrived.
            in.mark(Integer.MAX_VALUE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Returns null, sizes are in the options variable
            BitmapFactory.decodeStream(in, null, options);

            // Bounds from the first pass plus the view's size let caculateInSampleSize choose the
            // sample factor for the second, pixel-decoding pass.
            FloatImageSize.ImageSize imageSize = FloatImageSize.getImageViewSize(view);
            options.inSampleSize = FloatImageSize.caculateInSampleSize(options,
                    imageSize.width, imageSize.height);
            options.inJustDecodeBounds = false;
            // Rewinds to the mark so the second decode reads the image from its first byte again.
            in.reset();
            bitmap = BitmapFactory.decodeStream(in, null, options);

            // A null bitmap from a failed decode is returned as is rather than raised as an
            // exception.
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }


}
