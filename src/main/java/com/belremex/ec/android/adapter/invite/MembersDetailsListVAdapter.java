/*
 * Fills each row of a member list with an avatar, a status icon, a name, a description, a stack of
 * green amount lines and a red-dot marker. getView reuses rows through a ViewHolder that
 * initConvertView stores as the view tag, then binds the member at that position.
 * initDescLinearLayout rebuilds the amount lines on every bind. The list given to the constructor
 * or to notifyDatas is used as is, and getCount, getItem and getView all read that same list.
 */
package com.belremex.ec.android.adapter.invite;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.model.invite.BeinviteMember;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.StringUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 邀请成员明细列表
 *
 */
public class MembersDetailsListVAdapter extends BaseAdapter {

    /**
     * Held by reference and not copied; notifyDatas replaces it as a whole.
     */
    private List<BeinviteMember> beinviteMembers;

    private Activity context;

    private LayoutInflater inflater;

    /**
     * Cached once and used for the color and format string of every amount line built in
     * initDescLinearLayout.
     */
    private Resources res;

    /**
     * Holds the views found once in initConvertView, so rebinding a recycled row needs no further
     * lookups for them.
     */
    class ViewHolder {
        ImageView imgImageView;
        ImageView pointImageView;
        TextView nameTextView;
        TextView descTextView;
        LinearLayout amountsLinearLayout;
    }

    /**
     * 构造方法
     *
     * @param beinviteMembers 被邀请人信息
     * @param context         活动的上下文
     */
    public MembersDetailsListVAdapter(List<BeinviteMember> beinviteMembers, Activity context) {
        this.beinviteMembers = beinviteMembers;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.res = context.getResources();
    }

    /**
     * Swaps in the new list reference and asks the list view to redraw, so counts and rows come
     * from this list from then on.
     */
    public void notifyDatas(List<BeinviteMember> beinviteMembers) {
        this.beinviteMembers = beinviteMembers;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beinviteMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return beinviteMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not stay with a member when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder filled; otherwise the holder saved in the tag is reused.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = this.initConvertView(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BeinviteMember beinviteMember = beinviteMembers.get(position);

        // 头像
        ImageLoaderUtil.displayCycleImage(beinviteMember.getAvatar(), viewHolder.imgImageView,
                R.drawable.profile_avatar_logined_default_circle);

        // Point
        if (beinviteMember.getActionTypeFlags()) {
            // Both branches set an image, so a recycled row never keeps the icon of the member it
            // showed before.
            viewHolder.pointImageView.setImageResource(R.drawable.icon_more);
        } else {
            viewHolder.pointImageView.setImageResource(R.drawable.icon_ensure);
        }

        // 名字
        viewHolder.nameTextView.setText(beinviteMember.getName());

        // 描述
        viewHolder.descTextView.setText(beinviteMember.getDesc());

        // 金额
        initDescLinearLayout(viewHolder.amountsLinearLayout, beinviteMember.getAccount());

        // 红点
        ImageView redTip = (ImageView) convertView.findViewById(R.id.view_red_tip_g);
        // The red tip is looked up on each bind rather than through the holder. Its visibility is
        // set in both branches, so a recycled row never keeps a stale dot.
        if (RedPointManager.hasRedPoint("INVITE_DETAIL", beinviteMember.getRecordId())) {
            redTip.setVisibility(View.VISIBLE);
        } else {
            redTip.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 金额列表显示，最后一项字号较大
     *
     * @param linearLayout    Layout
     * @param attachDescList  金额
     */
    private void initDescLinearLayout(LinearLayout linearLayout, List<BigDecimal> attachDescList) {

        // A recycled row still holds the amount views of its previous member, so they are removed
        // before new ones are added.
        linearLayout.removeAllViews();

        if (attachDescList.size() > 0) {
            for (int i = 0; i < attachDescList.size(); i++) {
                TextView amountTextView = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                amountTextView.setLayoutParams(layoutParams);
                amountTextView.setTextColor(res.getColor(R.color.text_color_green));

                // The last amount gets 24sp and the rest get 16sp. For example, three amounts give
                // 16, 16 and 24, and a single amount is shown at 24sp. An empty list adds nothing,
                // and the list must not be null because size() is called on it.
                if ((i == attachDescList.size() - 1)) {
                    amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                } else {
                    amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                // Each amount is formatted by StringUtil.getFormatedPriceByInteger and placed into
                // the invite_amount_join string template.
                amountTextView.setText(res.getString(R.string.invite_amount_join,
                        StringUtil.getFormatedPriceByInteger(attachDescList.get(i))));

                linearLayout.addView(amountTextView);
            }
        }
    }

    /**
     * viewHolder初始化赋值
     * @param viewHolder viewHolder
     * @return view
     */
    private View initConvertView(ViewHolder viewHolder) {
        // Inflated with no parent, so the layout parameters on the root element of the XML are not
        // applied here.
        View convertView = inflater
                .inflate(R.layout.list_item_invite_coupon_members_details, null);

        viewHolder.imgImageView = (ImageView) convertView.findViewById(R.id.iv_img);
        viewHolder.pointImageView = (ImageView) convertView.findViewById(R.id.iv_icon);
        viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
        viewHolder.descTextView = (TextView) convertView.findViewById(R.id.tv_desc);
        viewHolder.amountsLinearLayout = (LinearLayout) convertView.findViewById(
                R.id.ll_amounts);

        // The tag carries the holder, so getView can recover it when this row is recycled.
        convertView.setTag(viewHolder);

        return convertView;
    }
}
