/*
 * The positive-button listener of the rationale dialog; which is ignored, and the request code
 * NetWorkConst.PERMISSION_CODE_OF_SD lets onRequestPermissionsResult match the answer to this
 * request.
 */
package com.belnevex.mtsdk.helper;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.belnevex.mtsdk.FAQ.MeritFaqActivity;
import com.belnevex.mtsdk.requests.NetWorkConst;

/**
 * "确定" of the album permission rationale: asks for the storage permission; the answer arrives in
 * MeritFaqActivity.onRequestPermissionsResult.
 */
public class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final MeritFaqActivity activity;

    public PermissionDialogListener(MeritFaqActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, NetWorkConst.PERMISSION_CODE_OF_SD);
    }
}
