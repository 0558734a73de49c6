/*
 * Clears the account field on the account-selection screen. If the field is disabled, it first
 * re-enables it, resets the user icon through the fragment's image loader and clears the
 * fragment's local user.
 */
package com.belnevex.mtsdk.login.listeners;

import android.view.View;
import android.widget.EditText;

import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;

/**
 *   功能：选择账号清除输入内容
 * */
public class SelectLoginClearClickListener implements View.OnClickListener {
    public final SeleteLoginFragment fragment  ;


    public final EditText editText;

    public SelectLoginClearClickListener(SeleteLoginFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        if(!editText.isEnabled()){
            editText.setEnabled(true);
            SeleteLoginFragment.getImageLoader(fragment).setImage(fragment.getActivity(), SeleteLoginFragment.getUserIcon(fragment),null);
            SeleteLoginFragment.setUserLocal(fragment, null);
        }
        // Runs whether or not the field was disabled.
        editText.setText(null);
    }
}
