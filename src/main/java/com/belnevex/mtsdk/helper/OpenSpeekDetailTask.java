/*
 * A Runnable meant to be posted to the UI thread, because it changes view visibility and can
 * finish the activity.
 */
package com.belnevex.mtsdk.helper;

import android.text.TextUtils;
import android.view.View;

import com.belnevex.mtsdk.FAQ.MeritFaqActivity;

/**
 * Switches the user centre into or out of the ticket detail page. json is a JSON string: "open"
 * hides the native menu and user header so the page is full width; any other value restores them,
 * or closes the screen when it was opened directly with a url.
 */
public class OpenSpeekDetailTask implements Runnable {
    public final MeritFaqActivity activity;
    public final String json;

    public OpenSpeekDetailTask(MeritFaqActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        // The value arrives as a JSON string, so its quotes are stripped: "\"open\"" becomes open.
        // A null json becomes "" and falls to the branches below.
        String mode = json == null ? "" : json.replace("\"", "").trim();
        if ("open".equals(mode)) {
            MeritFaqActivity.getMenuLayout(activity).setVisibility(View.GONE);
            MeritFaqActivity.getMenuTopView(activity).setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(MeritFaqActivity.getUrl(activity))) {
            activity.finish();
        } else {
            MeritFaqActivity.getMenuLayout(activity).setVisibility(View.VISIBLE);
            MeritFaqActivity.getMenuTopView(activity).setVisibility(View.VISIBLE);
        }
    }
}
