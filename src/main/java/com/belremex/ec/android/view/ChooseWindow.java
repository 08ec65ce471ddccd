/*
 * Full-screen popup that shows a titled chooser panel over a dimmed background, filled either by a
 * list adapter or by a view group the caller supplies. Each constructor stores its arguments and
 * then calls initWidgets, which inflates the layout, wires the ok, close and outside-tap actions
 * and picks list or container content. show(View) fades in the background and slides the panel up
 * before placing the window at the top-left corner. dismiss plays the reverse and removes the
 * window only once the slide has finished, and taps routed through ClickClose lead to that
 * animated dismiss.
 */
package com.belremex.ec.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.checkout.ProcessInfoChooseAdapter;
import com.belremex.ec.android.util.other.AppUtil;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;

/**
 * 通用选择窗口
 *
 * @param <T>
 */
public class ChooseWindow<T extends BaseAdapter> extends PopupWindow {

    private LayoutInflater inflater;

    private CharSequence title;

    private T adapter;

    private View.OnClickListener okListener;

    private View.OnClickListener closeListener;

    private Context context;

    /**
     * The panel that slides in on show and slides out on dismiss.
     */
    private View mainContent;

    /**
     * Backdrop behind the panel; its alpha is animated on show and on dismiss.
     */
    private View bg;

    private FrameLayout chooseContainer;

    /**
     * Optional custom content; when non-null it replaces the list inside chooseContainer.
     */
    private ViewGroup container;

    /**
     * Created on the constructing thread; dismiss posts the final removal through it.
     */
    private Handler handler = new Handler();

    /**
     * Container variant: no adapter or listeners are set, so the ok button stays invisible and the
     * close button falls back to ClickClose.
     */
    public ChooseWindow(Context ctx, CharSequence title, ViewGroup container) {
        this.context = ctx;
        this.container = container;
        this.title = title;
        this.inflater = LayoutInflater.from(ctx);

        initWidgets();
    }

    /**
     * Fields must be assigned before initWidgets, because it reads adapter, okListener and
     * closeListener to wire the views.
     */
    public ChooseWindow(Context ctx, CharSequence title, T adapter, View.OnClickListener okClickListener, View.OnClickListener closeClickListener) {
        super(ctx);
        this.context = ctx;
        this.title = title;
        this.adapter = adapter;
        this.okListener = okClickListener;
        this.closeListener = closeClickListener;
        this.inflater = LayoutInflater.from(ctx);

        initWidgets();
    }

    public ChooseWindow(Context ctx, CharSequence title, T adapter, View.OnClickListener okClickListener) {
        this(ctx, title, adapter, okClickListener, null);
    }

    public ChooseWindow(Context ctx, CharSequence title, T adapter) {
        this(ctx, title, adapter, null, null);
    }

    /**
     * 底部Dialog样式的栏窗口,全屏,带背景,点击可关闭
     */
    public void initWidgets() {
        this.setOutsideTouchable(false);
        this.setFocusable(true);

        // An empty ColorDrawable is transparent; giving the PopupWindow a non-null background lets
        // it react to the back key and to outside touches on older platforms.
        this.setBackgroundDrawable(new ColorDrawable());

        int statusBarHeight = Env.statusBarHeight;
        int navigationBarHeight = 0;
        if(AppUtil.ifHasNavigationBar(context)){
            navigationBarHeight = AppUtil.getNavigationBarHeight(context);
        }
        // Covers the screen below the status bar and above any navigation bar, e.g. 1920 - 60 -
        // 126 = 1734 px tall.
        this.setHeight(Env.screenHeight - statusBarHeight - navigationBarHeight);
        this.setWidth(Env.screenWidth);

        View v = inflater.inflate(R.layout.window_choose, null);
        this.setContentView(v);

        bg = v.findViewById(R.id.choose_bg);
        mainContent = v.findViewById(R.id.choose_main_content);

        FrameLayout tvClose = (FrameLayout) v.findViewById(R.id.choose_close);
        TextView tvTitle = (TextView) v.findViewById(R.id.choose_title);
        tvTitle.setText(title);

        TextView tvOk = (TextView) v.findViewById(R.id.choose_ok);
        // Without an ok listener the button is hidden but keeps its space, so the title row layout
        // does not shift.
        if (okListener == null) {
            tvOk.setVisibility(View.INVISIBLE);
        } else {
            if (adapter != null && adapter instanceof ProcessInfoChooseAdapter) {
                // The tag carries the adapter's process infos, so the ok listener can read them
                // back from the clicked view.
                tvOk.setTag(((ProcessInfoChooseAdapter) adapter).getProcessInfos());
            }

            tvOk.setOnClickListener(okListener);
        }

        // Without a custom close handler, the close button dismisses the window with the exit
        // animation.
        if (closeListener == null) {
            tvClose.setOnClickListener(new ClickClose(null));
        } else {
            tvClose.setOnClickListener(closeListener);
        }
        // The outside area always closes the window, whatever close listener was given.
        v.findViewById(R.id.choose_outside).setOnClickListener(new ClickClose(null));

        XListView xlist = (XListView) v.findViewById(R.id.choose_list);
        // Pull-to-refresh and load-more are switched off so the list behaves as a plain static
        // list.
        xlist.setPullLoadEnable(false);
        xlist.setPullRefreshEnable(false);
        xlist.setHeaderDividersEnabled(false);
        xlist.setFooterDividersEnabled(false);

        if (adapter != null) {
            xlist.setAdapter(adapter);
        }

        chooseContainer = (FrameLayout) v.findViewById(R.id.choose_container);

        // A custom container takes over the content area; the list is hidden but stays in the
        // layout.
        if (container != null) {
            xlist.setVisibility(View.GONE);
            chooseContainer.addView(container);
        }
    }

    public void setContainerColor(int color) {
        if (chooseContainer != null) {
            chooseContainer.setBackgroundColor(color);
        }
    }

    @Override
    public void dismiss() {
        // Slides the panel down by half the screen height in 180 ms on a strong accelerate curve,
        // e.g. 960 px on a 1920 px screen.
        AnimationSet al = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, Env.screenHeight / 2);
        ta.setInterpolator(new AccelerateInterpolator(3f));
        ta.setDuration(180);

        al.addAnimation(ta);

        mainContent.startAnimation(al);

        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The background fade starts at the same moment as the slide.
                AnimationSet al = new AnimationSet(true);
                AlphaAnimation aa = new AlphaAnimation(1, 0);
                aa.setInterpolator(new AccelerateDecelerateInterpolator());
                aa.setDuration(200);

                al.addAnimation(aa);

                bg.startAnimation(al);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismiss is posted rather than run inside the animation callback, so the
                // window is removed on a later turn of the message loop.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChooseWindow.super.dismiss();
                    }
                });
            }
        });
    }

    @SuppressLint("RtlHardcoded")
    public void show(View parent) {
        AnimationSet al = new AnimationSet(true);
        // Background fades in from half to full opacity over 200 ms.
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1);
        aa.setInterpolator(new AccelerateDecelerateInterpolator());
        aa.setDuration(200);

        al.addAnimation(aa);

        bg.startAnimation(al);

        al = new AnimationSet(true);
        // Panel enters from half a screen below its resting spot, decelerating over 180 ms.
        TranslateAnimation ta = new TranslateAnimation(0, 0, Env.screenHeight / 2, 0);
        ta.setInterpolator(new DecelerateInterpolator(3f));
        ta.setDuration(180);

        al.addAnimation(ta);

        mainContent.startAnimation(al);

        // The window is anchored at the top-left corner with no offset, matching the full-screen
        // size set in initWidgets.
        super.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    @SuppressLint("RtlHardcoded")
    public void show(View parent, int x, int y) {
        // Places the window without the entry animations; dismiss still animates on the way out.
        super.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
    }

    /**
     * Click handler that calls its listener when one is given and otherwise dismisses the window;
     * it is invoked through NoDoubleClickListener's onNoDoubleClick.
     */
    private class ClickClose extends NoDoubleClickListener {

        View.OnClickListener listener;

        public ClickClose(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onNoDoubleClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            } else if (isShowing()) {
                dismiss();
            }
        }
    }

}
