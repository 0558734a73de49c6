/*
 * Asks for the phone-state runtime permission in a separate activity and tells one static listener
 * when the request is over. requestPermission stores the listener and, on API levels M through P,
 * starts this activity in a new task with an operation extra; on any other level it calls the
 * listener at once. onCreate asks only for permissions not yet granted, or goes straight to
 * onActivityResult when none are missing. Both result paths call the listener and then finish, and
 * finish clears the static listener so a later result path finds it null.
 */
package com.belnevex.mtsdk.sdk.rhplugin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belnevex.mtsdk.activity.MeritBaseSupportActivity;
import com.belnevex.mtsdk.activity.ResourceUtil;

import java.util.ArrayList;

public class PermissionActivity extends MeritBaseSupportActivity {

    /**
     * Shared by the static starter and the activity instance; each requestPermission call replaces
     * the earlier listener, and finish sets it back to null.
     */
    public static RequestListener requestListener;

    public static void requestPermission(Context context,RequestListener listener) {
        requestListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra(KEY_INPUT_OPERATION, OPERATION_REQUEST_PERMISSION);
            // FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-activity context, such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            // On levels outside M through P no activity is started, so the listener is the only
            // signal the caller gets.
            if (requestListener != null){
                requestListener.onRequestCallback();
            }
        }
    }
    private static final String KEY_INPUT_OPERATION = "KEY_INPUT_OPERATION";
    private static final int OPERATION_REQUEST_PERMISSION = 1;

    public static final String[] requiredPermissions = new String[] {
            Manifest.permission.READ_PHONE_STATE
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the operation extra the default 0 skips the request block, and the activity only
        // sets its layout.
        Intent intent = getIntent();
        int operation = intent.getIntExtra(KEY_INPUT_OPERATION, 0);
        if (operation == OPERATION_REQUEST_PERMISSION) {

            // With no listener there is nobody to notify, so the activity closes before asking for
            // anything.
            if (requestListener == null){
                finish();
                return;
            }else{
                ArrayList<String> deniedPermissions = getDeniedPermissions(this, requiredPermissions);
                if (!deniedPermissions.isEmpty()) {
                    String[] permissionsToRequest = new String[deniedPermissions.size()];
                    permissionsToRequest = deniedPermissions.toArray(permissionsToRequest);
                    // The request code 1 is not checked in onRequestPermissionsResult.
                    requestPermissions(permissionsToRequest,1);
                } else {
                    // When every permission is already granted, this reuses the notify-and-finish
                    // path of onActivityResult instead of asking.
                    onActivityResult(0,0,new Intent());
                }
            }
        }
        setContentView(ResourceUtil.getLayoutId(this, "merit_activity_auth_tip"));
    }

    /**
     * Returns the permissions whose check is not PERMISSION_GRANTED, in input order; an empty
     * input gives an empty list.
     */
    public final ArrayList<String> getDeniedPermissions(Activity context, String[] requiredPermissions) {
        ArrayList<String> deniedPermissionList = new ArrayList<String>();

        for (String requiredPermission : requiredPermissions) {
            if (context.checkSelfPermission(requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(requiredPermission);
            }
        }

        return deniedPermissionList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getDeniedPermissions(this, permissions);
        if (requestListener != null){
            requestListener.onRequestCallback();
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestListener != null){
            requestListener.onRequestCallback();
        }
        finish();
    }

    public interface RequestListener {
        void onRequestCallback();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning true consumes the back key, so it does not close this activity; other keys go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void finish() {
        // Clearing here covers every exit that goes through finish, so a listener from one request
        // is never called by a later launch.
        requestListener = null;
        super.finish();
    }
}
