/*
 * Runs a callback when Enter is released on a view. Other keys and the Enter key-down are returned
 * unhandled, so they keep their default handling.
 */
package com.belremex.ec.android.listener;

import android.view.KeyEvent;
import android.view.View;

public abstract class EnterKeyListener implements View.OnKeyListener {
    public abstract void onEnterPressed();

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }

        boolean result = false;
        switch (event.getAction()) {
            // Only the release is consumed, so one press fires the callback once.
            case KeyEvent.ACTION_UP:
                result = true;
                onEnterPressed();
                break;
        }
        return result;
    }
}
