/*
 * Fetches from the server a list of items linked to an association id and shows it in a bottom
 * popup list. Each load method shows a loading dialog and enqueues the request through
 * fetchItemList. Its callback's onSuccess calls super and then opens the popup. The two popup
 * variants share one layout and setup: in one, tapping a card opens the item's trace report in a
 * web view; in the other, the tapped item is passed to an ItemSelectListener. An empty item list
 * shows a toast instead of a popup.
 */
package com.belremex.ec.android.cart;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.WebViewActivity;
import com.belremex.ec.android.adapter.item.ItemCardAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.item.ItemBaseModel;
import com.belremex.ec.android.model.item.ItemListResultModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.view.PopupDialog;

import java.util.Locale;

public class ItemListDialogs {

    /**
     * itemList must not be null, because getItems is called outside the try block.
     */
    private static void showItemListDialog(final Activity activity, ItemListResultModel itemList) {
        if (EmptyUtils2.isEmpty(itemList.getItems())) {
            ToastHelper.showSuccessText(R.string.tv_no_cert_images);
            return;
        }

        // Any exception while building or filling the dialog is printed and swallowed. The user
        // then sees no popup, or only a partly filled one.
        try {
            PopupDialog.Builder builder = new PopupDialog.Builder(activity);
            builder.setLayoutRes(R.layout.dialog_item_list);

            final PopupDialog dialog = builder.build();
            // The popup is anchored to the bottom of the activity's content root, with no offset.
            dialog.show(activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

            // 设置Title
            dialog.setTextFromRes(R.id.tv_item_list_title, R.string.item_list_title);

            // 点击关闭按钮
            final View vCloseAction = dialog.findViewById(R.id.v_action_close);
            vCloseAction.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });

            RecyclerView rvList = (RecyclerView) dialog.findViewById(R.id.rv_list);
            rvList.setNestedScrollingEnabled(false);
            rvList.setLayoutManager(new LinearLayoutManager(activity));

            ItemCardAdapter adapter = new ItemCardAdapter(itemList.getItems());
            adapter.setListener(new ItemCardAdapter.OnCertClickListener() {
                @Override
                public void onCertClick(ItemBaseModel itemModel) {
                    // Fills ApiUrls.traceReportUrl with the item id and four fixed numbers.
                    // Locale.CHINA fixes how the numbers are formatted.
                    String certUrl = String.format(Locale.CHINA,
                            ApiUrls.traceReportUrl,
                            itemModel.getId(),
                            0,
                            1,
                            0,
                            0);
                    WebViewActivity.start(activity, certUrl, -1);
                }
            });

            rvList.setAdapter(adapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 从服务器，根据关联Id获取关联商品
     *
     * @param giftID   关联Id
     * @param callback 获取商品回调
     */
    public static void fetchItemList(int giftID, ApiCallback<ItemListResultModel> callback) {
        // 显示LoadingDialog
        LoadingDialog.showDefaultLoading();

        // 请求数据
        ApiUrls.createDefaultApiService()
                .getAssocItemList(giftID, 0)
                .enqueue(callback);
    }

    /**
     * Goes through the public fetchItemList, which always requests category 0, and shows the
     * trace-report variant of the popup.
     */
    public static void loadAndShowItemList(
            final Activity activity,
            final int assocId) {
        fetchItemList(assocId, new ApiCallback<ItemListResultModel>() {
            @Override
            public void onSuccess(ItemListResultModel result) {
                // super.onSuccess runs before the dialog is shown. Only onSuccess is overridden,
                // so failed requests get ApiCallback's own handling.
                super.onSuccess(result);
                showItemListDialog(activity, result);
            }
        });
    }

    // *********************** 添加Callback处理请求 ********************************

    private static void fetchItemList(int assocId, int itemCategory, ApiCallback<ItemListResultModel> callback) {
        // 显示LoadingDialog
        LoadingDialog.showDefaultLoading();

        // 请求数据
        ApiUrls.createDefaultApiService()
                .getAssocItemList(assocId, itemCategory)
                .enqueue(callback);
    }

    /**
     * 加载并显示产品列表，用户选择 需要传入一个Callback参数
     *
     * @param activity 页面
     * @param assocId  关联Id
     * @param listener 回调函数
     */
    public static void loadAndShowItemListWithCallback(
            final Activity activity,
            final int assocId,
            final int itemCategory,
            final ItemSelectListener listener) {
        // Unlike loadAndShowItemList, this passes the caller's itemCategory to the request.
        fetchItemList(assocId, itemCategory, new ApiCallback<ItemListResultModel>() {
            @Override
            public void onSuccess(ItemListResultModel result) {
                super.onSuccess(result);
                showItemListDialogWithCallback(activity, result, listener);
            }
        });
    }

    /**
     * 显示相关产品列表 带回调函数参数
     *
     * @param activity 页面
     * @param listener 回调函数
     */
    private static void showItemListDialogWithCallback(
            final Activity activity,
            ItemListResultModel itemList,
            final ItemSelectListener listener) {
        // Uses the same empty check and toast as showItemListDialog, and itemList must likewise be
        // non-null.
        if (EmptyUtils2.isEmpty(itemList.getItems())) {
            ToastHelper.showSuccessText(R.string.tv_no_cert_images);
            return;
        }
        try {
            PopupDialog.Builder builder = new PopupDialog.Builder(activity);
            builder.setLayoutRes(R.layout.dialog_item_list);

            final PopupDialog dialog = builder.build();
            dialog.show(activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

            // 设置Title
            dialog.setTextFromRes(R.id.tv_item_list_title, R.string.item_list_title);

            // 点击关闭按钮
            final View vCloseAction = dialog.findViewById(R.id.v_action_close);
            vCloseAction.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });

            RecyclerView rvList = (RecyclerView) dialog.findViewById(R.id.rv_list);
            rvList.setNestedScrollingEnabled(false);
            rvList.setLayoutManager(new LinearLayoutManager(activity));

            ItemCardAdapter adapter = new ItemCardAdapter(itemList.getItems());
            adapter.setListener(new ItemCardAdapter.OnCertClickListener() {  // item click事件
                @Override
                public void onCertClick(ItemBaseModel itemModel) {
                    // With a null listener the tap is ignored. In both cases the popup is not
                    // dismissed here.
                    if (listener != null) {
                        listener.onItemSelected(itemModel);
                    }
                }
            });

            rvList.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * 定义相关产品点击回调函数
     */
    public interface ItemSelectListener {
        /**
         * 选中相关产品
         *
         * @param item Item Model
         */
        void onItemSelected(ItemBaseModel item);
    }

    /**
     * Same as {@link #fetchItemList(int, ApiCallback)}.
     */
    public static void loadItemList(int assocId, ApiCallback<ItemListResultModel> callback) {
        // Only fetches: it shows the loading dialog and enqueues the request for category 0
        // without opening a popup, so the given callback decides what to do with the result.
        fetchItemList(assocId, callback);
    }
}
