/*
 * Shows the member centre from a MemberModel read from the disk cache under member_data_key. Each
 * onStart reloads that cached object and picks one of three cases (annual member, other member,
 * non-member), which sets the status icon and text, the visible section, the card background and
 * the RecyclerView that lists the policy descriptions. If no MemberModel is cached, the screen
 * closes at once. The top-up and annual-fee entries open payment screens, and no network call is
 * made here.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.account.StringAdapter;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

/**
 * 会员中心
 */
public class AccMemberCenterActivity extends BaseActivity {

    private TitleBar titleBar;


    /**
     * Opens with the left-right transition and request code -1, so no result is expected.
     */
    public static void start(Context c) {
        ActivityNavigator.startActivityWithLogin(c, new Intent(c, AccMemberCenterActivity.class),
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_acc_member_center);

        initViews();
        bindListeners();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
    }

    private void bindListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                AccMemberCenterActivity.this.onBackPressed();
            }
        });


        // The top-up shortcut and the second option both open the balance card payment screen.
        findViewById(R.id.member_center_go_to_balance_top_up).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                PayBalanceCardActivity.start(AccMemberCenterActivity.this);
            }
        });

        findViewById(R.id.member_center_1_layout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                PayAnnualFeeMemberActivity.start(AccMemberCenterActivity.this);
            }
        });

        findViewById(R.id.member_center_2_layout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                PayBalanceCardActivity.start(AccMemberCenterActivity.this);
            }
        });

    }

    private void loadMemberData() {
        // Anything that isn't a MemberModel, null included, closes the screen through
        // onBackPressed.
        Object obj = DiskCache.openDefault().getObject("member_data_key");
        if (obj != null && obj instanceof MemberModel) {
            bindMemberInfo((MemberModel) obj);
        } else {
            onBackPressed();
        }
    }


    @Override
    public void onBackPressed() {
        // Back always closes with a slide-up finish.
        finishWithSlideUp();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Re-reads the cache each time the screen becomes visible, including after coming back
        // from the payment screens.
        refreshData();
    }

    @Override
    protected void initStatusBar() {
        setLightStatusBar();
    }

    /**
     * 完成数据的加载
     */
    private void refreshData() {
        loadMemberData();
    }


    private void bindMemberInfo(MemberModel member) {
        // Status and section each test the same three cases in the same order, so the icon, the
        // text and the section agree.
        showMemberStatus(member);
        showMemberSection(member);
    }


    private void showMemberSection(MemberModel member) {
        //都隐藏掉
        findViewById(R.id.annual_fee_layout).setVisibility(View.GONE);
        // All three sections are reset each time, so when onStart runs again after the case has
        // changed, only the newly chosen section stays visible.
        findViewById(R.id.balance_top_up_upgrade_layout).setVisibility(View.GONE);
        findViewById(R.id.balance_top_up_pay_layout).setVisibility(View.GONE);

        RecyclerView recyclerView = null;
        // The annual check comes before isMember, so a user who passes both gets the annual case.
        if (member.isAnnualMemberAvailable()) { //显示用户有效期
            ((TextView) findViewById(R.id.member_center_annual_member_expire)).setText(member.getExpireDateAnnulMemberStr());
            findViewById(R.id.balance_top_up_pay_layout).setVisibility(View.VISIBLE);
            recyclerView = findViewById(R.id.member_center_annual_member_desc);
            setCardBackground(R.mipmap.member_cener_card_annual_bg);
        } else if (member.isMember()) { //展示升级
            findViewById(R.id.balance_top_up_upgrade_layout).setVisibility(View.VISIBLE);
            recyclerView = findViewById(R.id.member_center_balance_member_desc);
            setCardBackground(R.mipmap.member_cener_card_balance_bg);
        } else { //非会员
            findViewById(R.id.annual_fee_layout).setVisibility(View.VISIBLE);
            recyclerView = findViewById(R.id.member_center_unlogined_desc);
            setCardBackground(R.mipmap.member_cener_card_default_bg);
            // The balance top-up shortcut appears only for non-members and only when recharge is
            // available.
            if (member.isBalanceRechargeAvailable()) {
                findViewById(R.id.member_center_go_to_balance_top_up).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.member_center_go_to_balance_top_up).setVisibility(View.GONE);
            }


            TextView member1Price = findViewById(R.id.member_center_1_price);
            // Only the first subtitle of each list is shown; a missing or empty list keeps the
            // layout's own text.
            if (EmptyUtils2.isNotEmpty(member.getAnnualRechargeSubTitles())) {
                member1Price.setText(member.getAnnualRechargeSubTitles().get(0));
            }

            TextView member2Price = findViewById(R.id.member_center_2_price);
            if (EmptyUtils2.isNotEmpty(member.getBalanceRechargeSubTitles())) {
                member2Price.setText(member.getBalanceRechargeSubTitles().get(0));
            }
        }

        // Each branch above assigns recyclerView. With nested scrolling off, the list moves with
        // the page instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(AccMemberCenterActivity.this));
        recyclerView.setAdapter(new StringAdapter(member.getPolicyDescs()));
    }

    private void showMemberStatus(MemberModel member) {
        // Uses the same case order as showMemberSection, annual first, then member, then
        // non-member.
        ImageView memberIcon = findViewById(R.id.member_center_member_icon);
        TextView memberTxt = findViewById(R.id.member_center_status_txt);

        if (member.isAnnualMemberAvailable()) {
            memberIcon.setImageResource(R.mipmap.member_center_annual_member_status_notice);
            memberTxt.setText(ResourceUtils.getStringRes(R.string.member_card_menu_annual_member));
        } else if (member.isMember()) {
            memberIcon.setImageResource(R.mipmap.member_center_balance_member_status_notice);
            memberTxt.setText(ResourceUtils.getStringRes(R.string.member_prefer_card_menu_balance_member));
        } else {
            memberIcon.setImageResource(R.mipmap.icon_24_genenral_user);
            memberTxt.setText(ResourceUtils.getStringRes(R.string.member_card_menu_no_member));
        }
    }

    private void setCardBackground(int resId) {
        // Swaps the card section's background to the case's image.
        findViewById(R.id.act_acc_member_center_card_section).setBackgroundResource(resId);
    }
}
