/*
 * Binds each farm log row with its image, a title built from the log date and weather, and the log
 * text. A tap opens a web page whose URL is built from the farm id and the log date.
 */
package com.belremex.ec.android.adapter.report;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.farm.FarmOptLogWebModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;

import java.util.Locale;

/**
 * 农事日志 适配器
 *
 */
public class FarmOptLogAdapter extends BaseQuickAdapter<FarmOptLogWebModel, BaseViewHolder> {

    public FarmOptLogAdapter() {
        super(R.layout.belremex_item_report_optlog_tab);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FarmOptLogWebModel item) {
        GlideImageUtils.loadImage(item.getImg(), ((ImageView) helper.getView(R.id.ivCover)));

        // The date and weather are joined by a full-width comma with no space around it.
        helper.setText(R.id.tvTitle, item.getLogDate() + "，" + item.getWeather());
        helper.setText(R.id.tvFarmInfo, item.getOptLog());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // farmPlayerDateUrl is used as a format pattern, with the farm id as the first
                // argument and the log date as the second, formatted under Locale.CHINA. The -1 is
                // passed unchanged to WebViewActivity.start.
                WebViewActivity.start(mContext, String.format(Locale.CHINA, ApiUrls.farmPlayerDateUrl, item.getFarmId(), item.getLogDate()), -1);
            }
        });

    }
}
