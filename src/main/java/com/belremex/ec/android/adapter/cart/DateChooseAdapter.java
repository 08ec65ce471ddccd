/*
 * Lists the shipping date options of a cart card in a ListView, followed by one extra row that
 * shows a tip layout. getView binds each StockResultModel's description and default flag, and
 * shows or hides connector lines according to the row's place in the list. Tapping a row first
 * forwards the tap to the caller's click listener. For a date that is not yet the default,
 * ClickDateItem then posts the chosen forecast date with the card id and flag, and the returned
 * CartModel goes to the DataChangeListener.
 */
package com.belremex.ec.android.adapter.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.DataChangeListener;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CheckoutRequestModel;
import com.belremex.ec.android.model.item.StockResultModel;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

import java.util.List;

public class DateChooseAdapter extends BaseAdapter {

    private Context context;
    private List<StockResultModel> dateList;
    private View.OnClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * The card id and flag are copied into every change-date request; cardFlag is sent as the
     * request's old flag.
     */
    private int cardID;
    private int cardFlag;
    /**
     * Sent as the store_id query parameter; it stays 0 unless the seven-argument constructor
     * supplies a value.
     */
    private int storeID = 0;
    private DataChangeListener<CartModel> dataListener;

    public DateChooseAdapter(Context context, List<StockResultModel> dateList, int cardID, int cardFlag, View.OnClickListener itemClickListener, DataChangeListener<CartModel> dataListener) {
        this.context = context;
        this.dateList = dateList;
        this.itemClickListener = itemClickListener;
        this.dataListener = dataListener;
        inflater = LayoutInflater.from(context);
        this.cardID = cardID;
        this.cardFlag = cardFlag;
    }

    public DateChooseAdapter(Context context, List<StockResultModel> dateList, int cardID, int cardFlag, View.OnClickListener itemClickListener, DataChangeListener<CartModel> dataListener, int storeID) {
        this(context, dateList, cardID, cardFlag, itemClickListener, dataListener);
        this.storeID = storeID;
    }

    @Override
    public int getCount() {
        // One row beyond the dates holds the tip, so three dates give four rows and an empty list
        // still gives one.
        return dateList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The trailing tip row has no model, so it maps to null rather than reading past the end
        // of dateList.
        if (position == getCount() - 1) {
            return null;
        }
        return dateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A view without a tag is the untagged tip layout from an earlier call, so it cannot be
        // reused as a date row and a fresh one is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.list_item_shopping_cart_date_choose, null);
            holder.topShortLine = convertView.findViewById(R.id.shopping_cart_item_dch_top_short_line);
            holder.bottomShortLine = convertView.findViewById(R.id.shopping_cart_item_dch_bottom_short_line);
            holder.topLongLine = convertView.findViewById(R.id.shopping_cart_item_dch_top_long_line);
            holder.bottomLongLine = convertView.findViewById(R.id.shopping_cart_item_dch_bottom_long_line);
            holder.date = (TextView) convertView.findViewById(R.id.shopping_cart_item_dch_date);
            holder.check = (CheckBox) convertView.findViewById(R.id.shopping_cart_item_dch_check);
            // The checkbox only displays the default state; taps go to the row's listener instead.
            holder.check.setClickable(false);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Recycled rows may carry lines hidden for another position, so all four are reset before
        // the position rules hide some again.
        holder.topShortLine.setVisibility(View.VISIBLE);
        holder.bottomShortLine.setVisibility(View.VISIBLE);
        holder.topLongLine.setVisibility(View.VISIBLE);
        holder.bottomLongLine.setVisibility(View.VISIBLE);
        StockResultModel model = (StockResultModel) getItem(position);

        // The listener is attached to the date-row view; for the tip row, the view returned below
        // is a different, freshly inflated one.
        convertView.setOnClickListener(new ClickDateItem(model));

        if (position == 0) {
            holder.date.setText(NullUtil.parse(model.getDescription()));
            holder.check.setChecked(model.getIsDefault());
            // getCount() is 2 only when there is a single date, which is also the last date row,
            // so its bottom short line stays visible; with two or more dates the first row hides
            // it.
            if (getCount() != 2) {
                holder.bottomShortLine.setVisibility(View.INVISIBLE);
            }
        } else if (position == dateList.size()) {
            // The tip row replaces the inflated date row with its own layout, which carries no tag
            // and no click listener.
            convertView = inflater.inflate(R.layout.list_item_shopping_cart_date_choose_tip, null);
        } else if (position == dateList.size() - 1) {
            holder.date.setText(NullUtil.parse(model.getDescription()));
            holder.check.setChecked(model.getIsDefault());
            // The last date row hides the top lines but keeps both bottom lines; rows between the
            // first and the last also hide the bottom short line.
            holder.topShortLine.setVisibility(View.INVISIBLE);
            holder.topLongLine.setVisibility(View.INVISIBLE);
        } else {
            holder.date.setText(NullUtil.parse(model.getDescription()));
            holder.check.setChecked(model.getIsDefault());
            holder.topShortLine.setVisibility(View.INVISIBLE);
            holder.topLongLine.setVisibility(View.INVISIBLE);
            holder.bottomShortLine.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ClickDateItem implements View.OnClickListener {

        private StockResultModel model;

        public ClickDateItem(StockResultModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onClick(v);
            // Tapping the date that is already the default only notifies itemClickListener and
            // sends no request.
            if (!this.model.getIsDefault()) {
                requestChangeDate();
            }
        }

        public void requestChangeDate() {
            CheckoutRequestModel requestModel = new CheckoutRequestModel();
            requestModel.setCardId(cardID);
            requestModel.setOldFlag(cardFlag);
            // The request carries the card id, the card's flag as its old flag, and this row's
            // forecast date as the new shipping date.
            requestModel.setShippingDate(model.getForecastDate());
            // The store id is formatted into the path, and the response body is parsed as a
            // CartModel for onSuccess.
            RestHttpClient.post(true, String.format("v0/my_account/cart/param?store_id=%d", storeID), requestModel, CartModel.class, new RestCallback() {

                @Override
                public void onFinish() {
                }

                @Override
                public void onError(boolean bizError, String errorMsg) {
                }

                @Override
                public void onSuccess(Object data) {
                    CartModel cartModel = (CartModel) data;
                    // Only a successful response reaches the listener; onError and onFinish are
                    // empty, so nothing is passed on when the request fails.
                    performDataChanged(cartModel);
                }
            }, false);
        }

        public void performDataChanged(CartModel data) {
            dataListener.onDataChanged(data);
        }
    }

    private class Holder {
        public TextView date;
        public CheckBox check;
        public View topShortLine;
        public View bottomShortLine;
        public View topLongLine;
        public View bottomLongLine;
    }

}
