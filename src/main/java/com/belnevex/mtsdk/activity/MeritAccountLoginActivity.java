/*
 * A single-container host; its only logic is placing the first fragment and handling the back key.
 */
package com.belnevex.mtsdk.activity;

import android.os.Bundle;

import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;

/**
 * The login screen: hosts SeleteLoginFragment, which pushes the account and code fragments on
 * the back stack. Back pops them; on the first page it stays, as login is required.
 */
public class MeritAccountLoginActivity extends MeritBaseSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "merit_activity_account_login"));
        // Runs only on a fresh start. After recreation the fragment manager restores the fragments
        // itself, and adding another here would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(ResourceUtil.getId(this, "merit_login_container"), new SeleteLoginFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does nothing when the back stack is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }
}
