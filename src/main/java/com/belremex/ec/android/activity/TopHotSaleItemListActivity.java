/*
 * Loads the hot-selling item list page by page from v0/items/hot, 20 items per request, using the
 * list, paging fields and error views of ItemListBaseActivity. Until a request succeeds, the list
 * is hidden behind a loading dialog and a failure shows a reload button.
 */
package com.belremex.ec.android.activity;

import android.os.Handler;
import android.view.View;

import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;

/**
 * 热销商品列表
 * 
 * 
 */
public class TopHotSaleItemListActivity extends ItemListBaseActivity {

	//每次请求数量
	private final static int LOAD_LIMIT = 20;
	
	//重新加载监听器
	private class ReloadClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			reqService();
			updateBadgeView();
		}
	}
	
	/**
	 *	刷新列表请求数据
	 */
	@Override
	protected void reqService() {

		removeLoadingError();
		// After the first success, refreshes and load-more requests keep the list visible and show
		// no dialog.
		if(!hasSuccessRequest){
			itemList.setVisibility(View.INVISIBLE);
			LoadingDialog.showLoading(this);
		}

		RestHttpClient.get(false, String.format("v0/items/hot?offset=%d&limit=%d", startIndex, LOAD_LIMIT), ItemListResultModel.class, new RestCallback() {
					@Override
					public void onSuccess(Object data) {
						hasSuccessRequest = true ;

						// 保存数据
						ItemListResultModel itemListResult = (ItemListResultModel) data;
						totalSize = itemListResult.getTotalSize();
						updateItemList(itemListResult.getItems(), 2);
						// The offset advances only on success, for example from 20 to 40, so a
						// failed page is requested again at the same offset.
						startIndex += LOAD_LIMIT;

						//增加延迟加载数据
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								LoadingDialog.closeLoading();
								itemList.setVisibility(View.VISIBLE);
							}
						},1500);

					}

					@Override
					public void onFinish() {
						itemList.stopRefresh();
						itemList.stopLoadMore();
					}

					@Override
					public void onError(boolean bizError, String errorMsg) {
						LoadingDialog.closeLoading();
						// Once any page has loaded, an error only closes the dialog and the loaded
						// list stays.
						if(!hasSuccessRequest){
							showLoadingError(errorMsg, new ReloadClickListener());
						}
					}
				},hasSuccessRequest);
	}

}
