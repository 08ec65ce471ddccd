/*
 * Binds up to three top items into the same grid cell layout the combo adapter uses, showing each
 * item's image and name. Cells are reused through a ViewHolder, and a new click listener is made
 * on every bind. That listener logs an analytics count whose text depends on posOnScreen and the
 * 1-based position, then opens the item detail screen with the item's id. Only TOP selects the
 * second-group label; every other posOnScreen value selects the fourth-group label.
 */
package com.belremex.ec.android.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.home.ListTopItemModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;

import java.util.List;

public class HomeItemAdapter extends BaseListAdapter {
    private List<ListTopItemModel> itemList;
    private static final int MAX_COUNT_DISPLAY = 3;
    public static final int MID = 2;
    public static final int TOP = 1;
    private int posOnScreen;// 显示在第几屏

    public HomeItemAdapter(Context context, List<ListTopItemModel> itemModelList, int posOnScreen) {
        super(context, itemModelList);
        this.itemList = itemModelList;
        this.posOnScreen = posOnScreen;
    }

    @Override
    public int getCount() {
        // Uses the smaller of three and the inherited size; for example, 4 items display 3 cells
        // and 1 item displays 1.
        return MAX_COUNT_DISPLAY > size ? size : MAX_COUNT_DISPLAY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated against the parent without attaching it, and the holder is stored in the
            // tag so a recycled cell skips the lookups below.
            convertView = inflater.inflate(R.layout.grid_item_home, parent, false);

            holder.itemImg = (ImageView) convertView.findViewById(R.id.iv_combo_img);
            holder.itemName = (TextView) convertView.findViewById(R.id.tv_combo_name);
            convertView.setTag(holder);
        }

        ListTopItemModel item = itemList.get(position);
        ImageLoaderUtil.displayItemListImage(item.getImg1(), holder.itemImg);
        holder.itemName.setText(item.getName());
        // One listener serves both the cover overlay and the whole cell, and it is rebuilt each
        // bind so a reused cell opens its current item.
        HomeComboOnClickListener clickListener = new HomeComboOnClickListener(item, position);
        convertView.findViewById(R.id.iv_combo_img_cover).setOnClickListener(clickListener);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    private static class ViewHolder {
        ImageView itemImg;
        TextView itemName;

    }

    class HomeComboOnClickListener implements View.OnClickListener {
        private ListTopItemModel item;
        private int position;

        public HomeComboOnClickListener(ListTopItemModel item, int position) {
            this.item = item;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            // With position 2 and posOnScreen TOP, the event text is the second-group label
            // followed by 3.
            if (posOnScreen == TOP) {
                EventUtil.onEventCount((Activity) context, "EVT_TYPE_B", "第二组榜单图片" + (position + 1));
            } else {
                EventUtil.onEventCount((Activity) context, "EVT_TYPE_B", "第四组榜单图片" + (position + 1));
            }

            // Navigation uses the item id and ItemDetailActivity; context must be an Activity
            // because of the cast.
            ActivityUtil.redirect((Activity) context,
                    item.getItemId(),
                    ItemDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
        }

    }
}
