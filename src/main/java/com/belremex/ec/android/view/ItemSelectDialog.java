/*
 * Shows ItemModel entries in a full-screen popup anchored at the top of the activity content, with
 * an animated list and mask, and reports taps through OnResultCallback. The constructor builds,
 * shows and fills the dialog in one step, and dismiss plays the exit animations and closes it. The
 * inner adapter highlights the row whose name matches the current selection.
 */
package com.belremex.ec.android.view;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.listener.OnResultCallback;
import com.belremex.ec.android.model.common.ItemModel;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

import java.util.List;

public class ItemSelectDialog<T extends ItemModel> {

    /**
     * Assigned in the constructor; each stays null if building fails before it is set, which is
     * why dismiss checks every one.
     */
    private PopupDialog dialog;
    private RecyclerView recyclerView;
    private ImageView maskView;

    /**
     * The exit animations are started and the dialog is dismissed right after, without waiting for
     * them to finish; any exception is printed.
     */
    public void dismiss() {
        try {
            if (recyclerView != null) {
                recyclerView.startAnimation(AnimationUtils.loadAnimation(
                    recyclerView.getContext(), R.anim.bottom_80_to_100));
            }
            if (maskView != null) {
                maskView.startAnimation(AnimationUtils.loadAnimation(
                    maskView.getContext(), R.anim.alpha_100_to_00));
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the items in a full-screen list; the current selection is highlighted.
     */
    public ItemSelectDialog(BaseActivity activity,
                            T curSelected,
                            List<T> data,
                            OnResultCallback<T> listener) {
        // Only a missing resource is caught here; any other exception while building, such as from
        // a null data list, reaches the caller.
        try {
            PopupDialog.Builder builder = new PopupDialog.Builder(activity);
            builder.setLayoutRes(R.layout.dialog_select);
            builder.setDimBackground(false);
            // Sized to the whole screen, with dimming turned off.
            builder.setSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            builder.setAnimationStyle(-1);
            PopupDialog dialog = builder.build();
            dialog.show(activity.findViewById(android.R.id.content),
                Gravity.TOP, 0, 0);
            this.dialog = dialog;

            recyclerView = (RecyclerView) this.dialog.findViewById(R.id.list);
            // 5项以内不固定高度
            if (data.size() > 5) {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = SizeUtils.dp2px(300);
                recyclerView.setLayoutParams(layoutParams);
            }
            maskView = (ImageView) dialog.findViewById(R.id.select_mask);
            // The entry animations start once the views are found; their exit counterparts run in
            // dismiss.
            recyclerView.startAnimation(AnimationUtils.loadAnimation(
                activity, R.anim.bottom_100_to_80));
            maskView.startAnimation(AnimationUtils.loadAnimation(
                activity, R.anim.alpha_00_to_100));
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(new ItemAdapter(
                curSelected, data, listener));

            // 点击关闭
            this.dialog.findViewById(R.id.select_close).setOnClickListener(v -> {
                dismiss();
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the current selection and the callback; rows come from the data list handed to the
     * base adapter.
     */
    public class ItemAdapter extends BaseQuickAdapter<T, BaseViewHolder> {

        T selected;
        OnResultCallback<T> listener;

        ItemAdapter(T selected, List<T> data, OnResultCallback<T> listener) {
            super(R.layout.item_select, data);
            this.selected = selected;
            this.listener = listener;
        }

        @Override
        protected void convert(BaseViewHolder helper, final T item) {
            // The position is captured at bind time and passed to the callback on a tap.
            final int position = helper.getLayoutPosition();
            helper.setText(R.id.select_item_text, item.getName());

            // Names are compared ignoring case, so "Red" and "red" both match; selected must not
            // be null or binding throws.
            if (selected.getName().equalsIgnoreCase(item.getName())) {
                helper.setTextColor(R.id.select_item_text, ResourceUtils.getColorRes(R.color.color_primary));
                helper.setGone(R.id.select_item_img, true);
            } else {
                helper.setTextColor(R.id.select_item_text, ResourceUtils.getColorRes(R.color.color_black));
                helper.setGone(R.id.select_item_img, false);
            }

            // 底部进行间距处理
            helper.setGone(R.id.select_item_bottom, position != getItemCount() - 1);

            // A tap only reports the position and item; the dialog stays open unless the callback
            // closes it.
            helper.itemView.setOnClickListener(new TitleBarClickListener() {
                @Override
                public void onSingleClick(View v) {
                    listener.onResult(position, item);
                }
            });
        }
    }
}
