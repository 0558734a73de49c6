/*
 * Implements the chat library's image loader with no cache: each loadImage call opens the url on a
 * new thread, decodes the stream into a Bitmap, and posts the outcome back through a main-looper
 * Handler. Listener callbacks therefore always run on the UI thread, with exactly one of
 * onLoadComplete or onLoadFailed per request.
 */
package com.belnevex.mtsdk.sdk.plugin.gm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.io.InputStream;
import java.net.URL;

/**
 * Image loader for the customer-service chat: loadImage decodes the picture at the url with
 * BitmapFactory on a worker thread and reports on the main thread; loadImageSync has no cache to
 * answer from and returns null.
 */
public class GlideImageLoader implements UnicornImageLoader {

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

    @Override
    public void loadImage(final String uri, int width, int height, final ImageLoaderListener listener) {
        // Created on the caller's thread but bound to the main looper, so results reach the UI
        // thread whichever thread called loadImage.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A fresh thread per request; nothing limits how many downloads run at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                InputStream in = null;
                try {
                    in = new URL(uri).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        // decodeStream gives null for data it cannot decode, which is turned into
                        // a failure so the listener never receives onLoadComplete(null).
                        error = new IllegalArgumentException("not an image: " + uri);
                    }
                } catch (Throwable t) {
                    // Throwable is caught, so errors as well as exceptions from opening or
                    // decoding become an onLoadFailed call instead of ending the thread silently.
                    error = t;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
                // Copied into final locals so the main-thread Runnable can capture them.
                final Bitmap result = bitmap;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener the download still happens; only the report is
                        // skipped.
                        if (listener == null) {
                            return;
                        }
                        if (failure == null) {
                            listener.onLoadComplete(result);
                        } else {
                            listener.onLoadFailed(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
