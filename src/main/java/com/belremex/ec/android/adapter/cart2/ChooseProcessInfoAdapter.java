/*
 * Binds a sectioned list of process options, drawing header rows with a title and item rows with a
 * label. Clicking an item row checks its section's process model: an unavailable model shows its
 * reason, while an available one records the clicked label as the selected process. It then
 * redraws the whole list, and on that redraw each row re-reads isSelected to set its enabled state
 * and text size.
 */
package com.belremex.ec.android.adapter.cart2;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.cart.ChooseProcessInfoSection;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.List;

public class ChooseProcessInfoAdapter extends BaseSectionQuickAdapter<ChooseProcessInfoSection, BaseViewHolder> {

    /**
     * The first layout is for item rows and the second for header rows, as the section base class
     * expects.
     */
    public ChooseProcessInfoAdapter(List<ChooseProcessInfoSection> data) {
        super(R.layout.item_choose_process_info, R.layout.item_choose_process_info_header, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ChooseProcessInfoSection processInfoSection) {
        TextView timeText = baseViewHolder.getView(R.id.tvName);
        // A selected row disables both its label and the row itself and switches to the selected
        // text size; the dimension is passed in pixels through COMPLEX_UNIT_PX so it is not scaled
        // again.
        if (processInfoSection.isSelected()) {
            timeText.setEnabled(false);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.text_size_process_selected));
            baseViewHolder.itemView.setEnabled(false);
        } else {
            timeText.setEnabled(true);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.text_size_process_normal));
            baseViewHolder.itemView.setEnabled(true);
        }
        baseViewHolder.setText(R.id.tvName, processInfoSection.t);
        baseViewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!processInfoSection.getProcessInfoModel().isAvailable()) {
                    ToastHelper.showSuccess(ParseUtils.toTrimmedString(processInfoSection.getProcessInfoModel().getReason()));
                } else {
                    processInfoSection.getProcessInfoModel().setSelectedProcessInfo(processInfoSection.t);
                    // notifyDataSetChanged rebinds every row, not only this one, so any row whose
                    // isSelected result depends on the same model is redrawn as well.
                    notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, ChooseProcessInfoSection processInfoSection) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) baseViewHolder.getView(R.id.tvTitle).getLayoutParams();
        // The first header sits 8dp from the top and each later one 18dp, which separates
        // sections; the params object is edited in place.
        if (baseViewHolder.getAdapterPosition() == 0) {
            params.topMargin = SizeUtils.dp2px(8);
        } else {
            params.topMargin = SizeUtils.dp2px(18);
        }
        baseViewHolder.setText(R.id.tvTitle, processInfoSection.header);
    }
}
