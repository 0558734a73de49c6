/*
 * Collects a six-digit code: keystrokes go to a one-pixel EditText with transparent text, and
 * after every change a TextWatcher copies its characters one per box into six TextViews. When the
 * text reaches six characters the listener, if set, gets the code. Tapping the layout focuses the
 * hidden EditText and asks for the soft keyboard, since the boxes themselves take no input.
 */
package com.belnevex.mtsdk.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Verification-code input: a hidden EditText takes the digits and six boxes show them. The
 * listener is told once all six are entered.
 */
public class VerCodeInputView extends LinearLayout {

    /**
     * Sets both the EditText's length limit and the number of boxes; the mirroring loop relies on
     * the two matching.
     */
    private static final int CODE_LENGTH = 6;

    private final EditText editText;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    /**
     * May be null; only the completion callback is skipped then.
     */
    private VerCodeInputListener inputListener;

    public VerCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The EditText is 1 px wide with transparent text: it only receives the keyboard input.
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at six characters, so charAt(i) in the watcher never
        // runs past the box array.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        // Added first, so it is the leftmost child, one pixel wide beside the boxes.
        addView(editText, new LayoutParams(1, LayoutParams.WRAP_CONTENT));

        // Box height is 40 dp; the width is 0 with weight 1, so the six boxes share the remaining
        // width equally.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // The border is half the margin wide, 2 dp.
            border.setStroke(margin / 2, Color.GRAY);
            box.setBackground(border);
            LayoutParams lp = new LayoutParams(0, size, 1);
            lp.setMargins(margin, 0, margin, 0);
            addView(box, lp);
            boxes[i] = box;
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Every box is rewritten on each change, so deleting clears trailing boxes:
                    // content "123" fills boxes 0 to 2 and blanks 3 to 5.
                    boxes[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
                }
                // Fires each time the text becomes six long, so deleting a digit and typing
                // another calls onComplete again with the new code.
                if (content.length() == CODE_LENGTH && inputListener != null) {
                    inputListener.onComplete(content);
                }
            }
        });

        // A tap on the boxes brings up the keyboard for the hidden EditText.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus must reach the EditText before showSoftInput, which only opens the
                // keyboard for a focused view.
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public String getEditContent() {
        // The raw content, which may hold fewer than six digits.
        return editText.getText().toString();
    }

    public void setVerCodeInputListener(VerCodeInputListener listener) {
        this.inputListener = listener;
    }

    public interface VerCodeInputListener {
        void onComplete(String code);
    }
}
