/*
 * Base for popups built from a layout id: subclasses fill the inflated view in convert, and the
 * constructor builds and shows the popup right away. showPopuoWindow acts as a toggle. If a popup
 * is showing it is dismissed and false is returned; otherwise a new PopupWindow is inflated, bound
 * through convert and shown by a retry runnable that waits for the activity to be resumed. getView
 * caches looked-up views by id, so the setText and setImage helpers, which return this for
 * chaining, look each view up only once.
 */
package com.belremex.ec.android.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.util.other.DisplayUtil;

public abstract class CommonPopuoWindow {
    // ==================================================Properties
    private PopupWindow mPopupwindow;
    /**
     * Cache of views looked up in layout, keyed by view id.
     */
    private SparseArray<View> mViews;
    private View layout;
    private BaseActivity activity;
    private int gravity;
    private int animationStyle;
    private int layoutId;
    private PopupWindow.OnDismissListener onDismissListener;
    private int count;  // 重试次数
    /**
     * Passed unchanged to convert for binding.
     */
    private Object object;

    private Handler handler = new Handler();
    /**
     * Shows the popup once the activity is resumed, checking again every 500 ms; count allows runs
     * at 0 through 5, so after six tries it stops without showing.
     */
    private Runnable showPopRunnable = new Runnable() {
        @Override
        public void run() {
            if (count <= 5) {
                ++count;
                if(activity != null && activity.isActivityResumed()){
                    showAtLoacation(activity.findViewById(android.R.id.content), gravity, 0,0);
                }else{
                    handler.postDelayed(showPopRunnable, 500);
                }
            }
        }
    };

    // ==================================================Functions
    public CommonPopuoWindow(BaseActivity activity, int layoutId, int gravity, int animationStyle, Object object) {
        mViews = new SparseArray<View>();
        this.activity = activity;
        this.layoutId = layoutId;
        this.gravity = gravity;
        this.animationStyle = animationStyle;
        this.object = object;
        // Starts at zero so the show runnable gets its full set of retries.
        this.count = 0;
        showPopuoWindow();
    }

    /**
     * Takes effect only for popups built by later showPopuoWindow calls, since the listener is
     * read while the PopupWindow is being built.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }

    /**
     * 显示PopuoWindow
     *
     * @return
     */
    public boolean showPopuoWindow() {
        // Returns true when a new popup was built, and false when the call closed an open one
        // instead.
        boolean isOk = true;

        // 先隐藏
        if (hidePopuoWindow()) {
            return !isOk;

        } else {
            LayoutInflater inflater = activity.getLayoutInflater();
            layout = inflater.inflate(layoutId, null);
            // Subclass binding runs after layout is set, because getView looks views up in it.
            convert(this, object);

            mPopupwindow = new PopupWindow(layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupwindow.setAnimationStyle(animationStyle);
            mPopupwindow.setFocusable(true);
            mPopupwindow.setOutsideTouchable(true);
            // A background drawable lets outside touches and the back key close the popup.
            mPopupwindow.setBackgroundDrawable(new BitmapDrawable());

            //设置背景图片
            DisplayUtil.showBackgroundImageView(activity);
            // Posted instead of shown directly, so showing waits for a later message and for the
            // activity to be resumed.
            handler.post(showPopRunnable);

            //弹窗消失的时候执行代码
            if(onDismissListener != null){
                // A caller's listener replaces the default one, so it must hide the background
                // image itself.
                mPopupwindow.setOnDismissListener(onDismissListener);
            } else {
                mPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //取消背景图片
                        DisplayUtil.hideBackgroundImageView(activity);
                    }
                });
            }
        }

        return isOk;
    }

    /**
     * 隐藏,不销毁PopuoWindow
     *
     * @return
     */
    public boolean hidePopuoWindow() {
        boolean isOk = false;

        // Clearing the reference after dismiss makes the next showPopuoWindow build a fresh
        // window.
        if (mPopupwindow != null && mPopupwindow.isShowing()) {
            mPopupwindow.dismiss();
            mPopupwindow = null;
            isOk = true;
        }

        return isOk;
    }

    /**
     * 设置弹窗位置
     * @param parent
     * @param gravity
     * @param x
     * @param y
     */
    private void showAtLoacation(View parent, int gravity, int x, int y) {
        // Any exception from showing is printed and swallowed, so a failed show just leaves the
        // popup hidden.
        try {
            mPopupwindow.showAtLocation(parent, gravity, x, y);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 用于数据绑定
     *
     * @param viewHolder
     * @param object     和构造时传入的参数一样
     */
    public abstract void convert(CommonPopuoWindow viewHolder, Object object);

    /**
     * Unchecked cast: the type the caller expects must match the view, or a ClassCastException is
     * thrown at the assignment. An id that is not found is cached as null and looked up again on
     * the next call.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = layout.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public CommonPopuoWindow setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public CommonPopuoWindow setText(int viewId, int stringResID) {
        TextView view = getView(viewId);
        // Resolves the string resource through the activity before setting it.
        view.setText(activity.getResources().getString(stringResID));
        return this;
    }

    public CommonPopuoWindow setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);

        return this;
    }

    public CommonPopuoWindow setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

}
