// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Result of UnicornImageLoader.loadImage.
 */
public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable throwable);
}
