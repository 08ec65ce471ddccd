/*
 * Lists member cards, with each row showing the card's image, name, a bulleted list of advances
 * and a plain list of descriptions. getView reuses rows through a ViewHolder kept in the view tag,
 * rebuilds both text lists from the model on every bind, and wires area A to expand or collapse
 * area B. notifyDatas swaps the whole list and asks the ListView to redraw.
 */
package com.belremex.ec.android.adapter.cart;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.cart.CardListResultModel;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;

import java.util.List;

public class MemberCardListVAdapter extends BaseAdapter {

    private List<CardListResultModel> cardModels;
    private Activity context;
    private LayoutInflater inflater;
    private Resources res;

    public MemberCardListVAdapter(List<CardListResultModel> cardModels, Activity context) {
        this.cardModels = cardModels;
        this.context = context;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    /**
     * Replaces the list reference rather than copying it, then triggers a redraw so getCount and
     * getView read the new cards.
     */
    public void notifyDatas(List<CardListResultModel> cardModels) {
        this.cardModels = cardModels;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cardModels.size();
    }

    @Override
    public Object getItem(int position) {
        return cardModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is built only when the ListView offers none to recycle; a recycled row carries
        // its holder in the tag set by initConvertView.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = initConvertView(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CardListResultModel cardListResultModel = cardModels.get(position);
        ImageLoaderUtil.displayImage(cardListResultModel.getImgSmall(), holder.imgImageView);
        holder.cardNameTextView.setText(cardListResultModel.getName());
        // A recycled row still holds the previous card's lines, so both containers are emptied
        // before new TextViews are added; without this, each rebind would append duplicates.
        holder.advancesLinearLayout.removeAllViews();
        holder.cardDescLinearLayout.removeAllViews();
        List<String> advancesList = cardListResultModel.getAdvances();
        List<String> cardDescList = cardListResultModel.getDescriptions();

        // Advances get the bullet drawable (isTip true); descriptions are plain text.
        initDescLinearLayout(holder.advancesLinearLayout, advancesList, true);
        initDescLinearLayout(holder.cardDescLinearLayout, cardDescList, false);

        // These views are looked up on each bind rather than kept in the holder.
        final ImageView ivArrowA = (ImageView) convertView.findViewById(R.id.iv_arrow_a);
        final ImageView ivArrowB = (ImageView) convertView.findViewById(R.id.iv_arrow_b);
        final RelativeLayout arearBRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_area_b);
        // Every bind starts collapsed, so a row expanded earlier shows collapsed after it is
        // recycled or redrawn.
        ivArrowA.setVisibility(View.VISIBLE);
        ivArrowB.setVisibility(View.GONE);
        arearBRelativeLayout.setVisibility(View.GONE);

        View areaARelativeLayout = convertView.findViewById(R.id.rl_area_a);
        areaARelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap toggles between the collapsed state (arrow A shown, arrow B and area B
                // hidden) and the expanded state; any other combination of visibilities is left
                // unchanged.
                if (ivArrowA.getVisibility() == View.VISIBLE && ivArrowB.getVisibility() == View.GONE) {
                    ivArrowA.setVisibility(View.GONE);
                    ivArrowB.setVisibility(View.VISIBLE);
                    arearBRelativeLayout.setVisibility(View.VISIBLE);
                } else if (ivArrowA.getVisibility() == View.GONE && ivArrowB.getVisibility() == View.VISIBLE) {
                    ivArrowA.setVisibility(View.VISIBLE);
                    ivArrowB.setVisibility(View.GONE);
                    arearBRelativeLayout.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }

    private void initDescLinearLayout(LinearLayout linearLayout, List<String> advancesList, boolean isTip) {

        // An empty list adds no views, leaving the container empty after the clear in getView.
        if (advancesList.size() > 0) {
            for (int i = 0; i < advancesList.size(); i++) {
                TextView textView = new TextView(context);
                // Each line gets its own wrap-content params with a 6dp top margin, converted to
                // pixels by DisplayUtil.dip2px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DisplayUtil.dip2px(6);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(res.getColor(R.color.text_color_black_light));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                if (isTip) {
                    Drawable drawable = res.getDrawable(R.drawable.point_gray_light);
                    // setCompoundDrawables draws with the drawable's bounds as given, so the
                    // bounds are set to its minimum size first; otherwise the bullet would have
                    // empty bounds and not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                    // Leaves an 8dp gap between the bullet and the text.
                    textView.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
                }

                textView.setText(advancesList.get(i));
                linearLayout.addView(textView);
            }
        }
    }

    private View initConvertView(ViewHolder holder) {
        View convertView;
        convertView = inflater.inflate(R.layout.list_item_member_card, null);
        holder.imgImageView = (ImageView) convertView.findViewById(R.id.iv_img);
        holder.cardNameTextView = (TextView) convertView.findViewById(R.id.tv_card_name);
        holder.cardDescLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_card_desc);
        holder.advancesLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_advances);
        // The holder is stored in the tag so getView can retrieve it when the row is recycled.
        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        ImageView imgImageView;
        TextView cardNameTextView;
        LinearLayout cardDescLinearLayout;
        LinearLayout advancesLinearLayout;
    }
}
