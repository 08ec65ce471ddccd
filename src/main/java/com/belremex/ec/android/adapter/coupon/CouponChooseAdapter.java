/*
 * Binds a list of coupons into rows of a check list, where each row shows the coupon's use
 * description and a check box that mirrors the model's selected flag. getView reuses recycled rows
 * through a Holder kept in the row's plain tag. It shows all four connector lines again and then
 * hides some of them by the row's position. A row click goes to the listener passed to the
 * constructor, with the coupon id placed in the view's tag only for the length of that call.
 */
package com.belremex.ec.android.adapter.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.util.other.NullUtil;

import java.util.List;

public class CouponChooseAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference and read on every getCount and getItem call, so
     * changes to it show after the list is notified.
     */
    private List<CouponResponseModel> dataList;
    private View.OnClickListener itemClickListener;
    private Context context;



    public CouponChooseAdapter(Context context, List<CouponResponseModel> dataList, View.OnClickListener itemClickListener)
    {
        this.context = context;
        this.dataList = dataList;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.list_item_shopping_cart_date_choose, null);
            holder.topShortLine = (View) convertView.findViewById(R.id.shopping_cart_item_dch_top_short_line);
            holder.bottomShortLine = (View) convertView.findViewById(R.id.shopping_cart_item_dch_bottom_short_line);
            holder.topLongLine = (View) convertView.findViewById(R.id.shopping_cart_item_dch_top_long_line);
            holder.bottomLongLine = (View) convertView.findViewById(R.id.shopping_cart_item_dch_bottom_long_line);
            holder.content = (TextView) convertView.findViewById(R.id.shopping_cart_item_dch_date);
            holder.check = (CheckBox) convertView.findViewById(R.id.shopping_cart_item_dch_check);
            // The check box is not clickable, so taps reach the row's own click listener, and its
            // checked state changes only through the model on the next bind.
            holder.check.setClickable(false);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }

        // A recycled row keeps the line visibility left by its earlier position, so all four lines
        // are shown again before the position rules hide some of them.
        holder.topShortLine.setVisibility(View.VISIBLE);
        holder.bottomShortLine.setVisibility(View.VISIBLE);
        holder.topLongLine.setVisibility(View.VISIBLE);
        holder.bottomLongLine.setVisibility(View.VISIBLE);
        CouponResponseModel model = (CouponResponseModel) getItem(position);

        convertView.setOnClickListener(new ClickItem(model.getId()));
        holder.content.setText(NullUtil.parse(model.getUseDesc()));
        holder.check.setChecked(model.getSelected());
        // Example with three rows: row 0 hides only the bottom short line, row 1 hides both top
        // lines and the bottom short line, and row 2 hides both top lines. A list with a single
        // row keeps all four lines visible.
        if (position == 0)
        {
            if (getCount() != 1)
            {
                holder.bottomShortLine.setVisibility(View.INVISIBLE);
            }
        }
        else if (position == getCount() - 1)
        {
            holder.topShortLine.setVisibility(View.INVISIBLE);
            holder.topLongLine.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.topShortLine.setVisibility(View.INVISIBLE);
            holder.topLongLine.setVisibility(View.INVISIBLE);
            holder.bottomShortLine.setVisibility(View.INVISIBLE);
        }

        return convertView;

    }

    /**
     * Hands the coupon id of its row to the shared listener through the clicked view's tag.
     */
    private class ClickItem implements View.OnClickListener {

        private int couponId;

        public ClickItem(int couponId)
        {
            this.couponId = couponId;
        }

        @Override
        public void onClick(View v)
        {
            // The row's tag normally holds its Holder, so the id is swapped in only for the
            // listener call. The old tag is put back in the finally block even if the listener
            // throws. Without that restore, the next getView for this row would cast an Integer to
            // Holder.
            Object previousTag = v.getTag();
            v.setTag(couponId);
            try
            {
                itemClickListener.onClick(v);
            }
            finally
            {
                v.setTag(previousTag);
            }
        }

    }

    private class Holder
    {
        public View topShortLine;
        public View topLongLine;
        public View bottomLongLine;
        public View bottomShortLine;
        public TextView content;
        public CheckBox check;
    }

}
