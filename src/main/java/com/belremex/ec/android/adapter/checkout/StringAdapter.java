/*
 * Shows process info options in the same row layout as the shipping time chooser. Each row has a
 * read-only checkbox that reflects the model's isDefault, and its connector lines are hidden
 * according to its position. The list can be replaced through addProcessInfo or emptied through
 * clear. Each bound row hands its model to the shared click listener through the row view's tag,
 * because getItem returns null.
 */
package com.belremex.ec.android.adapter.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.cart.ProcessInfoStringModel;

import java.util.ArrayList;
import java.util.List;

public class StringAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount works when the constructor receives null; a non-null list passed in
     * is kept by reference, not copied.
     */
    private List<ProcessInfoStringModel> processInfoList = new ArrayList<>();
    private LayoutInflater inflater;
    private View.OnClickListener click;

    public StringAdapter(Context context,
                             List<ProcessInfoStringModel> processInfoList,
                             View.OnClickListener click) {
        if (processInfoList != null) {
            this.processInfoList = processInfoList;
        }
        this.click = click;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return processInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; a listener gets the row's model from the tag that getView sets on winMsg.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.list_item_shopping_cart_date_choose, null);
            holder.winMsg = convertView.findViewById(R.id.shopping_cart_win_select);
            holder.topShortLine = convertView.findViewById(R.id.shopping_cart_item_dch_top_short_line);
            holder.bottomShortLine = convertView.findViewById(R.id.shopping_cart_item_dch_bottom_short_line);
            holder.topLongLine = convertView.findViewById(R.id.shopping_cart_item_dch_top_long_line);
            holder.bottomLongLine = convertView.findViewById(R.id.shopping_cart_item_dch_bottom_long_line);
            holder.date = (TextView) convertView.findViewById(R.id.shopping_cart_item_dch_date);
            holder.check = (CheckBox) convertView.findViewById(R.id.shopping_cart_item_dch_check);

            holder.check.setClickable(false);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.check.setClickable(false);
        // Recycled rows carry the previous row's line visibility, so every line is shown again
        // before the position rules hide some.
        holder.topShortLine.setVisibility(View.VISIBLE);
        holder.bottomShortLine.setVisibility(View.VISIBLE);
        holder.topLongLine.setVisibility(View.VISIBLE);
        holder.bottomLongLine.setVisibility(View.VISIBLE);
        ProcessInfoStringModel info = processInfoList.get(position);
        // Same position rules as the shipping time list: the first row hides its bottom short line
        // unless it is the only row, the last row hides both top lines, and middle rows hide both
        // top lines and the bottom short line.
        if (position == 0) {
            holder.date.setText(info.getProcessInfoName());// 要显示的文本
            holder.check.setChecked(info.isDefault());
            if (getCount() != 1) {
                holder.bottomShortLine.setVisibility(View.INVISIBLE);
            }
        } else if (position == (processInfoList.size() - 1)) {
            holder.date.setText(info.getProcessInfoName()); // 要显示的文本
            holder.check.setChecked(info.isDefault());
            holder.topShortLine.setVisibility(View.INVISIBLE);
            holder.topLongLine.setVisibility(View.INVISIBLE);
        } else {
            holder.date.setText(info.getProcessInfoName()); // 要显示的文本
            holder.check.setChecked(info.isDefault());
            holder.topShortLine.setVisibility(View.INVISIBLE);
            holder.topLongLine.setVisibility(View.INVISIBLE);
            holder.bottomShortLine.setVisibility(View.INVISIBLE);
        }
        // One listener serves every row, so the model stored in the tag is what tells it which
        // option was tapped.
        holder.winMsg.setTag(info);
        holder.winMsg.setOnClickListener(click);
        return convertView;
    }

    private class Holder {
        public View winMsg;
        public View topShortLine;
        public View bottomShortLine;
        public View topLongLine;
        public View bottomLongLine;
        public TextView date;
        public CheckBox check;
    }

    /**
     * Replaces the current list instead of appending to it, then redraws; a null or empty argument
     * is ignored and the old options stay shown.
     */
    public void addProcessInfo(List<ProcessInfoStringModel> processInfoList) {
        if (processInfoList != null && !processInfoList.isEmpty()) {
            this.processInfoList = processInfoList;
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the held list in place, which is the caller's own list when one was passed in; no
     * redraw is requested here.
     */
    public void clear() {
        processInfoList.clear();
    }
}
