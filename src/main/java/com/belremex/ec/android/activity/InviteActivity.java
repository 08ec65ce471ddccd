/*
 * Shows the user's invite code and remaining invite count, and lets the user share the invite
 * through the share helper or SMS or copy it to the clipboard. onCreate finds the views, starts
 * the invite request and wires the listeners. The request's success callback stores the result in
 * queryResult, which the share, copy and SMS actions then read. The expand bar or the description
 * text toggles between the invite description and the rewards list. Red-point badges are refreshed
 * on each resume, and back marks the invite count as viewed.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.RedPointManager;
import com.belremex.ec.android.cart.WeChatShare;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.model.invite.InviteCodeAccountQueryResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.tablayout.utils.MsgViewUtils;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.AlignTextView;

import java.util.List;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private TextView inviteCodeView;
    private TextView inviteCountView;
    private AlignTextView inviteDescView;
    private LinearLayout rewardsLayout;
    private RelativeLayout expandBar;

    /**
     * Holds the last successful invite query; the share, copy and SMS text are built from it.
     */
    private InviteCodeAccountQueryResultModel queryResult;

    /**
     * 展开、收缩奖励
     */
    private void toggleRewards() {
        ImageView arrowIcon = findViewById(R.id.invite_arrow_icon);
        // Switches only between two states: description shown with rewards hidden, or the reverse.
        // Any other visibility combination leaves the views unchanged.
        if (inviteDescView.getVisibility() == View.VISIBLE && rewardsLayout.getVisibility() == View.GONE) {
            inviteDescView.setVisibility(View.GONE);
            rewardsLayout.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.VISIBLE);
        } else if (inviteDescView.getVisibility() == View.GONE && rewardsLayout.getVisibility() == View.VISIBLE) {
            inviteDescView.setVisibility(View.VISIBLE);
            rewardsLayout.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
        }
    }


    private void initData() {
        loadInviteInfo();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        loadingLayout = findViewById(R.id.main_loading_layout);
        inviteCodeView = findViewById(R.id.invite_code_text);
        inviteCountView = findViewById(R.id.invite_account_text);
        inviteDescView = findViewById(R.id.invite_desc_text);
        rewardsLayout = findViewById(R.id.rewards_layout);
        expandBar = findViewById(R.id.expand_bar);
    }

    private void loadInviteInfo() {
        // Before the first success a full-page loading view is shown; later reloads show none and
        // report errors by toast.
        if (!flag) {
            loadingLayout.showLoading();
        }
        //邀请信息
        ApiUrls.createDefaultApiService().getInviteInfo().enqueue(new ApiCallback<InviteCodeAccountQueryResultModel>() {
            @Override
            public void showToast(String msg) {
                if (!flag) {
                    // Before any success the page is replaced by an error view whose retry calls
                    // this method again.
                    loadingLayout.showError(msg, new RetryClickListener());
                } else {
                    super.showToast(msg);
                }
            }

            @Override
            public void onSuccess(InviteCodeAccountQueryResultModel returnObj) {
                super.onSuccess(returnObj);
                queryResult = returnObj;
                inviteCodeView.setText(queryResult.getInviteCode());
                // The count is followed by the unit string, for example 3 and the string resource
                // read as "3" plus that unit.
                inviteCountView.setText(queryResult.getCanInviteCount() + getString(R.string.person));
                //设置奖励明细
                String expandTitle = queryResult.getInviteDesc();
                showInviteDesc(expandTitle);
                showRewards(rewardsLayout, queryResult.getInviteRewards());
                //显示分享码按钮
                if (EmptyUtils2.isEmpty(queryResult.getInviteCode())) {
                    //展示新增页面
                    findViewById(R.id.invite_code_default_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.invite_code_layout).setVisibility(View.GONE);
                } else {
                    //展示已有的分享码
                    findViewById(R.id.invite_code_default_layout).setVisibility(View.GONE);
                    findViewById(R.id.invite_code_layout).setVisibility(View.VISIBLE);
                }
                //邀请次数用完，点击不可分享，分享和复制
                if (queryResult.getCanInviteCount() <= 0) {
                    findViewById(R.id.invite_wx_btn).setEnabled(false);
                    findViewById(R.id.invite_sms_btn).setEnabled(false);
                    findViewById(R.id.invite_copy_btn).setEnabled(false);
                } else {
                    findViewById(R.id.invite_wx_btn).setEnabled(true);
                    findViewById(R.id.invite_sms_btn).setEnabled(true);
                    findViewById(R.id.invite_copy_btn).setEnabled(true);
                }
                // Marks the first success, so later loads use toasts instead of the error page.
                flag = true;
                loadingLayout.showCurrentLayout();
            }
        });
    }

    private void initListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                InviteActivity.this.onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                // The right text opens the success list through the login-gated navigator.
                ActivityNavigator.startActivityWithLogin(InviteActivity.this, new Intent(InviteActivity.this, InviteSuccessActivity.class), ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        });
        findViewById(R.id.invite_wx_btn).setOnClickListener(this);
        findViewById(R.id.invite_sms_btn).setOnClickListener(this);
        findViewById(R.id.invite_copy_btn).setOnClickListener(this);
        expandBar.setOnClickListener(this);
        inviteDescView.setOnClickListener(this);
    }

    private void refreshMsgBadges() {
        // Each badge is shown with a count of 0 while its red-point key is set, and hidden
        // otherwise; this runs on every resume.
        if (RedPointManager.hasRedPoint("INVITE_DETAIL")) {
            MsgViewUtils.show(titleBar.msgView, 0);
        } else {
            MsgViewUtils.hide(titleBar.msgView);
        }
        if (RedPointManager.hasRedPoint("INVITE_COUNT")) {
            MsgViewUtils.show((MsgView) findViewById(R.id.invite_count_msg_tv), 0);
        } else {
            MsgViewUtils.hide((MsgView) findViewById(R.id.invite_count_msg_tv));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //红点未读状态变化
        RedPointManager.onInviteCountViewed();
        finishWithSlideUp();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.invite_wx_btn:
                WeChatShare.shareWebpageWithImage(InviteActivity.this, "share_weixin_seeion",
                        queryResult.getShareTitle(), queryResult.getShareDesc(), queryResult.getShareUrl(), "");
                break;
            case R.id.invite_sms_btn:
                // SMS sending goes through the permission helper, whose result comes back through
                // onRequestPermissionsResult.
                InviteSmsPermission.requestPermission(InviteActivity.this);
                break;
            case R.id.invite_copy_btn: {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the share content followed directly by the share URL, the
                // same text shareInvite sends by SMS.
                ClipData clipData = ClipData.newPlainText("", queryResult.getShareContent() + queryResult.getShareUrl());
                cmb.setPrimaryClip(clipData);
                ToastHelper.showToast("小助手已经帮您复制了邀请分享内容~_~", R.drawable.toast_copy);
                break;
            }
            case R.id.invite_desc_text:
            case R.id.expand_bar: {
                toggleRewards();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initViews();
        initData();
        initListeners();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the outcome to the SMS permission helper along with this activity.
        InviteSmsPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMsgBadges();
    }


    public void shareInvite() {
        // Sends the share content plus URL as an SMS body.
        WeChatShare.sendSms(InviteActivity.this, queryResult.getShareContent() + queryResult.getShareUrl());
    }


    public void showExitDialog() {
        // Explains that SMS invites need a permission and offers to open the app's settings;
        // cancel only dismisses the dialog.
        AlertDialogHelper.showAlertDialog(
                false,
                ResourceUtils.getStringRes(R.string.sms_invite_setting),
                ResourceUtils.getStringRes(R.string.send_sms_exit),
                ResourceUtils.getStringRes(R.string.go_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        ActivityNavigator.openAppSettings(InviteActivity.this);
                    }
                },
                ResourceUtils.getStringRes(R.string.button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                },
                null,
                null
        );
    }

    private void showInviteDesc(String text) {
        // Draws the description in fake bold.
        inviteDescView.getPaint().setFakeBoldText(true);
        inviteDescView.setText(text);
    }

    private void showRewards(LinearLayout expandLayout, List<String> items) {
        // Old rewards are cleared first, so a null or empty list leaves the layout empty.
        expandLayout.removeAllViews();
        if (items == null || items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.getPaint().setFakeBoldText(true);
            textView.setLayoutParams(params);
            textView.setTextColor(ResourceUtils.getColorRes(R.color.font_color_block));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.textxy_tiny));
            Drawable dividerIcon = ResourceUtils.getDrawableRes(R.drawable.circle_red_sign);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size; without bounds the dot would not show.
            dividerIcon.setBounds(0, 0, dividerIcon.getMinimumWidth(), dividerIcon.getMinimumHeight());
            textView.setCompoundDrawables(dividerIcon, null, null, null);
            textView.setCompoundDrawablePadding(SizeUtils.dp2px(8));//设置图片与文字的间距
            textView.setText(items.get(i));
            expandLayout.addView(textView);
        }
    }

    /**
     * Retry target for the error view; it reruns only the invite request.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadInviteInfo();
        }
    }
}
