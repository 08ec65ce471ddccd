/*
 * Draws a pulsing icon on a SurfaceView. A background thread steps the bitmap size between
 * SCALE_MAX and SCALE_MIN pixels and redraws it roughly every 30 ms, centred in a SCALE_MAX square
 * on white. The surface callback starts the thread when the surface is created, and stopThread
 * ends it and waits for it when the surface is destroyed. Only the constructor taking a drawable
 * id sets an icon.
 */
package com.belremex.ec.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belremex.ec.android.util.other.DisplayUtil;

public class SAnimaSufaceView extends SurfaceView {
    
    public static final int SCALE_MAX = DisplayUtil.dip2px(100);
    public static final int SCALE_MIN = DisplayUtil.dip2px(60);
    public static final int CYCLE_EXE_COUNT = 40;
    private Bitmap bmpIcon;
    int iconS;
    int deltaScale;
    private int drawableId;
    private AnimationThread animationThread;
    
    public SAnimaSufaceView(Context context, int drawableId) {
        super(context);
        this.drawableId = drawableId;
        init();
    }
    
    public SAnimaSufaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SAnimaSufaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        bmpIcon = BitmapFactory.decodeResource(getResources(), drawableId);
        // The step per frame is negative, so the icon starts by shrinking. With SCALE_MAX at 200
        // px and SCALE_MIN at 120 px, deltaScale is -(80/40) = -2, so each shrink or grow takes 40
        // frames.
        deltaScale = -((SCALE_MAX - SCALE_MIN)/CYCLE_EXE_COUNT);
        iconS = SCALE_MAX;
        animationThread = new AnimationThread(this);
        getHolder().addCallback(new SurfaceHolder.Callback() {
                public void surfaceCreated(SurfaceHolder holder) {
                    // A Thread can run only once. A stopped one is replaced when the surface comes
                    // back, and only a NEW thread is started.
                    if (animationThread.getState() == Thread.State.TERMINATED) {
                        animationThread = new AnimationThread(SAnimaSufaceView.this);
                    }
                    if (animationThread.getState() == Thread.State.NEW) {
                        animationThread.setRunning(true);
                        animationThread.start();
                    }
                }

                public void surfaceChanged(SurfaceHolder holder,
                        int format, int width, int height) {
                }

                public void surfaceDestroyed(SurfaceHolder holder) {
                    stopThread();
                }
            });
    }
    
    /**
     * Clears the running flag, then blocks until the run loop ends, retrying the join after any
     * interrupt. As a result, no frame is drawn onto a destroyed surface.
     */
    public void stopThread() {
        boolean joinPending = true;
        animationThread.setRunning(false);
        do 
            try {
                animationThread.join();
                joinPending = false;
            } catch (InterruptedException e) {
            }
        while (joinPending);
    }

    class AnimationThread extends Thread {

        private volatile boolean running = false;
        SAnimaSufaceView animaSufaceView;

        public AnimationThread(SAnimaSufaceView view) {
            animaSufaceView = view;
        }
        
        public void setRunning(boolean run) {
            running = run;
        }

        public void run() {
            while (running) {
                synchronized (animaSufaceView.getHolder()) {
                    animaSufaceView.drawSomething();
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawSomething() {
        iconS += deltaScale;
        if(deltaScale < 0) {
            if(iconS <= SCALE_MIN) {
                // The sign flips once the size reaches or passes a bound, so the size bounces
                // between the two bounds and can pass one by less than a step.
                deltaScale *= -1;
            }
        } else {
            if(iconS >= SCALE_MAX) {
                deltaScale *= -1;
            }
        }
        // A view inflated from a layout has no drawableId and so no icon; it only clears to white.
        Bitmap bmpCanvas = bmpIcon == null ? null : Bitmap.createScaledBitmap (bmpIcon,iconS,iconS,false);
        // When lockCanvas returns null, the frame is skipped, but the size has still advanced.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.WHITE);  //清屏
            if (bmpCanvas != null) {
                // Offsets the icon by half the shrink on both axes to keep it centred. At iconS
                // 160 with SCALE_MAX 200, it is drawn at (20, 20).
                canvas.drawBitmap(bmpCanvas, (SCALE_MAX - iconS)/2, (SCALE_MAX - iconS)/2, null);
            }
            getHolder().unlockCanvasAndPost(canvas);
        }
    }


}
