package com.belremex.ec.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Full-screen popup with a dimmed background and a white panel at the bottom: a title, the list
 * shown by the given adapter and, when a click listener is given, a confirm button that calls it.
 * A tap on the dimmed area or the back key dismisses it. The adapter may be a ListView adapter
 * (ListAdapter) or a RecyclerView adapter. The list takes at most two thirds of the screen height
 * and scrolls beyond that.
 *
 * @param <T> type of the adapter, kept so callers can hold the popup with its adapter type
 */
public class BottomPopup<T> extends PopupWindow {

    private static final int DEFAULT_BG_COLOR = 0x80000000;

    private final Activity activity;
    private final FrameLayout rootView;

    public BottomPopup(Activity activity, String title, T adapter) {
        this(activity, title, adapter, null);
    }

    public BottomPopup(Activity activity, String title, T adapter, View.OnClickListener onConfirmClick) {
        super(activity);
        this.activity = activity;
        rootView = new FrameLayout(activity);
        rootView.setBackgroundColor(DEFAULT_BG_COLOR);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final int maxPanelHeight = activity.getResources().getDisplayMetrics().heightPixels * 2 / 3;
        LinearLayout panel = new LinearLayout(activity) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int size = MeasureSpec.getSize(heightMeasureSpec);
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                if (mode == MeasureSpec.UNSPECIFIED || size > maxPanelHeight) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxPanelHeight, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Clickable, so taps inside the panel do not reach the dimmed background.
        panel.setClickable(true);

        int padding = dp(15);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        panel.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Weight 1 lets the list give up height first when the panel hits its maximum.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        if (adapter instanceof RecyclerView.Adapter) {
            RecyclerView recyclerView = new RecyclerView(activity);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter((RecyclerView.Adapter<?>) adapter);
            panel.addView(recyclerView, listParams);
        } else if (adapter instanceof ListAdapter) {
            ListView listView = new ListView(activity);
            listView.setAdapter((ListAdapter) adapter);
            panel.addView(listView, listParams);
        }

        if (onConfirmClick != null) {
            TextView confirmView = new TextView(activity);
            confirmView.setText(android.R.string.ok);
            confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            confirmView.setTextColor(Color.WHITE);
            confirmView.setBackgroundColor(Color.parseColor("#FF6600"));
            confirmView.setGravity(Gravity.CENTER);
            confirmView.setPadding(padding, padding, padding, padding);
            confirmView.setOnClickListener(onConfirmClick);
            panel.addView(confirmView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for the back key to reach dismiss().
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    /**
     * Colour of the dimmed area around the panel.
     */
    public void setBgColor(int color) {
        rootView.setBackgroundColor(color);
    }

    /**
     * Shows the popup over the window of parent. Nothing is shown once the activity is finishing.
     */
    public void show(View parent) {
        showAt(parent);
    }

    public void showAt(View parent) {
        if (activity.isFinishing() || isShowing()) {
            return;
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
