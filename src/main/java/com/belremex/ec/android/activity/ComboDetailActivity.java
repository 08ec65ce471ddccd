/*
 * Shows one combo's detail page and adds the combo to the cart. onCreate binds the combo views,
 * then requestService sends two independent GET requests keyed by currentItemId: one for the combo
 * itself and one for related combos. A successful combo load stores the model in comboDetail and
 * fills the shared item fields, the nutritionist block and the included-items list from it. The
 * inherited page, the share action and the cart buttons then read those fields, so they only work
 * after that load. A background task preloads the main image so sharing can send a bitmap instead
 * of a URL.
 */
package com.belremex.ec.android.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.combo.ComboItemAdapter;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.combo.ComboDetailModel;
import com.belremex.ec.android.model.combo.ComboItemModel;
import com.belremex.ec.android.model.combo.NutritionistModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.EventUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.ShareUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.view.HoverScrollView;
import com.belremex.ec.android.view.RelativeComboIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Most views and fields not declared here, such as scrollViewContainer, relativItemsTag,
 * cookMethodTag, bottomBadgeView, cartRedBg and shareBitmap, are inherited from
 * ItemDetailBaseActivity.
 */
public class ComboDetailActivity extends ItemDetailBaseActivity implements HoverScrollView.OnScrollListener {

    // views
    private ListView comboItemList;
    private View nutritionist;
    private ImageView nutritionistAvatar;
    private TextView nutritionistName;
    private TextView nutritionistLevel;
    private RelativeComboIndicatorView relativeComboIndicatorView;

    // data models
    private ComboDetailModel comboDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initComboViews();

        requestService();
    }

    private void initComboViews() {
        relativeComboIndicatorView = ((RelativeComboIndicatorView) findViewById(R.id.relative_combo_indicate_view));
        relativeComboIndicatorView.setIndicateImageViewBg(R.drawable.image_indicator_focus_01, R.drawable.image_indicator_01);

        nutritionist = findViewById(R.id.layout_nutritionist);
        nutritionistAvatar = (ImageView) findViewById(R.id.iv_nutritionist_avatar);
        nutritionistName = (TextView) findViewById(R.id.tv_nutritionist_name);
        nutritionistLevel = (TextView) findViewById(R.id.tv_nutritionist_level);

        // The included-items, related-combos and cook-method sections reuse one section-tag
        // layout, so each needs its label set through its own tv_section_tag_name child.
        View comboItemsTag = findViewById(R.id.section_tag_include_items);
        ((TextView) comboItemsTag.findViewById(R.id.tv_section_tag_name)).setText(R.string.combo_combos_include_item);
        ((TextView) relativItemsTag.findViewById(R.id.tv_section_tag_name)).setText(R.string.combo_relative_combo);
        ((TextView) cookMethodTag.findViewById(R.id.tv_section_tag_name)).setText(R.string.combo_cook_method);

        // child views
        comboItemList = (ListView) findViewById(R.id.listView_include_items);
    }

    /**
     * Also called again by ReloadClickListener. The page stays hidden behind the loading dialog
     * until onFinish or onError runs.
     */
    protected void requestService() {
        removeLoadingError();
        LoadingDialog.showLoading(this);
        scrollViewContainer.setVisibility(View.GONE);

        String url = String.format("v0/combos/%s", currentItemId);
        RestHttpClient.get(false, url, ComboDetailModel.class,
                new RestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ComboDetailModel comboData = (ComboDetailModel) data;
                        // The event label is "name(id)" and is sent only when data arrived.
                        // Without data the loading error shows, as on a failed request.
                        if (comboData != null) {
                            EventUtil.onEventCount(ComboDetailActivity.this, "EVT_TYPE_A",
                                    new StringBuilder().append(comboData.getName()).append("(").append(comboData.getId()).append(")").toString());
                        } else {
                            onError(false, "");
                            return;
                        }
                        updateComboViews(comboData);
                    }

                    @Override
                    public void onFinish() {
                        // On completion the dialog closes and the page appears only after a 1500
                        // ms delay. onError closes the dialog at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.closeLoading();
                                scrollViewContainer.setVisibility(View.VISIBLE);
                            }
                        }, 1500);
                    }
                    @Override
                    public void onError(boolean bizError, String errorMsg) {
                        LoadingDialog.closeLoading();
                        // The error view carries a listener that reruns both requests when tapped.
                        showLoadingError(errorMsg, new ReloadClickListener());
                    }
                }, false);


        // Sent right after the combo request without waiting for it. Only success is handled, so a
        // failure here just leaves the related-combos section hidden.
        String relativeCombosUrl = String.format("v0/combos/relative/%s", currentItemId);
        RestHttpClient.get(false, relativeCombosUrl, new TypeToken<ArrayList<ComboDetailModel>>(){}.getType(),
                new RestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ArrayList<ComboDetailModel> relativeCombos = (ArrayList<ComboDetailModel>) data;
                        updateRelativeCombos(relativeCombos);
                    }
                }, false);
    }

    @Override
    protected void initActivity() {
        activityLayoutResId = R.layout.activity_combo_detail;
    }

    /**
     * comboDetail must be assigned first, because the three update calls after it all read the
     * stored model rather than the argument.
     */
    private void updateComboViews(ComboDetailModel comboDetailModel) {
        comboDetail = comboDetailModel;
        updateViews();
        updateNutritionistViews();
        updateComboItemsList();
    }

    /**
     * Copies the loaded combo into the base activity's generic item fields. canAddToCart is set to
     * false, buttonName is empty, and the presell, cycle-buy and supply-for flags are all fixed to
     * false for combos.
     */
    @Override
    protected void initSharedFields() {
        itemTitle = comboDetail.getName();
        promotionTip = comboDetail.getPromotionTip();
        finalPrice = comboDetail.getFinalPrice();
        normalPrice = comboDetail.getNormalPrice();
        itemOutOfStock = comboDetail.getShippingDate() != null;
        itemAvailable = comboDetail.getIsPutOff();
        itemPresell = false;
        itemCycleBuy = false;
        itemSupplyFor = false;
        buttonName = "";
        canAddToCart = false;
        shippingDesp = comboDetail.getShippingDescription();
        itemDescription = comboDetail.getDescription();
        cookBookUrl = comboDetail.getCookbookUrl();
        itemImgs = comboDetail.getImgs();
        itemStoryTitle = comboDetail.getStoryTitle();
        itemStory = comboDetail.getStory();
        cardName = comboDetail.getCardName();

        // Starts the background image load that later fills shareBitmap for shareWechat.
        new LoadBitmapAsyncTask().execute(comboDetail.getImg());
    }

    private void updateNutritionistViews() {
        NutritionistModel nutritionistModel = comboDetail.getNutritionist();

        // Without a nutritionist the block is not touched and keeps whatever visibility the layout
        // gives it.
        if ( nutritionistModel != null ) {
            nutritionist.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayCycleImage(nutritionistModel.getAvatar(),
                    nutritionistAvatar, R.drawable.profile_avatar_logined_default);
            // Builds the name with the teacher suffix, and the level wrapped in the bracket
            // strings; for level 3 that gives the left bracket, "3", then the right bracket.
            nutritionistName.setText(new StringBuilder().append(nutritionistModel.getName())
                    .append(getString(R.string.combo_teacher)).toString());
            nutritionistLevel.setText(new StringBuilder().append(getString(R.string.left_bracket))
                    .append(nutritionistModel.getLevel()).append(getString(R.string.right_bracket)).toString());
        }
    }

    private void updateComboItemsList() {
        List<ComboItemModel> itemList = comboDetail.getItems();
        ComboItemAdapter itemAdapter = new ComboItemAdapter(this, itemList);
        comboItemList.setAdapter(itemAdapter);
        // The list sits inside a scroll view, so its height is worked out from its items after the
        // adapter is set.
        ViewUtil.calcListViewItemHeight(comboItemList);
    }

    private void updateRelativeCombos(List<ComboDetailModel> relativeCombos) {
        // An empty list leaves the indicator and its section tag in the layout's initial state, so
        // nothing is shown for it.
        if (relativeCombos.size() > 0) {
            relativeComboIndicatorView.setVisibility(View.VISIBLE);
            relativeComboIndicatorView.setBadgeView(bottomBadgeView, cartRedBg);
            relativeComboIndicatorView.setupLayoutByCombos(relativeCombos);
            relativeComboIndicatorView.show();
            relativItemsTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until the combo has loaded. If the preloaded bitmap is ready it is shared;
     * otherwise the image URL is passed instead.
     */
    @Override
    protected void shareWechat(String shareContent){
        if (comboDetail == null) {
            return;
        }
        if (shareBitmap != null) {
            ShareUtil.share(this, shareContent, itemTitle, itemDescription, comboDetail.getSocialShareUrl(), shareBitmap);
        } else {
            ShareUtil.share(this, shareContent, itemTitle, itemDescription, comboDetail.getSocialShareUrl(), comboDetail.getImg());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both add-to-cart buttons add one unit of the combo as a combo-type cart request. The
            // longer overload also receives the badge view and its red background when a bottom
            // badge exists.
            case R.id.btn_add_to_cart_01: case R.id.btn_add_to_cart:
                if (bottomBadgeView == null) {
                    CartBiz.addToCart(this, comboDetail.getId(), 0, 0, null, CartReqItemModel.CART_REQ_TYPE_COMBO,
                            1, 0, true);
                } else {
                    CartBiz.addToCart(this, comboDetail.getId(), 0, 0, null, CartReqItemModel.CART_REQ_TYPE_COMBO,
                            1, 0, true, bottomBadgeView, cartRedBg);
                }
                // Logs the same "name(id)" label format as the load event, e.g. "Salad Box(42)".
                EventUtil.onEventCount(this, "EVT_TYPE_C",
                        new StringBuilder().append(comboDetail.getName()).append("(").append(comboDetail.getId()).append(")").toString());
                break;
            case R.id.layout_go_to_xiachufang:
                // A redirect failure is only printed, so a bad cookbook URL does not end the
                // activity.
                try {
                    ActivityUtil.redirect(ComboDetailActivity.this, comboDetail.getCookbookUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Loads the combo image synchronously on a worker thread. onPostExecute runs on the main
     * thread and stores the result in shareBitmap; a null result keeps sharing on the URL path.
     */
    private class LoadBitmapAsyncTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String imageUri = params[0];
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageUri);

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            shareBitmap = result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Reruns both requests and refreshes the cart badge after a failed load.
     */
    private class ReloadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            requestService();
            updateBadgeView();
        }
    }

}
