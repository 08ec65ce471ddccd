/*
 * Draws a triangle that fills the view's bounds and points in one of four directions. The
 * two-argument constructor reads the direction, the fill colour and one colour per edge from XML
 * attributes. onDraw fills the triangle path, then strokes the three edges one at a time so each
 * can have its own colour.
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
import com.belremex.ec.android.util.ResourceUtils;

/**
 * 等腰三角形<br/>
 */
public class TriangleView extends View {
    /**
     * 0 is left, 1 right, 2 up and 3 down, following the branches in onDraw; any other value draws
     * nothing.
     */
    private int direction = 0;
    private int firstEdgeColor;
    private int secondEdgeColor;
    private int thirdEdgeColor;
    /**
     * Stays 0 unless the attributes are read, as do the edge colours.
     */
    private int fillColor = 0;

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // A new Paint and Path are made on every draw, hence the lint suppression.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0f);
        Path path = new Path();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // Right: in a 20 x 10 view the tip is at (20, 5) and the base runs along x = 0 from (0,
        // 10) to (0, 0).
        if (direction == 1) {
            // 向右
            path.moveTo(width, height / 2);
            path.lineTo(0, height);
            path.lineTo(0, 0);
            path.lineTo(width, height / 2);
            path.close();
            canvas.drawPath(path, paint);

            // Edges are drawn after the fill so they sit on top of it; each branch draws them in
            // first, second, third order.
            paint.setStyle(Paint.Style.STROKE);
            // 右到左
            paint.setColor(firstEdgeColor);
            canvas.drawLine(width, height / 2,  0, height, paint);
            // 左下到左上
            paint.setColor(secondEdgeColor);
            canvas.drawLine(0, height, 0, 0, paint);
            // 左上到右
            paint.setColor(thirdEdgeColor);
            canvas.drawLine(0, 0, width, height / 2, paint);
        } else if (direction == 0) {
            // 向左
            path.moveTo(0, height / 2);
            // Left: the tip is at the middle of the left edge and the base runs along x = width.
            path.lineTo(width, 0);
            path.lineTo(width, height);
            path.lineTo(0, height / 2);
            path.close();
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.STROKE);
            // 左到右
            paint.setColor(firstEdgeColor);
            canvas.drawLine(0, height/2, width, 0, paint);
            // 右上到右下
            paint.setColor(secondEdgeColor);
            canvas.drawLine(width, 0, width, height, paint);
            // 右下到左
            paint.setColor(thirdEdgeColor);
            canvas.drawLine(width, height, 0, height / 2, paint);
        } else if (direction == 2) {
            // 向上
            path.moveTo(width / 2, 0);
            // Up: the tip is at (width / 2, 0), e.g. (10, 0) in a 20 x 10 view, and the base runs
            // along the bottom.
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.lineTo(width / 2, 0);
            path.close();
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.STROKE);
            // 中上到右下
            paint.setColor(firstEdgeColor);
            canvas.drawLine(width / 2, 0, width, height, paint);
            // 右下到左下
            paint.setColor(secondEdgeColor);
            canvas.drawLine(width, height, 0, height, paint);
            // 左下到中上
            paint.setColor(thirdEdgeColor);
            canvas.drawLine(0, height,  width / 2, 0, paint);
        } else if (direction == 3) {
            // 向下
            path.moveTo(width / 2, height);
            // Down: the tip is at the middle of the bottom edge and the base runs along the top.
            path.lineTo(0, 0);
            path.lineTo(width, 0);
            path.lineTo(width / 2, height);
            path.close();
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.STROKE);
            // 中下到左上
            paint.setColor(firstEdgeColor);
            canvas.drawLine(width / 2, height, 0, 0, paint);
            // 左上到右上
            paint.setColor(secondEdgeColor);
            canvas.drawLine(0, 0, width, 0, paint);
            // 右上到中下
            paint.setColor(thirdEdgeColor);
            canvas.drawLine(width, 0, width / 2, height, paint);
        }
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * With null attrs nothing is read, so the fields keep their initial values.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int defColor = Color.rgb(255, 255, 255);
        int defTransparentColor = ResourceUtils.getColorRes(android.R.color.transparent);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.triangle);
        // Missing attributes fall back to pointing up, a white fill and transparent edges.
        direction = array.getInt(R.styleable.triangle_tri_direction, 2); // 默认是朝上
        fillColor = array.getInt(R.styleable.triangle_tri_fill_color, defColor); // 这里是返回整型rgb值，不是resId
        thirdEdgeColor = array.getInt(R.styleable.triangle_tri_third_edge_color, defTransparentColor);
        firstEdgeColor = array.getInt(R.styleable.triangle_tri_first_edge_color, defTransparentColor);
        secondEdgeColor = array.getInt(R.styleable.triangle_tri_second_edge_color, defTransparentColor);

        // The TypedArray is recycled once its values have been copied into the fields.
        array.recycle();
    }
}
