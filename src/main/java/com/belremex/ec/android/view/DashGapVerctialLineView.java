/*
 * Draws a grey dashed vertical line down the left edge of the view, rebuilt on every draw.
 */
package com.belremex.ec.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.belremex.ec.android.R;
import com.belremex.ec.android.util.other.DisplayUtil;

/**
 * 虚线
 */
public class DashGapVerctialLineView extends View {

    public DashGapVerctialLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DashGapVerctialLineView(Context context) {
        super(context);
    }

    public DashGapVerctialLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new Paint, path effect and Path are created on each draw; the lint warning about
     * allocating in onDraw is suppressed for that reason.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制虚线
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // 设置画笔的样式为空心
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.line_color_separate));//设置画笔的颜色
        //设置画笔的宽度
        paint.setStrokeWidth(DisplayUtil.dip2px(2));
        //设置点画线的效果，新建DashPathEffect对象，并将这个对象传入到setPathEffect（）
        PathEffect mPathEffect = new DashPathEffect(new float[]{DisplayUtil.dip2px(4), DisplayUtil.dip2px(4)}, 0);
        // Dash pattern of 4 dp on and 4 dp off, starting at phase 0, drawn with a 2 dp stroke.
        paint.setPathEffect(mPathEffect);

        // 绘制路径--为了支持任意格式的线段
        Path path = new Path();
        // 画一条线段 并设置起点和终点(x0,y0),(x1,y1)
        path.moveTo(0, 4);
        // The line runs at x = 0 from y = 4 to y = 1000 in pixels, whatever the view's height;
        // parts beyond the view's bounds are normally clipped.
        path.lineTo(0, 1000);
        // 保存
        canvas.save();
        // 画路径,并应用上上面的画笔样式
        canvas.drawPath(path, paint);
        // 恢复
        canvas.restore();
    }
}
