/*
 * Binds a list of stock results as selectable date rows, each showing the description and a check
 * box that mirrors the model's default flag, with the same position-based line hiding as the
 * coupon choice list. Picking the default row calls the listener at once with a null tag. Picking
 * any other row first posts the forecast date and the constructor's address id to the coupon
 * exchange change endpoint. The listener is then called only from the success callback, with the
 * row tagged by the checkout result and the chosen date. A loading indicator on the activity spans
 * the request.
 */
package com.belremex.ec.android.adapter.coupon;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.cart.CheckoutResultModel;
import com.belremex.ec.android.model.coupon.CouponExchangeRequestModel;
import com.belremex.ec.android.model.item.StockResultModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

import java.util.List;

public class CouponDateChooseAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    private List<StockResultModel> dateList;
    private View.OnClickListener itemClickListener;
    private Activity context;
    /**
     * Sent with every date change request made from this adapter; it is fixed for the adapter's
     * life.
     */
    private int addressId;



    public CouponDateChooseAdapter(Activity context, List<StockResultModel> dateList, int addressId,
                                   View.OnClickListener itemClickListener)
    {
        this.context = context;
        this.dateList = dateList;
        this.itemClickListener = itemClickListener;
        this.inflater = LayoutInflater.from(context);
        this.addressId = addressId;
    }

    @Override
    public int getCount()
    {
        return dateList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dateList.get(position);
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
            holder.date = (TextView) convertView.findViewById(R.id.shopping_cart_item_dch_date);
            holder.check = (CheckBox) convertView.findViewById(R.id.shopping_cart_item_dch_check);
            holder.check.setClickable(false);
            // The Holder is stored under a keyed tag so the plain tag stays free to carry the
            // click result to the listener without disturbing the Holder.
            convertView.setTag(R.id.shopping_cart_item_dch_date, holder);
        }
        else
        {
            holder = (Holder) convertView.getTag(R.id.shopping_cart_item_dch_date);
        }

        // Recycled rows keep the line visibility of their earlier position, so every line is shown
        // again before the position rules below hide some.
        holder.topShortLine.setVisibility(View.VISIBLE);
        holder.bottomShortLine.setVisibility(View.VISIBLE);
        holder.topLongLine.setVisibility(View.VISIBLE);
        holder.bottomLongLine.setVisibility(View.VISIBLE);
        StockResultModel model = (StockResultModel) getItem(position);

        convertView.setOnClickListener(new ClickDateItem(model));
        holder.date.setText(NullUtil.parse(model.getDescription()));
        holder.check.setChecked(model.getIsDefault());
        // Row 0 hides its bottom short line only when other rows exist. The last row hides both
        // top lines. Middle rows hide both top lines and the bottom short line.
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

    private class ClickDateItem implements View.OnClickListener {

        private StockResultModel model;



        public ClickDateItem(StockResultModel model)
        {
            this.model = model;
        }

        @Override
        public void onClick(View v)
        {
            // A default row needs no server call. The listener sees a null tag and can tell it
            // apart from the Object[] tag set after a successful change.
            if (!model.getIsDefault())
            {
                requestChangeDate(v);
            }
            else
            {
                v.setTag(null);
                itemClickListener.onClick(v);
            }
        }

        public void requestChangeDate(final View v)
        {
            ActivityUtil.showActivityLoading(context);
            // The date is read into a final local before the asynchronous call so the callback can
            // place the same value in the tag.
            final String selectData = model.getForecastDate();
            CouponExchangeRequestModel requestModel = new CouponExchangeRequestModel();
            requestModel.setShippingDate(selectData);
            requestModel.setAddressId(addressId);
            RestHttpClient.post(true, "/v0/coupon/exchange/change", requestModel, CheckoutResultModel.class,
                new RestCallback() {

                    @Override
                    public void onSuccess(Object data)
                    {
                        // This local holds the checkout result and shadows the row's
                        // StockResultModel field of the same name.
                        CheckoutResultModel model = (CheckoutResultModel) data;
                        // The listener reads the tag as a two-element array: index 0 is the
                        // checkout result and index 1 is the forecast date string that was sent in
                        // the request.
                        Object[] tag = {model, selectData};
                        v.setTag(tag);
                        // Only onSuccess calls the listener here, so a request that does not
                        // succeed never reaches the listener from this code.
                        itemClickListener.onClick(v);
                    }


                    @Override
                    public void onFinish()
                    {
                        // Runs when the request ends and closes the loading indicator opened at
                        // the start of requestChangeDate.
                        ActivityUtil.closeActivityLoading();
                    }
                }, false);
        }
    }

    private class Holder
    {
        public View topShortLine;
        public View topLongLine;
        public View bottomLongLine;
        public View bottomShortLine;
        public TextView date;
        public CheckBox check;
    }

}
