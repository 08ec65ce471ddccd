/*
 * Binds wallet card records to list rows. Each row gets a rounded card layout sized to the screen,
 * a background image, a name, a balance and a description. Balance cards get a recharge button
 * that opens the payment screen; it is shown only when the cached member model allows balance
 * recharge. Tapping a row opens the card detail screen, except when the adapter is already shown
 * inside that detail screen.
 */
package com.belremex.ec.android.adapter.account;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccWalletCardDetailActivity;
import com.belremex.ec.android.activity.PayBalanceCardActivity;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ViewUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

public class WalletCardAdapter extends BaseQuickAdapter<CardResultModel, BaseViewHolder> {
    
    public WalletCardAdapter() {
        super(R.layout.list_item_acc_wallet_card);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, final CardResultModel card) {
        
        // 背景圆角
        ViewUtils.setRoundCorners(helper.getView(R.id.card_layout), SizeUtils.dp2px(10));
        // The width is the screen width minus 40dp. On a 1080px screen at density 3 this gives
        // 1080 - 120 = 960px.
        helper.getView(R.id.card_layout).getLayoutParams().width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40);
        
        // 背景图
        GlideImageUtils.loadImage(FormatUtils2.imageUrl(card.getImg(), true), (ImageView) helper.getView(R.id.card_bg_iv));
        
        // 标题
        helper.setText(R.id.card_title_tv, card.getCardName());
        
        // 余额
        helper.setText(R.id.card_balance_tv, FormatUtils2.formatPrice(card.getBalance()));
        
        // 描述
        helper.setText(R.id.card_desc_tv, card.getDescription());
        
        // 充值
        if (card.isBalanceCard()) {
            
            // The click listener is attached before the visibility decision, so a hidden button
            // still has a listener.
            helper.getView(R.id.card_recharge_text).setOnClickListener(new TitleBarClickListener() {
                @Override
                public void onViewClick(View v) {
                    PayBalanceCardActivity.start(mContext);
                }
            });
            
            // Member data is read from the disk cache each time a row binds. A missing or
            // wrong-type entry hides the button.
            Object memberModel = DiskCache.getInstance().get("member_data_key");
            if (memberModel != null
                    && memberModel instanceof MemberModel
                    && ((MemberModel) memberModel).isBalanceRechargeAvailable()) {
                // 显示余额充值按钮
                helper.setGone(R.id.card_recharge_text, true);
            } else {
                // 隐藏余额充值按钮
                helper.setGone(R.id.card_recharge_text, false);
            }
            
        } else {
            // 隐藏余额充值按钮
            helper.setGone(R.id.card_recharge_text, false);
        }
        
        // 点击全部打开详情页面 (详情页面自身除外)
        if (!(mContext instanceof AccWalletCardDetailActivity)) {
            helper.itemView.setOnClickListener(new TitleBarClickListener() {
                @Override
                public void onViewClick(View v) {
                    final Intent intent = new Intent(mContext, AccWalletCardDetailActivity.class);
                    intent.putExtra("intent_data_key", card);
                    // Request code -1 means no result is expected.
                    ActivityNavigator.startActivity(mContext, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                }
            });
        }
    }
}
