/*
 * Builds the item-detail image pager by turning each URL into a FIT_XY ImageView, which is loaded
 * through the image loader and added as a page of the parent indicator view. Lists shorter than
 * four are repeated four times, so three URLs give twelve pages in the order 0,1,2,0,1,2 and so
 * on, while a null list throws.
 */
package com.belremex.ec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.vendor.view.imageIndicator.ImageIndicatorView;

import java.util.List;

public class ItemDetailImgIndicatorView extends ImageIndicatorView {

    public ItemDetailImgIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemDetailImgIndicatorView(Context context) {
        super(context);
    }

    public void setupLayoutByImageUrl(List<String> urlList) {
        if (urlList != null) {
            reset();

            /**默认滚动四轮**/
            redundancyTimes = urlList.size() < 4 ? 4 : 1;

            int len;
            if (redundancyTimes == 4) {
                len = urlList.size() * 4;
            } else {
                len = urlList.size();
            }

            if (len > 0) {
                for (int index = 0; index < len; index++) {
                    ImageView pageItem = new ImageView(getContext());
                    pageItem.setScaleType(ImageView.ScaleType.FIT_XY);
                    /**默认滚动四轮**/
                    String url = urlList.get(redundancyTimes == 4 ? index % urlList.size() : index);
                    ImageLoaderUtil.displayItemDetailImage(url, pageItem);
                    addViewItem(pageItem);
                }
            }
        } else {
            throw new NullPointerException();
        }
    }
}
