/*
 * Builds the category page from mixed entries. BANNER entries show a banner image that opens its
 * URL and records an analytics event. NORMAL entries show a category card that opens the item list
 * for that category. Each entry's view type picks the layout registered in the constructor, and
 * the wrapped object is type-checked before use.
 */
package com.belremex.ec.android.adapter.category;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemListsActivity;
import com.belremex.ec.android.cart.AnalyticsTracker;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.model.category.CategoryBannerModel;
import com.belremex.ec.android.model.category.CategoryMultiItemEntity;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

public class CategoryMultiAdapter extends BaseMultiItemQuickAdapter<CategoryMultiItemEntity, BaseViewHolder> {
    public CategoryMultiAdapter() {
        // Starts with no data; entries arrive later through the base adapter's data methods.
        super(null);
        addItemType(CategoryMultiItemEntity.BANNER, R.layout.item_cate_banner);
        addItemType(CategoryMultiItemEntity.NORMAL, R.layout.item_cate_category);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryMultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case CategoryMultiItemEntity.BANNER:
                // A mismatched object leaves the row unbound and without a new click listener.
                if (item.getObject() instanceof CategoryBannerModel) {
                    final CategoryBannerModel banner = (CategoryBannerModel) item.getObject();

                    GlideImageUtils.loadRoundedSmall(banner.getImg(), (ImageView) helper.getView(R.id.iv_img));
                    helper.itemView.setOnClickListener(new TitleBarClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            ActivityNavigator.openUrl(mContext, banner.getUrl());
                            // Navigation runs before tracking, and the tracked value is the banner
                            // title, not its URL.
                            AnalyticsTracker.trackCateBannerClick(banner.getTitle());
                        }
                    });
                }
                break;

            case CategoryMultiItemEntity.NORMAL:
                if (item.getObject() instanceof ItemCategoryModel) {
                    final ItemCategoryModel category = (ItemCategoryModel) item.getObject();

                    helper.setText(R.id.tv_name, category.getName());
                    helper.setText(R.id.tv_desc, category.getDescription());
                    // The description view is shown only when the text is non-empty, so a blank
                    // description takes no space.
                    helper.setGone(R.id.tv_desc, EmptyUtils2.isNotEmpty(category.getDescription()));
                    ImageView ivImg = helper.getView(R.id.iv_img);
                    // Categories without an image show the bundled default drawable centred and
                    // unscaled instead of a cropped remote image.
                    if (EmptyUtils2.isNotEmpty(category.getImg())) {
                        ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GlideImageUtils.loadRoundedSmall(category.getImg(), ivImg);
                    } else {
                        ivImg.setScaleType(ImageView.ScaleType.CENTER);
                        ivImg.setImageResource(R.drawable.default_item);
                    }

                    helper.itemView.setOnClickListener(new TitleBarClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            // Only the category id is passed to the item list screen.
                            ItemListsActivity.start(mContext, category.getId());
                        }
                    });
                }
                break;
        }
    }
}
