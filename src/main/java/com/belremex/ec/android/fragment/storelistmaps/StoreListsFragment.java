/*
 * Shows a fixed list of stores passed in through the fragment arguments, and sends a tap on a
 * store to the rush-order tab, a dish-browsing screen or a store-detail screen. newInstance packs
 * the list, and optionally a fromType code, into the Bundle. onActivityCreated reads fromType and
 * sets up the list view before it reads the stores and builds the adapter, so updateStroeLists
 * sees the right fromType when it picks a header. The inflated root view is kept in mFragementView
 * and reused by later onCreateView calls. When fromType is DELIVERY_ERROR or LOCATION_ERROR, a
 * message header is added above the rows.
 */
package com.belremex.ec.android.fragment.storelistmaps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.R_StoreDetailActivity;
import com.belremex.ec.android.activity.R_StoreDishesBrowsActivity;
import com.belremex.ec.android.activity.TabsHomeActivity;
import com.belremex.ec.android.adapter.CommonAdapter;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.fragment.LoadingBaseFragment;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;

import java.io.Serializable;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class StoreListsFragment extends LoadingBaseFragment {

private List<StoreModel> stores;
private LifeHallListAdapter storesListAdapter;
    private XListView storesXListViewiew;
    protected View mFragementView;
    protected LayoutInflater inflater;
    /**
     * Values for fromType: NOMORAL is what initViews falls back to when the argument is absent and
     * adds no header; the other two pick which message the header shows.
     */
    public static final int NOMORAL = 0;
    public static final int LOCATION_ERROR = 1;
    public static final int DELIVERY_ERROR = 2;
    private int fromType;
    /**
     * The header currently attached to the list, kept so the next update can remove it before
     * adding another, so at most one header is shown.
     */
    private View errorHeadView;

    /**
     * The list is cast to Serializable, so the caller must pass a List implementation that is
     * Serializable; with no fromType stored, the fragment later reads NOMORAL.
     */
    public static StoreListsFragment newInstance(List<StoreModel> stores) {
        StoreListsFragment fragment = new StoreListsFragment ();
        Bundle bundles = new Bundle();
        bundles.putSerializable("serializable_data_key", (Serializable) stores);
        fragment.setArguments(bundles);
        return fragment;
    }
    public static StoreListsFragment newInstance(List<StoreModel> stores,int fromType){
    	StoreListsFragment fragment = new StoreListsFragment ();
        Bundle bundles = new Bundle();
        bundles.putSerializable("serializable_data_key", (Serializable) stores);
        bundles.putInt("fromType", fromType);
        fragment.setArguments(bundles);
        return fragment;
    }
	@SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	this.inflater=inflater;
        // The view is inflated once and reused; a view can have only one parent, so it is detached
        // from the old container before being returned again.
        if (mFragementView == null) {
        	mFragementView = inflater.inflate(R.layout.fragment_store_lists, null);
        }
        ViewGroup parent = (ViewGroup) mFragementView.getParent();
        if (parent != null) {
            parent.removeView(mFragementView);
        }
        return mFragementView;
    }
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first: it sets fromType and storesXListViewiew, which
        // updateStroeLists in initDatas relies on.
        initViews();
        initDatas();
   }
    private void initViews() {
    	fromType=getArguments().getInt("fromType", NOMORAL);
    	initXListView();
    }
    private void initDatas() {
    	stores=(List<StoreModel>) getArguments().getSerializable("serializable_data_key");
    	updateStroeLists(stores);
    }
    private void initXListView() {
    	storesXListViewiew=(XListView)findViewById(R.id.lv_life_hall_list);
    	// Pull refresh and pull load are both off because the list only shows the stores passed in
    	// at creation.
    	storesXListViewiew.setPullLoadEnable(false);;
        storesXListViewiew.setPullRefreshEnable(false);;
        storesXListViewiew.setRefreshTime();
    }
    /**
     * Binds one StoreModel per row, hiding each optional field when its value is empty instead of
     * leaving blank text.
     */
    private class LifeHallListAdapter extends CommonAdapter<StoreModel>{
		public LifeHallListAdapter(Context context, List<StoreModel> stores,
				int mItemLayoutId) {
			super(context, stores, mItemLayoutId);
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public void convert(CommonViewHolder helper, final StoreModel item, int position) {
			helper.setText(R.id.tv_stroe_name, item.getName());
			if(NullUtil.isEmpty(item.getDistanceStr())){
				helper.getView(R.id.tv_distance).setVisibility(View.GONE);	
			}else{
				helper.setText(R.id.tv_distance, item.getDistanceStr());
				helper.getView(R.id.tv_distance).setVisibility(View.VISIBLE);
			}
			if(NullUtil.isEmpty(item.getDeliveryDescription())){
				helper.getView(R.id.ll_delivery_description).setVisibility(View.GONE);	
			}else{
				helper.getView(R.id.ll_delivery_description).setVisibility(View.VISIBLE);
				helper.setText(R.id.tv_delivery_description, item.getDeliveryDescription());
			}
				
			// Type 2 stores show a fixed business-hours text and hide the address and distance,
			// overriding the distance visibility set above even when a distance string exists.
			if(item.getType()==2){
					helper.setText(R.id.tv_business_hours,"营业时间: "+"未开放到店服务");
					helper.getView(R.id.tv_business_hours).setVisibility(View.VISIBLE);
					helper.getView(R.id.tv_business_address).setVisibility(View.GONE);
					helper.getView(R.id.tv_distance).setVisibility(View.GONE);	
			}else{
				 if(NullUtil.isEmpty(item.getOpeningTime())){
						helper.getView(R.id.tv_business_hours).setVisibility(View.GONE);	
				}else{
					helper.setText(R.id.tv_business_hours,"营业时间: "+item.getOpeningTime());
					helper.getView(R.id.tv_business_hours).setVisibility(View.VISIBLE);
				}
				if(NullUtil.isEmpty(item.getAddress())){
						helper.getView(R.id.tv_business_address).setVisibility(View.GONE);	
				}else{
					helper.setText(R.id.tv_business_address,"地址: "+item.getAddress());
					helper.getView(R.id.tv_business_address).setVisibility(View.VISIBLE);
				}
			}
			
			// The lightning icon colour shows whether the store is available at the current
			// location.
			if(item.isAvailableInCurrentLocation()){
				helper.setImageResource(R.id.iv_icon_delivery, R.drawable.lighting_orange);
			}else{
				helper.setImageResource(R.id.iv_icon_delivery, R.drawable.icon_rush_lightning);
			}
			ImageLoaderUtil.displayImage(StringUtil.getFirstImgUrl(item.getImgs()), (ImageView)helper.getView(R.id.iv_store_img));
			// The listener is set again on every bind, so a recycled row always routes to the item
			// it currently shows.
			helper.getView(R.id.ll_item_life_hall_list).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// supportRushOrder 1 goes to the rush tab if the store is available here,
					// otherwise to dish browsing; 0 opens the store detail; any other value does
					// nothing.
					if (1 == item.getSupportRushOrder() ) {
						if(item.isAvailableInCurrentLocation()){
							// The cached point is read, given fromType 6 and written back under
							// the same "rush_cur_poi" key before the tab switch to index 2.
							PoiItemModel  poiItemModel=(PoiItemModel) Env.mACacheUtil.getAsObject("rush_cur_poi");
							poiItemModel.setFromType(6);
							Env.mACacheUtil.put("rush_cur_poi", poiItemModel);
							TabsHomeActivity.startRushFrag(StoreListsFragment.this.rootContext,2);
						}else{
							Intent intent = new Intent(rootContext, R_StoreDishesBrowsActivity.class);
							intent.putExtra("rush_store_item", item);
							ActivityUtil.redirect(StoreListsFragment.this.rootContext, intent,ActivityUtil.AnimationType.LEFT_RIGHT,-1, false);
						}
					}else if(item.getSupportRushOrder() == 0){
						Intent intent = new Intent(rootContext, R_StoreDetailActivity.class);
						intent.putExtra("rush_store_item", item);
						ActivityUtil.redirect(StoreListsFragment.this.rootContext, intent,ActivityUtil.AnimationType.LEFT_RIGHT,-1, false);
					}
				}
			});
		}
	}
    private void updateStroeLists(List<StoreModel> stores) {
    	// With a null or empty list nothing is changed, so the list keeps any earlier adapter and
    	// header.
    	if(stores!=null&&stores.size()>0){
    		storesListAdapter = new LifeHallListAdapter(rootContext, stores,R.layout.item_life_hall_list);
        	storesXListViewiew.setAdapter(storesListAdapter);
    		// The old header is removed first, so calling this again does not stack a second
    		// header.
    		if(errorHeadView!=null){
    			storesXListViewiew.removeHeaderView(errorHeadView);
    			errorHeadView=null;
    		}
    		// For example, fromType DELIVERY_ERROR inflates the head layout and shows
    		// not_support_address_info_1; LOCATION_ERROR shows not_support_address_info_3.
    		if(fromType==DELIVERY_ERROR){
    			RelativeLayout headLinearLayout=(RelativeLayout) inflater.inflate(R.layout.fragment_store_lists_head, null);
    			storesXListViewiew.addHeaderView(headLinearLayout);
    			TextView errorInfoTV=((TextView)headLinearLayout.findViewById(R.id.tv_error_info));
    			errorInfoTV.setText(getResources().getString(R.string.not_support_address_info_1));
    			errorHeadView=headLinearLayout;
    		}else if(fromType==LOCATION_ERROR){	
    			RelativeLayout headLinearLayout=(RelativeLayout) inflater.inflate(R.layout.fragment_store_lists_head, null);
    			storesXListViewiew.addHeaderView(headLinearLayout);	
    			TextView errorInfoTV=((TextView)headLinearLayout.findViewById(R.id.tv_error_info));
    			errorInfoTV.setText(getResources().getString(R.string.not_support_address_info_3));
    			errorHeadView=headLinearLayout;
    		}
    	}
	}  	
}
