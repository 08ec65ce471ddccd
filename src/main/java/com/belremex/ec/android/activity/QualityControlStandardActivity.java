/*
 * Shows the quality-control standard of one item category. onCreate sets the title, reads the
 * category id from "intent_data_key" and requests the category. A non-null result reveals the
 * scroll view and fills in the name, quality title and description. A failure before any
 * successful load shows an error view whose reload click repeats both the intent read and the
 * request.
 */
package com.belremex.ec.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.category.ItemCategoryModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.vendor.view.refresh.XNestedScrollView;

/**
 * 品控标准
 */
public class QualityControlStandardActivity extends BaseActivity implements View.OnClickListener {

    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_control_standard);

        setupTitle();
        readIntentData();
        bindBackButton();
    }

    private void setupTitle() {
        setTitleText("\u54c1\u63a7\u6807\u51c6");
    }

    private void readIntentData() {
        // An absent id gives -1, and any negative id closes the screen without a request; 0 and
        // above are sent.
        categoryId = getIntent().getIntExtra("intent_data_key", -1);
        if (categoryId < 0) {
            onBackPressed();
            return;
        }
        requestCategory();
    }

    private void bindBackButton() {
        findViewById(R.id.layout_back).setOnClickListener(this);
    }

    private void requestCategory() {
        removeLoadingError();
        // The hasLoaded flag picks the loading indicator: DialogLoading before the first success,
        // LoadingDialog for later requests.
        if (!hasLoaded) {
            DialogLoading.showLoading();
        } else {
            LoadingDialog.showDefaultLoading();
        }
        ApiClient.getApi().getItemCategory(categoryId).enqueue(new ApiCallback<ItemCategoryModel>() {
            @Override
            public void onSuccess(ItemCategoryModel model) {
                super.onSuccess(model);
                // A null model leaves the screen unchanged and hasLoaded false, so a later failure
                // still shows the error view.
                if (model != null) {
                    hasLoaded = true;
                    findViewById(R.id.XNestedScrollView).setVisibility(View.VISIBLE);
                    // 品控标准数据
                    bindQualityInfo(model);
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                // Once content is shown, a failure is left to the base callback instead of
                // replacing the page with the error view.
                if (!hasLoaded) {
                    showLoadingError(errorMsg, new ReloadClickListener());
                } else {
                    super.onFailure(errorMsg);
                }
            }
        });
    }

    private void bindQualityInfo(ItemCategoryModel model) {
        ((XNestedScrollView) findViewById(R.id.XNestedScrollView)).setScaleView(findViewById(R.id.img_banner));
        ((TextView) findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) findViewById(R.id.tv_sub_title)).setText(model.getQualityTitle());
        ((TextView) findViewById(R.id.tv_desc)).setText(model.getQualityDesc());
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key and the header back button both close the screen through closeActivity.
        closeActivity();
    }

    private class ReloadClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            readIntentData();
        }
    }
}
