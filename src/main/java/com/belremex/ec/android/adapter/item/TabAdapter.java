/*
 * Binds tabs with a name and an icon, taking the icon as a mipmap drawable looked up from the
 * model's tab icon.
 */
package com.belremex.ec.android.adapter.item;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.item.TabReportCertModel;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.ResourceUtils;

public class TabAdapter extends BaseQuickAdapter<TabReportCertModel, BaseViewHolder> {

    public TabAdapter() {
        super(R.layout.item_tab);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabReportCertModel item) {
        // The icon is applied as the view's background through the BitmapUtils compat helper
        // rather than as an image source.
        BitmapUtils.setBackgroundCompat(helper.getView(R.id.iconImageView), ResourceUtils.getMipmapDrawable(item.getTabIcon()));
        helper.setText(R.id.titleTextView, item.getTabName());
    }

}
