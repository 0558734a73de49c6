/*
 * Click handler that empties the account input field on the login page when its clear control is
 * clicked.
 */
package com.belnevex.mtsdk.login.listeners;

import android.view.View;
import android.widget.EditText;

import com.belnevex.mtsdk.sdk.module.fragment.login.AccountLoginFragment;

/**
 *   功能：用户登录页面清除账户输入内容内容
 * */
public class AccountClearClickListener implements View.OnClickListener {
    public final AccountLoginFragment fragment;


    public final EditText editText;

    public AccountClearClickListener(AccountLoginFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // EditText stores null text as an empty string, and any TextWatcher attached to the field
        // still gets afterTextChanged.
        editText.setText(null);
    }
}
