/*
 * Shows the account's bill summaries in a pull-to-refresh list below a header view, and loads one
 * month's bill lines on demand. reqBillsData fetches the summaries into a BillAdapter;
 * reqBillDetailData fetches one month, caches it in billsMap by list position, and draws it into
 * the nested list view that the adapter exposes. Pull-to-refresh and the retry action on the error
 * view both repeat the summary request.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.acct.BillAdapter;
import com.belremex.ec.android.adapter.acct.BillDetailAdapter;
import com.belremex.ec.android.model.account.BillListModel;
import com.belremex.ec.android.model.account.BillModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ResourceAsColor", "UseSparseArrays" })
public class AccountBillActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	
	private BillAdapter billAdapter;

	private ListView billDetailListView;
	private XListView billList;
	// Month details keyed by the position passed to reqBillDetailData; a second load for the same
	// position replaces the earlier list. getBillDetails returns this same map, not a copy.
	private Map<Integer, List<BillModel>> billsMap = new HashMap<Integer, List<BillModel>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bill);
		getWindow().setBackgroundDrawable(null);
		
		initViews();
		reqBillsData();
		
	}
	
	@SuppressLint("InflateParams")
	private void initViews() {
		initTitleToolBar(R.string.account_bill);
		findViewById(R.id.layout_back).setOnClickListener(this);
		
		View cardHeader = LayoutInflater.from(this).inflate(R.layout.activity_account_bill_header, null);
		billList = (XListView) findViewById(R.id.listview_bill);
		billList.addHeaderView(cardHeader);
		// Only pull-to-refresh is enabled, and onLoadMore does nothing.
		billList.setPullLoadEnable(false);
		billList.setPullRefreshEnable(true);
		billList.setXListViewListener(this, 0);
		billList.setRefreshTime();
	}
	
	private void reqBillsData() {
		removeLoadingError();
		// While hasSuccessRequest is false the list is hidden behind a loading dialog; otherwise a
		// refresh keeps the current list on screen.
		if (!hasSuccessRequest) {
			billList.setVisibility(View.GONE);
			LoadingDialog.showLoading(this);
		}
		RestHttpClient.get(true, "v0/my_account/bills/summary", new TypeToken<List<BillListModel>>() {}.getType(), new RestCallback() {
			
			@Override
			public void onSuccess(Object data) {
				@SuppressWarnings("unchecked")
				final List<BillListModel> billData = (List<BillListModel>) data;
				updateBillsViews(billData);
				
				// The dialog closes 1500 ms after the views are filled, and the list is then shown
				// only if at least one summary came back.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LoadingDialog.closeLoading();
						
						if (billData != null && billData.size() > 0) {
							AccountBillActivity.this.billList.setVisibility(View.VISIBLE);
						} else {
							AccountBillActivity.this.billList.setVisibility(View.GONE);
						}
					}
				}, 1500);
			}
			
			@Override
			public void onFinish() {
				// Ends the pull-to-refresh animation once the request finishes.
				billList.stopRefresh();
			}
			
			@Override
			public void onError(boolean bizError, String errorMsg) {
				super.onError(bizError, errorMsg);
				LoadingDialog.closeLoading();
				// The retry listener runs reqBillsData again.
				showLoadingError(errorMsg, new ReloadClickListener());
			}
		});
	}
	
	// Year and month are formatted with %s, so they appear unpadded; month 5 gives .../5 in the
	// path. The loading dialog stays up until onFinish.
	public void reqBillDetailData(int year, int month, int position) {
		ActivityUtil.showActivityLoading(this, getResources().getText(R.string.loading_text));
		RestHttpClient.get(true, String.format("v1/my_account/bills/%s/%s", year, month),
				new TypeToken<List<BillModel>>() {}.getType(), new RestCallback() {
					@Override
					public void onSuccess(Object data) {
						List<BillModel> billData = (List<BillModel>)data;
						billsMap.put(position, billData);
						updateBillDetailViews(billData);
					}
					
					@Override
					public void onFinish() {
						ActivityUtil.closeActivityLoading();
					}
					
				});
		
	}
	
	public Map<Integer, List<BillModel>> getBillDetails() {
		return billsMap;
	}
	
	private void updateBillsViews(List<BillListModel> billData) {
		if (billData != null && billData.size() > 0) {
			billAdapter = new BillAdapter(this, billData);
			billList.setAdapter(billAdapter);
		} else {
			showNotDataError(getResources().getString(R.string.account_bill_data), null, null);
		}
		
	}
	
	// Needs billAdapter from a successful summary load, since the target list view comes from it;
	// ViewUtil then recalculates the nested list's item height for the new rows.
	private void updateBillDetailViews(List<BillModel> billData) {
		billDetailListView = billAdapter.getListView();
		BillDetailAdapter billDetailAdapter = new BillDetailAdapter(this, billData);
		billDetailListView.setAdapter(billDetailAdapter);
		ViewUtil.calcListViewItemHeight(billDetailListView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			goBackR();
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		reqBillsData();
	}

	@Override
	public void onLoadMore(int id) {
	}
	
	private class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reqBillsData();
        }
    }
	
}
