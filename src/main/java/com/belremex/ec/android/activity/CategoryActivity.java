/*
 * Hosts one CategoryFragment in R.id.content under a title bar. The left title icon and the back
 * key both close the screen with finishWithSlideUp, and the fragment is asked to lazy-load on
 * every resume.
 */
package com.belremex.ec.android.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.belremex.ec.android.R;
import com.belremex.ec.android.browse.CategoryFragment;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class CategoryActivity extends BaseActivity {

    private TitleBar titleBar;
    private CategoryFragment categoryFragment;

    @Override
    public void onBackPressed() {
        finishWithSlideUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        // Reuses a fragment the manager already holds, as after recreation, so a second copy is
        // not stacked; a new one is added only when none is found.
        categoryFragment = (CategoryFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (categoryFragment == null) {
            categoryFragment = new CategoryFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, categoryFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the first one, by which point onCreate has set
        // categoryFragment.
        categoryFragment.lazyLoad();
    }
}
