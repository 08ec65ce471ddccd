/*
 * Shows the result of a successful registration, including any coupons carried in the
 * ValidateSMSResultModel passed by start. A missing model closes the screen at once. Every exit
 * goes through onBackPressed, which always sets RESULT_OK before finishing, so the caller sees
 * success however the screen is left. The screen closes after another activity returns only when
 * the user is logged in.
 */
package com.belremex.ec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.coupon.CouponAdapter2;
import com.belremex.ec.android.cart.AuthSession;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.login.ValidateSMSResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

public class AccRegisterSuccessfulActivity extends BaseActivity {
    private TitleBar titleBar;

    /**
     * The model travels as a serializable extra under "intent_data_key". The launch goes through
     * ActivityNavigator with an up-down transition and the caller's request code.
     */
    public static void start(Context context, ValidateSMSResultModel result, int reqCode) {
        Intent intent= new Intent(context,AccRegisterSuccessfulActivity.class);
        intent.putExtra("intent_data_key", result);
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.UP_DOWN, reqCode, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_successful);

        initTitleBar();

        readIntentData();
        bindListeners();
    }

    private void readIntentData() {
        ValidateSMSResultModel result = (ValidateSMSResultModel)
                getIntent().getSerializableExtra("intent_data_key");
        // An empty or missing model closes the screen, and the return stops showCoupons from
        // running on it.
        if (EmptyUtils2.isEmpty(result)) {
            onBackPressed();
            return;
        }

        showCoupons(result);
    }

    /**
     * 绑定按钮的触发动作
     */
    private void bindListeners() {

        findViewById(R.id.accRgstSuccessfulLay).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
               // Opens the password update screen; its result comes back through onActivityResult.
               AccPasswordUpdateActivity.start(AccRegisterSuccessfulActivity.this);
            }
        });
        findViewById(R.id.accregisterSuccussfulNext).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickRightTv() {
                super.onClickRightTv();
                onBackPressed();
            }
        });
    }


    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After any returning activity, the screen closes with RESULT_OK only if a login session
        // now exists; otherwise it stays open.
        if(AuthSession.isLoggedIn()){
            setResult(RESULT_OK);
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        //设置结果码为RESULT_OK
        setResult(RESULT_OK);
        finishWithFadeOut();
    }

    /**
     * 显示优惠券
     *
     * @param result 验证码结果
     */
    protected void showCoupons(ValidateSMSResultModel result) {
        // With no coupons both the list and its divider line are hidden; otherwise both are shown
        // and filled with a vertical CouponAdapter2.
        if (EmptyUtils2.isEmpty(result.getCoupons())) {
            findViewById(R.id.accRgstSuccessfulCouponTv).setVisibility(View.GONE);
            findViewById(R.id.couponLine).setVisibility(View.GONE);
        } else {

            findViewById(R.id.accRgstSuccessfulCouponTv).setVisibility(View.VISIBLE);
            findViewById(R.id.couponLine).setVisibility(View.VISIBLE);

            RecyclerView accRegisterSuccessfulView = (RecyclerView)findViewById(R.id.accRgstSuccessfulCouponTv);
            // The list's own nested scrolling is turned off.
            accRegisterSuccessfulView.setNestedScrollingEnabled(false);
            LinearLayoutManager layout = new LinearLayoutManager(this);
            accRegisterSuccessfulView.setLayoutManager(layout);
            CouponAdapter2 couponAdapter = new CouponAdapter2(result.getCoupons());
            accRegisterSuccessfulView.setAdapter(couponAdapter);
            accRegisterSuccessfulView.setFocusableInTouchMode(false);
            accRegisterSuccessfulView.requestFocus();
        }
    }

}
