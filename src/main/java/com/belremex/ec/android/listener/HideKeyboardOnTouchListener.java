/*
 * Touch listener that hides the soft keyboard and clears focus from the given EditTexts once a
 * touch moves or lifts more than 30 pixels from its reference point. It never consumes the event,
 * so the view still gets its normal scrolling and clicks.
 */
package com.belremex.ec.android.listener;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belremex.ec.android.util.EmptyUtils2;
import com.blankj.utilcode.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HideKeyboardOnTouchListener implements View.OnTouchListener {
    private Activity activity;
    private List<EditText> editTexts;

    public HideKeyboardOnTouchListener(Activity activity, EditText ...editTexts) {
        this.activity = activity;
        // A null or empty argument list leaves an empty list, so only the keyboard is hidden.
        this.editTexts = new ArrayList<>();
        if (EmptyUtils2.isNotEmpty(editTexts)) {
            this.editTexts.addAll(Arrays.asList(editTexts));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // 记录按下的Y坐标
            case MotionEvent.ACTION_DOWN:
                float downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                move(event, activity, v);
                break;
            case MotionEvent.ACTION_MOVE:
                move(event, activity, v);
                break;
            default:
                break;
        }
        // Returns false so the touch continues to the view's own handling.
        return false;
    }

    /**
     * Called for both move and up events. The keyboard is hidden only past the 30px threshold,
     * while performClick runs on every call.
     */
    private void move(MotionEvent event, Activity activity, View v) {
        float moveY = event.getY();
        float startY = 0;
        float distance = Math.abs(moveY - startY);
        if (distance > 30) {
            KeyboardUtils.hideSoftInput(activity);
            if (EmptyUtils2.isNotEmpty(editTexts)) {
                for (EditText editText : editTexts) {
                    editText.clearFocus();
                }
            }
        }
        v.performClick();
    }
}
