/*
 * Lists the user's cards with image, name, balance, description and serial number, using the
 * holder pattern with each ViewHolder stored in its row's tag. The list passed in is held as the
 * same object rather than copied, and notifyDatas swaps in a new list and refreshes the rows.
 * Tapping a card's image opens its detail screen unless its status is 0 or -2.
 */
package com.belremex.ec.android.adapter.acct;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.AccountCardDetailActivity;
import com.belremex.ec.android.adapter.BaseListAdapter;
import com.belremex.ec.android.model.card.CardResultModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CardsAdapter extends BaseListAdapter {
	private Context context;
	private List<CardResultModel> cardsList = new ArrayList<CardResultModel>();
	
	public CardsAdapter(Context context, List<CardResultModel> cardsList) {
		super(context, cardsList);
		this.context = context;
		
		// A null list leaves the empty ArrayList in place, so getCount returns 0 rather than
		// failing.
		if(cardsList != null){
			this.cardsList = cardsList;
		}
	}

	/**
	 * 更新数据 
	 * @param cardsList 更新数据 
	 */
	public void notifyDatas(List<CardResultModel> cardsList) {
		this.cardsList = cardsList;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取列表项数
	 * @return 列表项数
	 */
	@Override
	public int getCount() {
		// The count is the full list size, with no cap from the inherited size.
		return cardsList.size();
	}
	
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.image_card_list, parent, false);
			holder.cardsImg = (ImageView) convertView.findViewById(R.id.iv_cards);
			holder.cardName = (TextView) convertView.findViewById(R.id.cardName);
			holder.cardBalance = (TextView) convertView.findViewById(R.id.cardBalance);
			holder.cardDiscount = (TextView) convertView.findViewById(R.id.cardDiscount);
			holder.cardSn = (TextView) convertView.findViewById(R.id.cardSn);
			convertView.setTag(holder);
		}
		final CardResultModel cards = cardsList.get(position);
		
		// A missing image becomes an empty string, so the URL is then just the large-image suffix.
		String imgUrl = NullUtil.isEmpty(cards.getImg()) ? "" : cards.getImg();
		String iURL = imgUrl +  context.getString(R.string.image_big);
		ImageLoaderUtil.displayRoundImage(iURL, holder.cardsImg, -1, DisplayUtil.dip2px(5.0F));
		holder.cardName.setText(cards.getCardName());
		holder.cardBalance.setText(context.getString(R.string.account_card_balance) + StringUtil.getFormatedPriceByNOSymbol(cards.getBalance()));
		holder.cardDiscount.setText(cards.getDescription());
		holder.cardsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning early makes the image inert for these statuses; any other status
				// passes the card model itself to the detail activity.
				if(cards.getStatus() == 0 || cards.getStatus() == -2){// 状态为0或-2的卡不进入详情
					return;
				}
				ActivityUtil.redirect((Activity)context, cards, AccountCardDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
			}
		});
		holder.cardSn.setText(context.getString(R.string.account_card_sn) + cards.getSn());
		return convertView;
	}
	
	/**
     * 清空列表数据
     */
    public void clear() {
    	// Empties the held list in place, which is the same list object the caller passed to the
    	// constructor or to notifyDatas; it does not call notifyDataSetChanged.
    	cardsList.clear();
    }

	private static class ViewHolder {
		ImageView cardsImg;
		TextView cardName;
		TextView cardBalance;
		TextView cardDiscount;
		TextView cardSn;
	}
}
