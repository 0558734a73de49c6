/*
 * A CountDownTimer that locks a code-request TextView for the length of the countdown and unlocks
 * it at the end; the caller supplies the total time and step and calls start().
 */
package com.belnevex.mtsdk.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" view: while running the view is disabled and shows the seconds
 * left ("59s"); at the end it reads "重新获取" and can be clicked again.
 */
public class CodeTimerUtil extends CountDownTimer {

    private final TextView mTextView;
    private final Context mContext;

    public CodeTimerUtil(long millisInFuture, long countDownInterval, TextView textView, Context context) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.mContext = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        // Whole seconds, truncated: 59,400 ms left shows "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        // Clickable and enabled are restored together, undoing both flags set on each tick.
        mTextView.setClickable(true);
        mTextView.setEnabled(true);
    }
}
