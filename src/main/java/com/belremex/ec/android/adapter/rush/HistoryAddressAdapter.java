/*
 * Shows saved delivery addresses through BaseListAdapter's row-layout path, with deletingPosition
 * as the state shared by all rows. A long press stores the row's position and redraws, so exactly
 * that row shows its delete button; while a position is stored, a row tap only clears it,
 * otherwise the tap passes the address to the select listener. setData and resetState both clear
 * it.
 */
package com.belremex.ec.android.adapter.rush;

import android.app.Activity;
import android.view.View;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.model.account.ShippingAddressModel;

import java.util.List;

/**
 * 历史收货地址：姓名、电话、地址。点击选择地址；长按显示删除按钮，再点删除才删除。
 * Only one row shows its delete button at a time; resetState hides it again.
 */
public class HistoryAddressAdapter extends BaseListAdapter<ShippingAddressModel> {

    public interface OnDeleteListener {
        void onDelete(int id);
    }

    public interface OnSelectListener {
        void onSelect(ShippingAddressModel address);
    }

    private OnDeleteListener deleteListener;
    private OnSelectListener selectListener;
    /** Row whose delete button shows, or -1. */
    private int deletingPosition = -1;

    public HistoryAddressAdapter(List<ShippingAddressModel> addresses, Activity activity) {
        super(activity, addresses, R.layout.list_item_rush_history_address);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 替换地址列表
     */
    public void setData(List<ShippingAddressModel> addresses) {
        // Cleared first so the old index does not show a delete button on whatever address lands
        // at that position in the new list.
        deletingPosition = -1;
        // Clearing and refilling in place keeps the list object the base class holds, which is the
        // caller's list when one was given to the constructor.
        list.clear();
        if (addresses != null) {
            list.addAll(addresses);
        }
        notifyDataSetChanged();
    }

    /**
     * 收起删除按钮
     */
    public void resetState() {
        deletingPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommonViewHolder viewHolder, final ShippingAddressModel item, final int position) {
        viewHolder.setText(R.id.tv_name, item.getName());
        viewHolder.setText(R.id.tv_phone, item.getPhone());
        String street = item.getStreet() == null ? "" : item.getStreet();
        String address = item.getAddress() == null ? "" : item.getAddress();
        // Address is followed directly by street with no separator; a null part becomes empty so
        // the text "null" never appears.
        viewHolder.setText(R.id.tv_address, address + street);

        View deleteView = viewHolder.getView(R.id.tv_delete);
        deleteView.setVisibility(position == deletingPosition ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Addresses with no id are not passed on, since onDelete takes an int and a null
                // Integer would fail to unbox.
                if (deleteListener != null && item.getId() != null) {
                    deleteListener.onDelete(item.getId());
                }
            }
        });

        View rowView = viewHolder.getView(R.id.ll_history_address);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletingPosition != -1) {
                    // A tap while a delete button shows only folds it away.
                    resetState();
                } else if (selectListener != null) {
                    selectListener.onSelect(item);
                }
            }
        });
        rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Position is captured at bind time; redrawing every row moves the button, so
                // long-pressing row 2 after row 0 hides row 0's button. Returning true consumes
                // the press so no click follows.
                deletingPosition = position;
                notifyDataSetChanged();
                return true;
            }
        });
    }
}
