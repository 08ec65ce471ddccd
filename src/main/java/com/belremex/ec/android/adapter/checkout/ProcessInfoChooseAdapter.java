/*
 * For each item that has processing choices, shows the item name and a nested list of those
 * choices, and turns the final choices into request data. getView builds a choice list for a
 * position whose first entry is a resource placeholder, marks the default, and stores it in
 * processMap with its StringAdapter in adapterMap, keyed by position. Clicking a choice writes its
 * name back as the model's default process info and redraws that nested list. processList later
 * converts the models into ReqProcessInfoModel entries plus a summary text and passes both to the
 * callback.
 */
package com.belremex.ec.android.adapter.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.cart.ProcessInfoModel;
import com.belremex.ec.android.model.cart.ProcessInfoStringModel;
import com.belremex.ec.android.model.cart.ReqProcessInfoModel;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择加工信息
 *
 */

public class ProcessInfoChooseAdapter extends BaseAdapter {

	private List<ProcessInfoModel> processInfoList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * These two fields hold only what the latest getView call built; the per-position copies live
	 * in the maps below.
	 */
	private StringAdapter adapter;
	private List<ProcessInfoStringModel> processInfos;

	/**
	 * Keyed by list position; an entry is replaced every time that row is bound again.
	 */
	private Map<Integer, StringAdapter> adapterMap = new HashMap<Integer, StringAdapter>();
	private Map<Integer, List<ProcessInfoStringModel>> processMap = new HashMap<Integer, List<ProcessInfoStringModel>>();

	public ProcessInfoChooseAdapter(Context context,
			List<ProcessInfoModel> processInfoList) {
		this.processInfoList = processInfoList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.processInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = this.inflater.inflate(R.layout.process_info_choose,
					null);
			holder.itemName = (TextView) convertView
					.findViewById(R.id.choose_item_name);
			holder.processInfoListView = (ListView) convertView
					.findViewById(R.id.choose_process_info_list);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ProcessInfoModel model = this.processInfoList.get(position);
		holder.itemName.setText(model.getItemName());

		// A fresh list is built on each bind, so the marks shown follow the model's current
		// default process info.
		this.processInfos = new ArrayList<ProcessInfoStringModel>();

		// The placeholder entry starts as the default and is cleared below if a real choice
		// matches the model's default.
		ProcessInfoStringModel processInfoString = new ProcessInfoStringModel();
		processInfoString.setProcessInfoName(context
				.getString(R.string.checkout_process_info_name));
		processInfoString.setDefault(true);
		processInfoString.setPosition(position);
		this.processInfos.add(processInfoString);
		Boolean isDefalt = false;

		for (String processInfoName : model.getProcessInfos()) {
			ProcessInfoStringModel processInfoStringModel = new ProcessInfoStringModel();
			processInfoStringModel.setProcessInfoName(processInfoName);
			// Matching is by string equality, so repeated names in getProcessInfos would all be
			// marked as default.
			if (model.getDefaultProcessInfo() != null
					&& processInfoName.equals(model.getDefaultProcessInfo())) {
				processInfoStringModel.setDefault(true);
				isDefalt = true;
			} else {
				processInfoStringModel.setDefault(false);
			}
			processInfoStringModel.setPosition(position);
			this.processInfos.add(processInfoStringModel);
		}

		if (isDefalt) {
			processInfoString.setDefault(false);
		}

		this.processMap.put(position, this.processInfos);

		// Clicks from the nested list land here and are routed back to the owning row through the
		// position stored in each choice.
		this.adapter = new StringAdapter(this.context, this.processInfos,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The clicked view's tag must be a ProcessInfoStringModel; its position
						// picks both the model and the map entries.
						ProcessInfoStringModel processInfoStringModel = (ProcessInfoStringModel) v
								.getTag();

						ProcessInfoModel model = ProcessInfoChooseAdapter.this
								.processInfoList.get(processInfoStringModel
										.getPosition());

						// When the model is unavailable nothing changes, and its reason is shown
						// as a toast instead.
						if (model.isAvailable()) {
							// The placeholder can be picked too; its text then becomes the
							// default, which processList skips in the summary.
							model.setDefaultProcessInfo(processInfoStringModel
									.getProcessInfoName());

							List<ProcessInfoStringModel> processInfoStringList = ProcessInfoChooseAdapter.this.processMap
									.get(processInfoStringModel.getPosition());
							// Only entries whose name equals the clicked one are marked, so the
							// single-default rule relies on the names being distinct.
							for (ProcessInfoStringModel processInfoString : processInfoStringList) {
								if (processInfoString.getProcessInfoName()
										.equals(processInfoStringModel
												.getProcessInfoName())) {
									processInfoString.setDefault(true);
								} else {
									processInfoString.setDefault(false);
								}

							}

							// The map lookup needs getView to have run for this position;
							// otherwise get returns null.
							ProcessInfoChooseAdapter.this.adapterMap.get(
									processInfoStringModel.getPosition())
									.addProcessInfo(processInfoStringList);
						} else {
							ViewUtil.showInfoToast(NullUtil.parse(model
									.getReason()));
						}

					}

				});

		this.adapterMap.put(position, this.adapter);
		holder.processInfoListView.setAdapter(this.adapter);
		ViewUtil.calcListViewItemHeight(holder.processInfoListView);
		return convertView;

	}

	private class Holder {
		public TextView itemName;
		public ListView processInfoListView;
	}

	/**
	 * Returns the live model list, including any defaults changed by clicks.
	 */
	public List<ProcessInfoModel> getProcessInfos() {
		return this.processInfoList;
	}

	public static interface ProcessListCallback {

		void onDone(ArrayList<ReqProcessInfoModel> reqProcessInfos,
				StringBuffer processInfoName);
	}

	/**
	 * 给商品分门类
	 */
	public void processList(List<ProcessInfoModel> processInfoList,
			ProcessListCallback callback) {

		// Each model gives one request entry in list order, while the summary text is built once
		// per distinct item name.
		ArrayList<ReqProcessInfoModel> copyReqProcessInfos = new ArrayList<ReqProcessInfoModel>();

		StringBuffer processInfoName = new StringBuffer();

		Map<String, Map<String, Integer>> itemNameMap = new HashMap<String, Map<String, Integer>>();

		for (int i = 0; i < processInfoList.size(); i++) {
			ReqProcessInfoModel reqProcessInfoModel = new ReqProcessInfoModel();
			reqProcessInfoModel.setItemId(processInfoList.get(i).getItemId());
			// A missing item type is sent as 1.
			if(processInfoList.get(i).getItemType() != null){
				reqProcessInfoModel.setItemType(processInfoList.get(i).getItemType());
			}else {
				reqProcessInfoModel.setItemType(1);
			}
			reqProcessInfoModel.setComboId(processInfoList.get(i).getComboId());
			reqProcessInfoModel.setSelectedProcessInfo(processInfoList.get(i)
					.getDefaultProcessInfo());

			copyReqProcessInfos.add(reqProcessInfoModel);

			// The summary for an item name is built at its first occurrence only, which also lets
			// later duplicates skip the inner scan. getItemName must be non-null for the equals
			// calls.
			if (!itemNameMap.containsKey(processInfoList.get(i).getItemName())) {
				Map<String, Integer> processInfoMap = new HashMap<String, Integer>();

				// Counts how many models with this name chose each process info; models with a
				// null default are skipped. For example, three models named "Fish" with "Slice",
				// "Slice" and "Whole" give {Slice=2, Whole=1}.
				for (ProcessInfoModel processInfoModel : processInfoList) {
					if (processInfoModel.getDefaultProcessInfo() != null
							&& processInfoList.get(i).getItemName()
									.equals(processInfoModel.getItemName())) {

						int num = 1;
						if (processInfoMap.containsKey(processInfoModel
								.getDefaultProcessInfo())) {
							num = processInfoMap.get(processInfoModel
									.getDefaultProcessInfo()) + 1;
						}
						processInfoMap.put(
								processInfoModel.getDefaultProcessInfo(), num);
					}
				}
				Iterator<String> iter = processInfoMap.keySet().iterator();
				while (iter.hasNext()) {
					String processInfo = iter.next();
					// The placeholder text is left out; the counts start at 1, so only the
					// placeholder test filters entries.
					if (!processInfo.equals(context
							.getString(R.string.checkout_process_info_name))
							&& processInfoMap.get(processInfo) != 0) {
						// Each line reads as count, space, item name, dash, choice, e.g. "2
						// Fish-Slice\n", in the map's iteration order.
						processInfoName.append(String.valueOf(processInfoMap
								.get(processInfo))
								+ " "
								+ processInfoList.get(i).getItemName()
								+ "-"
								+ processInfo + "\n");
					}
				}
				itemNameMap.put(processInfoList.get(i).getItemName(),
						processInfoMap);

			}

		}

		// The callback runs synchronously on the calling thread with the full request list and
		// summary.
		callback.onDone(copyReqProcessInfos, processInfoName);

	}

}
