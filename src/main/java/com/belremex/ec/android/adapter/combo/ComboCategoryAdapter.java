/*
 * Lists combo categories as text items, drawing the selected one in the large text size and green
 * and every other one in the medium size and black. The selection is an index set through
 * setCurrentCategory, and it starts at the first category.
 */
package com.belremex.ec.android.adapter.combo;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.combo.ComboCategoryModel;
import com.belremex.ec.android.util.other.ViewUtil;

import java.util.List;

public class ComboCategoryAdapter extends BaseListAdapter {

    private List<ComboCategoryModel> categoryList = null;

    private int selectedPosition = 0;

    public ComboCategoryAdapter(Context context, List<ComboCategoryModel> modelList) {
        super(context, modelList);
        this.categoryList = modelList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.list_item_combo_category, null);
            holder.category = (TextView) convertView.findViewById(R.id.tv_combo_category);
            
            // 放大菜单项的可点击区域
            ViewUtil.expandTouchArea(holder.category, 80);

            convertView.setTag(holder);
        }

        ComboCategoryModel comboCategory = this.categoryList.get(position);
        holder.category.setText(comboCategory.getName());
        // Size and colour are chosen on every bind, so a recycled row that was once selected
        // returns to medium black.
        int txtSizeResId = R.dimen.text_size_medium;
        int txtColorResId = R.color.text_color_black;

        if (position == selectedPosition) {
            txtSizeResId = R.dimen.text_size_large;
            txtColorResId = R.color.text_color_green;
        }

        final Resources res = this.context.getResources();
        // getDimension returns pixels already scaled for the screen, so the size is set in px
        // units to avoid scaling it twice.
        holder.category.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(txtSizeResId));
        holder.category.setTextColor(res.getColor(txtColorResId));
        return convertView;
    }

    /**
     * Only stores the index; the highlight moves when the rows are next drawn through getView.
     */
    public void setCurrentCategory(int idx) {
        this.selectedPosition = idx;
    }

    private static class ViewHolder {
        TextView category;
    }
}
