/*
 * Backs a ListView of invited members, using a view holder stored in each row's tag so recycled
 * rows skip the findViewById calls. Each row shows an avatar, a badge chosen by a boolean flag,
 * the name and description, and one TextView per amount in the member's account list, built again
 * on every bind. A red dot appears when RedPointManager reports one for the member's record id
 * under "INVITE_DETAIL".
 */
package com.belremex.ec.android.invite.adapter;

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
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.tablayout.utils.MsgViewUtils;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InviteMemberAdapter extends BaseAdapter {
    private Resources resources;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * The constructor adds into this list, so its starting contents do not depend on the caller's
     * list; setMembers replaces the reference itself.
     */
    private List<BeinviteMember> members = new ArrayList<>();

    public InviteMemberAdapter(List<BeinviteMember> members, Activity activity) {
        // A null list leaves the adapter empty, with getCount returning 0.
        if (members != null) {
            this.members.addAll(members);
        }
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        resources = activity.getResources();
    }

    /**
     * The caller's list is kept as it is, not copied, and must not be null because getCount calls
     * size on it.
     */
    public void setMembers(List<BeinviteMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberHolder holder;
        View view;
        // A new row is inflated only when there is no view to recycle; a recycled row gets its
        // holder back from its tag.
        if (convertView == null) {
            holder = new MemberHolder();
            view = inflateMemberView(holder);
        } else {
            view = convertView;
            holder = (MemberHolder) view.getTag();
        }
        BeinviteMember member = members.get(position);
        GlideImageUtils.loadCircleCrop(member.getAvatar(), holder.avatar);

        // The flag chooses between the two badge drawables, and each bind sets one so a recycled
        // row never keeps the wrong badge.
        if (member.getActionTypeFlags()) {
            holder.badge.setImageResource(R.drawable.icon_hegui);
        } else {
            holder.badge.setImageResource(R.drawable.icon_daiqianyue);
        }

        holder.nameView.setText(member.getName());
        holder.descView.setText(member.getDesc());
        populateAmountViews(holder.tagLayout, member.getAccount());
        // The red dot is looked up by record id on every bind, and the other branch hides it, so
        // recycled rows do not keep a stale dot.
        if (RedPointManager.hasRedPoint("INVITE_DETAIL", member.getRecordId())) {
            // This view is found through findViewById on each call, not cached in the holder.
            MsgView msgView = view.findViewById(R.id.rtv_2_3);
            MsgViewUtils.show(msgView, 0);
        } else {
            MsgViewUtils.hide((MsgView) view.findViewById(R.id.rtv_2_3));
        }
        return view;
    }

    private void populateAmountViews(LinearLayout tagLayout, List<BigDecimal> account) {
        // Old amount views are removed first, because a recycled row still holds the views from
        // its previous member.
        tagLayout.removeAllViews();
        // An empty account list leaves the row with no amount views; the list itself must not be
        // null.
        if (account.size() <= 0) {
            return;
        }
        for(int i = 0; i < account.size(); i++) {
            TextView amountView = new TextView(activity);
            amountView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            amountView.setTextColor(ResourceUtils.getColorRes(R.color.homeRed));
            // The last amount gets the textSizeCart3Xs size and every earlier one gets
            // textSizeCart4Xs, with sizes given in raw pixels.
            if (i == account.size() - 1) {
                amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ResourceUtils.getDimensionPx(R.dimen.textSizeCart3Xs));
            } else {
                amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ResourceUtils.getDimensionPx(R.dimen.textSizeCart4Xs));
            }
            // Each amount is formatted as a whole number with grouping for the default locale and
            // then inserted into the price_default template. For example, 1234.56 becomes "1,235"
            // under a US locale, since the fraction is rounded away.
            amountView.setText(resources.getString(R.string.price_default,
                    DecimalFormat.getIntegerInstance().format(
                            account.get(i)
                    )
            ));
            tagLayout.addView(amountView);
        }
    }

    /**
     * Caches the row's child views so that getView on a recycled row does no lookups.
     */
    class MemberHolder {
        ImageView avatar;
        ImageView badge;
        TextView nameView;
        TextView descView;
        LinearLayout tagLayout;
    }

    private View inflateMemberView(MemberHolder holder) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.member_item_layout, null);
        holder.avatar = view.findViewById(R.id.circle_1_3);
        holder.badge = view.findViewById(R.id.imv_badge);
        holder.nameView = view.findViewById(R.id.tv_2_3);
        holder.descView = view.findViewById(R.id.tv_2_2);
        holder.tagLayout = view.findViewById(R.id.layout_1_2);
        // The holder is stored as the tag, which getView reads back when this row is recycled.
        view.setTag(holder);
        return view;
    }
}
