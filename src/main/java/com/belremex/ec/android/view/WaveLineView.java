/*
 * Draws a horizontal zigzag divider. The area above the zigzag's top edge and each downward V
 * between the peaks are filled white. The zigzag itself is then stroked in light gray, and the
 * area below the line is left unpainted.
 */
package com.belremex.ec.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLineView extends View {

    private int gray = 0;
    
    private float strokeWidth = 1.1f;
    
    public WaveLineView(Context context) {
        super(context);
        init(context);
    }

    
    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
        gray = Color.argb(255, 219, 219, 219);  
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        
        // The width is split into 56 equal segments, two per V. With a width of 560 px, each
        // segment is 10 px, and the zigzag is 10 px tall, centred on half the view height.
        int count = 56;
        float width = getWidth();
        float waveWith = width / count;
        float top = getHeight()/2 - waveWith/2.0f;
        float bottom = getHeight()/2 + waveWith/2.0f;
        Path path = new Path();
        path.moveTo(0, 0);
        path.addRect(0, 0, width, top, Path.Direction.CCW); 
        path.close();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        for (int i = 0; i < count; i++) {
            if(i % 2 == 0) {
                path = new Path();
                // Each even step opens a new path going down to the next bottom point. The
                // following odd step climbs back to the top and returns to the start, closing a
                // triangle from (i-1)·w to (i+1)·w.
                path.moveTo(i * waveWith, top); 
                path.lineTo((i + 1) * waveWith, bottom); 
            }  else {
                path.lineTo((i + 1) * waveWith, top); 
                path.lineTo((i - 1) * waveWith, top);  
                path.close();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(Color.WHITE);
                canvas.drawPath(path, paint);
            } 
        }
        for (int i = 0; i < count; i++) {  //画波浪线
            if(i % 2 == 0) {
                path = new Path();
                path.moveTo(i * waveWith, top); 
                path.lineTo((i + 1) * waveWith, bottom); 
            }  else {
                // Unlike the fill loop, this loop leaves the V open and strokes it, so only its
                // two slanted edges are drawn in gray.
                path.lineTo((i + 1) * waveWith, top); 
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(gray);
                canvas.drawPath(path, paint);
            } 
        }  
    }

}
