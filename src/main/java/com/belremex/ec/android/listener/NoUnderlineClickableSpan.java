/*
 * Clickable text span that draws without an underline.
 */
package com.belremex.ec.android.listener;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoUnderlineClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // Does not call the superclass, so the link color is not applied either; clicking does
        // nothing unless a subclass overrides onClick.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

    }
}
