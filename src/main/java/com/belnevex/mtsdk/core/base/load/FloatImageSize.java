/*
 * Picks a target size for decoding an image into an ImageView and turns it into a BitmapFactory
 * inSampleSize. getImageViewSize falls back through several sources on each axis until it finds a
 * usable positive value. caculateInSampleSize then compares the image bounds already read into
 * Options against that target.
 */
package com.belnevex.mtsdk.core.base.load;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Works out the size an image is decoded to for an ImageView, so large images are downsampled.
 * Only reads view values, so it may run off the UI thread.
 */
public class FloatImageSize {

    public static class ImageSize {
        public int width;
        public int height;
    }

    /**
     * The view's measured size, else its layout size, else its max size, else the screen size.
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        // Layout params may hold MATCH_PARENT (-1) or WRAP_CONTENT (-2); the <= 0 test skips these
        // just as it skips an unmeasured view.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        // getMaxWidth returns Integer.MAX_VALUE when no maximum is set, so that value also falls
        // back to the screen width.
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = displayMetrics.widthPixels;
        }

        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = displayMetrics.heightPixels;
        }

        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }

    /**
     * The larger of the width and height ratios between the image and the requested size, at
     * least 1.
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0 && (options.outWidth > reqWidth || options.outHeight > reqHeight)) {
            // For example, a 2000x1000 image with a 500x400 target gives ratios round(4.0)=4 and
            // round(2.5)=3, so inSampleSize is 4; a zero or negative target leaves it at 1.
            int widthRatio = Math.round(options.outWidth * 1.0f / reqWidth);
            int heightRatio = Math.round(options.outHeight * 1.0f / reqHeight);
            inSampleSize = Math.max(1, Math.max(widthRatio, heightRatio));
        }
        return inSampleSize;
    }
}
