/*
 * Draws a pull-to-refresh header: an inflated frame whose height starts at 0 and is grown by
 * setVisiableHeight as the list is pulled. While pulling, setPullProgress picks one of thirteen
 * arrow frames from the pull distance. setState(2) swaps the arrow for a spinning animation, and
 * any other new state swaps it back. Both height methods read or write the same container frame.
 */
package com.belremex.ec.android.vendor.view.maxwinz;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belremex.ec.android.R;

public class XListViewHeader extends LinearLayout {

    private FrameLayout container;
    private ImageView arrowView;

    private int state = 0;

    private ImageView spinnerView;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // 顶部刷新区域
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
        // The frame is added with zero height, so nothing shows until setVisiableHeight enlarges
        // it; the lookups below find the arrow and spinner inside this frame.
        FrameLayout headerLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        container = headerLayout;
        addView(headerLayout, lp);

        // init base view
        arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        spinnerView = (ImageView) findViewById(R.id.spinnerImageView);
    }

    public void setPullProgress(int curr, int all) {
        // Clamps curr to all, then scales the result to 0..12: curr 50 of all 100 gives 0.5 * 12 =
        // 6, frame 6, and a full pull gives 12. A negative curr ends on frame 0, through either
        // case 0 or the default.
        curr = curr > all ? all : curr;
        int progress = (int) ((float) curr / all * 12);
        int resId = R.mipmap.pull_to_refresh_0;

        switch (progress) {
            case 0:
                resId = R.mipmap.pull_to_refresh_0;
                break;
            case 1:
                resId = R.mipmap.pull_to_refresh_1;
                break;
            case 2:
                resId = R.mipmap.pull_to_refresh_2;
                break;
            case 3:
                resId = R.mipmap.pull_to_refresh_3;
                break;
            case 4:
                resId = R.mipmap.pull_to_refresh_4;
                break;
            case 5:
                resId = R.mipmap.pull_to_refresh_5;
                break;
            case 6:
                resId = R.mipmap.pull_to_refresh_6;
                break;
            case 7:
                resId = R.mipmap.pull_to_refresh_7;
                break;
            case 8:
                resId = R.mipmap.pull_to_refresh_8;
                break;
            case 9:
                resId = R.mipmap.pull_to_refresh_9;
                break;
            case 10:
                resId = R.mipmap.pull_to_refresh_10;
                break;
            case 11:
                resId = R.mipmap.pull_to_refresh_11;
                break;
            case 12:
                resId = R.mipmap.pull_to_refresh_12;
                break;
            default:
                break;
        }
        arrowView.setImageResource(resId);
    }

    public void setState(int state) {
        // Repeating the current state returns early, so the spinner animation isn't restarted or
        // stopped again.
        if (state == this.state) {
            return;
        }

        // state 2 means refreshing
        if (state == 2) {
            startLoading();
        } else {
            stopLoading();
        }
        this.state = state;
    }

    public void startLoading() {
        arrowView.setVisibility(View.INVISIBLE);
        spinnerView.setVisibility(View.VISIBLE);
        // The spinner's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable ad = ((AnimationDrawable) spinnerView.getBackground());
        ad.start();
    }

    public void stopLoading() {
        arrowView.setVisibility(View.VISIBLE);
        spinnerView.setVisibility(View.INVISIBLE);
        AnimationDrawable ad = ((AnimationDrawable) spinnerView.getBackground());
        ad.stop();
    }

    /**
     * set header view's height
     */
    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0, which hides the header completely.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    /**
     * visiable height
     */
    public int getVisiableHeight() {
        // Returns the height from the last layout pass, so right after setVisiableHeight it can
        // still report the old value until the view is laid out again.
        return container.getHeight();
    }
}
