/*
 * Makes a ScrollView zoom a header view when the user drags down while the header is fully shown.
 * On each move, the header grows by about a third of the vertical drag. Its width grows in
 * proportion, and it is shifted left by half the extra width so it stays centred. On release or
 * cancel, an ObjectAnimator drives ViewWrapper back to the initial size over 400 ms. setBlowUpView
 * must be called before any move event, and tiny or mostly horizontal drags pass to the
 * ScrollView.
 */
package com.belremex.ec.android.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.vendor.view.imageIndicator.ImageIndicatorView;

public class XScrollView extends ScrollView {
    public final String TAG = "XScrollView";

    private Context context;
    
    private View blowUpView;
    
    /**
     * Set one pixel below Env.statusBarHeight, so a header whose top sits at the status bar's
     * bottom edge or lower counts as fully visible.
     */
    private int statusBarHeight;

    private int screenWidth = 0;
    
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,0);
    
    /**
     * If vertical travel is below this multiple of horizontal travel, the drag counts as
     * horizontal. The default is 1.0.
     */
    private double than = 1.0;
    
    private boolean actionDown = true;
    /**
     * A value of -1 means no move has been seen since the last release. The first move stores its
     * raw position here.
     */
    private float lastPosY = -1.0f;
    private float lastPosX = -1.0f;

    private int initWidth = -1;
	
	private int initHeight = -1;
  
	private OnTouchListener onTochListener;
	 
    public XScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public XScrollView(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    
    /**
     * 设置要放大的View
     * 
     * @param view
     *            要放大的view
     * @param viewHeight
     *            view的初始高度
     */
    public void setBlowUpView(View view, int viewHeight) {
        this.blowUpView = view;
        this.initHeight = viewHeight;
        // The initial width is the full screen width, so the header is expected to span the screen
        // before it zooms.
        statusBarHeight = Env.statusBarHeight - 1;
        screenWidth = getDisplayMetrics(context).widthPixels;
        this.initWidth = screenWidth;
    }
    
    /**
     * X轴滑动门限与Y轴的比值
     * 
     * @param than
     */
    public void setRelateXThanY(double than) {
        // Values under 0.01 are ignored, and the previous ratio is kept.
        if(than < 0.01) {
            return;
        }
        this.than = than;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTochListener) {
        // The listener is stored here rather than passed to the superclass, so it is only called
        // from onTouchEvent and is skipped for moves consumed by zooming.
        this.onTochListener = onTochListener;
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            actionDown = true;
            if(onTochListener != null) {
                onTochListener.onTouch(this, ev);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if(blowUpView == null) {
                throw new NullPointerException("should use setBlowUpView() in your code");
            }
            if(initHeight <= 0) {
                // With no positive initial height, zooming is off and the event goes straight to
                // the ScrollView.
                return super.onTouchEvent(ev);
            }
            int[] location = new int[2];
            if (lastPosY < 0) {
                //初始化
                lastPosY = ev.getRawY();
                lastPosX = ev.getRawX();
                blowUpView.setEnabled(false);
            }
            
            blowUpView.getLocationOnScreen(location);

            if(!actionDown) {
                if(onTochListener != null) {
                    onTochListener.onTouch(this, ev);
                }
                return super.onTouchEvent(ev);
            }

            float curPosY = ev.getRawY();
            float cur = curPosY - lastPosY;
            float disX = Math.abs(lastPosX - ev.getRawX());

            //X轴和Y轴的比例
            boolean isScrollX = Math.abs(cur) < than * disX;
            //先判断X轴是否在滑动或则Y轴刚开始移动，滑动第一个item
            if (Math.abs(cur) < 6.0f || isScrollX) {
                //X轴在移动或则Y轴刚开始移动，滑动第一个item
                if(isScrollX) {
                    lastPosY = curPosY;
                }
                if(onTochListener != null) {
                    onTochListener.onTouch(this, ev);
                }
                return super.onTouchEvent(ev);
            }
            if(blowUpView instanceof ImageIndicatorView && !((ImageIndicatorView)blowUpView).isCanBlowUp()) {
            	  //存在相关商品并且相关商品没有完成动画，不允许放大
            	 return super.onTouchEvent(ev);
            }
            // Zooms either when the header is at or below the status bar and the finger moves
            // down, or when the header is already enlarged and the finger moves up.
            if (location[1] >= statusBarHeight && cur > 0 || blowUpView.getHeight() > initHeight && cur < 0) {
            	if(initHeight == 0) {
            	    if(onTochListener != null) {
                        onTochListener.onTouch(this, ev);
                    }
                    return super.onTouchEvent(ev);
            	}
                // 下拉
                int add = (int) (cur / 3.3);
                
                int cHeight = initHeight + add;
                int cWidth = Math.round((float)initWidth * cHeight/ initHeight);
                if(cHeight < initHeight) {
                    params.width = initWidth;
                    params.height = initHeight;
                    params.leftMargin = 0;
                } else {
                    params.width = cWidth;
                    params.height = cHeight;
                    params.leftMargin = Math.round((screenWidth - cWidth)/2.0f);
                }
                // Any size smaller than the initial one, or any positive margin, is replaced by
                // the initial size.
                if(isValidParam(params)) {
                    blowUpView.setLayoutParams(params);
                } else {
                    params.width = initWidth;
                    params.height = initHeight;
                    params.leftMargin = 0;
                    blowUpView.setLayoutParams(params);
                }
                // The move is consumed, so the ScrollView does not scroll while the header is
                // being resized.
                return true;
            } else {
                if(onTochListener != null) {
                    onTochListener.onTouch(this, ev);
                }
                return super.onTouchEvent(ev);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            //回弹
            int height = blowUpView.getHeight();
            int width =  blowUpView.getWidth();
            ViewWrapper wrapper = new ViewWrapper(blowUpView);
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt("height", height,initHeight);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt("width", width,initWidth);
            // The margin animates back to 0 from the centring value for the current width, for
            // example -180 at a width of 1440.
            PropertyValuesHolder pvhM = PropertyValuesHolder.ofInt("leftMargin", Math.round((screenWidth - width)/2.0f),0);
            // ObjectAnimator resolves the names height, width and leftMargin to ViewWrapper's
            // setters.
            ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(wrapper, pvhX,pvhY,pvhM).setDuration(400);
            oa.setInterpolator(new DecelerateInterpolator(2));
            oa.start();
            lastPosY = -1;
            lastPosX = -1;
            blowUpView.setEnabled(true);
        }
        if(onTochListener != null) {
            onTochListener.onTouch(this, ev);
        }
        return super.onTouchEvent(ev);
    }
    
    private boolean isValidParam(LinearLayout.LayoutParams params){
        if(params.height >= this.initHeight && params.width >= this.initWidth && params.leftMargin <= 0){
            return true;
        }else {
            return false;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics mDisplayMetrics = null;
        Resources mResources;
        if (context == null) {
            mResources = Resources.getSystem();
        } else {
            mResources = context.getResources();
        }
        mDisplayMetrics = mResources.getDisplayMetrics();
        return mDisplayMetrics;
    }

    public static class ViewWrapper {

        private View view;

        public ViewWrapper(View view) {
            this.view = view;
        }

        public int getWidth() {
            return view.getLayoutParams().width;
        }

        public void setWidth(int width) {
            view.getLayoutParams().width = width;
            view.requestLayout();
        }

        public int getHeight() {
            return view.getLayoutParams().height;
        }

        public void setHeight(int height) {
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
       
        public void setLeftMargin(int leftMargin) {
            // Assumes the view's params are MarginLayoutParams. No layout is requested here, so
            // the margin takes effect through the layout that the width and height setters request
            // in the same animation frame.
            MarginLayoutParams lp = (MarginLayoutParams)view.getLayoutParams();
            lp.leftMargin = leftMargin;
        }
        
        public int getLeftMargin(){
            MarginLayoutParams lp = (MarginLayoutParams)view.getLayoutParams();
            return lp.leftMargin;
        }
    }
    

}
