/*
 * Shows each report certificate tab as an icon and a name, taken from the list given at
 * construction.
 */
package com.belremex.ec.android.adapter.report;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.item.TabReportCertModel;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.List;

public class TabReportCertAdapter extends BaseQuickAdapter<TabReportCertModel, BaseViewHolder> {

    public TabReportCertAdapter(List<TabReportCertModel> data) {
        super(R.layout.belremex_item_report_cert_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabReportCertModel item) {
        // getTabIcon is resolved through ResourceUtils.getMipmapDrawable, and the result is set as
        // the background of ivCover rather than as its image.
        BitmapUtils.setBackgroundCompat(helper.getView(R.id.ivCover), ResourceUtils.getMipmapDrawable(item.getTabIcon()));
        helper.setText(R.id.tvTitle, item.getTabName());
    }
}
