package com.belremex.ec.android.listener;

import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Key listener for a search box: on the Enter key-up it closes the soft input and calls excute()
 * once. Enter key-down is consumed too, so it does not insert a line break; other keys pass
 * through.
 */
public abstract class SoftinputEnterKeyListener implements View.OnKeyListener {

    public abstract void excute();

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            KeyboardUtils.hideSoftInput(v);
            excute();
        }
        return true;
    }
}
