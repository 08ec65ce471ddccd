/*
 * Shows selectable days in the item_cart_day layout and keeps selection state on the DayModel
 * objects themselves. With a selectLimit above 1 it works as multi-select capped at that limit,
 * and tapping past the cap briefly highlights the chosen days. With a limit of 1 or less it
 * becomes single-select and disables the chosen day. The static helpers read selections back from
 * any day list, in list order.
 */
package com.belremex.ec.android.adapter.cart2;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.cyclebuy.DayModel;

import java.util.ArrayList;
import java.util.List;

public class DayAdapter extends BaseQuickAdapter<DayModel, BaseViewHolder> {
    //可以选择的数量
    private int selectLimit;

    public static String[] getSelectedDates(List<DayModel> days) {
        List<String> selectedDateList = new ArrayList<>();
        for (DayModel day : days) {
            if (day.isSelect()) {
                selectedDateList.add(day.getDateStr());
            }
        }
        return selectedDateList.toArray(new String[selectedDateList.size()]);
    }

    public static String[] getSelectedIds(List<DayModel> days) {
        List<String> selectedIdList = new ArrayList<>();
        for (DayModel day : days) {
            if (day.isSelect()) {
                selectedIdList.add(day.getId());
            }
        }
        return selectedIdList.toArray(new String[selectedIdList.size()]);
    }

    /**
     * Set while the over-limit flash is showing; it makes selected days draw with the highlighted
     * background.
     */
    private boolean highlightSelected = false;

    public DayAdapter(List<DayModel> days, int selectLimit) {
        super(R.layout.item_cart_day, days);
        this.selectLimit = selectLimit;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DayModel day) {
        TextView tv = helper.getView(R.id.tv_text);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        // Adapter positions 0 to 2, which include any header, get a larger top margin than the
        // rest.
        if (helper.getAdapterPosition() <= 2) {
            llp.topMargin = SizeUtils.dp2px(12);
        } else {
            llp.topMargin = SizeUtils.dp2px(7.5F);
        }

        // Reset to the normal selector on every bind so a recycled view drops the highlighted
        // background.
        tv.setBackground(ResourceUtils.getDrawableRes(R.drawable.cycle_buy_day_selector));
        if (selectLimit > 1) {
            if (day.isSelect()) {
                tv.setSelected(true);
                if (highlightSelected) {
                    tv.setBackground(ResourceUtils.getDrawableRes(R.drawable.cycle_buy_day_selector_selected));
                }
            } else {
                tv.setSelected(false);
            }
        } else {//单选模式复用这个Adapter
            if (day.isSelect()) {
                helper.itemView.setEnabled(false);
                tv.setEnabled(false);
            } else {
                helper.itemView.setEnabled(true);
                tv.setEnabled(true);
            }
        }
        helper.setText(R.id.tv_text, day.getDateStr());
        helper.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (selectLimit > 1) {
                    // Example with a limit of 3: at 2 selected, any tap toggles. At 3 selected,
                    // tapping a selected day frees a slot, while tapping an unselected one only
                    // flashes the highlight.
                    if (countSelected() < selectLimit) {//有空位
                        day.setSelect(!day.isSelect());
                    } else {//没有空位
                        if (day.isSelect()) {//点击已选择的天
                            day.setSelect(false);
                        } else {//点击未选择的天
                            highlightSelected = true;
                            // After 400 ms the flag clears and the list redraws. The redraw just
                            // below shows the highlight in the meantime.
                            new Handler().postDelayed(() -> {
                                highlightSelected = false;
                                notifyDataSetChanged();
                            }, 400);
                        }
                    }
                } else {
                    selectOnly(getData(), day);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Matches by id, so every day sharing the tapped id is selected and all others are cleared.
     */
    private void selectOnly(List<DayModel> days, DayModel day) {
        for (DayModel other : days) {
            if (other.getId().equals(day.getId())) {
                other.setSelect(true);
            } else {
                other.setSelect(false);
            }
        }
    }

    //计算已选择的天数
    public int countSelected() {
        int counted = 0;
        for (DayModel day : getData()) {
            if (day.isSelect()) counted++;
        }
        return counted;
    }

    public static int countSelectedIn(List<DayModel> list) {
        int counted = 0;
        for (DayModel day : list) {
            if (day.isSelect()) counted++;
        }
        return counted;
    }
}
