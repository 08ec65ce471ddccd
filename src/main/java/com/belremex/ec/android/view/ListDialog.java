/*
 * Shows a caller-supplied BaseQuickAdapter in a popup pinned to the bottom of the activity
 * content, with a title, a close button and an optional confirm button. The two shorter
 * constructors supply a LinearLayoutManager, and one of them also leaves out the confirm listener.
 * The full constructor works out the height, adjusts a long title, adds margins for grid layouts
 * and, for negative heights, adds a footer spacer.
 */
package com.belremex.ec.android.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.R;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.util.ResourceUtils;

@SuppressWarnings("unchecked")
public class ListDialog<T extends BaseQuickAdapter> {

    /**
     * Null until the constructor shows the dialog, and stays null if building fails, which dismiss
     * checks for.
     */
    private PopupDialog dialog;

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Vertical list with the given confirm listener.
     */
    public ListDialog(Activity activity,
                      CharSequence title, T listAdapter,
                      final ConfirmListener confirmListener,
                      int height) {
        this(
            activity, title, listAdapter,
            new LinearLayoutManager(activity),
            confirmListener,
            height
        );
    }

    /**
     * No confirm listener, so the confirm button is hidden.
     */
    public ListDialog(Activity activity,
                      CharSequence title, T listAdapter,
                      int height) {
        this(
            activity, title, listAdapter,
            new LinearLayoutManager(activity), null,
            height
        );
    }

    public ListDialog(Activity activity,
                      CharSequence title, T listAdapter,
                      RecyclerView.LayoutManager layoutManager,
                      final ConfirmListener confirmListener,
                      int height) {

        int dialogHeight = height;
        // Zero or negative means 75% of the screen height; for example, 1920 px gives 1920 * 7.5 /
        // 10 = 1440.
        if (height <= 0) {
            dialogHeight = (int) (ScreenUtils.getScreenHeight() * 7.5f / 10f);
        }
        try {
            PopupDialog.Builder builder = new PopupDialog.Builder(activity);
            builder.setLayoutRes(R.layout.dialog_list);
            builder.setSize(ScreenUtils.getScreenWidth(), dialogHeight);
            PopupDialog dialog = builder.build();
            dialog.show(activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            this.dialog = dialog;

            this.dialog.setText(R.id.list_dialog_title, title);
            // A title longer than 13 characters, such as one of 14, gets the normal font size and
            // moves to the start edge. A null title throws here and lands in the catch below after
            // the dialog is already shown.
            if (title.length() > 13) {
                TextView textView = (TextView) this.dialog.findViewById(R.id.list_dialog_title);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPx(R.dimen.normal_font));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            }
            RecyclerView recyclerView = (RecyclerView) this.dialog.findViewById(R.id.list);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false); // 关闭滑动惯性
            recyclerView.setAdapter(listAdapter);
            // Grid layouts get 12.5 dp side margins, changed in place on the existing layout
            // params.
            if (layoutManager instanceof GridLayoutManager) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                marginLayoutParams.leftMargin = SizeUtils.dp2px(12.5f);
                marginLayoutParams.rightMargin = SizeUtils.dp2px(12.5f);
            }

            // 手动设置了窗口高度的，最后一项不再有底部间距
            if (height < 0) {
                // footer，底部空间20dp
                TextView footer = new TextView(activity);
                // Only negative heights get this footer: -1 gives 75% of the screen plus the
                // footer, 0 gives the same height without it, and 600 gets no footer.
                footer.setMinHeight(SizeUtils.dp2px(20));
                listAdapter.addFooterView(footer);
            }

            // 点击关闭
            this.dialog.findViewById(R.id.main_close).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Closing does not call the confirm listener.
                    ListDialog.this.dialog.dismiss();
                }
            });

            // 点击提交
            if (confirmListener == null) {
                this.dialog.findViewById(R.id.main_confirm).setVisibility(View.GONE);
            } else {
                this.dialog.findViewById(R.id.main_confirm).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The dialog is dismissed before the listener runs.
                        ListDialog.this.dialog.dismiss();
                        confirmListener.onConfirm();
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while building is printed, and the dialog may already be on screen by
            // then.
            e.printStackTrace();
        }

    }
}
