/*
 * Builds a ConvenientBanner in a bare activity with three string items. Its holder writes each
 * item into its page's image content description. The test starts automatic turning every 1000 ms
 * and advances the main looper's clock to watch the page index. pageShowing finds the page for an
 * item by that description, so the test can click a chosen page and check the position the
 * listener reports.
 */
package com.belremex.ec.android.vendor.view.convenientbanner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.vendor.view.convenientbanner.holder.BannerHolder;
import com.belremex.ec.android.vendor.view.convenientbanner.holder.HolderCreator;
import com.belremex.ec.android.vendor.view.convenientbanner.listener.OnPageClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home banner as HomeFragment sets it up: one page per item, turning on its own, clicks report the page. */
@RunWith(RobolectricTestRunner.class)
public class ConvenientBannerTest {

    @Test
    public void pagesThroughItsHoldersAndReportsTheClickedPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConvenientBanner<String> banner = new ConvenientBanner<>(activity);
        activity.setContentView(banner);
        final List<Integer> clicks = new ArrayList<>();
        banner.setPages(new HolderCreator() {
            // Each page is inflated from this layout, which must contain the view with id image
            // that updateUI and pageShowing both read.
            @Override public int getLayoutId() { return R.layout.item_network_image; }
            @Override public BannerHolder<String> createHolder(View itemView) {
                return new BannerHolder<String>(itemView) {
                    @Override protected void initView(View view) { }
                    @Override public void updateUI(String data, int position) {
                        // The item goes into the content description so pages can be told apart
                        // without any image being loaded.
                        itemView.findViewById(R.id.image).setContentDescription(data);
                    }
                };
            }
        }, Arrays.asList("first", "second", "third"));
        banner.setOnPageClickListener(new OnPageClickListener() {
            @Override public void onPageClick(int position) { clicks.add(position); }
        });
        banner.startTurning(1000);
        // The banner's first child is taken to be its ViewPager.
        ViewPager pager = (ViewPager) banner.getChildAt(0);

        // Advancing the clock by one turning interval moves the banner one page, from 0 to 1.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        // Each page shows its own item, and a click on it reports its position.
        pageShowing(pager, "third").performClick();
        assertEquals(Arrays.asList(2), clicks);

        // From the last page the banner turns back to the first.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Each further interval turns one page: 1 to 2, then 2 wraps to 0 since there are three
        // items.
        assertEquals(2, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Searches only the pages the pager holds as children right now, and fails the test when none
     * of them shows the item.
     */
    private static View pageShowing(ViewPager pager, String item) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (item.equals(pager.getChildAt(i).findViewById(R.id.image).getContentDescription())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + item);
    }
}
