/*
 * Lists search suggestions by tag name, colouring the first occurrence of the current keyword in
 * the primary colour. A tap reports the row's position and model to the callback given at
 * construction. The keyword and the list are replaced together through setDataWithKeyword.
 */
package com.belremex.ec.android.adapter.list;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.model.tag.SearchTipModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.List;

public class SearchTipAdapter extends BaseQuickAdapter<SearchTipModel, BaseViewHolder> {
    /**
     * May be null, in which case taps are ignored.
     */
    private OnResultCallback<SearchTipModel> listener;
    /** 高亮搜索关键词 */
    private String keyword;

    public SearchTipAdapter(OnResultCallback<SearchTipModel> listener) {
        super(R.layout.item_common_title);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchTipModel tipModel) {
        SpannableString spannableString = new SpannableString(tipModel.getTagName());

        // Only the first match is coloured, and matching is case-sensitive. For example, tag
        // "apple pie apple" with keyword "apple" gets the span on indices 0 to 5, end exclusive. A
        // null or empty keyword leaves the text plain.
        if (EmptyUtils2.isNotEmpty(keyword) && tipModel.getTagName().contains(keyword)) {
            int startIndex = tipModel.getTagName().indexOf(keyword);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorRes(R.color.primary));
            spannableString.setSpan(colorSpan, startIndex, startIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A fresh SpannableString is built on each bind, so a recycled row never keeps the
        // previous tag's highlight.
        holder.setText(R.id.tv_title, spannableString);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    // The position is read at tap time because rows can shift after binding.
                    listener.onResult(holder.getAdapterPosition(), tipModel);
                }
            }
        });
    }

    public void setDataWithKeyword(List<SearchTipModel> tipModels, String keyword) {
        // The keyword is stored before setNewData, so every row bound for the new list is
        // highlighted with it.
        this.keyword = keyword;
        setNewData(tipModels);
    }
}
