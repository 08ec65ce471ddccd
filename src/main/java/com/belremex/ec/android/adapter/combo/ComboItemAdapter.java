/*
 * Shows each item of a combo as a row with its image and one line of text joining the name,
 * specification, quantity and unit. Everything after the name is drawn in light grey. Tapping a
 * row opens the item detail screen for that item's id.
 */
package com.belremex.ec.android.adapter.combo;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.combo.ComboItemModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;

import java.util.List;

public class ComboItemAdapter extends BaseListAdapter {
    private List<ComboItemModel> itemList;

    public ComboItemAdapter(Context context, List<ComboItemModel> modelList) {
        super(context, modelList);
        this.itemList = modelList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComboItemModel comboItem = itemList.get(position);
        // A new row is inflated on every call and convertView is never reused, so each bind
        // rebuilds the views and the click listener.
        View subView = inflater.inflate(R.layout.list_item_combo_item, parent, false);
        ImageView itemImg = (ImageView) subView.findViewById(R.id.iv_item_img);
        TextView itemName = (TextView) subView.findViewById(R.id.tv_item_name);
        subView.setTag(comboItem);
        ImageLoaderUtil.displayItemListImage(comboItem.getImg1(), itemImg);
        String nameSpecName = comboItem.getName() + "\t\t" + comboItem.getSpecification()
                + context.getString(R.string.combo_multiply)
                + comboItem.getQty() + context.getString(R.string.combo_unit_part);
        SpannableString nameSpecPartString = new SpannableString(nameSpecName);
        // The span starts where the name ends. For a name of length 3 it covers index 3 to the
        // end, so the tabs, specification, combo_multiply text, quantity and combo_unit_part text
        // are grey while the name keeps its own colour.
        nameSpecPartString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_gray_light)),
                comboItem.getName().length(),
                nameSpecName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemName.setText(nameSpecPartString);

        subView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is read back from the tag set above; the context must be an Activity
                // for the cast passed to redirect.
                ComboItemModel tempComboItem = (ComboItemModel) v.getTag();
                int itemId = tempComboItem.getItemId();
                ActivityUtil.redirect((Activity) context, itemId, ItemDetailActivity.class,
                        ActivityUtil.AnimationType.LEFT_RIGHT);
            }
        });

        return subView;
    }

}
