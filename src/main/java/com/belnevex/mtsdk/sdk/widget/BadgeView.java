/*
 * Draws a round red count badge over a target view. The constructor swaps the target for a new
 * FrameLayout at the same index in its parent, puts the target inside filling it, and adds the
 * badge on top. setViewRedPoint then sizes the badge, sets its text and shows or hides it; until
 * then the badge stays hidden.
 */
package com.belnevex.mtsdk.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red badge on the top right corner of a target view. The target is wrapped in a FrameLayout at
 * its place in the parent, and the badge sits on top of it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target not yet attached to a parent is left as it is and the badge is added to no
        // layout, so it can never appear.
        if (parent != null) {
            int index = parent.indexOfChild(target);
            // The target's own layout params go to the container, so the container takes the
            // target's place and size in the parent while the target fills the container.
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added after the target, so it is drawn above it.
            container.addView(this);
        }
    }

    /**
     * Shows the badge for count > 0, with the number when showNumber is true, else as a plain red
     * dot; hides it for 0.
     */
    public void setViewRedPoint(int count, boolean showNumber) {
        // 16 dp for a number, 8 dp for a plain dot. The params are rebuilt on every call and rely
        // on the badge sitting in the FrameLayout the constructor made.
        int size = dp(showNumber ? 16 : 8);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        params.setMargins(0, dp(4), dp(4), 0);
        setLayoutParams(params);
        setText(showNumber ? String.valueOf(count) : "");
        // Zero and negative counts both hide the badge.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
