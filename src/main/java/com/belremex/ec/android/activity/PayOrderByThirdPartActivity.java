/*
 * Shows the payment screen for an order handed over in the launching intent. The user picks a pay
 * method by touching one of two rows, and confirming hands the order fields and payResultCallback
 * to PayWrapper.payForGoods. A receiver registered in onCreate and unregistered in onDestroy feeds
 * the same callback. A countdown schedule is rebuilt on every onResume and cancelled in onPause;
 * it reveals the screen, keeps the remaining time on screen and in the back dialog, and on expiry
 * hides confirm and lets back finish at once. A reported success triggers a server query whose
 * answer either redirects to CheckoutSuccessActivity or shows a dialog that closes the screen.
 */
package com.belremex.ec.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.PayResultCallback;
import com.belremex.ec.android.model.order.OrderTransfer;
import com.belremex.ec.android.model.pay.PayResultModel;
import com.belremex.ec.android.pay.PayWrapper;
import com.belremex.ec.android.service.WxPayReceiver;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.CountdownUtil;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;

import java.math.BigDecimal;

public class PayOrderByThirdPartActivity extends BaseActivity {

  private final String TAG = "PayOrderByThirdPartActivity";
  /**
   * Launch extra; it is kept so it can be forwarded to the success screen with the payment method
   * actually used.
   */
  private OrderTransfer transfer;
  /**
   * Cast of transfer.extras that supplies order id, trade number, subject, detail and amount;
   * makeSchedule also reads its orderId.
   */
  private OrderTransfer.OrderByThirdPart obt;
  private View rootView;
  private View back;
  @Deprecated
  private View titleRightView;
  private Button confirm;
  private String subject;
  private String detail;
  /**
   * Zero until initData copies obt.amount; the button text, the charge text and the payment call
   * all use it.
   */
  private BigDecimal amount = new BigDecimal(0);
  private TextView timeText, chargeText;


  /**
   * Starts as transfer.payMethod, is changed by the row touch handlers, and is mapped to the
   * server's payType in queryPayResult.
   */
  private int payMethod = 1;//1：支付宝，2：微信支付
  private int orderType;
  private int orderId;
  private String tradeNo;
  /**
   * While true, back asks for confirmation; it turns false when the countdown ends or when
   * stopCountDown runs before a result query.
   */
  private volatile boolean isLimitBack = true;
  /**
   * Kept so countdown ticks can rewrite its message and onPause or expiry can cancel it.
   */
  private AlertDialog backAlert;
  //每一秒更新一次时间的定时器
  private CountdownUtil.Schedule schedule;
  //拼接好的倒计时
  private CharSequence timeString = "";
  //是否请求过服务器数据
  private boolean hasRequestServer = false;
  private WxPayReceiver payReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_order_by_third_part);
    getWindow().setBackgroundDrawable(null);

    // The receiver gets the same callback, so results arriving under the registered action follow
    // the same path as results from payForGoods.
    payReceiver = new WxPayReceiver(payResultCallback);
    registerReceiver(payReceiver, new IntentFilter("com.belremex.ec.android.pay.wx.wxservice"));

    // initData must run first because the widgets read amount and payMethod when they are built.
    initData();
    initWidgets();
  }

  @Override
  public void onResume() {
    super.onResume();
    // A new schedule is made on each resume, so the countdown restarts after every pause.
    makeSchedule();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (backAlert != null) {
      backAlert.cancel();
    }
    // onResume builds a fresh schedule, so the current one is cancelled while paused.
    if (schedule != null) {
      schedule.cancel();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(payReceiver);
  }

  @Override
  public void onBackPressed() {
    // Once the order has expired or a result query has started, back closes the screen without
    // asking.
    if (!isLimitBack) {
      finish();
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
      builder.setTitle(R.string.system_notify);
      // The message embeds the latest remaining time stored by onUpdateTime.
      builder.setMessage(getString(R.string.cance_pay_order, timeString));
      builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          finish();
        }
      }).setNegativeButton(R.string.cancel, null);

      backAlert = builder.show();
    }
  }

  /**
   * 初始化数据
   */
  private void initData() {
    // The extras object is assumed to be an OrderByThirdPart; any other type throws
    // ClassCastException here.
    transfer = (OrderTransfer) getIntent().getSerializableExtra("intent_data_key");
    if (transfer != null) {
      obt = (OrderTransfer.OrderByThirdPart) transfer.extras;
      orderId = obt.orderId;
      orderType = transfer.orderType;
      tradeNo = obt.erpOrderCode;
      subject = obt.subject;
      detail = obt.detail;
      amount = obt.amount;
      payMethod = transfer.payMethod;
    } else {
      finish();
    }
  }

  /**
   * 初始化控件
   */
  private void initWidgets() {
    rootView = findViewById(R.id.pay_by_third_part_root);
    // Kept invisible until the schedule reports it is prepared.
    rootView.setVisibility(View.INVISIBLE);
    //返回
    back = findViewById(R.id.layout_back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    //放弃支付
    titleRightView = findViewById(R.id.fl_right);
    titleRightView.setVisibility(View.INVISIBLE);
    titleRightView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    ((TextView) findViewById(R.id.fl_right_text)).setText(R.string.give_up_pay);
    //支付订单
    ((TextView) findViewById(R.id.tv_title)).setText(R.string.pay_for_order);
    timeText = (TextView) findViewById(R.id.pay_by_third_part_time);
    //确认支付
    confirm = (Button) findViewById(R.id.pay_by_third_part_confirm);
    // The button shows the amount without a currency symbol, while chargeText below uses
    // NullUtil.parse.
    confirm.setText(getString(R.string.pay_by_third_part_confirm, NullUtil.parseNoSymbol(amount)));
    confirm.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        // Uses whatever payMethod the last row touch set, so switching rows before confirming
        // changes the payment channel.
        PayWrapper.payForGoods(PayOrderByThirdPartActivity.this, payMethod, amount, orderId, orderType, tradeNo, subject, detail, payResultCallback);
      }
    });
    //支付费用
    chargeText = (TextView) findViewById(R.id.pay_by_third_part_charge);
    chargeText.setText(NullUtil.parse(amount));
    //选择的支付方式,1：支付宝，2：微信支付
    final CheckBox alipay = (CheckBox) findViewById(R.id.pay_method_check_alipay);
    final CheckBox wxpay = (CheckBox) findViewById(R.id.pay_method_check_wxpay);
    // Any value other than 1 or 2 leaves both boxes unchecked.
    if (payMethod == 1) {
      alipay.setChecked(true);
    } else if (payMethod == 2) {
      wxpay.setChecked(true);
    }
    //选择的支付方式,1：支付宝，2：微信支付
    View payByWX = findViewById(R.id.pay_method_wxpay);
    View payByALI = findViewById(R.id.pay_method_alipay);
    // The choice is applied on ACTION_DOWN. ACTION_UP calls performClick, and returning false lets
    // the view keep handling the event.
    payByWX.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            payMethod = 2;
            alipay.setChecked(false);
            wxpay.setChecked(true);
            break;
          case MotionEvent.ACTION_UP:
            v.performClick();
            break;
        }
        return false;
      }
    });
    payByALI.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            payMethod = 1;
            wxpay.setChecked(false);
            alipay.setChecked(true);
            break;
          case MotionEvent.ACTION_UP:
            v.performClick();
            break;
        }
        return false;
      }
    });
  }

  /**
   * 倒计时调度
   */
  public void makeSchedule() {
    // The schedule is keyed by order type and id; its listener drives visibility, the time text,
    // the back dialog and expiry handling.
    schedule = new CountdownUtil.Schedule(this, orderType, obt.orderId, new CountdownUtil.TimeScheduleListener() {
      @Override
      public void onScheduleStartPrepare() {
      }

      @Override
      public void onSchedulePrepared() {
        rootView.setVisibility(View.VISIBLE);
        hasRequestServer = true;
      }

      @Override
      public void onUpdateTime(CharSequence time, CharSequence realTime) {
        // realTime goes into the back dialog, while time is what the screen shows.
        timeString = realTime;
        timeText.setText(time);
        if (backAlert != null) {
          backAlert.setMessage(getString(R.string.cance_pay_order, realTime));
        }
      }

      @Override
      public void onScheduleEnd() {
        // On expiry payment can no longer start, back finishes directly, the order list is told to
        // refresh and any open back dialog closes.
        confirm.setVisibility(View.GONE);
        timeText.setText(R.string.order_out_of_time);
        isLimitBack = false;
        notifyOrderListUpdate();
        if (backAlert != null) {
          backAlert.cancel();
        }
      }
    });
  }

  /**
   * 取消倒计时
   */
  synchronized private void stopCountDown() {
    // Runs before a result query so the countdown cannot expire and change the screen while the
    // answer is pending.
    schedule.stopCountDown();
    isLimitBack = false;
    confirm.setVisibility(View.GONE);
  }

  /**
   * 通知订单列表更新
   */
  private void notifyOrderListUpdate() {
    // Broadcast with key_of_notify 0 so an order list listening for this action refreshes.
    Intent intent = new Intent("com.belremex.ec.accountmyorders");
    intent.putExtra("key_of_notify", 0);
    sendBroadcast(intent);
  }

  /******************************** 支付的后续处理 ********************************/

  /*支付结果回调*/
  private final PayResultCallback payResultCallback = new PayResultCallback() {
    @Override
    public void onResultSuccess() {
      // A success from the payment side only starts a server check, identified by the trade number
      // (obt.erpOrderCode).
      queryPayResult(tradeNo);
    }

    @Override
    public void onResultFailure(String flag, String reason) {
      // The toast appears only when a reason is given; the flag and the reason are logged either
      // way.
      if (reason != null) {
        ViewUtil.showToast(getString(R.string.pay_fail, reason));
      }
      Log.e(TAG, "flag: " + flag + "  reason: " + reason);
    }

    @Override
    public void onPayChecking() {
      // While a payment is still processing, the user is told so and the screen closes.
      ViewUtil.showToast(R.string.pay_under_processing);
      finish();
    }
  };

  /**
   * 查询支付的结果
   *
   * @param tradeNo
   */
  public void queryPayResult(String tradeNo) {
    // The countdown is stopped first, and the loading indicator opened here is closed in onFinish.
    stopCountDown();
    ActivityUtil.showActivityLoading(this);
    final String payType;
    // Example: payMethod 2, orderType 3, tradeNo "A1" gives payType "5" and the path
    // /v0/payment/query_pay_result/3/5/A1; payMethod 1 or any unknown value gives "4".
    if (payMethod == 1) {
      payType = "4";
    } else if (payMethod == 2) {
      payType = "5";
    } else {
      payType = "4";
    }
    RestHttpClient.get(true,
            String.format("/v0/payment/query_pay_result/%s/%s/%s", orderType, payType, tradeNo),
            PayResultModel.class, new RestCallback() {
              @Override
              public void onSuccess(Object data) {
                PayResultModel resultModel = (PayResultModel) data;
                // Redirect only when both payment and order succeeded. A paid but failed order
                // shows the server's message, an unconfirmed payment shows a generic message, and
                // each dialog finishes the screen when clicked.
                if (resultModel.getPaySuccess()) {
                  if (resultModel.getOrderSuccess()) {
                    Log.e(TAG, "pay success");
                    //支付成功
                    transfer.payMethod = payMethod;
                    ActivityUtil.redirect(PayOrderByThirdPartActivity.this, transfer, CheckoutSuccessActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                    notifyOrderListUpdate();
                    finish();
                  } else {
                    Log.e(TAG, "order fail");
                    //支付成功，订单失败，商品下架了
                    ViewUtil.showMsgDialog(PayOrderByThirdPartActivity.this, resultModel.getMessage(), new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        finish();
                      }
                    });
                  }
                } else {
                  Log.e(TAG, "pay fail");
                  //支付失败
                  ViewUtil.showMsgDialog(PayOrderByThirdPartActivity.this, getString(R.string.pay_query_exception), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      finish();
                    }
                  });
                }
              }

              @Override
              public void onFinish() {
                // Closes the loading indicator opened at the start of the query.
                ActivityUtil.closeActivityLoading();
              }
            });
  }

}
