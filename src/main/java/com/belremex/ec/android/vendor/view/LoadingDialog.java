/*
 * Shows one shared, non-cancelable loading dialog at a time, built lazily and held in static
 * fields. showLoading posts a retrying runnable that waits for the BaseActivity to be resumed,
 * with up to six checks 500 ms apart. It then shows the dialog, or an error toast instead when
 * there is no network. closeLoading cancels pending attempts, stops the animation view, dismisses
 * the dialog and clears the instance, so the next show builds a new one with a freshly chosen
 * random image and tip. Back presses are forwarded to the activity the dialog was built for.
 */
package com.belremex.ec.android.vendor.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.activity.TabsHomeActivity;
import com.belremex.ec.android.util.other.AppUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.view.SAnimaSufaceView;

import java.util.Random;

public class LoadingDialog extends Dialog {

    /**
     * Lock for the double-checked creation in getLoadingDialog.
     */
    private static Object s_lockObjForDialog = new Object();
    /**
     * The single live dialog; null until first shown, and null again after closeLoading or clear.
     */
    private static LoadingDialog s_dialog;
    /**
     * Context the current dialog was built with; read by onBackPressed and cleared after a back
     * press is forwarded.
     */
    private static Context mContext;

    /**
     * Animation view inside the current dialog, stopped by closeLoading before dismissing.
     */
    private static SAnimaSufaceView s_saAnimaSufaceView;

    private LoadingDialog(Context context) {
        super(context);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns the existing dialog whatever context is passed, so a dialog built for one activity
     * is reused until closeLoading or clear drops it.
     */
    private static LoadingDialog getLoadingDialog(Context context) {
        if (s_dialog == null) {
            synchronized (s_lockObjForDialog) {
                if (s_dialog == null) {
                    s_dialog = initLoadingDialog(context);
                }
            }
        }
        return s_dialog;
    }

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that first loads
     * this class.
     */
    private static Handler handler = new Handler();
    /**
     * Attempts made by the current showLoading; shared by all its retries and reset by each new
     * call.
     */
    private static int count;

    /**
     * 显示Loading
     */
    public static void showLoading(Activity activity) {
        // Resetting here gives the new request its own full set of retries, even if an older one
        // is still pending.
        count = 0;
        // The cast throws ClassCastException for an Activity that is not a BaseActivity.
        handler.post(new ShowLoadRunnable((BaseActivity) activity));
    }

    private static class ShowLoadRunnable implements Runnable {
        private BaseActivity activity;

        public ShowLoadRunnable(BaseActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs with count 0 through 5 each test the activity, so at most six checks happen;
            // the run posted after the sixth check sees count 6 and stops without showing
            // anything.
            if (count <= 5) {
                count++;
                if (activity != null && activity.isActivityResumed())
                    showLoadingDialog(activity);
                else {
                    // Retries with a new runnable for the same activity half a second later.
                    handler.postDelayed(new ShowLoadRunnable(activity), 500);
                }
            }
        }

    }

    private static void showLoadingDialog(BaseActivity activity) {
        // Without network no dialog is created or shown; only a toast with the network error text
        // appears.
        if (!AppUtil.isNetworkAvailable(activity)) {
            ViewUtil.showErrorToast(activity.getResources().getString(R.string.network_error_info));
        } else {
            getLoadingDialog(activity).show();
        }
    }

    /**
     * 关闭Loading
     */
    public static void closeLoading() {
        // Stop the animation thread before dismissing. Nulling s_dialog makes the next showLoading
        // build a fresh dialog. Pending show attempts from showLoading are cancelled first, so
        // nothing shows after this, and a dialog that a later showLoading opens stays open.
        handler.removeCallbacksAndMessages(null);
        // If the dialog is not showing, only the pending attempts are cancelled and the instance
        // is kept for reuse.
        if (s_dialog != null && s_dialog.isShowing()) {
            s_saAnimaSufaceView.stopThread();
            s_dialog.dismiss();
            s_dialog = null;
        }
    }

    /**
     * 清除静态引用
     */
    public static void clear() {
        // Drops the static references without dismissing the dialog or stopping the animation
        // view.
        s_saAnimaSufaceView = null;
        s_dialog = null;
        mContext = null;
    }

    /**
     * Assigns s_dialog itself, so the assignment in getLoadingDialog stores the same object.
     */
    private static LoadingDialog initLoadingDialog(Context context) {
        mContext = context;
        s_dialog = new LoadingDialog(context, R.style.ProgressHUD);
        s_dialog.setTitle("");
        s_dialog.setContentView(R.layout.view_loading_b);

        // ids[0] is the drawable given to the animation view and ids[1] the tip text shown in the
        // dialog.
        int[] ids = getRandomDrawableIds();
        LinearLayout saaniamaLoadingLL = (LinearLayout) s_dialog.findViewById(R.id.ll_saanima);
        s_saAnimaSufaceView = new SAnimaSufaceView(context, ids[0]);
        saaniamaLoadingLL.addView(s_saAnimaSufaceView);
        TextView textView = (TextView) s_dialog.findViewById(R.id.textview_loading);
        textView.setText(context.getText(ids[1]));

        // Non-cancelable, so Dialog's own back handling, called from onBackPressed, does not
        // cancel it.
        s_dialog.setCancelable(false);
        s_dialog.setOnCancelListener(null);
        s_dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        android.view.WindowManager.LayoutParams lp = s_dialog.getWindow().getAttributes();
        // Zero dim leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0f;
        s_dialog.getWindow().setAttributes(lp);

        // Every dismissal path goes through closeLoading. When closeLoading itself dismissed,
        // s_dialog no longer refers to this dialog, so nothing more is done.
        s_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface pDialogInterface) {
                // Reacts only while this dialog is still the current instance.
                if (pDialogInterface == s_dialog) {
                    closeLoading();
                }
            }
        });
        return s_dialog;
    }

    /**
     * Back is passed through to the owning activity, except when that activity is a
     * TabsHomeActivity, where the press is ignored.
     */
    @Override
    public void onBackPressed() {
        if (!(mContext instanceof TabsHomeActivity)) {
            super.onBackPressed();
            if (mContext != null && mContext instanceof BaseActivity) {
                BaseActivity c = (BaseActivity) mContext;
                if (!c.isFinishing()) {
                    ((BaseActivity) mContext).onBackPressed();
                    // Cleared so the back press is forwarded only once and the activity is no
                    // longer held here.
                    mContext = null;
                }
            }
        }
    }

    /**
     * Returns {drawable id, tip string id}. nextInt(8) gives 0..7 with equal chance.
     */
    public static int[] getRandomDrawableIds() {
        Random random = new Random();
        // For example, 3 selects placeholder4 with tip_4.
        int loadingDrawableNum = random.nextInt(8);
        int[] ids;
        switch (loadingDrawableNum) {
            case 0:
                ids = new int[]{R.drawable.icon_img_placeholder1, R.string.result_loading_tip_1};
                break;
            case 1:
                ids = new int[]{R.drawable.icon_img_placeholder2, R.string.result_loading_tip_2};
                break;
            case 2:
                ids = new int[]{R.drawable.icon_img_placeholder3, R.string.result_loading_tip_3};
                break;
            case 3:
                ids = new int[]{R.drawable.icon_img_placeholder4, R.string.result_loading_tip_4};
                break;
            case 4:
                ids = new int[]{R.drawable.icon_img_placeholder5, R.string.result_loading_tip_5};
                break;
            case 5:
                ids = new int[]{R.drawable.icon_img_placeholder6, R.string.result_loading_tip_6};
                break;
            case 6:
                ids = new int[]{R.drawable.icon_img_placeholder7, R.string.result_loading_tip_7};
                break;
            case 7:
                ids = new int[]{R.drawable.icon_img_placeholder8, R.string.result_loading_tip_8};
                break;
            // Same pair as case 0; nextInt(8) never produces a value outside 0..7.
            default:
                ids = new int[]{R.drawable.icon_img_placeholder1, R.string.result_loading_tip_1};
                break;
        }
        return ids;
    }
}
