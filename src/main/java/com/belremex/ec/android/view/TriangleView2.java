/*
 * Draws an upward-pointing triangle with its apex on the top edge and its base on the bottom edge,
 * then strokes an outline that joins the triangle to the bottom edge on both sides. The colours,
 * apex x and apex offset come from XML attributes. When no apex x is given, onDraw places the apex
 * at the offset measured in from the right edge.
 */
package com.belremex.ec.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.belremex.ec.android.R;
import com.blankj.utilcode.util.SizeUtils;

public class TriangleView2 extends View {
    /**
     * Both colours stay fully transparent when the view is built without attributes; with
     * attributes they default to white.
     */
    private int mFillColor = 0x00000000;
    private int mStrokeColor = 0x00000000;
    private float mApexX = 0;
    private float mApexOffset = 0;

    public TriangleView2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        final int defaultColor = Color.rgb(255, 255, 255);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.triangle);
        mFillColor = typedArray.getInt(R.styleable.triangle_tri_fill_color, defaultColor);
        mStrokeColor = typedArray.getInt(R.styleable.triangle_tri_stroke_color, defaultColor);
        mApexOffset = typedArray.getDimensionPixelSize(R.styleable.triangle_tri_apex_offset, 0);
        // -1 marks an unset apex x, which onDraw replaces with a position measured from the right
        // edge.
        mApexX = typedArray.getDimensionPixelSize(R.styleable.triangle_tri_apex_x, -1);
        typedArray.recycle();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final Paint p = new Paint();
        p.setAntiAlias(true);

        // stroke
        p.setStrokeWidth(SizeUtils.dp2px(0.5f));

        final float width = getWidth();
        final float height = getHeight();

        // If not set, place the apex at the given offset from the right edge
        if (mApexX == -1) {
            // The computed x is stored back into mApexX, so later draws reuse it instead of
            // computing it again.
            mApexX = width - mApexOffset;
        }

        final Path fillPath = new Path();

        // draw triangle
        p.setStyle(Paint.Style.FILL);
        p.setColor(mFillColor);

        fillPath.moveTo(mApexX, 0);
        // The half-width of the base equals the view height, which gives 45-degree sides. Example:
        // a 20 px tall view with its apex at x 100 has its base from 80 to 120.
        fillPath.lineTo(mApexX + height, height);
        fillPath.lineTo(mApexX - height, height);
        fillPath.lineTo(mApexX, 0);
        fillPath.close();

        canvas.drawPath(fillPath, p);

        // draw stroke
        p.setStyle(Paint.Style.STROKE);
        p.setColor(mStrokeColor);

        final Path strokePath = new Path();
        // The outline runs from the bottom-left corner to the triangle's left base corner, up to
        // the apex, down again and on to the bottom-right corner, so the base itself is never
        // stroked.
        strokePath.moveTo(0, height);
        strokePath.lineTo(mApexX - height, height);
        strokePath.lineTo(mApexX, 0);
        strokePath.lineTo(mApexX + height, height);
        strokePath.lineTo(width, height);

        canvas.drawPath(strokePath, p);
    }

}
