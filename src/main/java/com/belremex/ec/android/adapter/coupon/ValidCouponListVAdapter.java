/*
 * Renders a user's coupons as expandable cards. Area A shows the rule name, use period, amount or
 * symbol and a use button; area B lists the attached description lines. Each getView call
 * reapplies every visual part from the CouponResponseModel, choosing colours and symbols by rule
 * type and by whether the coupon is available, and sets area B's default expanded or collapsed
 * state. Tapping area A of an available coupon toggles area B by reading and swapping the arrow
 * visibilities. The use button either calls the OnClickOneUseBtn callback or sends a
 * "valid_coupon" broadcast with the coupon id, depending on the coupon's person-enter flag.
 */
package com.belremex.ec.android.adapter.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.model.coupon.CouponResponseModel;
import com.belremex.ec.android.util.other.DateUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ValidCouponListVAdapter extends BaseAdapter
{

    private Activity context;
    /**
     * Kept from the activity at construction and used for every string, colour and drawable lookup
     * during binding.
     */
    private Resources res;
    private LayoutInflater inflater;
    private List<CouponResponseModel> coupons;

    /**
     * Optional. While it is null, use-button taps on person-enter coupons do nothing.
     */
    private OnClickOneUseBtn onClickOneUseBtn;



    /**
     * The list is kept by reference, so addDatas and clearDatas change the list the caller passed
     * in.
     */
    public ValidCouponListVAdapter(List<CouponResponseModel> coupons, Activity context)
    {
        this.coupons = coupons;
        this.context = context;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    public void setOnClickOneUseBtn(OnClickOneUseBtn onClickOneUseBtn)
    {
        this.onClickOneUseBtn = onClickOneUseBtn;
    }

    public void addDatas(List<CouponResponseModel> coupons)
    {
        // Appends after the existing rows and then refreshes the list view, so paging adds rows at
        // the end.
        this.coupons.addAll(coupons);
        // 更新ListView数据
        notifyDataSetChanged();
    }

    public void clearDatas()
    {
        // This does not notify the list view, so the old rows stay on screen until addDatas or
        // another notify runs. Calling it right before addDatas replaces the contents with a
        // single refresh.
        this.coupons.clear();
    }

    @Override
    public int getCount()
    {
        return coupons.size();
    }

    @Override
    public Object getItem(int position)
    {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = initConvertView(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Each helper below sets its views in every branch, because a recycled row still shows the
        // previous coupon's state.
        CouponResponseModel model = coupons.get(position);

        // 更新是否显示红点
        ImageView redTipH = (ImageView) convertView.findViewById(R.id.view_red_tip_h);

        // The tip is shown only while RedPointManager reports a mark for this coupon id under the
        // "COUPON_DETAIL" key; otherwise it is removed from the layout.
        if (RedPointManager.hasRedPoint("COUPON_DETAIL", model.getId())) {
            redTipH.setVisibility(View.VISIBLE);
        }
        else {
            redTipH.setVisibility(View.GONE);
        }

        // source
        if (!NullUtil.isEmpty(model.getSourceTypeDesc()))
        {
            // The text is the source string resource followed directly by the model's text. An
            // empty description hides the view.
            holder.sourceTextView.setText(res.getString(R.string.source) + model.getSourceTypeDesc());
            holder.sourceTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.sourceTextView.setVisibility(View.GONE);
        }

        // User desc
        holder.userDescTextView.setText(model.getUseDesc());

        // 券品区域中的券名称
        holder.ruleNameTextView.setText(model.getRuleName());

        // 券品区域中使用期限内容
        holder.userPeriodTextView.setText(res.getString(R.string.user_peroid)
                                          + DateUtil.parseDateToString("yyyy-MM-dd", model.getBeginDatetime()) + res.getString(R.string.to)
                                          + DateUtil.parseDateToString("yyyy-MM-dd", model.getEndDatetime()));

        // 设置Amount
        updateAmount(holder.amountTextView, model);

        // 设置礼物符号
        updateGiftSymbol(holder.giftSymbolImageView, model);

        // 设置人民币符号
        updateRmbSymbol(holder.rmbSymbolImageView, model);

        // 设置区域A的背景图
        updateAreaABackground(holder.arearARelativeLayout, model);

        // 设置使用按钮
        updateImmediateUseView(holder.immediateUse, model);

        // 设置描述
        initDescLinearLayout(holder.attachDescLinearLayout, model.getAttachDescList());

        // 设置【立即使用】按钮的监听器
        holder.immediateUse.setOnClickListener(new ImmediateUseOnClickListener(model));

        // 若【立即使用】按钮显示为“邀请好友输入”，或不显示按钮的情况下，需要对B区设置默认状态和动态状态
        updateAreaB(position, convertView, model);

        return convertView;
    }

    /**
     * Rule types 4 and 6 show a symbol instead of a number, so the amount is hidden for them.
     * Every other type shows the amount formatted by StringUtil.
     */
    private void updateAmount(TextView tv, CouponResponseModel model) {
        if (model.getRuleType() == 4 || model.getRuleType() == 6)
        {
            tv.setVisibility(View.GONE);
        }
        else
        {
            tv.setVisibility(View.VISIBLE);
            tv.setText(StringUtil.getFormatedPriceByInteger(model.getAmount()));
        }
    }

    /**
     * For each rule type, exactly one of this symbol and the RMB symbol is visible: types 4 and 6
     * show this one, and all others show the RMB symbol. Each image has a gray variant for coupons
     * that are not available.
     */
    private void updateGiftSymbol(ImageView iv, CouponResponseModel model) {
        if (model.getRuleType() == 4)
        {
            iv.setVisibility(View.VISIBLE);
            if (model.isAvailable()) {
                iv.setImageResource(R.drawable.gift_symbol);
            }
            else {
                iv.setImageResource(R.drawable.gift_symbol_gray);
            }
        }
        else if (model.getRuleType() == 6)
        {
            iv.setVisibility(View.VISIBLE);
            if (model.isAvailable()) {
                iv.setImageResource(R.drawable.icon_add_service_blue);
            }
            else {
                iv.setImageResource(R.drawable.icon_add_service_gray);
            }
        }
        else
        {
            iv.setVisibility(View.GONE);
        }
    }

    private void updateRmbSymbol(ImageView iv, CouponResponseModel model) {
        if (model.getRuleType() == 4)
        {
            iv.setVisibility(View.GONE);
        }
        else if (model.getRuleType() == 6)
        {
            iv.setVisibility(View.GONE);
        }
        else
        {
            iv.setVisibility(View.VISIBLE);
            if (model.isAvailable())
            {
                iv.setImageResource(R.drawable.rmb_symbol);
            }
            else
            {
                iv.setImageResource(R.drawable.rmb_symbol_gray);
            }
        }
    }

    /**
     * Availability is checked alongside each type, so any unavailable coupon falls through to the
     * gray background whatever its type. Available coupons are yellow for type 4, blue for type 6
     * and green otherwise.
     */
    private void updateAreaABackground(RelativeLayout rl, CouponResponseModel model) {
        if (model.getRuleType() == 4 && model.isAvailable())
        {
            BitmapUtils.setBackgroundCompat(rl, res.getDrawable(R.drawable.bg_item_coupon_yellow_selector));
        }
        else if (model.getRuleType() == 6 && model.isAvailable())
        {
            BitmapUtils.setBackgroundCompat(rl, res.getDrawable(R.drawable.bg_item_coupon_blue_selector));
        }
        else if (model.isAvailable())
        {
            BitmapUtils.setBackgroundCompat(rl, res.getDrawable(R.drawable.bg_item_coupon_green_selector));
        }
        else
        {
            BitmapUtils.setBackgroundCompat(rl, res.getDrawable(R.drawable.coupon_item_gray));
        }
    }

    /**
     * 更新【立即使用】的按钮状态
     * @param button
     * @param model
     */
    private void updateImmediateUseView(Button button, CouponResponseModel model)
    {
        // 若为不可使用状态，则按钮不显示
        if (!model.isAvailable())
        {
            setVisibility(button, false);
        }
        else
        {
            // Example: an available coupon without person enter shows the button only when
            // cartAvailable is true, labelled choose_use. A coupon with person enter shows it only
            // for rule type 4 or 6, labelled at_once_use.
            if (!model.getPersonEnter())
            {
                // false代表不显示按钮
                setVisibility(button, model.getCartAvailable());
            }
            else
            {
                // false代表不显示按钮
                setVisibility(button,
                              model.getRuleType() == 4 || model.getRuleType() == 6);
            }

            if (!model.getPersonEnter())
            {
                button.setText(res.getString(R.string.choose_use));
            }
            else
            {
                if (model.isAvailable())
                {
                    button.setText(res.getString(R.string.at_once_use));
                }
                else
                {
                    button.setText(res.getString(R.string.invite_has_used));
                }
            }

            // The button's colour matches area A's background for the same coupon: yellow for type
            // 4, blue for type 6 and green for the rest.
            button.setEnabled(model.isAvailable());
            if (model.isAvailable()) {
                if (model.getRuleType() == 4) {
                    BitmapUtils.setBackgroundCompat(button, res.getDrawable(R.drawable.bg_btn_yellow_drawable_large));
                }
                else if (model.getRuleType() == 6) {
                    BitmapUtils.setBackgroundCompat(button, res.getDrawable(R.drawable.bg_btn_blue_drawable_large));
                }
                else {
                    BitmapUtils.setBackgroundCompat(button, res.getDrawable(R.drawable.bg_btn_green_drawable_large));
                }
            }
        }
    }

    /**
     * 设置view的显示隐藏
     * @param view
     * @param isShowFlags true:显示, false:隐藏
     */
    private void setVisibility(View view, boolean isShowFlags)
    {
        if (isShowFlags)
        {
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Area B's default is set on every bind, so an expansion the user toggled is not kept when the
     * row is rebound or reused for another coupon.
     */
    private void updateAreaB(int position, View convertView, CouponResponseModel model) {
        final ImageView ivArrowA = (ImageView) convertView.findViewById(R.id.iv_arrow_a);
        final ImageView ivArrowB = (ImageView) convertView.findViewById(R.id.iv_arrow_b);
        final RelativeLayout areaBRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_area_b);

        if (model.isAvailable())
        {
            if (!model.getPersonEnter())
            {
                // Without person enter, area B starts expanded exactly when cartAvailable is true,
                // the same condition that shows the use button.
                if(model.getCartAvailable())
                {
                    showAreaB(ivArrowA, ivArrowB, areaBRelativeLayout);
                }
                else
                {
                    hideAreaB(ivArrowA, ivArrowB, areaBRelativeLayout);
                }
            }
            else
            {
                // 若为有效状态，并且为列表第一条【邀请好友输入】按钮时，默认为展开B区状态
                if (position == 0)
                {
                    showAreaB(ivArrowA, ivArrowB, areaBRelativeLayout);
                }
                else
                {
                    hideAreaB(ivArrowA, ivArrowB, areaBRelativeLayout);
                }
            }

            // Only available coupons get the toggle on area A. The arrow frame is shown and the
            // used or expired stamp is removed.
            convertView.findViewById(R.id.rl_area_a).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    clickJump(ivArrowA, ivArrowB, areaBRelativeLayout);
                }
            });
            convertView.findViewById(R.id.fl_arrow).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.iv_used_or_expired).setVisibility(View.GONE);
        }
        else
        {
            // Unavailable coupons are always expanded and get no toggle, and their arrow frame is
            // hidden, so area B cannot be collapsed.
            showAreaB(ivArrowA, ivArrowB, areaBRelativeLayout);
            convertView.findViewById(R.id.rl_area_a).setOnClickListener(null);
            convertView.findViewById(R.id.fl_arrow).setVisibility(View.GONE);

            // 设置【已使用】或【已过期】
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_used_or_expired);
            // Used is checked before expired, so a coupon flagged as both shows the used stamp; a
            // coupon flagged as neither shows no stamp.
            if (model.isHasUsed())
            {
                imageView.setBackgroundResource(R.drawable.icon_used);
                imageView.setVisibility(View.VISIBLE);
            }
            else if (model.isHasExpired()) {
                imageView.setBackgroundResource(R.drawable.icon_expired);
                imageView.setVisibility(View.VISIBLE);
            }
            // 设置为不显示
            else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The arrows' visibility is the only record of the state. Arrow A alone means collapsed and
     * arrow B alone means expanded; any other mix leaves the views unchanged.
     */
    private void clickJump(final ImageView ivArrowA, final ImageView ivArrowB, final RelativeLayout areaBRelativeLayout)
    {
        // 若当前为折叠状态，则跳转到展开状态
        if (ivArrowA.getVisibility() == View.VISIBLE && ivArrowB.getVisibility() == View.GONE)
        {
            showAreaB(ivArrowA, ivArrowB, areaBRelativeLayout);
        }
        // 若当前为展开状态，则跳转到折叠状态
        else if (ivArrowA.getVisibility() == View.GONE && ivArrowB.getVisibility() == View.VISIBLE) {
            hideAreaB(ivArrowA, ivArrowB, areaBRelativeLayout);
        }
    }

    /**
     * Collapsed state: arrow A is visible, and arrow B and area B are gone. showAreaB sets exactly
     * the opposite of each.
     */
    private void hideAreaB(final ImageView ivArrowA, final ImageView ivArrowB, final RelativeLayout areaBRelativeLayout)
    {
        ivArrowA.setVisibility(View.VISIBLE);
        ivArrowB.setVisibility(View.GONE);
        areaBRelativeLayout.setVisibility(View.GONE);
    }

    private void showAreaB(final ImageView ivArrowA, final ImageView ivArrowB,
                            final RelativeLayout arearBRelativeLayout)
    {
        ivArrowA.setVisibility(View.GONE);
        ivArrowB.setVisibility(View.VISIBLE);
        arearBRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化描述
     * @param linearLayout
     * @param attachDescList
     */
    private void initDescLinearLayout(LinearLayout linearLayout, List<String> attachDescList)
    {
        // Recycled rows keep their earlier children, so these are removed before the new lines are
        // added. An empty list leaves the layout empty.
        linearLayout.removeAllViews();
        if (attachDescList.size() > 0)
        {
            for (int i = 0; i < attachDescList.size(); i++)
            {
                // Each entry becomes its own wrap-content TextView, in the light black text colour
                // at 16 sp, with a gray point drawn to its left.
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(res.getColor(R.color.text_color_black_light));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                Drawable drawable = res.getDrawable(R.drawable.point_gray_light);
                // setCompoundDrawables draws nothing unless bounds are set, so the point is sized
                // to its own minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                // 8 dp, converted to pixels, separates the point from the text.
                textView.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
                textView.setText(attachDescList.get(i));
                linearLayout.addView(textView);
            }
        }
    }

    @SuppressLint("InflateParams")
    private View initConvertView(ViewHolder holder)
    {
        View convertView;
        // The row is inflated with a null parent so it takes no layout params from the list. The
        // holder is attached as its tag so later binds can reuse the views.
        convertView = inflater.inflate(R.layout.list_item_valid_coupon, null);

        // 券的子规则名
        holder.ruleNameTextView = (TextView) convertView.findViewById(R.id.tv_rule_name);
        // A区中的使用期限中的期限
        holder.userPeriodTextView = (TextView) convertView.findViewById(R.id.tv_user_period);
        // A区中的券的说明
        holder.userDescTextView = (TextView) convertView.findViewById(R.id.tv_useDesc);
        // 若券类型不为GIFT或SHIPPING，或券值
        holder.amountTextView = (TextView) convertView.findViewById(R.id.tv_amount);
        // 券的source
        holder.sourceTextView = (TextView) convertView.findViewById(R.id.tv_source);
        // 礼物符号或配送条码
        holder.giftSymbolImageView = (ImageView) convertView.findViewById(R.id.iv_gift_symbol);
        // TOP 人民币符号
        holder.rmbSymbolImageView = (ImageView) convertView.findViewById(R.id.iv_rmb_symbol);
        // 券品区域
        holder.arearARelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_area_a);
        // 【立即使用】按钮
        holder.immediateUse = (Button) convertView.findViewById(R.id.btn_at_once_use);
        // B区中限制和规定中的描述
        holder.attachDescLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_attachDesc);

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * 【立即使用】的监听类
     *
     */
    public interface OnClickOneUseBtn
    {
        /**
         * Called with the tapped coupon when its use button is pressed and the coupon's
         * person-enter flag is set.
         */
        public void onClick(CouponResponseModel couponResponseModel);
    }

    /**
     * Holds views found once when a row is inflated. The red tip, the arrows and area B are looked
     * up again on each bind instead.
     */
    class ViewHolder
    {
        TextView ruleNameTextView;
        TextView userPeriodTextView;
        TextView userDescTextView;
        TextView amountTextView;
        RelativeLayout arearARelativeLayout;
        Button immediateUse;
        LinearLayout attachDescLinearLayout;
        ImageView giftSymbolImageView;
        ImageView rmbSymbolImageView;
        TextView sourceTextView;
    }

    /**
     * Holds the coupon only weakly. If the coupon has been collected, a tap does nothing.
     */
    private class ImmediateUseOnClickListener implements View.OnClickListener
    {
        private WeakReference<CouponResponseModel> weakReference;

        public ImmediateUseOnClickListener(CouponResponseModel model)
        {
            weakReference = new WeakReference<CouponResponseModel>(model);
        }

        @Override
        public void onClick(View v)
        {
            CouponResponseModel couponResponseModel = weakReference.get();
            if (couponResponseModel != null)
            {
                // Person-enter coupons go to the registered callback. All others are sent as a
                // broadcast with the action "valid_coupon" and the coupon id as an int extra under
                // "int_data_key", for any receiver the app registers.
                if (couponResponseModel.getPersonEnter())
                {
                    if (onClickOneUseBtn != null)
                    {
                        onClickOneUseBtn.onClick(couponResponseModel);
                    }
                }
                else
                {
                    Intent intent = new Intent("valid_coupon");
                    intent.putExtra("int_data_key", couponResponseModel.getId());
                    context.sendBroadcast(intent);
                }
            }
        }

    }
}
