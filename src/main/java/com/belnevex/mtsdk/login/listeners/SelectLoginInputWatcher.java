/*
 * Toggles the clear icon after each edit of the account field on the selection screen: GONE when
 * the trimmed text is blank, VISIBLE otherwise. Unlike the account-login watcher it ignores focus
 * and enabled state, so a disabled field holding text still shows the icon.
 */
package com.belnevex.mtsdk.login.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;

/**
 *   功能：选择账户的输入侦测器
 * */
public class SelectLoginInputWatcher implements TextWatcher {

    public final SeleteLoginFragment fragment;


    public final EditText editText;
    public final ImageView imageView;


    public SelectLoginInputWatcher(SeleteLoginFragment fragment, EditText editText, ImageView imageView) {
        this.fragment = fragment;
        this.editText = editText;
        this.imageView = imageView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Example: "  " trims to "" and hides the icon, while " a " shows it.
        if (editText.getText().toString().trim().equals("")) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

    }
}
