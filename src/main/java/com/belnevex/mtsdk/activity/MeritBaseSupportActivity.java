/*
 * Every SDK screen inherits its title-less window from here.
 */
package com.belnevex.mtsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the SDK's screens: a plain Activity without a title bar.
 */
public class MeritBaseSupportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is added. Calling it ahead of
        // super.onCreate keeps it before every subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
