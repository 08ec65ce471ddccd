package com.belremex.ec.android.adapter2;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.MenuItemModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;

import java.util.List;

/**
 * One menu group of the member center: icon, name and description per row; a tap opens the row's
 * link (app links and web pages alike) through ActivityNavigator.openUrl.
 */
public class MenuAdapter extends BaseQuickAdapter<MenuItemModel, BaseViewHolder> {

    public MenuAdapter(List<MenuItemModel> menuItems) {
        super(R.layout.list_item_group_menu_item, menuItems);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MenuItemModel item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_desc, item.getDescription());
        GlideImageUtils.loadImage(item.getIcon(), (ImageView) helper.getView(R.id.img_icon));
        helper.getView(R.id.rl_menu_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openUrl(mContext, item.getUrl());
            }
        });
    }
}
