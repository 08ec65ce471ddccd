/*
 * Builds a horizontal row of six one-digit numeric EditText boxes and moves focus between them,
 * since each box only knows its own text. Every box shares this view as its TextWatcher and key
 * listener, so afterTextChanged and onKey run for whichever box changed. afterTextChanged uses the
 * order of the children to find the next empty box, and onKey uses indexOfChild to step back. The
 * listener hears of each edit and, when no box is empty, gets the digits joined in child order.
 */
package com.belremex.ec.android.vendor.view.edit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Row of one-digit boxes for a verification code. Typing a digit moves to the next box, delete on
 * an empty box moves back. Every change is reported through onInputChanged; once all boxes are
 * filled the whole code goes to onComplete.
 */
public class VerificationCodeInput extends LinearLayout implements TextWatcher, View.OnKeyListener {

    /**
     * Number of boxes the constructor builds; the other methods read getChildCount, so they follow
     * whatever children exist.
     */
    private static final int BOX_COUNT = 6;

    /**
     * May be null, in which case edits and completion go unreported.
     */
    private OnCompleteListener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes below are in dp times density: at density 2 a box is 80 by 88 px, with a 16 px gap
        // and a 2 px frame.
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < BOX_COUNT; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Limits each box to one character, so typing into a filled box adds no second digit.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setCursorVisible(false);
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke((int) density, 0xFFCCCCCC);
            frame.setCornerRadius(4 * density);
            box.setBackground(frame);
            box.addTextChangedListener(this);
            box.setOnKeyListener(this);
            LayoutParams lp = new LayoutParams((int) (40 * density), (int) (44 * density));
            // Only the first box gets no left margin, so the gaps fall between boxes and not
            // before the row.
            lp.leftMargin = i == 0 ? 0 : (int) (8 * density);
            addView(box, lp);
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 清空所有输入并回到第一个输入框
     */
    public void clear() {
        // Each box's watcher is detached while it is emptied, so clearing does not fire
        // onInputChanged once per box; it is attached again right after.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            EditText box = (EditText) getChildAt(i);
            box.removeTextChangedListener(this);
            box.setText("");
            box.addTextChangedListener(this);
        }
        getChildAt(0).requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called before the empty check, so deletions are reported as well as new digits.
        if (listener != null) {
            listener.onInputChanged();
        }
        // An emptied box stops here; stepping back is left to onKey.
        if (s.length() == 0) {
            return;
        }
        // Move on to the first empty box, or report the code when none is left.
        for (int i = 0; i < getChildCount(); i++) {
            EditText box = (EditText) getChildAt(i);
            if (box.getText().length() == 0) {
                box.requestFocus();
                return;
            }
        }
        // Reached only when no box is empty; with one digit per box the code has six characters.
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            code.append(((EditText) getChildAt(i)).getText());
        }
        if (listener != null) {
            listener.onComplete(code.toString());
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only a delete key-down on an already empty box steps back; on a filled box the key is
        // left to the EditText to remove its own digit.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && ((EditText) view).getText().length() == 0) {
            int index = indexOfChild(view);
            if (index > 0) {
                EditText previous = (EditText) getChildAt(index - 1);
                // Emptying the previous box runs afterTextChanged with empty text, which reports
                // onInputChanged and returns.
                previous.setText("");
                previous.requestFocus();
                // Returning true consumes the key so the box does not handle it as well.
                return true;
            }
        }
        return false;
    }

    public interface OnCompleteListener {
        void onComplete(String code);

        void onInputChanged();
    }
}
