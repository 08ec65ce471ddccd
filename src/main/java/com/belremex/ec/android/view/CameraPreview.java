package com.belremex.ec.android.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the camera preview in a SurfaceView that fills this view. Once both a camera (setCamera)
 * and a ready surface exist, the preview starts, every frame goes to the preview callback and one
 * auto focus is started; the auto focus callback schedules the next one. setCamera(null) stops the
 * preview; the owner opens and releases the camera itself.
 */
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;
    private Camera camera;
    private boolean surfaceReady;

    public CameraPreview(Context context, Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * A camera given while the surface already exists starts previewing at once; null stops the
     * preview of the current camera.
     */
    public void setCamera(Camera camera) {
        if (camera == null && this.camera != null) {
            stopPreview(this.camera);
        }
        this.camera = camera;
        if (camera != null && surfaceReady) {
            startPreview();
        }
    }

    /**
     * Makes the surface visible. A newly created surface starts the preview in surfaceCreated.
     */
    public void showSurfaceView() {
        surfaceView.setVisibility(View.VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        surfaceView.layout(0, 0, r - l, b - t);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        // Restarted so the preview follows the new surface size.
        stopPreview(camera);
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            stopPreview(camera);
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            if (autoFocusCallback != null) {
                camera.autoFocus(autoFocusCallback);
            }
        } catch (Exception e) {
            // A camera that fails here (released or busy) just shows no preview.
            e.printStackTrace();
        }
    }

    private void stopPreview(Camera camera) {
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
