/*
 * Shows the clear icon beside the account field only while the field has focus, holds non-blank
 * text and is enabled; any other focus change removes the icon.
 */
package com.belnevex.mtsdk.login.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnevex.mtsdk.sdk.module.fragment.login.AccountLoginFragment;

/**
 *   功能：账户输入框焦点侦测器
 * */
public class AccountFocusListener implements View.OnFocusChangeListener {

    public final AccountLoginFragment fragment;


    public final EditText editText;
    public final ImageView ivClear;

    public AccountFocusListener(AccountLoginFragment fragment, EditText editText, ImageView ivClear) {
        this.fragment = fragment;
        this.editText = editText;
        this.ivClear = ivClear;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Trimming makes whitespace-only input such as "  " count as empty, so the icon stays
        // hidden.
        String etContent = editText.getText().toString().trim();
        if (focus && !etContent.equals("") && editText.isEnabled()) {
            ivClear.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the icon also gives up its layout space.
            ivClear.setVisibility(View.GONE);
        }
    }

}
