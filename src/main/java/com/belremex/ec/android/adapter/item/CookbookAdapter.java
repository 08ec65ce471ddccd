/*
 * Shows up to three cookbook entries, each with a cover image and a name. getCount caps the
 * inherited size at MAX_COUNT_DISPLAY. getView reuses rows through a ViewHolder kept in the view
 * tag and binds the entry at that position from the list given to the constructor.
 */
package com.belremex.ec.android.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.item.CookbookReferModel;
import com.belremex.ec.android.util.other.ImageLoaderUtil;

import java.util.List;

/**
 * CookbookAdapter
 */

public class CookbookAdapter extends BaseListAdapter {

    /**
     * Upper bound on the rows shown, however many cookbooks the list holds.
     */
    private static final int MAX_COUNT_DISPLAY = 3;

    private List<CookbookReferModel> cookbookList;

    public CookbookAdapter(Context context, List<CookbookReferModel> cookbookList) {
        super(context, cookbookList);
        this.cookbookList = cookbookList;
    }

    @Override
    public int getCount() {
        // For example, 4 cookbooks show 3 rows and 1 cookbook shows 1.
        return Math.min(size, MAX_COUNT_DISPLAY);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated against the parent without being attached, so the root's XML layout
            // parameters apply and the list view adds the row itself.
            convertView = inflater.inflate(R.layout.list_item_cookbook, parent, false);
            holder.cookbookImg = (ImageView) convertView.findViewById(R.id.iv_cookbook_img);
            holder.cookbookName = (TextView) convertView.findViewById(R.id.tv_cookbook_name);
            convertView.setTag(holder);
        }

        // Reads from the constructor's list by position; positions never pass the capped count.
        final CookbookReferModel cookbook = cookbookList.get(position);
        holder.cookbookId = position;

        ImageLoaderUtil.displayImage(cookbook.getCover(),holder.cookbookImg);
        holder.cookbookName.setText(cookbook.getName());
        return convertView;
    }

    private static class ViewHolder{
        ImageView cookbookImg;
        TextView cookbookName;
        int cookbookId;
    }
}
