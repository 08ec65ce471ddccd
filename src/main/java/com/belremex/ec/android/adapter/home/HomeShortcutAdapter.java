/*
 * Binds up to four round shortcut entries, each with an icon, a name and an optional status badge,
 * reusing cells through a ViewHolder. The badge image is loaded and shown only when the model has
 * a non-empty status icon; otherwise it is hidden. A listener made on each bind is set on both the
 * cover image and the cell. On tap it opens the shortcut's URL through ActivityUtil and then
 * records an analytics count with the 1-based position.
 */
package com.belremex.ec.android.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.home.HomeShortcutModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;

import java.util.List;

public class HomeShortcutAdapter extends BaseListAdapter {
    private List<HomeShortcutModel> shortcutList;
    private static final int MAX_COUNT_DISPLAY = 4;

    public HomeShortcutAdapter(Context context, List<HomeShortcutModel> shortcutModels) {
        super(context, shortcutModels);

        this.shortcutList = shortcutModels;
    }

    @Override
    public int getCount() {
        // Caps the count at four: 6 shortcuts give 4 cells and 3 give 3.
        return MAX_COUNT_DISPLAY > size ? size : MAX_COUNT_DISPLAY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_home_shortcut, parent, false);

            holder.shortcutImg = (ImageView) convertView.findViewById(R.id.iv_shortcut);
            holder.shortcutName = (TextView) convertView.findViewById(R.id.tv_shortcut);
            holder.newImgTip = (ImageView) convertView.findViewById(R.id.iv_new_tip);
            convertView.setTag(holder);
        }


        HomeShortcutModel shortcut = shortcutList.get(position);

        ImageLoaderUtil.displayImage(shortcut.getIcon(), holder.shortcutImg);
        // Both branches set visibility because the cell may be recycled from one that showed a
        // badge.
        if (NullUtil.isEmpty(shortcut.getStatusIcon())) {
            holder.newImgTip.setVisibility(View.GONE);
        } else {
            ImageLoaderUtil.displayImage(shortcut.getStatusIcon(), holder.newImgTip);
            holder.newImgTip.setVisibility(View.VISIBLE);
        }
        holder.shortcutName.setText(shortcut.getName());
        // Rebuilt on every bind so the listener carries this position's shortcut; the cover and
        // the cell share it.
        HomeShortCutOnClickListener clickListener = new HomeShortCutOnClickListener(shortcut, position);
        convertView.findViewById(R.id.iv_shortcut_cover).setOnClickListener(clickListener);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    private static class ViewHolder {
        ImageView shortcutImg;
        TextView shortcutName;
        ImageView newImgTip;
    }

    class HomeShortCutOnClickListener implements View.OnClickListener {

        private HomeShortcutModel shortcut;
        private int position;

        public HomeShortCutOnClickListener(HomeShortcutModel shortcut, int position) {
            this.shortcut = shortcut;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The count is recorded only after the redirect returns; if either call throws, the
            // exception is caught and the click simply ends there.
            try {
                ActivityUtil.redirect((Activity) context, shortcut.getUrl());
                EventUtil.onEventCount((Activity) context, "EVT_TYPE_B", "圆形快捷入口" + (position + 1));
            } catch (Exception e) {

            }

        }
    }
}
