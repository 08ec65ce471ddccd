/*
 * Feeds a ViewPager and its tab bar from two parallel lists, fragments and titles, read by the
 * same index. setData swaps both lists and refreshes; getItemPosition then makes the pager drop
 * every existing page, so the new fragments are built rather than old pages kept in place.
 */
package com.belremex.ec.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 标签页适配器：每页一个Fragment，页标题用于标签栏
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> titles = new ArrayList<String>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        setFragments(fragments, titles);
    }

    /**
     * 替换全部页面并刷新
     */
    public void setData(ArrayList<Fragment> fragments, ArrayList<String> titles) {
        setFragments(fragments, titles);
        notifyDataSetChanged();
    }

    private void setFragments(ArrayList<Fragment> fragments, ArrayList<String> titles) {
        // Null lists become empty ones, so getCount is 0 and every title lookup falls back to
        // empty text.
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
        this.titles = titles != null ? titles : new ArrayList<String>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after setData, so no old page keeps its place.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list shorter than the fragments gives blank tabs for the extra pages; with 3
        // fragments and 2 titles, position 2 fails the size check and returns "".
        return position < titles.size() ? titles.get(position) : "";
    }
}
