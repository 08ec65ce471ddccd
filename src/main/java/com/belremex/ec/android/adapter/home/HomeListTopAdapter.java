/*
 * Lists recently popular entries, each row showing a rounded image, a title and a subtitle, with
 * the divider hidden on the last row. No view holder is kept: every bind looks its child views up
 * again, tags the row with its model and installs a click listener. On tap, the listener reads the
 * model back from the tag, records an analytics count and passes the model to goToListTopActivity.
 * That method picks the destination screen from the model's type.
 */
package com.belremex.ec.android.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.PromotionActivity;
import com.belremex.ec.android.activity.TopHotSaleItemListActivity;
import com.belremex.ec.android.activity.TopPushComboActivity;
import com.belremex.ec.android.activity.TopPushItemActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.home.ListTopModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;

import java.util.List;

public class HomeListTopAdapter extends BaseListAdapter{
    private List<ListTopModel> listTopList;

    public HomeListTopAdapter(Context context, List<ListTopModel> modelList) {
        super(context, modelList);
        this.listTopList = modelList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListTopModel listTop = listTopList.get(position);

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_home_list_top, parent, false);
        }
        // Views are looked up on every call because the tag slot holds the model instead of a
        // holder.
        ImageView image = (ImageView)convertView.findViewById(R.id.iv_list_top);
        TextView title = (TextView) convertView.findViewById(R.id.tv_list_top_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.tv_list_top_subtitle);
        convertView.setTag(listTop);

        // Corners are rounded with a radius of 5dp, converted to pixels by DisplayUtil.
        ImageLoaderUtil.displayRoundImage(listTop.getImg1(), image, -1, DisplayUtil.dip2px(5.0F));
        title.setText(listTop.getTitle());
        subtitle.setText(listTop.getSubtitle());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model comes from the tapped view's tag, set earlier in this bind. The event
                // label uses the position unchanged, so the first row logs row 0.
                ListTopModel ltModel=(ListTopModel)v.getTag();

                //统计
                EventUtil.onEventCount((Activity)context, "EVT_TYPE_B", "最近流行第" + position + "行");
                // 最近流行的跳转按照类型区分
                goToListTopActivity(ltModel);
            }
        });

        // getCount here is the inherited one, so only the last element of the whole list loses its
        // divider; the visible branch restores it on recycled rows.
        if (position == getCount() - 1) {
            convertView.findViewById(R.id.view_cut_line_home_fragment).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.view_cut_line_home_fragment).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void goToListTopActivity(ListTopModel listTop) {

        Intent intentItem;
        ReqItemsModel reqItems;
        Intent intentCombo;

        // Types 0 and 4 open the combo push list with the entry id, 1 opens the promotion screen
        // with no data, and 2 opens the hot-sale item list with a request model carrying reqId 3,
        // type 1 and the entry title. Type 3 opens the item push list with the id, and any other
        // type does nothing.
        switch (listTop.getType()) {
            case 0:
            case 4:
                intentItem = new Intent((Activity)context, TopPushComboActivity.class);
                // Types 0/4 and type 3 both put the id under the same "intent_data_key" extra.
                intentItem.putExtra("intent_data_key", listTop.getId());
                ActivityUtil.redirect((Activity)context, intentItem, ActivityUtil.AnimationType.LEFT_RIGHT, -1, false);
                break;

            case 1:
                ActivityUtil.redirect((Activity)context, PromotionActivity.class,
                        ActivityUtil.AnimationType.LEFT_RIGHT);
                break;

            case 2:
                reqItems = new ReqItemsModel();
                reqItems.setReqId(3);
                reqItems.setType(1);
                reqItems.setTitle(listTop.getTitle());
                ActivityUtil.redirect((Activity)context, reqItems, TopHotSaleItemListActivity.class,
                        ActivityUtil.AnimationType.LEFT_RIGHT);
                break;

            case 3:
                intentCombo = new Intent((Activity)context, TopPushItemActivity.class);
                intentCombo.putExtra("intent_data_key", listTop.getId());
                ActivityUtil.redirect((Activity)context, intentCombo, ActivityUtil.AnimationType.LEFT_RIGHT, -1, false);
                break;

            default:
                break;
        }
    }
}
