/*
 * Builds one text block in onCreate from global state and MeritTool lookups. The page does not
 * refresh while open, and its close button only finishes it.
 */
package com.belnevex.mtsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;

/**
 * Hidden diagnostics page of the user centre (12 taps on the user icon): shows the ad report
 * platform, oaid, channel id, device UUID and uid.
 */
public class MeritADReportActivity extends MeritBaseSupportActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "merit_activity_ad_report"));
        TextView tvInfo = (TextView) findViewById(ResourceUtil.getId(this, "tvReportInfo"));
        // oaid can print as null before a source delivers one. channelid prints empty when the
        // channel JSON lacks that key, because optString returns an empty string.
        tvInfo.setText("ReportPlatform: " + MeritHeader.ReportPlatform
                + "\noaid: " + MeritTool.getEyuOaid()
                + "\nchannelid: " + MeritTool.getChannel(this).optString("channelid")
                + "\nUUID: " + MeritTool.getUUID(this)
                + "\nuid: " + MeritTool.getUserLoginName());
        findViewById(ResourceUtil.getId(this, "btnReportClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
