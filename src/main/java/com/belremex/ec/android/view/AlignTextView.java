package com.belremex.ec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that justifies its text: every wrapped line except the last line of a paragraph is
 * stretched to the full width by spreading the spare space evenly between its characters. The
 * last line of each paragraph is drawn where the normal layout puts it.
 */
public class AlignTextView extends TextView {

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        CharSequence text = layout.getText();
        int left = getCompoundPaddingLeft();
        int top = getExtendedPaddingTop();
        float availableWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.subSequence(start, end).toString();
            boolean paragraphEnd = i == lineCount - 1 || line.endsWith("\n");
            if (line.endsWith("\n")) {
                line = line.substring(0, line.length() - 1);
            }
            float baseline = top + layout.getLineBaseline(i);
            if (paragraphEnd || line.length() < 2) {
                canvas.drawText(line, left + layout.getLineLeft(i), baseline, paint);
                continue;
            }
            // Trailing spaces take no room at the end of a wrapped line.
            String trimmed = line.replaceAll("\\s+$", "");
            if (trimmed.codePointCount(0, trimmed.length()) < 2) {
                canvas.drawText(trimmed, left + layout.getLineLeft(i), baseline, paint);
                continue;
            }
            // Stepped by code point, so a character outside the BMP is never split in two.
            int glyphs = trimmed.codePointCount(0, trimmed.length());
            float gap = (availableWidth - paint.measureText(trimmed)) / (glyphs - 1);
            float x = left;
            for (int c = 0; c < trimmed.length(); ) {
                int next = trimmed.offsetByCodePoints(c, 1);
                String ch = trimmed.substring(c, next);
                canvas.drawText(ch, x, baseline, paint);
                x += paint.measureText(ch) + gap;
                c = next;
            }
        }
    }
}
