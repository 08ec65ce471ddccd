/*
 * Shows the result of an invite campaign: it fetches the invite coupon summary from the default
 * API service, writes its two description texts and fills a list of invited members through
 * InviteMemberAdapter. The inherited flag turns true after the first successful load. Until then
 * an error replaces the screen with a retry view; after that, errors only toast. Back, whether
 * from the title bar or the system, goes through exitActivity, which reports the view to
 * RedPointManager before finishing.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.invite.adapter.InviteMemberAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.model.invite.BeinviteMember;
import com.belremex.ec.android.model.invite.InviteCouponQueryResultModel;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

import java.util.List;

public class InviteSuccessActivity extends BaseActivity {

    /**
     * Member list and full response (inviteResult) from the latest successful load; both are
     * replaced on each success.
     */
    private List<BeinviteMember> beinviteMembers;
    private TitleBar titleBar;
    private TextView memberDescView;
    private TextView couponDescView;
    private LoadingLayout loadingLayout;
    private ListView memberListView;
    private InviteCouponQueryResultModel inviteResult;
    private InviteMemberAdapter memberAdapter;

    private void initData() {
        requestInviteData();
    }

    @SuppressLint("InflateParams")
    private void bindViews() {
        loadingLayout = findViewById(R.id.loading_background);
        titleBar = findViewById(R.id.title_bar);
        memberDescView = findViewById(R.id.member_desc);
        couponDescView = findViewById(R.id.coupon_desc);
        memberListView = findViewById(R.id.member_list);
    }

    private void requestInviteData() {
        // The full-screen spinner shows only while nothing has loaded yet, which covers the first
        // request and retries from the error view.
        if (!flag) {
            loadingLayout.showLoading();
        }
        ApiUrls.createDefaultApiService().queryInviteCoupons().enqueue(new ApiCallback<InviteCouponQueryResultModel>() {
            @Override
            public void showToast(String error) {
                // Before any data, the error takes over the layout with a retry button that reruns
                // this request; once data exists the inherited toast is used instead, so loaded
                // content stays visible.
                if (!flag) {
                    loadingLayout.showError(error, new InviteRetryListener());
                } else {
                    super.showToast(error);
                }
            }

            @Override
            public void onSuccess(InviteCouponQueryResultModel resultModel) {
                super.onSuccess(resultModel);
                inviteResult = resultModel;
                memberDescView.setText(inviteResult.getBeinviteMemberDesc());
                couponDescView.setText(inviteResult.getCouponTotalDesc());

                beinviteMembers = inviteResult.getBeinviteMembers();
                // The adapter is built and attached to the list once; later loads hand it the new
                // list instead of creating another adapter.
                if (memberAdapter != null) {
                    memberAdapter.setMembers(beinviteMembers);
                } else {
                    memberAdapter = new InviteMemberAdapter(beinviteMembers, InviteSuccessActivity.this);
                    memberListView.setAdapter(memberAdapter);
                }
                // Marks data as loaded, which switches later errors from the retry view to toasts.
                flag = true;
                loadingLayout.showCurrentLayout();
            }
        });
    }

    private void bindListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        // Tapping the coupon total opens CardPackageActivity, passing 0 as its second argument.
        findViewById(R.id.coupon_desc).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onSingleClick(View v) {
                CardPackageActivity.launch(InviteSuccessActivity.this, 0);
            }
        });
    }

    /**
     * Does not call super, so the default back handling is replaced and the screen closes only
     * through exitActivity with its slide-up transition.
     */
    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_success);

        // Views must be bound before initData, because the request uses loadingLayout immediately
        // and its callback writes into the text views and list.
        bindViews();
        initData();
        bindListeners();
    }

    protected void exitActivity() {
        // Reports that the invite details were seen before the screen finishes.
        RedPointManager.onInviteDetailViewed();
        finishWithSlideUp();
    }

    private class InviteRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            requestInviteData();
        }
    }
}
