/*
 * Binds up to three top combos into grid cells, each showing an image loaded through
 * ImageLoaderUtil and the combo name. getView reuses cells through a ViewHolder and attaches a new
 * click listener on each bind. On tap, that listener records an analytics count labelled by screen
 * slot and 1-based position, then opens the combo detail screen with the combo's id. posOnScreen,
 * given at construction, picks the label: TOP uses the second-group text and any other value uses
 * the fourth-group text.
 */
package com.belremex.ec.android.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ComboDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.home.ListTopComboModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;

import java.util.List;

public class HomeComboAdapter extends BaseListAdapter {
    private List<ListTopComboModel> comboList;
    private static final int MAX_COUNT_DISPLAY = 3;
    private int posOnScreen;// 显示在第几屏

    public static final int MID = 2;
    public static final int TOP = 1;

    public HomeComboAdapter(Context context, List<ListTopComboModel> comboModelList, int posOnScreen) {
        super(context, comboModelList);
        this.comboList = comboModelList;
        this.posOnScreen = posOnScreen;
    }

    @Override
    public int getCount() {
        // Caps the count using the inherited size: size 5 gives 3, size 2 gives 2 and size 0 gives
        // 0, so positions past the third are never requested.
        return MAX_COUNT_DISPLAY > size ? size : MAX_COUNT_DISPLAY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_item_home, parent, false);

            holder.comboImg = (ImageView) convertView.findViewById(R.id.iv_combo_img);
            holder.comboName = (TextView) convertView.findViewById(R.id.tv_combo_name);
            convertView.setTag(holder);
        }

        ListTopComboModel combo = comboList.get(position);
        ImageLoaderUtil.displayItemListImage(combo.getImg1(), holder.comboImg);
        holder.comboName.setText(combo.getName());
        // The cover image and the cell share one listener, so tapping either does the same thing;
        // building it per bind keeps a recycled cell tied to its current combo.
        HomeComboOnClickListener clickListener = new HomeComboOnClickListener(combo, position);
        convertView.findViewById(R.id.iv_combo_img_cover).setOnClickListener(clickListener);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    private static class ViewHolder {
        ImageView comboImg;
        TextView comboName;

    }

    class HomeComboOnClickListener implements View.OnClickListener {
        private ListTopComboModel combo;
        private int position;

        public HomeComboOnClickListener(ListTopComboModel combo, int position) {
            this.combo = combo;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            // The label ends in position + 1, so the first cell in the TOP slot logs the
            // second-group text followed by 1.
            if (posOnScreen == TOP) {
                EventUtil.onEventCount((Activity) context, "EVT_TYPE_B", "第二组榜单图片" + (position + 1));
            } else {
                EventUtil.onEventCount((Activity) context, "EVT_TYPE_B", "第四组榜单图片" + (position + 1));
            }

            // Passes the combo id to ComboDetailActivity with a left-right animation; the context
            // is cast to Activity here, so the adapter must be built with an Activity.
            ActivityUtil.redirect((Activity) context,
                    combo.getComboId(),
                    ComboDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
        }

    }
}
