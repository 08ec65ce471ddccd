/*
 * Shows the gift choices of a cart and tracks how many of each gift the user picks. initCount, run
 * from the constructor, totals the starting gift quantities into choosedCount and copies them into
 * idQtyMap plus a baseline clone. When canChooseCount is 1, each row is a single checkbox choice
 * whose tap goes to itemClickListener. Above 1, each in-stock row gets minus and plus buttons that
 * call applyNumChange, which keeps choosedCount within canChooseCount and each quantity within
 * that gift's inventory. Callers read the result through getIdQtyMap and isIdQtyMapChanged.
 */
package com.belremex.ec.android.adapter.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.ItemClickListener;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.NumUtil;
import com.belremex.ec.android.util.other.ViewUtil;

import java.util.HashMap;
import java.util.List;

public class GiftChooseAdapter extends BaseAdapter {

    private Context context;
    private List<CartGiftItemModel> giftList;
    private LayoutInflater inflater;
    private ItemClickListener<Integer> itemClickListener;
    private int canChooseCount = 1;
    /**
     * Running total of picked gifts across all rows, seeded by initCount and changed one step at a
     * time by applyNumChange.
     */
    private int choosedCount = 0;
    private HashMap<Integer, Integer> idQtyMap = new HashMap<Integer, Integer>();
    /**
     * Snapshot of idQtyMap taken in initCount; isIdQtyMapChanged compares against it.
     */
    private HashMap<Integer, Integer> idQtyMapClone;

    public GiftChooseAdapter(Context context, List<CartGiftItemModel> giftList, ItemClickListener<Integer> itemClickListener) {
        this.context = context;
        this.giftList = giftList;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
        initCount();
    }

    /**
     * Any value below 2 becomes 1, so 0 or -2 both select single-choice mode; getView reads the
     * value on each bind.
     */
    public void setCanChooseCount(int canChooseCount) {
        this.canChooseCount = canChooseCount > 1 ? canChooseCount : 1;
    }

    private void initCount() {
        choosedCount = 0;
        for (CartGiftItemModel m : giftList) {
            // Missing quantities count as 0, so gifts with quantities 2 and 1 give choosedCount 3.
            // If two gifts share an id, the map keeps the later quantity while the total adds
            // both.
            choosedCount += NullUtil.parse(m.getGiftQty(), 0);
            this.idQtyMap.put(m.getId(), NullUtil.parse(m.getGiftQty(), 0));
        }
        // HashMap.clone copies the entries into a separate map, so later puts into idQtyMap leave
        // this baseline unchanged.
        idQtyMapClone = (HashMap<Integer, Integer>) this.idQtyMap.clone();
    }

    @Override
    public int getCount() {
        return giftList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder = new Holder();
        // A new row is inflated on every call and convertView is never reused, so listeners and
        // text are rebuilt each time, and the quantities shown come from idQtyMap.
        convertView = inflater.inflate(R.layout.list_item_shopping_cart_gift_choose, null);
        holder.topShortLine = convertView.findViewById(R.id.shopping_cart_gift_choose_top_short_line);
        holder.bottomShortLine = convertView.findViewById(R.id.shopping_cart_gift_choose_bottom_short_line);
        holder.topLongLine = convertView.findViewById(R.id.shopping_cart_gift_choose_top_long_line);
        holder.bottomLongLine = convertView.findViewById(R.id.shopping_cart_gift_choose_bottom_long_line);
        holder.img = (ImageView) convertView.findViewById(R.id.shopping_cart_gift_choose_img);
        holder.name = (TextView) convertView.findViewById(R.id.shopping_cart_gift_choose_name);
        holder.weight = (TextView) convertView.findViewById(R.id.shopping_cart_gift_choose_weight);
        holder.addPrice = (TextView) convertView.findViewById(R.id.shopping_cart_gift_choose_add_price);
        holder.giftStockout = (TextView) convertView.findViewById(R.id.shopping_cart_gift_choose_stockout);
        holder.check = (CheckBox) convertView.findViewById(R.id.shopping_cart_gift_choose_check);
        holder.check.setClickable(false);
        holder.qtyContainer = (LinearLayout) convertView.findViewById(R.id.shopping_cart_gift_choose_qty_container);
        holder.count = (TextView) convertView.findViewById(R.id.shopping_cart_gift_choose_nums);
        holder.minus = (ImageView) convertView.findViewById(R.id.shopping_cart_gift_choose_minus);
        holder.plus = (ImageView) convertView.findViewById(R.id.shopping_cart_gift_choose_plus);
        holder.topShortLine.setVisibility(View.VISIBLE);
        holder.bottomShortLine.setVisibility(View.VISIBLE);
        holder.topLongLine.setVisibility(View.VISIBLE);
        holder.bottomLongLine.setVisibility(View.VISIBLE);

        final CartGiftItemModel model = (CartGiftItemModel) getItem(position);
        ImageLoaderUtil.displayItemListImage(model.getImg1(), holder.img);
        holder.name.setText(NullUtil.parse(model.getName()));

        int giftQty = NullUtil.parse(model.getGiftQty(), 0);
        // A gift with quantity 3 and spec "500g" reads "500g x3"; with quantity 0 it reads "500g
        // x1" in single-choice mode and just "500g" when several may be chosen.
        holder.weight.setText(NullUtil.parse(model.getSpecification()) + (giftQty <= 0 ? (this.canChooseCount > 1 ? "" : " x" + "1") : " x" + giftQty));

        holder.addPrice.setText(context.getString(R.string.shopping_cart_add) + " " + NullUtil.parse(model.getGiftPrice()));
        holder.check.setChecked(model.getSelected());

        boolean outofstock = model.getOutOfStock();
        final boolean outOfStockFlag = outofstock;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An out-of-stock row reports position -1 together with its id, so the listener
                // can tell it apart from a selectable row.
                itemClickListener.onItemClick(outOfStockFlag ? -1 : position, model.getId());
            }
        });

        if (outofstock) {
            holder.giftStockout.setVisibility(View.VISIBLE);
            holder.check.setVisibility(View.GONE);
            holder.qtyContainer.setVisibility(View.GONE);
        } else if (this.canChooseCount <= 1) {
            holder.giftStockout.setVisibility(View.GONE);
            holder.check.setVisibility(View.VISIBLE);
            holder.qtyContainer.setVisibility(View.GONE);
        } else {
            // In multi-choice mode the row itself is not clickable; quantities change only through
            // the minus and plus buttons.
            convertView.setOnClickListener(null);
            holder.qtyContainer.setVisibility(View.VISIBLE);
            holder.giftStockout.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            // Shows the quantity stored in idQtyMap for this id, falling back to the model's gift
            // quantity when the map has none.
            holder.count.setText(new StringBuilder().append(NullUtil.parse(idQtyMap.get(model.getId()), giftQty)).toString());
            final int id = NullUtil.parse(model.getId(), 0);
            final int q4s = NullUtil.parse(model.getQ4s(), 0);
            // This is the most the gift can reach: its current gift quantity plus q4s, so with 1
            // and 2 the plus button stops at 3.
            final int inventory = giftQty + q4s;
            final String name = NullUtil.parse(model.getName());

            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyNumChange(holder.count, id, name, inventory, false);
                }
            });
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyNumChange(holder.count, id, name, inventory, true);
                }
            });
        }

        // For the connector lines, the first row hides its bottom short line unless it is the only
        // row, the last row hides both top lines, and rows between hide both top lines and the
        // bottom short line.
        if (position == 0) {
            if (getCount() != 1) {
                holder.bottomShortLine.setVisibility(View.INVISIBLE);
            }
        } else if (position == getCount() - 1) {
            holder.topShortLine.setVisibility(View.INVISIBLE);
            holder.topLongLine.setVisibility(View.INVISIBLE);
        } else {
            holder.topShortLine.setVisibility(View.INVISIBLE);
            holder.topLongLine.setVisibility(View.INVISIBLE);
            holder.bottomShortLine.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void applyNumChange(TextView tv, int id, String name, int inventory, boolean plus) {
        // The current count is read back from the TextView, with unparsable text taken as 0, so
        // the view and idQtyMap hold the same number after each change.
        String num = tv.getText().toString();
        int nnum = NumUtil.parse(num,0);

        // Decreasing at 0 is ignored and leaves both counts untouched.
        if (!plus && nnum <= 0) {
            return;
        }

        // With canChooseCount 3 and choosedCount 3, leftCount is 0 and a further plus only shows
        // the limit toast.
        int leftCount = this.canChooseCount - this.choosedCount;
        if (leftCount <= 0 && plus) {
            ViewUtil.showToast(context.getString(R.string.shopping_cart_max_gift, this.canChooseCount));
            return;
        }
        choosedCount = choosedCount + (plus ? 1 : -1);
        // Keeps the running total from going below 0.
        choosedCount = choosedCount < 0 ? 0 : choosedCount;

        nnum = nnum + (plus ? 1 : -1);
        // For example, with canChooseCount 3, choosedCount 2, inventory 2 and a shown count of 2,
        // plus passes the limit check and raises the total and the count to 3; this branch then
        // caps the count at 2 and lowers the total back to 2.
        if (nnum > inventory) {
            // quantity is capped at the inventory, so the increment is taken back
            nnum = inventory;
            choosedCount --;

            // The message is built from the string resource by substituting the inventory for "y"
            // and the gift name for "x".
            ViewUtil.showToast(context.getString(R.string.shopping_cart_left_gift).replace("y", inventory + "").replace("x", name));
        }

        tv.setText(new StringBuilder().append(nnum).toString());
        // Stores the new count under the gift id so that rebinding and getIdQtyMap see it.
        this.idQtyMap.put(id, nnum);
    }

    public HashMap<Integer, Integer> getIdQtyMap() {
        // Returns a copy, so callers that change it leave the adapter's quantities alone.
        return (HashMap<Integer, Integer>) this.idQtyMap.clone();
    }

    public boolean isIdQtyMapChanged() {
        // Compares each current quantity with the baseline from initCount and returns true at the
        // first difference; a plus followed by a minus on the same gift returns to the baseline
        // and gives false.
        for (int key : this.idQtyMap.keySet()) {
            if (this.idQtyMap.get(key).intValue() != this.idQtyMapClone.get(key).intValue()) {
                return true;
            }
        }
        return false;
    }

    private class Holder {
        ImageView img;
        TextView name;
        TextView addPrice;
        TextView giftStockout;
        TextView weight;
        CheckBox check;
        View topShortLine;
        View bottomShortLine;
        View topLongLine;
        View bottomLongLine;
        LinearLayout qtyContainer;
        TextView count;
        ImageView minus;
        ImageView plus;
    }
}
