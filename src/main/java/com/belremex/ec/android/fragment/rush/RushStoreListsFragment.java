/*
 * Shows a list of stores that arrives in the fragment arguments, with a header message chosen by
 * fromType. onActivityCreated builds the adapter and header before it reads the arguments, because
 * showStores writes into both. The root view is cached and detached before reuse, in the same way
 * as in the parent store fragment.
 */
package com.belremex.ec.android.fragment.rush;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.store.StoreListAdapter;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.fragment.LoadingBaseFragment;
import com.belremex.ec.android.model.rush.StoreModel;

import java.io.Serializable;
import java.util.List;

/**
 * 门店列表TAB FRAGMENT
 */
@SuppressLint("UseSparseArrays")
public class RushStoreListsFragment extends LoadingBaseFragment {

    private StoreListAdapter adapter;
    protected View cachedRootView;
    private RelativeLayout headView;
    private int fromType;

    /**
     * The list itself must implement Serializable, such as an ArrayList, or this cast throws
     * ClassCastException. A null list passes the cast.
     */
    public static RushStoreListsFragment newInstance(List<StoreModel> stores, int fromType) {
        RushStoreListsFragment storeListsFragment = new RushStoreListsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializable_data_key", (Serializable) stores);
        bundle.putInt("fromType", fromType);
        storeListsFragment.setArguments(bundle);
        return storeListsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cachedRootView == null) {
            // The root is inflated only once. It is detached from any earlier parent before being
            // returned, because a View may have only one parent.
            cachedRootView = inflater.inflate(R.layout.fragment_store_lists, container, false);
        }
        ViewGroup viewGroup = (ViewGroup) cachedRootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(cachedRootView);
        }
        return cachedRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        readArguments();
    }

    private void initViews() {
        setupAdapter();
    }

    private void readArguments() {
        // An unchecked cast back to the list that newInstance stored.
        List<StoreModel> storeModels = (List<StoreModel>) getArguments().getSerializable("serializable_data_key");
        // When "fromType" is missing, the value is 2.
        fromType = getArguments().getInt("fromType", 2);
        showStores(storeModels);
    }

    private void setupAdapter() {
        adapter = new StoreListAdapter();
        // Looked up through cachedRootView, the view onCreateView returned.
        RecyclerView recyclerView = (RecyclerView) cachedRootView.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The recycler is passed only to resolve the header's layout params; the header is
        // attached through the adapter, not to the recycler.
        headView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_store_lists_head, recyclerView, false);
        adapter.addHeaderView(headView);
    }

    private void showStores(List<StoreModel> storeModels) {
        // Ends early when the fragment is not added.
        if (!isAdded()) {
            return;
        }
        // A null or empty list changes nothing: the adapter keeps its data and the header keeps
        // its layout state.
        if (!EmptyUtils2.isEmpty(storeModels)) {
            adapter.setNewData(storeModels);
            headView.findViewById(R.id.fragment_store_list_head).setVisibility(View.VISIBLE);
            TextView tvMessage = (TextView) headView.findViewById(R.id.tv_error_info);
            // fromType 2, which is also the default, and fromType 1 each pick their own message;
            // any other value hides the header.
            if (fromType == 2) {
                tvMessage.setText(ResourceUtils.getString(R.string.not_support_address_info_1));
            } else if (fromType == 1) {
                tvMessage.setText(ResourceUtils.getString(R.string.not_support_address_info_3));
            } else {
                headView.findViewById(R.id.fragment_store_list_head).setVisibility(View.GONE);
            }
        }
    }
}
