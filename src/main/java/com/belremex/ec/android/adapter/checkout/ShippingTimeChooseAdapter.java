/*
 * Binds a list of ShippingTimeModel entries into rows of one shared layout. Each row is drawn
 * either as a section title or as a selectable date with a checkbox and connector lines. getView
 * reuses rows through a Holder kept in the view tag, makes every connector line visible, then
 * hides some according to the row's place in the list. Clicks on a date row go through
 * ListenerWrapper, which looks the model up again by position and either shows a toast or forwards
 * the click to the listener given to the constructor.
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
import com.belremex.ec.android.model.cart.ShippingTimeModel;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.ViewUtil;

import java.util.List;

public class ShippingTimeChooseAdapter extends BaseAdapter {
    private List<ShippingTimeModel> shippingTimeList;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private Context context;

    public ShippingTimeChooseAdapter(Context context,
                                     List<ShippingTimeModel> shippingTimeList,
                                     View.OnClickListener click) {
        this.context = context;
        this.shippingTimeList = shippingTimeList;
        this.clickListener = click;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shippingTimeList.size();
    }

    @Override
    public ShippingTimeModel getItem(int position) {
        return shippingTimeList.get(position);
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
            // With a null parent, the layout_ attributes on the XML root are not applied; the lint
            // warning for that is suppressed on the method.
            convertView = inflater.inflate(R.layout.list_item_shopping_cart_date_choose, null);
            holder.winMsg = convertView.findViewById(R.id.shopping_cart_win_select);
            holder.shippingTimeTitle = convertView.findViewById(R.id.shopping_cart_win_select_title);
            holder.topShortLine = convertView.findViewById(R.id.shopping_cart_item_dch_top_short_line);
            holder.bottomShortLine = convertView.findViewById(R.id.shopping_cart_item_dch_bottom_short_line);
            holder.topLongLine = convertView.findViewById(R.id.shopping_cart_item_dch_top_long_line);
            holder.bottomLongLine = convertView.findViewById(R.id.shopping_cart_item_dch_bottom_long_line);
            holder.date = (TextView) convertView.findViewById(R.id.shopping_cart_item_dch_date);
            holder.check = (CheckBox) convertView.findViewById(R.id.shopping_cart_item_dch_check);
            // The checkbox only displays state, so tapping it does not toggle it; its checked
            // value comes only from isDefault during binding.
            holder.check.setClickable(false);
            holder.shippingTimeIsOverLoad = (TextView) convertView.findViewById(R.id.shipping_time_isOverLoad);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Recycled rows keep the visibility set by their previous binding, so all four lines are
        // made visible first and each branch below only hides what its case needs.
        holder.topShortLine.setVisibility(View.VISIBLE);
        holder.bottomShortLine.setVisibility(View.VISIBLE);
        holder.topLongLine.setVisibility(View.VISIBLE);
        holder.bottomLongLine.setVisibility(View.VISIBLE);

        ShippingTimeModel shippingTime = shippingTimeList.get(position);

        //配送时间选择框
        if(shippingTime.getIsOnTime() == 3) {
            holder.winMsg.setVisibility(View.GONE);
            holder.shippingTimeTitle.setVisibility(View.VISIBLE);
            holder.topShortLine.setVisibility(View.INVISIBLE);
            holder.bottomShortLine.setVisibility(View.INVISIBLE);
        }else{
            holder.winMsg.setVisibility(View.VISIBLE);
            holder.shippingTimeTitle.setVisibility(View.GONE);
            // An overloaded time is greyed, shows the overload label and hides its checkbox; the
            // else branch restores all three because the view may come from an overloaded row.
            if(shippingTime.getIsOverLoad()){
                holder.date.setTextColor(context.getResources().getColor(R.color.text_color_gray));
                holder.shippingTimeIsOverLoad.setVisibility(View.VISIBLE);
                holder.check.setVisibility(View.GONE);
            }else{
                holder.date.setTextColor(context.getResources().getColor(R.color.text_color_black));
                holder.shippingTimeIsOverLoad.setVisibility(View.GONE);
                holder.check.setVisibility(View.VISIBLE);
            }
            // With three rows, row 0 hides its bottom short line, row 1 hides both top lines and
            // the bottom short line, and row 2 hides both top lines. A single row keeps every line
            // visible.
            if (position == 0) {
                holder.date.setText(shippingTime.getShippingDescription());// 要显示的文本
                holder.check.setChecked(shippingTime.isDefault());
                if (getCount() != 1) {
                    holder.bottomShortLine.setVisibility(View.INVISIBLE);
                }
            } else if (position == (shippingTimeList.size() - 1)) {
                holder.date.setText(shippingTime.getShippingDescription()); // 要显示的文本
                holder.check.setChecked(shippingTime.isDefault());
                holder.topShortLine.setVisibility(View.INVISIBLE);
                holder.topLongLine.setVisibility(View.INVISIBLE);
            } else {
                holder.date.setText(shippingTime.getShippingDescription()); // 要显示的文本
                holder.check.setChecked(shippingTime.isDefault());
                holder.topShortLine.setVisibility(View.INVISIBLE);
                holder.topLongLine.setVisibility(View.INVISIBLE);
                holder.bottomShortLine.setVisibility(View.INVISIBLE);
            }

            // A new wrapper is set on each bind, so a recycled view never keeps an old position;
            // the tag lets the outer listener find the tapped row from the view alone.
            holder.winMsg.setTag(position);
            holder.winMsg.setOnClickListener(new ListenerWrapper(position, clickListener));
        }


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
        public View shippingTimeTitle;
        public TextView shippingTimeIsOverLoad;
    }

    private class ListenerWrapper implements View.OnClickListener {
        private int position;
        private View.OnClickListener listener;

        public ListenerWrapper(int position, View.OnClickListener click) {
            this.position = position;
            this.listener = click;
        }

        @Override
        public void onClick(View view) {
            ShippingTimeModel m = getItem(position);
            // Unavailable times never reach the outer listener; the model's reason, passed through
            // NullUtil.parse, is shown as an info toast instead.
            if (! m.isAvailable()) {
                ViewUtil.showInfoToast(NullUtil.parse(m.getReason()));
            } else {
                listener.onClick(view);
            }
        }
    }
}
