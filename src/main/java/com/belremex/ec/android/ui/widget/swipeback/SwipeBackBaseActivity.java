/*
 * Activity base that adds swipe-to-finish through a SwipeBackHelper. onCreate builds and prepares
 * the swipe layout, onPostCreate attaches it after onCreate has finished, and findViewById also
 * searches that layout.
 */
package com.belremex.ec.android.ui.widget.swipeback;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;

/**
 * activity基类
 */
public abstract class SwipeBackBaseActivity extends FragmentActivity
        implements SwipeBackActivityBase {

    /**
     * Null until onCreate runs, so getSwipeBackLayout and the methods that use it work only after
     * that.
     */
    private SwipeBackHelper swipeBackHelper;
    @Override
    public <T extends View> T findViewById(int id) {
        View v = super.findViewById(id);
        // Falls back to the helper's layout only when the normal lookup finds nothing and the
        // helper exists.
        if (v == null&&swipeBackHelper!=null) {
            return swipeBackHelper.findViewById(id);
        }
        return (T) v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper=new SwipeBackHelper(this);
        swipeBackHelper.initSwipeBack();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.attach();
    }

    @Override
    public void scrollToFinishActivity() {
        // The activity is made translucent first, so whatever is behind it can show while the
        // layout scrolls it away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
}
