/*
 * Lets a user write the review for one order. It fetches an OrderCommentModel by order id and
 * origin type, splits its comment list into product, after-sales service, store and logistics
 * sections, and shows only the sections the server sent. Product rows live in OrderCommentAdapter;
 * the service, store and logistics sections each keep their own bitmaps, compressed JPEG bytes and
 * generated file names in parallel lists held here. Adding or removing a picture goes through
 * targetType, targetIndex and imageIndex: a click sets them before the picker, camera or confirm
 * dialog opens, and the later callback reads them back. On submit, collectCommentInputs writes
 * every input into the fetched model, and that same object is posted to the server.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter2.OrderCommentAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.order.OrderCommentItemModel;
import com.belremex.ec.android.model.order.OrderCommentListResModel;
import com.belremex.ec.android.model.order.OrderCommentModel;
import com.belremex.ec.android.model.order.OrderCommentResultModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.ImageFileNameUtils;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.view.PopupDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
  * ========================================================
  * 描	 述：写评论页面
  * ========================================================
  */
public class OrderCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its left image asks for confirmation before leaving; the listener is set in setupListeners.
     */
    private TitleBar titleBar;

    /**
     * Switches between the loading, error-with-retry and content states until the first successful
     * load.
     */
    private LoadingLayout loadingLayout;


    // 产品评论开始
    private OrderCommentListResModel productComment;
    /**
     * Origin type read from the launch intent, defaulting to 1. It is sent with the fetch request,
     * and only value 2 lets the server's tips text appear.
     */
    private int fromType;

    private RecyclerView productRecycler;

    private TextView productTitle;
    /**
     * Created anew in bindProductSection. It is used to route product picture adds and removes,
     * and to read the product inputs on submit.
     */
    private OrderCommentAdapter productAdapter;
    // 产品评论结束

    private TextView tipsText;

    //服务评价开始
    private OrderCommentListResModel serviceComment;

    /**
     * Root view of the after-sales service block; the thumbnail row and add button are looked up
     * inside it when its pictures are redrawn.
     */
    private View serviceContainer;

    private TextView serviceTitle;

    private RatingBar serviceRating;

    private TextView serviceScoreText;

    private EditText serviceEditText;

    /**
     * Index i of serviceImages, serviceImageBytes and serviceImageNames refers to one picture;
     * every add and remove in this class touches all three lists at the same index.
     */
    private List<Bitmap> serviceImages;

    /**
     * JPEG bytes at quality 20, one entry per picture, handed to the model on submit.
     */
    private List<byte[]> serviceImageBytes;

    /**
     * Generated file name per picture, joined by FormatUtils2.joinComma into commentImgs on
     * submit.
     */
    private List<String> serviceImageNames;
    //服务评价结束

    //店铺评价开始
    private OrderCommentListResModel storeComment;

    /**
     * Root view of the store block; its picture lists follow the same parallel-index rule as the
     * service lists.
     */
    private View storeContainer;

    private TextView storeTitle;

    private RatingBar storeRating;

    private TextView storeScoreText;

    private EditText storeEditText;

    /**
     * Kept aligned with storeImageBytes and storeImageNames by addImage and removeSelectedImage.
     */
    private List<Bitmap> storeImages;

    private List<byte[]> storeImageBytes;

    private List<String> storeImageNames;
    //店铺评价结束


    //物流评价开始
    private OrderCommentListResModel logisticsComment;

    /**
     * Root view of the logistics block, shown only when the server sent a logistics entry.
     */
    private View logisticsContainer;

    private TextView logisticsTitle;

    private RatingBar logisticsRating;

    private TextView logisticsScoreText;

    private EditText logisticsEditText;

    /**
     * Kept aligned with logisticsImageBytes and logisticsImageNames by addImage and
     * removeSelectedImage.
     */
    private List<Bitmap> logisticsImages;

    private List<byte[]> logisticsImageBytes;

    private List<String> logisticsImageNames;
    //物流评价结束

    private int orderId = -1;

    // 1产品，2服务，3物流，4店铺
    private int targetType = 1;

    /**
     * Row in the product list whose picture is being added or removed; it is read only when
     * targetType is 1.
     */
    private int targetIndex = 0;

    /**
     * Position of the picture to delete, within its section or its product row; set just before
     * the confirm dialog opens.
     */
    private int imageIndex = 0;

    /**
     * Set in takePhoto before the camera starts, then decoded in onActivityResult when request
     * code 1 returns.
     */
    private String photoPath;

    /**
     * Fetched model. collectCommentInputs later changes it in place, and the same object is sent
     * as the submit body.
     */
    private OrderCommentModel orderComment;

    /**
     * 要删除的评论配图
     */
    private void removeSelectedImage() {
        // Product pictures are removed through the adapter. If targetType is 1 but no adapter
        // exists, none of the branches below match and nothing is removed.
        if (targetType == 1 && productAdapter != null) {
            productAdapter.removeImage(targetIndex, imageIndex);
            return;
        }

        if (targetType == 2) {
            // Removing from all three lists at one index keeps picture, bytes and name aligned.
            // For example, with 3 service pictures and imageIndex 1, the second entry leaves each
            // list and the thumbnails are redrawn from the remaining 2.
            serviceImages.remove(imageIndex);
            serviceImageBytes.remove(imageIndex);
            serviceImageNames.remove(imageIndex);
            this.renderImageThumbnails(serviceContainer, serviceImages, this);
        } else if (targetType == 3) {
            logisticsImages.remove(imageIndex);
            logisticsImageBytes.remove(imageIndex);
            logisticsImageNames.remove(imageIndex);
            this.renderImageThumbnails(logisticsContainer, logisticsImages, this);
        } else if (targetType == 4) {
            storeImages.remove(imageIndex);
            storeImageBytes.remove(imageIndex);
            storeImageNames.remove(imageIndex);
            this.renderImageThumbnails(storeContainer, storeImages, this);
        }
    }

    /**
     * 划分评论列表
     */
    private void classifyComments() {
        // The server's type codes differ from targetType: here 3 is product, 2 service, 1 store
        // and 4 logistics, whereas targetType uses 1 product, 2 service, 3 logistics and 4 store.
        List<OrderCommentListResModel> commentList = orderComment.getCommentList();
        if (commentList != null && commentList.size() > 0) {
            // Each entry fills one section field. A later entry of the same type replaces an
            // earlier one, and types outside 1 to 4 are ignored.
            for (OrderCommentListResModel commentListResModel : commentList) {
                //评论产品
                if (commentListResModel.getType() == 3) {
                    productComment = commentListResModel;
                    continue;
                }
                //评论售后
                if (commentListResModel.getType() == 2) {
                    serviceComment = commentListResModel;
                    continue;
                }
                //评论店铺
                if (commentListResModel.getType() == 1) {
                    storeComment = commentListResModel;
                    continue;
                }
                //评论物流
                if (commentListResModel.getType() == 4) {
                    logisticsComment = commentListResModel;
                }
            }

        }
    }

    /**
     * 确定删除评论配图
     */
    private void confirmRemoveImage() {
        // 确定删除评论配图
        AlertDialogHelper.showConfirmAlert(
                ResourceUtils.getStringRes(R.string.confirm_remove_image),
                ResourceUtils.getStringRes(R.string.txt_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the target fields that were captured when the delete button was
                        // pressed, so nothing may change them while the dialog is open.
                        removeSelectedImage();
                    }
                },
                ResourceUtils.getStringRes(R.string.txt_cancel),
                null);
    }

    /**
     * 显示上传图片
     */
    private void showImagePicker() {
        // Hides the soft keyboard before the bottom sheet opens.
        KeyboardUtils2.hideKeyboard(this);

        try {
            // Build image source dialog.
            PopupDialog.Builder builder = new PopupDialog.Builder(this);
            builder.setLayoutRes(R.layout.dialog_avatar_options);
            final PopupDialog popup = builder.build();
            // Anchors the popup to the content root at the bottom of the screen.
            popup.show(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

            // Gallery button.
            View button1 = popup.findViewById(R.id.dialog_avatar_options_gallery_button);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // Pick image from gallery.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 2 is matched by the gallery branch of onActivityResult.
                    startActivityForResult(intent, 2);
                }
            });

            View button2 = popup.findViewById(R.id.dialog_avatar_options_camera_button);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // The camera path requires mounted external storage, because takePhoto writes
                    // the photo under the external storage directory.
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        ToastHelper.showWarning("SD\u5361\u4e0d\u53ef\u7528");
                        return;
                    }
                    // 照相机动态权限请求
                    OrderCommentCameraPermission.requestPermission(OrderCommentActivity.this);
                }
            });

            View button3 = popup.findViewById(R.id.dialog_avatar_options_cancel_button);
            button3.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    popup.dismiss();
                }
            });
        } catch (Exception e) {
            // Any failure while building the popup or finding its buttons is only logged, and no
            // picker appears.
            e.printStackTrace();
        }
    }

    /**
     * 绑定评论数据
     */
    private void bindCommentViews() {
        String tips = orderComment.getTips();
        // Tips show only when the page was opened with fromType 2 and the server sent non-empty
        // text; otherwise the view is hidden.
        if (fromType == 2 && EmptyUtils2.isNotEmpty(tips)) {
            tipsText.setText(tips);
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }

        // Each bind call shows or hides its section depending on whether classifyComments found an
        // entry of that type.
        bindProductSection();
        bindServiceSection();
        bindStoreSection();
        bindLogisticsSection();
    }

    /**
     * 绑定评论产品数据
     */
    private void bindProductSection() {
        if (productComment != null) {
            productTitle.setText(productComment.getName());
            productTitle.setVisibility(View.VISIBLE);
            // The adapter reports the section type and the row. Storing them before the picker or
            // dialog opens lets addImage and removeSelectedImage route the result back to that
            // row.
            productAdapter = new OrderCommentAdapter(productComment.getOrderItems(), new ImageActionListener() {
                @Override
                public void onAddImage(int type, int itemIndex) {
                    targetType = type;
                    targetIndex = itemIndex;
                    showImagePicker();
                }

                @Override
                public void onRemoveImage(int type, int itemIndex, int imageItemIndex) {
                    targetType = type;
                    targetIndex = itemIndex;
                    imageIndex = imageItemIndex;
                    confirmRemoveImage();
                }
            });
            productRecycler.setAdapter(productAdapter);
        } else {
            // With no product entry, the list is emptied and the title hidden. productAdapter is
            // only assigned in the branch above, so product picture routing has no adapter to use.
            productRecycler.setAdapter(null);
            productTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定售后体验评价
     */
    private void bindServiceSection() {
        if (serviceComment != null) {
            // The section title comes from the server entry's name.
            serviceTitle.setText(serviceComment.getName());
            serviceContainer.setVisibility(View.VISIBLE);
        } else {
            serviceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定物流评价
     */
    private void bindLogisticsSection() {
        if (logisticsComment != null) {
            logisticsTitle.setText(logisticsComment.getName());
            logisticsContainer.setVisibility(View.VISIBLE);
        } else {
            logisticsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定店铺评价
     */
    private void bindStoreSection() {
        if (storeComment != null) {
            storeTitle.setText(storeComment.getName());
            storeContainer.setVisibility(View.VISIBLE);
        } else {
            storeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the user's inputs into the fetched model right before submit. The store, logistics
     * and service sections each read only item 0, so each of them needs at least one order item.
     * Product rows are read by position i from the adapter, which assumes one adapter row per
     * order item.
     */
    private void collectCommentInputs() {
        //收集店铺评论信息
        if (storeComment != null) {
            List<OrderCommentItemModel> orderItems = storeComment.getOrderItems();
            OrderCommentItemModel orderCommentItemModel = orderItems.get(0);
            orderCommentItemModel.setContent(storeEditText.getText().toString());
            // The float rating becomes a BigDecimal; for example, 4.0 gives 4 and 3.5 gives 3.5.
            orderCommentItemModel.setScore(new BigDecimal(storeRating.getRating()));
            orderCommentItemModel.setCommentImgBytes(storeImageBytes);
            orderCommentItemModel.setCommentImgs(FormatUtils2.joinComma(storeImageNames));
        }
        //收集物流评论信息
        if (logisticsComment != null) {
            List<OrderCommentItemModel> orderItems = logisticsComment.getOrderItems();
            OrderCommentItemModel orderCommentItemModel = orderItems.get(0);
            orderCommentItemModel.setContent(logisticsEditText.getText().toString());
            orderCommentItemModel.setScore(new BigDecimal(logisticsRating.getRating()));
            orderCommentItemModel.setCommentImgBytes(logisticsImageBytes);
            orderCommentItemModel.setCommentImgs(FormatUtils2.joinComma(logisticsImageNames));
        }
        //收集服务评论信息
        if (serviceComment != null) {
            List<OrderCommentItemModel> orderItems = serviceComment.getOrderItems();
            OrderCommentItemModel orderCommentItemModel = orderItems.get(0);
            orderCommentItemModel.setContent(serviceEditText.getText().toString());
            orderCommentItemModel.setScore(new BigDecimal(serviceRating.getRating()));
            orderCommentItemModel.setCommentImgBytes(serviceImageBytes);
            orderCommentItemModel.setCommentImgs(FormatUtils2.joinComma(serviceImageNames));
        }
        //收集产品评论信息
        if (productComment != null) {
            List<OrderCommentItemModel> orderItems = productComment.getOrderItems();
            // Row i of the adapter supplies remark, rating, compressed pictures and image ids for
            // order item i.
            for (int i = 0, size = orderItems.size(); i < size; i++) {
                OrderCommentItemModel item = orderItems.get(i);
                item.setContent(productAdapter.getRemark(i));
                item.setScore(productAdapter.getRating(i));
                item.setCommentImgBytes(productAdapter.getCompressedImages(i));
                item.setCommentImgs(productAdapter.getImageIds(i));
            }
        }
    }

    private void initData() {
        // These keys must match the ones launch writes. A missing order id stays -1, and
        // loadInitialOrder then makes no request.
        orderId = getIntent().getIntExtra("int_data_key", -1);
        fromType = getIntent().getIntExtra("acc_order_comment_from_type", 1);

        // The lists are created before any picture can be added, so addImage and
        // renderImageThumbnails never find them null.
        storeImages = new ArrayList<>();
        storeImageBytes = new ArrayList<>();
        storeImageNames = new ArrayList<>();
        logisticsImages = new ArrayList<>();
        logisticsImageBytes = new ArrayList<>();
        logisticsImageNames = new ArrayList<>();
        serviceImages = new ArrayList<>();
        serviceImageBytes = new ArrayList<>();
        serviceImageNames = new ArrayList<>();
    }

    /**
     * Must run after initViews, because every listener here uses view fields that method fills.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                // 确定退出编辑
                AlertDialogHelper.showConfirmAlert(
                        ResourceUtils.getStringRes(R.string.confirm_leave_page),
                        ResourceUtils.getStringRes(R.string.txt_leave),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the dialog's confirm button leaves the page; the cancel
                                // button has no listener.
                                finishWithFadeOut();
                            }
                        },
                        ResourceUtils.getStringRes(R.string.txt_cancel),
                        null);
            }
        });

        // The model is filled first and then posted, so the request carries the latest inputs.
        findViewById(R.id.order_comment_submit_button).setOnClickListener(
                new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // 收集输入信息
                        collectCommentInputs();
                        // 提交评论
                        submitComment(orderComment);
                    }
                });

        // Handled by onClick, which records targetType for the section before opening the picker.
        findViewById(R.id.ib_account_order_comment_service_add_img).setOnClickListener(this);
        findViewById(R.id.ib_account_order_comment_logistics_add_img).setOnClickListener(this);
        findViewById(R.id.ib_account_order_comment_store_add_img).setOnClickListener(this);

        findViewById(R.id.iv_account_order_comment_service_spread).setOnClickListener(this);
        findViewById(R.id.iv_account_order_comment_logistics_spread).setOnClickListener(this);
        findViewById(R.id.iv_account_order_comment_store_spread).setOnClickListener(this);

        serviceRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                serviceScoreText.setText(FormatUtils2.levelText(rating));
                // Keeps a minimum rating of one. For example, dragging to 0 sets the text for 0,
                // then setRating(1) fires this listener again with 1 and the text is updated for
                // 1.
                if (rating < 1) {
                    serviceRating.setRating(1);
                }
            }
        });

        storeRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                storeScoreText.setText(FormatUtils2.levelText(rating));
                // Same minimum-of-one clamp as the service rating.
                if (rating < 1) {
                    storeRating.setRating(1);
                }
            }
        });

        logisticsRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                logisticsScoreText.setText(FormatUtils2.levelText(rating));
                // Same minimum-of-one clamp as the service rating.
                if (rating < 1) {
                    logisticsRating.setRating(1);
                }
            }
        });
        //给产品没评论内容的地方加一个点击事件，用于隐藏键盘
        productRecycler.setOnTouchListener(new HideKeyboardOnTouchListener(this, serviceEditText, logisticsEditText, storeEditText));
    }

    @SuppressLint("InflateParams")
    private void initRecycler() {
        // Called from initViews before the product title and other fields are looked up.
        productRecycler = findViewById(R.id.item_order_comment_product_recycler);
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        // 关闭滑动事件
        productRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. initRecycler
     * comes first, so productRecycler exists before setupListeners attaches its touch listener.
     */
    private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        titleBar = findViewById(R.id.title_bar);
        initRecycler();

        productTitle = findViewById(R.id.tv_account_order_comment_product_title);
        // 评论提示信息
        tipsText = findViewById(R.id.tv_account_order_comment_tips);
        serviceContainer = findViewById(R.id.ll_account_order_comment_service);
        serviceTitle = findViewById(R.id.tv_account_order_comment_service_title);
        serviceRating = findViewById(R.id.account_order_comment_service_rating);
        serviceScoreText = findViewById(R.id.account_order_comment_service_score_txt);
        serviceEditText = findViewById(R.id.account_order_comment_service_egt);
        storeContainer = findViewById(R.id.ll_account_order_comment_store);
        storeTitle = findViewById(R.id.tv_account_order_comment_store_title);
        storeRating = findViewById(R.id.account_order_comment_store_rating);
        storeScoreText = findViewById(R.id.account_order_comment_store_score_txt);
        storeEditText = findViewById(R.id.account_order_comment_store_egt);

        logisticsContainer = findViewById(R.id.ll_account_order_comment_logistics);
        logisticsTitle = findViewById(R.id.tv_account_order_comment_logistics_title);
        logisticsRating = findViewById(R.id.account_order_comment_logistics_rating);
        logisticsScoreText = findViewById(R.id.account_order_comment_logistics_score_txt);
        logisticsEditText = findViewById(R.id.account_order_comment_logistics_egt);
    }

    private void loadInitialOrder() {
        // Non-positive ids, including the -1 default, leave the page in its initial state without
        // a request.
        if (orderId > 0) {
            loadOrderComment(orderId, fromType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Cancelled camera or gallery results leave all picture lists unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Bitmap bitmap = null;

        switch (requestCode) {
            // Request code 1 comes from takePhoto. The full photo is read from photoPath and
            // passed through BitmapUtils.scaleDownToFit with bounds 480 and 800.
            case 1:
                // From camera.
                Bitmap originalBitmap = BitmapFactory.decodeFile(photoPath);
                bitmap = BitmapUtils.scaleDownToFit(originalBitmap, 480, 800);
                break;

            case 2: {
                // From gallery.
                try {
                    // If reading the gallery image fails, the exception is logged and nothing is
                    // added.
                    Uri imageUri = imageReturnedIntent.getData();
                    bitmap = BitmapUtils.scaleDownToFit(
                            MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri), 480, 800);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            }
        }
        //添加照片
        addImage(bitmap);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once, without the confirmation the title bar's back image shows.
        finishWithFadeOut();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Each expand icon is swapped for its roll-up icon; nothing in this class swaps them
            // back.
            case R.id.iv_account_order_comment_service_spread:
                findViewById(R.id.iv_account_order_comment_service_spread).setVisibility(View.GONE);
                findViewById(R.id.iv_account_order_comment_service_roll_up).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_account_order_comment_logistics_spread:
                findViewById(R.id.iv_account_order_comment_logistics_spread).setVisibility(View.GONE);
                findViewById(R.id.iv_account_order_comment_logistics_roll_up).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_account_order_comment_store_spread:
                findViewById(R.id.iv_account_order_comment_store_spread).setVisibility(View.GONE);
                findViewById(R.id.iv_account_order_comment_store_roll_up).setVisibility(View.VISIBLE);
                break;

            case R.id.ib_account_order_comment_service_add_img:
                // The section code is stored before the picker opens, because addImage runs later
                // from onActivityResult and reads it.
                targetType = 2;
                showImagePicker();
                break;
            case R.id.ib_account_order_comment_logistics_add_img:
                targetType = 3;
                showImagePicker();
                break;
            case R.id.ib_account_order_comment_store_add_img:
                targetType = 4;
                showImagePicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_account_order_comment);
        // Order matters: initData reads the intent and creates the lists, initViews finds the
        // views, setupListeners needs those views, and the load starts last.
        this.initData();
        this.initViews();
        this.setupListeners();
        this.loadInitialOrder();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to OrderCommentCameraPermission, which the camera button called to
        // request the permission.
        OrderCommentCameraPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void takePhoto() {
        // The path is kept in a field because the camera app writes the file, and onActivityResult
        // needs the path to decode it.
        photoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/belremex/" + ImageFileNameUtils.createImageFileName();
        // 来自照相机
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Grants the camera app read access to the content URI passed below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FileProvider.getUriForFile needs this authority string to match a provider declared for
        // the app; otherwise it throws.
        Uri contentUri = FileProvider.getUriForFile(this,
                "com.belremex.ec.android.fileProvider",
                new File(photoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        startActivityForResult(intent, 1);
    }

    /**
     * Offers the app settings page so the camera permission can be granted there; the cancel
     * listener is empty.
     */
    public void showPermissionDialog() {
        // 跳转至权限设置页面
        AlertDialogHelper.showAlertDialog(false,
                ResourceUtils.getStringRes(R.string.confirm_open_camera_permission),
                ResourceUtils.getStringRes(R.string.msg_open_camera_permission),
                ResourceUtils.getStringRes(R.string.txt_go_settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityNavigator.openAppSettings(OrderCommentActivity.this);
                    }
                }, ResourceUtils.getStringRes(R.string.txt_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, null, null);
    }

    /**
     * Entry point for other screens. It writes the two extras that initData reads and starts this
     * page through ActivityNavigator.startActivityWithLogin with an up-down transition.
     */
    public static void launch(Context context, int orderId, int fromType) {
        Intent intent = new Intent(context, OrderCommentActivity.class);
        intent.putExtra("int_data_key", orderId);
        intent.putExtra("acc_order_comment_from_type", fromType);
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.UP_DOWN, -1, true);
    }

    /**
     * Used only by the error view of the first load; it retries with the stored order id and
     * origin type.
     */
    private class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (orderId > 0) {
                loadOrderComment(orderId, fromType);
            }
        }
    }

    private void loadOrderComment(int orderId, int fromType) {
        // Before the first successful load (flag false), the whole page shows loading, and an
        // error replaces it with an error view and retry. After that, errors are only shown as
        // toasts.
        if (!flag) {
            loadingLayout.showLoading();
        }

        ApiUrls.createDefaultApiService().getOrderComment(orderId, fromType).enqueue(new ApiCallback<OrderCommentModel>() {
            @Override
            public void showToast(String message) {
                if (!flag) {
                    loadingLayout.showError(message, new RetryClickListener());
                } else {
                    super.showToast(message);
                }
            }

            @Override
            public void onSuccess(OrderCommentModel orderCommentModel) {
                super.onSuccess(orderCommentModel);
                orderComment = orderCommentModel;

                if (orderComment != null) {
                    // flag is set before binding, so any later failure is shown as a toast.
                    flag = true;
                    // Classification must run before binding, because the bind methods read the
                    // section fields it sets.
                    classifyComments();
                    bindCommentViews();
                    loadingLayout.showCurrentLayout();
                    // The content layout appears only after a non-null model; a null body leaves
                    // the loading view as it was.
                    findViewById(R.id.layout_order_comment_content).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 提交评论
     *
     * @param orderComment 评论数据
     */
    private void submitComment(OrderCommentModel orderComment) {
        // Posts the model through the secondary API service. On a non-null result, it opens
        // OrderCommentSuccessActivity with that result and finishes this page.
        LoadingDialog.showLoadingWithMessage(getText(R.string.action_pay_loading_message));
        ApiUrls.createSecondaryApiService().submitComment(orderComment).enqueue(new ApiCallback<OrderCommentResultModel>() {
            @Override
            public void onSuccess(OrderCommentResultModel result) {
                super.onSuccess(result);
                if (result != null) {
                    OrderCommentSuccessActivity.start(OrderCommentActivity.this, result);
                    finish();
                }
            }
        });
    }

    /**
     * 渲染UI评论配图部分
     *
     * @param commentIncludeLayout 包含评论配图的布局
     * @param images               评论配图
     * @param activity             当前Activity
     */
    @SuppressLint("InflateParams")
    private void renderImageThumbnails(View commentIncludeLayout, List<Bitmap> images, Activity activity) {
        LinearLayout imageThumbnails = commentIncludeLayout.findViewById(R.id.ll_account_order_comment_img_container);

        // The add button hides once a section holds more than 3 pictures. With 3 pictures it stays
        // visible, a 4th hides it, and deleting back to 3 shows it again.
        if (EmptyUtils2.isNotEmpty(images) && images.size() > 3) {
            commentIncludeLayout.findViewById(R.id.ib_account_order_comment_add_img).setVisibility(View.GONE);
        } else {
            commentIncludeLayout.findViewById(R.id.ib_account_order_comment_add_img).setVisibility(View.VISIBLE);
        }

        // The row is rebuilt from scratch on every call, so the positions captured below match the
        // list indexes at this moment.
        imageThumbnails.removeAllViews();
        if (images.size() <= 0) {
            return;
        }

        for (int i = 0; i < images.size(); i++) {
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each thumbnail is 55dp square with an 8dp left gap.
            lParams.width = SizeUtils.dp2px(55);
            lParams.height = SizeUtils.dp2px(55);
            lParams.leftMargin = SizeUtils.dp2px(8);

            LayoutInflater inflater = LayoutInflater.from(activity);
            View itemView = inflater.inflate(R.layout.order_comment_image_layout, null);
            itemView.setLayoutParams(lParams);

            // Set thumbnail data.
            ImageView thumbnailImageView = itemView.findViewById(R.id.iv_account_order_comment_thumbnail_img);
            thumbnailImageView.setImageBitmap(images.get(i));
            // Set image type
            itemView.setTag(targetType);

            // Copied into a final local so the click listener captures this iteration's index.
            final int position = i;

            // 删除评论配图
            itemView.findViewById(R.id.ib_account_order_comment_thumbnail_delete).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag stored when the thumbnail was drawn restores its section,
                            // since targetType may have changed since then.
                            targetType = (int) itemView.getTag();
                            imageIndex = position;
                            confirmRemoveImage();
                        }
                    }
            );

            imageThumbnails.addView(itemView);
        }
    }

    /**
     * 添加照片对象
     *
     * @param bitmap 照片
     */
    private void addImage(Bitmap bitmap) {
        // Routing follows the last recorded targetType. Product pictures go to adapter row
        // targetIndex; the others go to their section's three lists, followed by a redraw.
        if (targetType == 1 && productAdapter != null) {
            productAdapter.addImage(targetIndex, bitmap);
            return;
        }

        if (targetType == 2) {
            serviceImages.add(bitmap);
            // Pictures are stored as JPEG bytes at quality 20, and each gets a new name from
            // ImageFileNameUtils.
            serviceImageBytes.add(BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 20, false));
            serviceImageNames.add(ImageFileNameUtils.createImageFileName());
            this.renderImageThumbnails(serviceContainer, serviceImages, this);
        } else if (targetType == 3) {
            logisticsImages.add(bitmap);
            logisticsImageBytes.add(BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 20, false));
            logisticsImageNames.add(ImageFileNameUtils.createImageFileName());
            this.renderImageThumbnails(logisticsContainer, logisticsImages, this);
        } else if (targetType == 4) {
            storeImages.add(bitmap);
            storeImageBytes.add(BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 20, false));
            storeImageNames.add(ImageFileNameUtils.createImageFileName());
            this.renderImageThumbnails(storeContainer, storeImages, this);
        }
    }

    /**
     * 评论配图添加与删除监听
     */
    public interface ImageActionListener {
        /**
         * Implemented in bindProductSection; index is the product row, and imageIndex is the
         * picture's position within that row.
         */
        void onAddImage(int targetType, int index);

        void onRemoveImage(int targetType, int index, int imageIndex);
    }

}
