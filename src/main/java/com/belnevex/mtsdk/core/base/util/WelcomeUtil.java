/*
 * Shows and hides a full-window welcome cover on the activity's decor view. The cover is found
 * again by its tag, so the add and remove calls need no stored reference. The timed variant shows
 * the cover and posts its removal on the decor view.
 */
package com.belnevex.mtsdk.core.base.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Welcome overlay laid over the whole game window (the activity's decor view) while the SDK starts
 * or waits for a permission answer. Main thread only.
 */
public class WelcomeUtil {
    private static final String TAG_WELCOME = "merit_welcome_view";

    /**
     * Adds the overlay until delViewToDocorView removes it; does nothing when it is already shown.
     */
    public static void addViewToDocorView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The tag check makes repeated adds harmless, so at most one cover sits in the window.
        if (decorView.findViewWithTag(TAG_WELCOME) != null) {
            return;
        }
        FrameLayout welcome = new FrameLayout(activity);
        welcome.setTag(TAG_WELCOME);
        welcome.setBackgroundColor(Color.WHITE);
        // Because it is clickable, the cover consumes touches, so the game underneath gets none
        // while it shows.
        welcome.setClickable(true);
        TextView text = new TextView(activity);
        text.setText("欢迎进入游戏");
        text.setTextColor(Color.BLACK);
        text.setTextSize(20);
        welcome.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        decorView.addView(welcome, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds the overlay and removes it after durationMs.
     */
    public static void addViewToDocorView(final Activity activity, int durationMs) {
        addViewToDocorView(activity);
        // The delayed removal runs on the main thread; if the cover was already removed by then,
        // delViewToDocorView finds nothing and does nothing.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                delViewToDocorView(activity);
            }
        }, durationMs);
    }

    public static void delViewToDocorView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View welcome = decorView.findViewWithTag(TAG_WELCOME);
        if (welcome != null) {
            decorView.removeView(welcome);
        }
    }
}
