/*
 * Container for the store tab. It loads the stores around a POI and shows them either as a list or
 * as a map, switching between the two with a flip animation. A successful load stores the list and
 * posts SHOW_INDEX_FRAGMENT. This fragment receives that event itself while it is registered
 * between onStart and onStop, and answers with switchTab(0). switchTab creates each child lazily
 * from the stores loaded at that moment, reuses children found by tag, and shows one child while
 * hiding the other. playFlipAnimation hides the real container behind a rotating screenshot and
 * calls switchTab during the second half of the flip.
 */
package com.belremex.ec.android.fragment.rush;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.EventBusUtils;
import com.belremex.ec.android.fragment.LoadingBaseFragment;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.dialog.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门店地图列表TAB FRAGMENT
 */

public class RushStoreFragment extends LoadingBaseFragment {

    /**
     * Null until the first successful load. Each child copies it into its arguments when it is
     * created, so a later reload does not reach an existing child.
     */
    private List<StoreModel> stores;
    /**
     * Kept across onCreateView calls so that the same view tree is reused.
     */
    protected View cachedRootView;
    private Fragment storeListFragment;
    private Fragment mapFragment;
    /**
     * 0 means list, 1 means map. Only switchTab sets it, and the flip reads it to pick screenshots
     * and the target tab.
     */
    private int currentTab;
    /**
     * Defaults to 2 when absent; it is passed on to the list child.
     */
    private int fromType;
    private ImageView screenShotImage;
    private RelativeLayout screenShotLayout;
    private FrameLayout fragmentContainer;

    /**
     * The request parameter for the store query.
     */
    private PoiItemModel poiItem;


    public static RushStoreFragment newInstance(PoiItemModel poiItem, int fromType) {
        RushStoreFragment storeFragment = new RushStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializable_data_key", poiItem);
        bundle.putInt("fromType", fromType);
        storeFragment.setArguments(bundle);
        return storeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only once. It is detached from any earlier parent before being
        // returned, because a View may have only one parent.
        if (cachedRootView == null) {
            cachedRootView = inflater.inflate(R.layout.fragment_rush_store, container, false);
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
        bindViews();
        readArguments();
    }

    private void bindViews() {
        screenShotImage = (ImageView) findViewById(R.id.iv_screen_shots);
        screenShotLayout = (RelativeLayout) findViewById(R.id.rl_screen_shots);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
    }


    private void readArguments() {
        // When "fromType" is missing, the value is 2.
        fromType = getArguments().getInt("fromType", 2);
        poiItem = (PoiItemModel) getArguments().getSerializable("serializable_data_key");
        loadStores();
    }

    private void loadStores() {
        LoadingDialog.showDefaultLoading();
        hideError();
        // The stores are requested for the POI taken from the arguments.
        ApiClient.getRushClient().getStores(poiItem).enqueue(new ApiCallback<List<StoreModel>>() {
            @Override
            public void onSuccess(List<StoreModel> data) {
                super.onSuccess(data);
                stores = data;
                // The tab is shown through an event rather than a direct call, so it only happens
                // while this fragment is registered with EventBus.
                EventBusUtils.post(new MessageEvent("SHOW_INDEX_FRAGMENT"));
                dataLoaded = true;
            }

            @Override
            public void onFailure(String msg) {
                // Only a failure before any success shows the error view with retry; later
                // failures are ignored.
                if (!dataLoaded) {
                    showError(msg, new StoreRetryListener());
                }
            }
        });
    }

    public void switchTab(int position) {
        // A fragment that is not added has no usable child manager, so the call does nothing.
        if (!isAdded()) {
            return;
        }

        // Updated before the transaction, so it changes even if the transaction then throws.
        currentTab = position;
        try {
            FragmentTransaction storeTransaction = getChildFragmentManager().beginTransaction();
            // After recreation the child manager may already hold the children. Looking them up by
            // tag avoids adding a second copy.
            if (storeListFragment == null) {
                storeListFragment = getChildFragmentManager().findFragmentByTag("store_list");
            }
            if (mapFragment == null) {
                mapFragment = getChildFragmentManager().findFragmentByTag("store_map");
            }
            switch (position) {
                case 0: // 门店列表
                    if (storeListFragment == null) {
                        // The list child receives the stores loaded at this moment, and fromType
                        // as well.
                        storeListFragment = RushStoreListsFragment.newInstance(stores, fromType);
                        storeTransaction.add(R.id.fragment_container, storeListFragment, "store_list");
                    }
                    storeTransaction.show(storeListFragment);
                    if (mapFragment != null) {
                        storeTransaction.hide(mapFragment);
                    }
                    break;
                case 1: // 门店地图
                    if (mapFragment == null) {
                        // The map child receives only the stores.
                        mapFragment = RushStoreMapFragment.newInstance(stores);
                        storeTransaction.add(R.id.fragment_container, mapFragment, "store_map");
                    }
                    storeTransaction.show(mapFragment);
                    if (storeListFragment != null) {
                        storeTransaction.hide(storeListFragment);
                    }
                    break;
                default:
                    break;
            }
            // commitAllowingStateLoss does not throw after the state has been saved, but such a
            // change can be lost when the state is restored.
            storeTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playFlipAnimation() {
        // The two halves run one after the other: 0 to 90 degrees in 130 ms, then -90 to 0 degrees
        // in 130 ms, about 260 ms in total.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator leftFlipAnimator = ObjectAnimator.ofFloat(screenShotImage, "rotationY", 0f, 90f);
        leftFlipAnimator.setDuration(130);
        leftFlipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The first half shows the current tab's screenshot and hides the real container.
                if (currentTab == 0) {
                    screenShotImage.setImageResource(R.mipmap.screenshot_store);
                } else {
                    screenShotImage.setImageResource(R.mipmap.screenshot_map);
                }
                screenShotLayout.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator rightFlipAnimator = ObjectAnimator.ofFloat(screenShotImage, "rotationY", -90f, 0f);
        rightFlipAnimator.setDuration(130);
        rightFlipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At the start of the second half the image turns into the other tab's screenshot
                // and switchTab flips currentTab. That way the next animation goes back the other
                // way.
                if (currentTab == 0) {
                    screenShotImage.setImageResource(R.mipmap.screenshot_map);
                    switchTab(1);
                } else {
                    screenShotImage.setImageResource(R.mipmap.screenshot_store);
                    switchTab(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, and on cancel, the screenshot is hidden again and the real container
                // is shown.
                screenShotLayout.setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                screenShotLayout.setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(leftFlipAnimator).before(rightFlipAnimator);
        animatorSet.start();
    }

    public int getCurrentTab() {
        return currentTab;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; events posted while this fragment is stopped do not reach
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getAction()) {
            case "SHOW_INDEX_FRAGMENT":
                // The only action handled; any other action is ignored.
                switchTab(0);
                break;
            default:
                break;
        }
    }

    /**
     * 首次进入重试加载
     */
    private class StoreRetryListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Retry runs the whole load again, including the loading dialog.
            loadStores();
        }
    }
}
