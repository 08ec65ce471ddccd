/*
 * Shows two pages of column chapter lists in a view pager with sliding tabs. It opens on the
 * second page when the "CHAPTER" red point is set. Once the app bar scrolls past 59dp, the title
 * bar shows its own copy of the tabs and a divider line. Both tab strips show or hide the red
 * point on the second tab each time the screen resumes. Leaving the screen reports the chapter
 * list as viewed before finishing.
 */
package com.belremex.ec.android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.TabPagerAdapter;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.column.ColumnChapterListFragment;
import com.belremex.ec.android.column.ColumnChapterLoginListFragment;
import com.belremex.ec.android.vendor.view.tablayout.SlidingTabLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.ArrayList;

public class ColumnListsActivity extends BaseActivity {

    private TitleBar titleBar;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private AppBarLayout appBarLayout;

    /**
     * Index of the page shown first: 0 is the plain chapter list and 1 is the login list. It is
     * fixed once in initTabIndex and not changed afterwards.
     */
    private int tabIndex = 0;

    /**
     * The fragment order must match createTitles, because the pager adapter pairs fragments and
     * titles by position.
     */
    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>(2);
        fragments.add(new ColumnChapterListFragment());
        fragments.add(new ColumnChapterLoginListFragment());
        return fragments;
    }

    private ArrayList<String> createTitles() {
        ArrayList<String> titles = new ArrayList<>(2);
        titles.add(getResources().getString(R.string.title_tab_1));
        titles.add(getResources().getString(R.string.title_tab_2));
        return titles;
    }

    /**
     * The tab index must be decided before initViewPager, because the pager and both tab strips
     * are set to it there.
     */
    private void initTabIndex() {
        tabIndex = RedPointManager.hasRedPoint("CHAPTER") ? 1 : 0;
        initViewPager();
    }

    private void initListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        // Remembers the last offset it acted on, so a repeated offset is ignored.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int lastOffset = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (lastOffset == verticalOffset) return;
                // Offsets of 0 (fully expanded) or exactly 60dp always go on. Any other offset
                // that differs from the last one by less than 2 pixels is skipped, so tiny moves
                // do not re-run the visibility updates.
                if (verticalOffset == 0 || Math.abs(verticalOffset) == SizeUtils.dp2px(60)) {
                } else {
                    if (Math.abs(verticalOffset - lastOffset) < 2) return;
                }
                // The divider and the title bar tabs both switch at more than 59dp of collapse. At
                // a density of 2, for instance, 59dp is 118 px, so an offset of -120 shows them
                // and -100 hides them.
                if (Math.abs(verticalOffset) > SizeUtils.dp2px(59)) {
                    ColumnListsActivity.this.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                } else {
                    ColumnListsActivity.this.findViewById(R.id.view_line).setVisibility(View.GONE);
                }
                if (Math.abs(verticalOffset) > SizeUtils.dp2px(59)) {
                    titleBar.tabLayout.setVisibility(View.VISIBLE);
                } else {
                    titleBar.tabLayout.setVisibility(View.GONE);
                }
                lastOffset = verticalOffset;
            }
        });
    }

    /**
     * The title bar strip and the in-page strip are both bound to the same pager, so switching
     * either one moves the other.
     */
    private void initViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        viewPager.setAdapter(new TabPagerAdapter(fm, createFragments(), createTitles()));
        // The limit equals the fragment count of 2, so both pages stay alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(createFragments().size());
        titleBar.setViewPager(viewPager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(tabIndex);
        viewPager.setCurrentItem(tabIndex);
        // The title bar tabs start hidden and only appear through the offset listener once the app
        // bar has collapsed.
        titleBar.tabLayout.setVisibility(View.GONE);
    }

    /**
     * Only the second tab ever carries a red point. It is refreshed on each resume, so a chapter
     * viewed from the list updates the marker on return.
     */
    private void updateTabState() {
        if (RedPointManager.hasRedPoint("CHAPTER")) {
            titleBar.tabLayout.showRedPoint(1);
            tabLayout.showRedPoint(1);
        } else {
            titleBar.tabLayout.hideRedPoint(1);
            tabLayout.hideRedPoint(1);
        }
    }

    /**
     * Marks the chapter list as viewed before finishing, which clears the condition that makes the
     * screen open on the second tab.
     */
    @Override
    void finishWithSlideUp() {
        RedPointManager.onChapterDetailViewed();
        super.finishWithSlideUp();
    }

    /**
     * Back leaves through finishWithSlideUp so the viewed report always runs. super.onBackPressed
     * is not called here.
     */
    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_lists);

        // The views must be looked up before initTabIndex, which builds the pager on them.
        // initListeners then uses the title bar and app bar found here.
        findViews();
        initTabIndex();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTabState();
    }

    public void findViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        viewPager = (ViewPager) findViewById(R.id.vp_content_holder);
    }
}
