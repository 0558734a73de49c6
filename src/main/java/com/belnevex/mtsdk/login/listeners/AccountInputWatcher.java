/*
 * Re-checks the account field's clear icon after every edit, using the same three conditions as
 * the focus listener so typing and focus changes agree; the before and during hooks do nothing.
 */
package com.belnevex.mtsdk.login.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnevex.mtsdk.sdk.module.fragment.login.AccountLoginFragment;

/**
 *   功能：用户登录账户的键入侦测
 * */
public class AccountInputWatcher implements TextWatcher {

    public final AccountLoginFragment fragment;


    public final EditText editText;
    public final ImageView imageView;

    public AccountInputWatcher(AccountLoginFragment fragment, EditText editText, ImageView imageView) {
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

        // Reads the field itself rather than the Editable s. It hides the icon when the trimmed
        // text is blank, the field is disabled or it lacks focus. A setText on an unfocused field
        // therefore keeps the icon hidden.
        if (editText.getText().toString().trim().equals("") || !editText.isEnabled() || !editText.hasFocus()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

    }
}
