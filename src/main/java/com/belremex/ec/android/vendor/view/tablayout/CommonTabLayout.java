/*
 * Keeps four index-aligned lists of tab, icon, title and mark views built from the TabEntity list,
 * plus a fragment list shown in a container view. setTabData must run first: it adds every
 * fragment hidden, rebuilds the tabs and selects tab 0. setCurrentTab swaps icons and title colors
 * and shows only the matching fragment. A tap on another tab goes through setCurrentTab before
 * calling the listener, while a tap on the current tab only reports a reselect. The mark views
 * start hidden and are shown or hidden through MsgViewUtils.
 */
package com.belremex.ec.android.vendor.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belremex.ec.android.vendor.view.tablayout.listener.OnTabSelectListener;
import com.belremex.ec.android.vendor.view.tablayout.listener.TabEntity;
import com.belremex.ec.android.vendor.view.tablayout.utils.MsgViewUtils;
import com.belremex.ec.android.view.ImageViewRoll;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;

import java.util.ArrayList;

/**
 * Bottom tab bar: one icon-over-title tab per TabEntity, spread evenly. Selecting a tab swaps its
 * icon and title color, shows its fragment in the given container and hides the others; tapping
 * the current tab again reports a reselect. Each tab carries a MsgView for a dot or a count.
 */
public class CommonTabLayout extends FrameLayout {

    private static final int TEXT_SELECT_COLOR = 0xFF333333;
    private static final int TEXT_UNSELECT_COLOR = 0xFF999999;

    private final LinearLayout tabsContainer;
    /**
     * Index i of each list below belongs to tab i; buildTabs refills them together, so they stay
     * as long as tabEntities.
     */
    private final ArrayList<TabEntity> tabEntities = new ArrayList<TabEntity>();
    private final ArrayList<View> tabViews = new ArrayList<View>();
    private final ArrayList<ImageViewRoll> iconViews = new ArrayList<ImageViewRoll>();
    private final ArrayList<TextView> titleViews = new ArrayList<TextView>();
    private final ArrayList<MsgView> msgViews = new ArrayList<MsgView>();

    private FragmentManager fragmentManager;
    private int containerViewId;
    /**
     * Fragment i is shown for tab i; the list may be shorter than the tab list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * -1 means no tab is selected; it stays so when there are no entities.
     */
    private int currentTab = -1;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置标签及其对应的Fragment，Fragment显示在containerViewId中
     */
    public void setTabData(ArrayList<? extends TabEntity> entities, FragmentActivity activity, int containerViewId,
                           ArrayList<Fragment> fragments) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.containerViewId = containerViewId;
        // A null list becomes empty, so showFragment finds no fragment and returns.
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each fragment is added and hidden in one transaction, so later tab switches only show
        // and hide.
        for (Fragment fragment : this.fragments) {
            transaction.add(containerViewId, fragment);
            transaction.hide(fragment);
        }
        // commitAllowingStateLoss commits even after the activity saved its state; the transaction
        // runs later, ahead of the show transaction queued by setCurrentTab below.
        transaction.commitAllowingStateLoss();

        tabEntities.clear();
        if (entities != null) {
            tabEntities.addAll(entities);
        }
        // Tabs must exist before setCurrentTab, which reads iconViews and titleViews by index;
        // with no entities it returns early and currentTab stays -1.
        buildTabs();
        currentTab = -1;
        setCurrentTab(0);
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        tabViews.clear();
        iconViews.clear();
        titleViews.clear();
        msgViews.clear();
        // Sizes are dp times density, e.g. the 24dp icon is 72 px at density 3.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());

            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            ImageViewRoll icon = new ImageViewRoll(getContext());
            icon.setImageResource(tabEntities.get(i).getIconResId());
            content.addView(icon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            title.setText(tabEntities.get(i).getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            title.setTextColor(TEXT_UNSELECT_COLOR);
            title.setGravity(Gravity.CENTER);
            content.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

            MsgView msgView = new MsgView(getContext());
            msgView.setTextColor(Color.WHITE);
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            msgView.setVisibility(View.GONE);
            LayoutParams msgLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Centered horizontally and then shifted right by 14dp, the mark's center lands 2dp
            // past the right edge of the 24dp icon, whose half width is 12dp.
            msgLp.leftMargin = (int) (14 * density);
            msgLp.topMargin = (int) (4 * density);
            tab.addView(msgView, msgLp);

            // The handler compares with currentTab at click time: a new tab is selected before
            // onTabSelect, so the listener already sees it in getCurrentTab; the current tab only
            // gets onTabReselect.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });

            // Zero width with weight 1 gives every tab an equal share of the bar's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
            iconViews.add(icon);
            titleViews.add(title);
            msgViews.add(msgView);
        }
    }

    public void setCurrentTab(int currentTab) {
        // Out-of-range indexes are ignored and leave the selection as it was.
        if (currentTab < 0 || currentTab >= tabEntities.size()) {
            return;
        }
        this.currentTab = currentTab;
        for (int i = 0; i < tabEntities.size(); i++) {
            boolean selected = i == currentTab;
            TabEntity entity = tabEntities.get(i);
            // Every tab is reset, not only the old and new one, so the icons and colors match
            // whatever the prior state.
            iconViews.get(i).setImageResource(selected ? entity.getSelectedIconResId() : entity.getIconResId());
            titleViews.get(i).setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
        }
        showFragment(currentTab);
    }

    private void showFragment(int position) {
        // Before setTabData there is no manager; a tab beyond the fragment list changes only its
        // icon and title, and the shown fragment stays.
        if (fragmentManager == null || position >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // All other fragments are hidden in the same transaction, leaving only the chosen one
        // visible.
        for (int i = 0; i < fragments.size(); i++) {
            if (i == position) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * These getters use ArrayList.get, which throws for an index outside the built tabs.
     */
    public View getTabView(int position) {
        return tabViews.get(position);
    }

    public ImageViewRoll getIconView(int position) {
        return iconViews.get(position);
    }

    public TextView getTitleView(int position) {
        return titleViews.get(position);
    }

    /**
     * 在标签上显示小红点
     */
    public void showDot(int position) {
        // A count of 0 makes MsgViewUtils draw a plain dot; an index at or past the tab count is
        // ignored.
        if (position < msgViews.size()) {
            MsgViewUtils.show(msgViews.get(position), 0);
        }
    }

    public void hideMsg(int position) {
        // Hiding sets the mark GONE; its last text and size stay for the next show.
        if (position < msgViews.size()) {
            MsgViewUtils.hide(msgViews.get(position));
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
