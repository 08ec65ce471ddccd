/*
 * Shows payment cards split into two groups, each led by a synthetic header item with a negative
 * id. The -1 header leads the card-payment group, made of cards whose old flag is not 2; the -2
 * header leads the online-payment group, made of cards whose old flag is 2. The constructor
 * flattens both groups once through filterCards. getView inflates a fresh header or card row on
 * every call and picks connector lines from the row's place in the list. Tapping a card row passes
 * its model to the ItemClickCallback.
 */
package com.belremex.ec.android.adapter.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class CardChooseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CartCardModel> cards;
	private ItemClickCallback<CartCardModel> itemClickListener;
	private String shippingDate;
	/**
	 * Set by filterCards when the card-payment group is empty, which makes the online header the
	 * first row; getView then hides that header's top line.
	 */
	private boolean isNoCard = false;
	
	public CardChooseAdapter(Context context, List<CartCardModel> cards, String shippingDate, ItemClickCallback<CartCardModel> itemClickListener){
		this.context = context;
		this.shippingDate = shippingDate;
		this.itemClickListener = itemClickListener;
		this.inflater = LayoutInflater.from(context);
		// filterCards reads context to build the header names, so context must be assigned before
		// this call.
		this.cards = filterCards(cards);
	}
	
	@Override
	public int getCount() {
		return cards.size();
	}
	
	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * 卡支付分组：旧标记不为2的卡（没有时整组不显示）；在线支付分组：旧标记为2的卡
	 */
	public ArrayList<CartCardModel> filterCards(List<CartCardModel> cards) {
		ArrayList<CartCardModel> array = new ArrayList<CartCardModel>();
		CartCardModel model = new CartCardModel();
		model.setCardId(-1);
		model.setCardName(context.getString(R.string.card_pay));
		array.add(model);
		for(CartCardModel m : cards){
			if (m.getOldFlag()==2)
				continue;
			
			array.add(m);
		}
		
		// A size of 1 or less means the card group holds only its header, so the whole group is
		// dropped. If every card has old flag 2, the result starts with the online header.
		if(array.size() <= 1){
			array.clear();
			isNoCard = true;
		}
		
		// The online header is always added, even when no card has old flag 2. For example, cards
		// with old flags 0 and 2 give [-1 header, card 0, -2 header, card 2].
		model = new CartCardModel();
		model.setCardId(-2);
		model.setCardName(context.getString(R.string.online_pay));
		array.add(model);
		for(CartCardModel m : cards){
			if (m.getOldFlag()!=2)
				continue;

			array.add(m);
		}

		return array;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position);
	}

	/**
	 * convertView is ignored, so every call inflates a new view.
	 */
	public View getView(int position){
		Holder holder;
		
		CartCardModel model = (CartCardModel) getItem(position);
		View view = null;
		// A negative id marks one of the synthetic headers, which are drawn as non-clickable
		// subtitles.
		if(model.getCardId() < 0){
			view = inflater.inflate(R.layout.subtitle_container2, null);
			view.setClickable(false);
			
			TextView content = (TextView) view.findViewById(R.id.content);
			content.setText(model.getCardName());
			
			// The -1 header is always first in the list, and the -2 header is first when isNoCard
			// is set; in both cases there is nothing above to connect to.
			if(model.getCardId() == -1){
				view.findViewById(R.id.line_top).setVisibility(View.GONE);
			}
			else if(model.getCardId() == -2 && isNoCard){
				view.findViewById(R.id.line_top).setVisibility(View.GONE);
			}
			
			
		}else{
			holder = new Holder();
			view = inflater.inflate(R.layout.list_item_shopping_cart_card_chose, null);
			holder.topShortLine = view.findViewById(R.id.shopping_cart_item_card_choose_top_short_line);
			holder.bottomShortLine = view.findViewById(R.id.shopping_cart_item_card_choose_bottom_short_line);
			holder.topLongLine = view.findViewById(R.id.shopping_cart_item_card_choose_top_long_line);
			holder.bottomLongLine = view.findViewById(R.id.shopping_cart_item_card_choose_bottom_long_line);
			holder.img = (ImageView) view.findViewById(R.id.shopping_cart_item_card_choose_img);
			holder.cardName = (TextView) view.findViewById(R.id.shopping_cart_item_card_choose_cardname);
			holder.discription =(TextView) view.findViewById(R.id.shopping_cart_item_card_choose_discription);
			holder.check = (CheckBox) view.findViewById(R.id.shopping_cart_item_card_choose_check);
			holder.check.setClickable(false);
			holder.topShortLine.setVisibility(View.VISIBLE);
			holder.bottomShortLine.setVisibility(View.VISIBLE);
			holder.topLongLine.setVisibility(View.VISIBLE);
			holder.bottomLongLine.setVisibility(View.VISIBLE);
			
			view.setOnClickListener(new ClickCardItem(model));

			holder.cardName.setText(NullUtil.parse(model.getCardName()));
			
			int cardId = NullUtil.parse(model.getCardId(), 0);
			

				// A cardId of 1 or 2 shows the card's description, while any other id shows its
				// balance formatted into a string resource. A null id parses to 0 and so shows the
				// balance.
				if(cardId == 1 || cardId == 2) {
					holder.discription.setText(NullUtil.parse(model.getDescription()));
				} else {
					
					holder.discription.setText(context.getString(R.string.shopping_cart_card_choose_balance, NullUtil.parse(model.getBalance())));
				} 	
			
			
			holder.check.setChecked(model.isSelected());

			ImageLoaderUtil.displayImage(model.getImg() + "_small.png", holder.img);

			if(position == 0){//第一条
				if(getCount() != 1){
					holder.bottomShortLine.setVisibility(View.INVISIBLE);
				}
			}
			else{
				// The last row keeps only its bottom lines. A middle row keeps only its bottom
				// long line, and loses that too when the next item is the online header, so the
				// card group ends without a divider.
				if(position == getCount() - 1){//最后一条
					holder.topShortLine.setVisibility(View.INVISIBLE);
					holder.topLongLine.setVisibility(View.INVISIBLE);
				}
				else{
					holder.topShortLine.setVisibility(View.INVISIBLE);
					holder.topLongLine.setVisibility(View.INVISIBLE);
					holder.bottomShortLine.setVisibility(View.INVISIBLE);
					
					if(position + 1 < getCount()){
						CartCardModel m = (CartCardModel)getItem(position + 1);
						if(m.getCardId() == -2){
							holder.bottomLongLine.setVisibility(View.INVISIBLE);//下一条是在线支付分隔条时隐藏底部长线
						}
					}
				}
			}


		}
		
		return view;
	}

	private class Holder{
		public View topShortLine;
		public View bottomShortLine;
		public View topLongLine;
		public View bottomLongLine;
		public ImageView img;
		public TextView name;
		public TextView cardName;
		public TextView discription;
		public CheckBox check;
	}
	
	/**
	 * Each card row gets its own listener holding that row's model, which is what the callback
	 * receives.
	 */
	private class ClickCardItem implements View.OnClickListener {
		private CartCardModel model;
		
		public ClickCardItem(CartCardModel model) {
			super();
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			itemClickListener.onClick(v, model);
		}
	}
	
	public interface ItemClickCallback<T> {
		public void onClick(View v, T model);
	}
}
