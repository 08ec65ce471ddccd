/*
 * Runs the screen where a member reviews a finished order: it loads the review form for one order
 * id from the server, fills in the product, service, transport and store sections, collects
 * ratings, text and photos, then posts the same model back. The server's comment list is sorted
 * into four section models by its type code, and each section is shown only when its model exists.
 * Product rows live in the adapter; the other three sections each keep three parallel lists
 * (bitmaps, compressed JPEG bytes, file names) that must stay index-aligned. Photo picking is
 * asynchronous: showPPWType, listPosition and photoPos are set before the popup or dialog opens
 * and are read back when the picture or the delete confirmation arrives.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.acct.ProCommentRatListAdapter;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.model.order.OrderCommentItemModel;
import com.belremex.ec.android.model.order.OrderCommentListResModel;
import com.belremex.ec.android.model.order.OrderCommentModel;
import com.belremex.ec.android.model.order.OrderCommentResultModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.AppUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.FileUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.CommonPopuoWindow;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心-订单列表点击评价弹出浮层
 */
public class AccOrderCommentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Camera and gallery pictures are scaled down to fit within 480 by 800 before they are shown
	 * or compressed.
	 */
	public static final int PHOTO_ZOOM_SIZE_WIDTH = 480; // 照片压缩最大宽度
	public static final int PHOTO_ZOOM_SIZE_HEIGHT = 800; // 照片压缩最大高度

	/**
	 * Entry-source codes sent as the last path segment of the load request; FROM_TYPE_APP is the
	 * default when the intent carries no value.
	 */
	public final static int FROM_TYPE_APP = 1;
	public final static int FROM_TYPE_URL = 2;

	/**
	 * Gets the gray background only once loading has finished, in the delayed step of
	 * reqOrderCommentEnter.
	 */
	private RelativeLayout orderCommentRL; // 评价总布局
	private XListView productRatLV; // 产品评分列表
	private ProCommentRatListAdapter productRatListAdapter; // 产品评分Listadapter
	private TextView productRatNameTV;// 产品评分标题
	private TextView tipsTV; // 评价入口来自邮件时显示的提示

	private View serviceComView;
	private TextView serviceRatNameTV;// 服务指标名称
	private RatingBar serviceRatingBar; // 服务指标评分
	private TextView serviceRatDescTV; // 服务指标评分描述
	private EditText serviceET; // 服务指标评论

	private View transportComView; // 物流指标评论框
	private TextView transportRatNameTV;// 物流指标名称
	private RatingBar transportRatingBar; // 物流指标评分
	private TextView transportRatDescTV; // 物流指标评分描述
	private EditText transportET; // 物流指标评论

	private View storeComView; // 店家指标评论框
	private TextView storeRatNameTV; // 店家指标名称
	private RatingBar storeRatingBar; // 店家指标评分
	private TextView storeRatDescTV; // 店家指标评分描述
	private EditText storeET; // 店家指标评论

	private OrderCommentModel orderCommentModel; // 评价总model

	/**
	 * The four section models are filled only by processOrderCommentData and stay null when the
	 * server sends no entry of that type, which hides the matching section.
	 */
	private OrderCommentListResModel productComment; // 产品评分model
	private OrderCommentListResModel serviceComment; // 服务指标model
	private OrderCommentListResModel transportComment; // 物流指标model
	private OrderCommentListResModel storeComment; // 店家指标model

	// 创建三种指标的bitmap
	private List<Bitmap> transportBitmaps;
	/**
	 * For each non-product section, the bitmap list, the byte list and the name list always gain
	 * and lose entries at the same index, so index i in each list describes the same photo.
	 */
	private List<Bitmap> storeBitmaps;
	private List<Bitmap> serviceBitmaps;
	// 创建三种指标的字节流
	private List<byte[]> serviceBytes;
	private List<byte[]> storeBytes;
	private List<byte[]> transportBytes;
	// 创建三种指标存储照片名称的列表
	private List<String> servicePhotoNames;
	private List<String> storePhotoNames;
	private List<String> transportPhotoNames;

	/**
	 * Stays -1 when the intent has no id, and then nothing is requested.
	 */
	private int orderId = -1; // 订单ID
	private int fromType; // 评价入口来源类型

	/**
	 * Holds a ShowWindowsListener type (1 product, 2 service, 3 store, 4 transport), not the
	 * server's comment type; it is set before the picker or delete dialog opens and read when the
	 * result comes back.
	 */
	private int showPPWType = 1; // 初始化显示DIALOG来源是哪个指标
	/**
	 * Product row index and photo index inside that row or section; both are used only after
	 * showPPWType selects the target.
	 */
	private int listPosition = 0; // 初始化产品列表POSITION
	private int photoPos = 0; // 初始化照片POSITION

	/**
	 * 拍照照片的保存路径
	 */
	private String photoFilePath;

	/**
	 * redirect
	 * 
	 * @param activity
	 * @param orderId
	 * @param fromType
	 */
	public static void redirect(Activity activity, int orderId, int fromType) {
		// Both redirect overloads pass the order id and entry source under the same extra keys
		// that initDatas reads back.
		Intent intent = new Intent(activity, AccOrderCommentActivity.class);
		intent.putExtra("int_data_key", orderId);
		intent.putExtra("acc_order_comment_from_type", fromType);
		ActivityUtil.redirect(activity, intent, ActivityUtil.AnimationType.UP_DOWN, -1, true);
	}

	public static void redirect(Context activity, int orderId, int fromType, boolean isNewTask) {
		Intent intent = new Intent(activity, AccOrderCommentActivity.class);
		intent.putExtra("int_data_key", orderId);
		intent.putExtra("acc_order_comment_from_type", fromType);
		ActivityUtil.redirect(activity, intent, ActivityUtil.AnimationType.UP_DOWN, true, isNewTask);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera writes to photoFilePath while another activity is in front, so the path is
		// saved here and restored in onCreate in case this activity is recreated before
		// onActivityResult.
		outState.putString("photoFilePath", photoFilePath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved path is restored before any setup so that a pending camera result can still
		// find its file.
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			photoFilePath = savedInstanceState.getString("photoFilePath");
		}
		setContentView(R.layout.activity_acc_order_comment);
		getWindow().setBackgroundDrawable(null);
		// The order matters: initDatas creates the photo lists and reads the intent, initViews
		// binds the views that initListeners attaches to, and loadDatas needs the order id.
		initDatas();
		initViews();
		initListeners();
		loadDatas();
	}

	/**
	 * 加载默认数据
	 */
	private void initDatas() {
		initTitleToolBar(R.string.order_comment); // 评论title

		// 设置关闭图标
		ImageView leftIV = (ImageView) findViewById(R.id.iv_left);
		// The close icon is forced to a 15dp square in place of the toolbar's default back icon.
		ViewGroup.LayoutParams lp = leftIV.getLayoutParams();
		lp.width = DisplayUtil.dip2px(15);
		lp.height = DisplayUtil.dip2px(15);
		leftIV.setLayoutParams(lp);
		leftIV.setImageResource(R.drawable.nav_bar_btn_dark_close);

		this.orderId = getIntent().getIntExtra("int_data_key", -1);
		this.fromType = getIntent().getIntExtra("acc_order_comment_from_type", FROM_TYPE_APP);

		// 创建三种指标的bitmap
		transportBitmaps = new ArrayList<Bitmap>();
		storeBitmaps = new ArrayList<Bitmap>();
		serviceBitmaps = new ArrayList<Bitmap>();
		// 创建三种指标的字节流
		transportBytes = new ArrayList<byte[]>();
		storeBytes = new ArrayList<byte[]>();
		serviceBytes = new ArrayList<byte[]>();
		// 创建三种指标存储照片名称的列表
		transportPhotoNames = new ArrayList<String>();
		storePhotoNames = new ArrayList<String>();
		servicePhotoNames = new ArrayList<String>();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// 总评价布局
		orderCommentRL = (RelativeLayout) findViewById(R.id.rl_acc_order_comment);

		// 产品评分布局列表
		this.productRatLV = (XListView) findViewById(R.id.lv_product_rating);
		initXListView();

		// 产品评分标题
		productRatNameTV = (TextView) findViewById(R.id.tv_product_rat_name);

		// Tips
		tipsTV = (TextView) findViewById(R.id.tv_tips);

		// 服务指标布局
		serviceComView = findViewById(R.id.view_comment_service);
		serviceRatNameTV = (TextView) findViewById(R.id.tv_rat_name_service);
		serviceRatingBar = (RatingBar) findViewById(R.id.rating_bar_service);
		serviceRatDescTV = (TextView) findViewById(R.id.tv_rat_desc_service);
		serviceET = (EditText) findViewById(R.id.et_content_service);

		// 物流指标布局
		transportComView = findViewById(R.id.view_comment_transport);
		transportRatNameTV = (TextView) findViewById(R.id.tv_rat_name_transport);
		transportRatingBar = (RatingBar) findViewById(R.id.rating_bar_transport);
		transportRatDescTV = (TextView) findViewById(R.id.tv_rat_desc_transport);
		transportET = (EditText) findViewById(R.id.et_content_transport);

		// 店家指标布局
		storeComView = findViewById(R.id.view_comment_store);
		storeRatNameTV = (TextView) findViewById(R.id.tv_rat_name_store);
		storeRatingBar = (RatingBar) findViewById(R.id.rating_bar_store);
		storeRatDescTV = (TextView) findViewById(R.id.tv_rat_desc_store);
		storeET = (EditText) findViewById(R.id.et_content_store);
	}

	/**
	 * 初始化产品评分列表的视图
	 */
	@SuppressLint("InflateParams")
	private void initXListView() {
		// The head layout is inflated with no parent because the list view takes it as a header.
		LinearLayout headLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_acc_order_comment_head, null);

		productRatLV = (XListView) findViewById(R.id.lv_product_rating);
		// The header is attached here, before updateOrderProCommentViews sets any adapter on the
		// list.
		productRatLV.addHeaderView(headLinearLayout);
		// Pull-to-load and pull-to-refresh are both turned off, so the list behaves as a plain
		// scrolling form.
		productRatLV.setPullLoadEnable(false);
		productRatLV.setPullRefreshEnable(false);
		productRatLV.setRefreshTime();
	}

	/**
	 * 初始化监听器
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initListeners() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.btn_submit_comment).setOnClickListener(this);

		findViewById(R.id.iv_add_photos_cover_transport).setOnClickListener(this);
		findViewById(R.id.iv_add_photos_cover_service).setOnClickListener(this);
		findViewById(R.id.iv_add_photos_cover_store).setOnClickListener(this);

		// Tapping a few-words row hides it and reveals that section's text box, handled in
		// onClick.
		findViewById(R.id.ll_few_words_service).setOnClickListener(this);
		findViewById(R.id.ll_few_words_store).setOnClickListener(this);
		findViewById(R.id.ll_few_words_transport).setOnClickListener(this);

		// 服务指标评分监听器
		serviceRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The description follows every rating change; a rating below one is pushed back
				// to one, so a section can never be submitted with zero stars.
				serviceRatDescTV.setText(StringUtil.ratTransformRatDesc(rating));

				if (rating < 1.0F) {
					serviceRatingBar.setRating(1.0F);
				}
			}
		});

		// 物流指标评分监听器
		transportRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				transportRatDescTV.setText(StringUtil.ratTransformRatDesc(rating));

				if (rating < 1.0F) {
					transportRatingBar.setRating(1.0F);
				}
			}
		});

		// 店家指标评分监听器
		storeRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				storeRatDescTV.setText(StringUtil.ratTransformRatDesc(rating));

				if (rating < 1.0F) {
					storeRatingBar.setRating(1.0F);
				}
			}
		});

		// Slide隐藏键盘监听器
		productRatLV.setOnTouchListener(new HideKeyboardOnTouchListener(this));
	}

	/**
	 * 请求评价数据
	 */
	private void loadDatas() {
		// An id of zero or below, including the -1 default, skips the request and leaves the form
		// empty.
		if (this.orderId > 0) {
			reqOrderCommentEnter(orderId, fromType);
		}
	}

	/**
	 * 请求订单评价入口数据
	 * 
	 * @param orderId
	 * @param fromType
	 */
	private void reqOrderCommentEnter(int orderId, int fromType) {
		// Until one load has succeeded, the list stays hidden behind the loading dialog; later
		// reloads skip this.
		removeLoadingError();

		if (hasSuccessRequest == false) {
			productRatLV.setVisibility(View.GONE); // 如果请求未加载接口之前 将布局设置隐藏
			LoadingDialog.showLoading(this);
		}

		// For example order 123 opened from an email link gives
		// v0/my_account/orders/write_comment/123/2.
		String url = String.format("v0/my_account/orders/write_comment/%d/%d", orderId, fromType);
		RestHttpClient.get(true, url, OrderCommentModel.class, new RestCallback() {

			@Override
			public void onSuccess(Object data) {
				if (data instanceof OrderCommentModel) {
					orderCommentModel = (OrderCommentModel) data;
				}

				// The result is kept only if it is an OrderCommentModel; otherwise the field keeps
				// any earlier value.
				if (orderCommentModel != null) {
					hasSuccessRequest = true;
					// The data must be sorted into the four section models before the views are
					// updated, since every update method reads those fields.
					processOrderCommentData(); // 处理订单评论
					updateOrderCommentViews(); // 更新订单评论视图

					// The list and the submit bar appear and the loading dialog closes only after
					// a 1.5 second delay; the submit button is therefore unreachable until the
					// form has loaded.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							orderCommentRL.setBackgroundColor(getResources().getColor(R.color.bg_gray));
							LoadingDialog.closeLoading();

							productRatLV.setVisibility(View.VISIBLE);
							findViewById(R.id.rl_submit_comment).setVisibility(View.VISIBLE); // 如果请求加载接口之后 将布局设置显示
						}
					}, 1500l);
				} else {
					LoadingDialog.closeLoading();
					showLoadingError("服务端返回null数据", new ReloadClickListener());
				}
			}

			@Override
			public void onFinish() {
				// 不做任何处理
			}

			@Override
			public void onError(boolean bizError, String errorMsg) {
				// Errors are shown only while no load has succeeded, so a failed reload leaves an
				// already loaded form in place.
				if (!hasSuccessRequest) {
					LoadingDialog.closeLoading();
					showLoadingError(errorMsg, new ReloadClickListener());

					productRatLV.setVisibility(View.GONE); // 如果请求加载接口之前 将布局设置隐藏
				}
			}
		}, hasSuccessRequest);

	}

	/**
	 * 请求订单评价
	 */
	private void reqOrderCommentSubmit(OrderCommentModel orderCommentModel) {
		// The whole model is sent after collectSubmitCommentData has written the user's input into
		// it.
		ActivityUtil.showActivityLoading(this, this.getText(R.string.loading_submit_text)); // 提交加载中

		String url = "v0/my_account/orders/comment/submit";
		RestHttpClient.post(true, url, orderCommentModel, OrderCommentResultModel.class, new RestCallback() {

			@Override
			public void onSuccess(Object data) {
				OrderCommentResultModel commentResultModel = null;

				if (data instanceof OrderCommentResultModel) {
					commentResultModel = (OrderCommentResultModel) data;
				}

				// Only a result of the expected type opens the success page and closes this
				// screen; any other result leaves the form open.
				if (commentResultModel != null) {
					// 跳转订单评价成功页
					AccOrderCommentSuccessActivity.redirect(AccOrderCommentActivity.this, commentResultModel);
					AccOrderCommentActivity.this.finish(); // 提交成功之后关闭评价页面
				}
			}

			@Override
			public void onFinish() {
				// The submit loading indicator is closed in onFinish so it disappears whether or
				// not the submission succeeded.
				ActivityUtil.closeActivityLoading();
			}
		}, true);

	}

	/**
	 * 更新订单评论数据
	 */
	protected void updateOrderCommentViews() {
		String tips = this.orderCommentModel.getTips();

		// 来自邮件提示显示
		if (this.fromType == FROM_TYPE_URL && !NullUtil.isEmpty(tips)) {
			tipsTV.setText(tips);
			tipsTV.setVisibility(View.VISIBLE);
		} else {
			tipsTV.setVisibility(View.GONE);
		}

		updateOrderProCommentViews(); // 产品评论
		updateOrderSerCommentViews(); // 服务指标评论
		updateOrderTranCommentViews(); // 物流指标评论
		updateOrderStoreCommentViews(); // 店家指标评论
	}

	/**
	 * 更新服务指标视图
	 */
	private void updateOrderSerCommentViews() {
		if (this.serviceComment != null) {
			serviceRatNameTV.setText(serviceComment.getName());
			serviceComView.setVisibility(View.VISIBLE);
		} else {
			serviceComView.setVisibility(View.GONE);
		}

	}

	/**
	 * 更新物流指标视图
	 */
	private void updateOrderTranCommentViews() {
		if (this.transportComment != null) {
			transportRatNameTV.setText(transportComment.getName());
			transportComView.setVisibility(View.VISIBLE);
		} else {
			transportComView.setVisibility(View.GONE);
		}

	}

	/**
	 * 更新店家指标视图
	 */
	private void updateOrderStoreCommentViews() {
		if (this.storeComment != null) {
			storeRatNameTV.setText(storeComment.getName());
			storeComView.setVisibility(View.VISIBLE);
		} else {
			storeComView.setVisibility(View.GONE);
		}

	}

	/**
	 * 更新产品评论数据
	 */
	private void updateOrderProCommentViews() {
		if (this.productComment != null) {
			productRatNameTV.setText(this.productComment.getName());
			productRatNameTV.setVisibility(View.VISIBLE);

			// The adapter gets the product items list and reports photo add and delete requests
			// through ShowWindowsListener, which stores the target row before opening the picker
			// or the dialog.
			this.productRatListAdapter = new ProCommentRatListAdapter(this, this.productComment.getOrderItems(), new ShowWindowsListener() {

				@Override
				public void showPPW(int type, int position) {
					showPPWType = type;
					listPosition = position;
					showUploadPictPop();
				}

				@Override
				public void showDialog(int type, int position, int photosPos) {
					showPPWType = type;
					listPosition = position;
					photoPos = photosPos;
					showClearDialog();
				}
			});
			this.productRatLV.setAdapter(this.productRatListAdapter);
		} else {
			// Without a product section the adapter is cleared, so only the header with the other
			// sections remains.
			this.productRatLV.setAdapter(null);
			productRatNameTV.setVisibility(View.GONE);
		}
	}

	/**
	 * 增加图片 用于向某一指标回显图片
	 * 
	 * @param view
	 * @param bitmaps
	 * @param activity
	 */
	@SuppressLint("InflateParams")
	private void drawPhotos(View view, List<Bitmap> bitmaps, Activity activity) {
		// 单图片区域
		LinearLayout pohotosLL = (LinearLayout) view.findViewById(R.id.ll_photos);

		// 图片超过3张时隐藏增加图片区域
		if (!NullUtil.isEmpty(bitmaps) && bitmaps.size() > 3) {
			// The add-photo area hides once the list holds more than three bitmaps, that is from
			// the fourth photo on.
			view.findViewById(R.id.rl_add_photos).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.rl_add_photos).setVisibility(View.VISIBLE);
		}

		// Thumbnails are rebuilt from scratch after every add or delete, so each position matches
		// its list index again.
		pohotosLL.removeAllViews();

		if (bitmaps.size() > 0) {
			for (int i = 0; i < bitmaps.size(); i++) {
				final int photoIndex = i;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each thumbnail is a 55dp square with an 8dp left gap.
				layoutParams.width = DisplayUtil.dip2px(55);
				layoutParams.height = DisplayUtil.dip2px(55);
				layoutParams.leftMargin = DisplayUtil.dip2px(8);

				final View layoutView = LayoutInflater.from(activity).inflate(R.layout.item_imageview_include_close, null);
				layoutView.setLayoutParams(layoutParams);

				ImageView imageView = (ImageView) layoutView.findViewById(R.id.iv_photo);
				imageView.setImageBitmap(bitmaps.get(i));

				// The section type at draw time is stored on the thumbnail, so a later tap
				// restores the right section even if showPPWType has changed since; photoIndex
				// fixes the list index for the same reason.
				layoutView.setTag(showPPWType);
				layoutView.findViewById(R.id.iv_photo_cover).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AccOrderCommentActivity.this.showPPWType = (Integer) layoutView.getTag();
						AccOrderCommentActivity.this.photoPos = photoIndex;
						AccOrderCommentActivity.this.showClearDialog();
					}
				});

				pohotosLL.addView(layoutView);
			}
		}

	}

	/**
	 * Asks for confirmation; the clean button calls processClearPhoto, which uses the showPPWType,
	 * listPosition and photoPos set before this call.
	 */
	private void showClearDialog() {
		AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		dialog.setMessage(R.string.feedback_clean_photos);

		dialog.setPositiveButton(getString(R.string.clean), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				processClearPhoto();
			}
		});
		dialog.setNegativeButton(getString(R.string.cancel), null);
		dialog.show();
	}

	/**
	 * Shows a bottom popup offering gallery, camera or cancel; each choice hides the popup, and
	 * the chosen picture returns through onActivityResult.
	 */
	private void showUploadPictPop() {
		// 关闭键盘输入
		AppUtil.closeSoftInput(AccOrderCommentActivity.this);

		new CommonPopuoWindow(AccOrderCommentActivity.this, R.layout.popupwindow_upload_picture, Gravity.BOTTOM, R.style.popwindow_up_down_anim_style, null) {

			@Override
			public void convert(final CommonPopuoWindow commonPopuoWindow, Object object) {
				commonPopuoWindow.getView(R.id.tv_photos).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Request code 2 marks a gallery pick in onActivityResult.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						// 从相册选择
						AccOrderCommentActivity.this.startActivityForResult(intent, 2);

						commonPopuoWindow.hidePopuoWindow();
					}
				});

				commonPopuoWindow.getView(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The camera is offered only when external storage is mounted; otherwise
						// an error toast is shown and nothing is started.
						if (Environment.getExternalStorageState().equals(
								// 判断内存卡是否可用
								Environment.MEDIA_MOUNTED)) {
							// Each capture gets a fresh file name under the belremex folder of
							// external storage, and the path is kept for onActivityResult.
							photoFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belremex/" + FileUtil.getPhotoFileName();
							// Request code 1 marks a camera shot; the image is not returned in the
							// intent but read from photoFilePath.
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoFilePath)));

							// 传入标识
							AccOrderCommentActivity.this.startActivityForResult(intent, 1);

						} else {
							ViewUtil.showErrorToast("SD卡不可用");
						}

						commonPopuoWindow.hidePopuoWindow();
					}
				});

				commonPopuoWindow.getView(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						commonPopuoWindow.hidePopuoWindow();
					}
				});
			}
		};
	}

	/**
	 * 修改控件之前处理的所有数据
	 */
	private void processOrderCommentData() {
		// An empty or missing list returns early and leaves all four sections null, so every
		// section stays hidden.
		final List<OrderCommentListResModel> commentLists = orderCommentModel.getCommentList();

		if (commentLists == null || commentLists.size() <= 0) {
			return;
		}

		for (OrderCommentListResModel commentResModel : commentLists) {

			// 产品评论
			if (commentResModel.getType().intValue() == 3) {
				productComment = commentResModel;
			}
			// 服务评论
			else if (commentResModel.getType().intValue() == 2) {
				serviceComment = commentResModel;
			}
			// 物流评论
			else if (commentResModel.getType().intValue() == 1) {
				transportComment = commentResModel;
			}
			// 店家评论
			else if (commentResModel.getType().intValue() == 4) {
				storeComment = commentResModel;
			}
		}
	}

	/**
	 * 清除照片
	 */
	private void processClearPhoto() {

		// Product photos are removed inside the adapter at row listPosition; the other sections
		// remove photoPos from all three parallel lists, then redraw.
		if (this.showPPWType == ShowWindowsListener.SHOW_PPW_TYPE_PRODUCT && this.productRatListAdapter != null) {
			this.productRatListAdapter.reduceBitmap(this.listPosition, this.photoPos);
		}
		// 服务
		else if (this.showPPWType == ShowWindowsListener.SHOW_PPW_TYPE_SERVICE) {
			serviceBitmaps.remove(this.photoPos);
			serviceBytes.remove(this.photoPos);
			servicePhotoNames.remove(this.photoPos);
			drawPhotos(this.serviceComView, this.serviceBitmaps, this);
		}
		// 店家
		else if (this.showPPWType == ShowWindowsListener.SHOW_PPW_TYPE_STORE) {
			storeBitmaps.remove(this.photoPos);
			storeBytes.remove(this.photoPos);
			storePhotoNames.remove(this.photoPos);
			drawPhotos(this.storeComView, this.storeBitmaps, this);
		}
		// 运输
		else if (this.showPPWType == ShowWindowsListener.SHOW_PPW_TYPE_TRANSPORT) {
			transportBitmaps.remove(this.photoPos);
			transportBytes.remove(this.photoPos);
			transportPhotoNames.remove(this.photoPos);
			drawPhotos(this.transportComView, this.transportBitmaps, this);
		}
	}

	/**
	 * 传入图片
	 * 
	 * @param photoBitmap
	 */
	private void processInputPhoto(Bitmap photoBitmap) {

		// Non-product photos are compressed to JPEG at quality 20 for upload and given a new file
		// name, so the three lists grow together and stay aligned.
		if (this.showPPWType == ShowWindowsListener.SHOW_PPW_TYPE_PRODUCT && this.productRatListAdapter != null) {
			this.productRatListAdapter.receiveBitmap(this.listPosition, photoBitmap);

		}
		// 服务
		else if (this.showPPWType == ShowWindowsListener.SHOW_PPW_TYPE_SERVICE) {
			serviceBitmaps.add(photoBitmap);
			serviceBytes.add(BitmapUtils.compressToBytes(photoBitmap, Bitmap.CompressFormat.JPEG, 20, false));
			servicePhotoNames.add(FileUtil.getPhotoFileName());
			drawPhotos(this.serviceComView, this.serviceBitmaps, this);
		}

		// 店家
		else if (this.showPPWType == ShowWindowsListener.SHOW_PPW_TYPE_STORE) {
			storeBitmaps.add(photoBitmap);
			storeBytes.add(BitmapUtils.compressToBytes(photoBitmap, Bitmap.CompressFormat.JPEG, 20, false));
			storePhotoNames.add(FileUtil.getPhotoFileName());
			drawPhotos(this.storeComView, this.storeBitmaps, this);
		}
		// 运输
		else if (this.showPPWType == ShowWindowsListener.SHOW_PPW_TYPE_TRANSPORT) {
			transportBitmaps.add(photoBitmap);
			transportBytes.add(BitmapUtils.compressToBytes(photoBitmap, Bitmap.CompressFormat.JPEG, 20, false));
			transportPhotoNames.add(FileUtil.getPhotoFileName());
			drawPhotos(this.transportComView, this.transportBitmaps, this);
		}
	}

	/**
	 * 收集提交参数
	 */
	public void collectSubmitCommentData() {
		// 物流
		if (this.transportComment != null) {
			// Only the first order item of each non-product section receives the text, rating,
			// image bytes and names.
			OrderCommentItemModel orderCommentItemModel = transportComment.getOrderItems().get(0);
			orderCommentItemModel.setContent(transportET.getText().toString());
			// The float rating becomes a BigDecimal, so 4.5 stars is sent as 4.5.
			orderCommentItemModel.setScore(new BigDecimal(transportRatingBar.getRating()));
			orderCommentItemModel.setCommentImgBytes(transportBytes);
			orderCommentItemModel.setCommentImgs(StringUtil.listStrToStrs(transportPhotoNames));
		}

		// 店家
		if (this.storeComment != null) {
			OrderCommentItemModel orderCommentItemModel = storeComment.getOrderItems().get(0);
			orderCommentItemModel.setContent(storeET.getText().toString());
			orderCommentItemModel.setScore(new BigDecimal(storeRatingBar.getRating()));
			orderCommentItemModel.setCommentImgBytes(storeBytes);
			orderCommentItemModel.setCommentImgs(StringUtil.listStrToStrs(storePhotoNames));
		}

		// 服务
		if (this.serviceComment != null) {
			OrderCommentItemModel orderCommentItemModel = serviceComment.getOrderItems().get(0);
			orderCommentItemModel.setContent(serviceET.getText().toString());
			orderCommentItemModel.setScore(new BigDecimal(serviceRatingBar.getRating()));
			orderCommentItemModel.setCommentImgBytes(serviceBytes);
			orderCommentItemModel.setCommentImgs(StringUtil.listStrToStrs(servicePhotoNames));
		}

		// 产品
		if (this.productComment != null) {
			// Product items are read from the adapter by index; the adapter was built from this
			// same list, so index i refers to the same item in both.
			List<OrderCommentItemModel> orderCommentItemModels = productComment.getOrderItems();

			int size = orderCommentItemModels.size();
			for (int i = 0; i < size; i++) {
				OrderCommentItemModel itemModels = orderCommentItemModels.get(i);
				itemModels.setContent(this.productRatListAdapter.getContentByPosition(i));
				itemModels.setScore(this.productRatListAdapter.getScoreByPosition(i));
				itemModels.setCommentImgBytes(this.productRatListAdapter.getCommentImgBytesByPosition(i));
				itemModels.setCommentImgs(this.productRatListAdapter.getCommentImgsByPosition(i));

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return a result other than RESULT_OK and are ignored.
		if (resultCode == RESULT_OK) {
			Bitmap photoBitmap = null; // 照片bitmap
			Bitmap takePhotoBitmap = null; // 拍照照片bitmap

			switch (requestCode) {
				case 1:
					// Reads the full-size file the camera wrote to photoFilePath, then scales it
					// to fit 480 by 800.
					takePhotoBitmap = BitmapFactory.decodeFile(this.photoFilePath);
					photoBitmap = BitmapUtils.scaleDownToFit(takePhotoBitmap, PHOTO_ZOOM_SIZE_WIDTH, PHOTO_ZOOM_SIZE_HEIGHT);
					break;
				case 2:
					// A failure to load the picked image is only logged; photoBitmap stays null
					// and no photo is added.
					try {
						Uri photoUri = data.getData();
						ContentResolver resolver = getContentResolver();
						Bitmap reduceBitmap = MediaStore.Images.Media.getBitmap(resolver, photoUri);
						photoBitmap = BitmapUtils.scaleDownToFit(reduceBitmap, PHOTO_ZOOM_SIZE_WIDTH, PHOTO_ZOOM_SIZE_HEIGHT);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
			if (photoBitmap != null) {
				processInputPhoto(photoBitmap);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Input must be written into the model before it is posted.
			case R.id.btn_submit_comment:
				collectSubmitCommentData(); // 收集需要提交的评论数据
				reqOrderCommentSubmit(this.orderCommentModel);
				break;
			case R.id.layout_back:
				// Leaving through the close button first asks for confirmation, since unsaved
				// input would be lost.
				AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
				dialog.setMessage(R.string.you_do_not_comlete_tehe_evaluation_confirm_to_leave);

				dialog.setPositiveButton(getString(R.string.ensure), new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						goBackD();
					}
				});
				dialog.setNegativeButton(getString(R.string.cancel), null);
				dialog.show();
				break;
			case R.id.ll_few_words_service:
				findViewById(R.id.ll_few_words_service).setVisibility(View.GONE);
				findViewById(R.id.ll_words_service).setVisibility(View.VISIBLE);
				break;
			case R.id.iv_add_photos_cover_service:
				// Each add-photo tap records its section before opening the picker, so the result
				// goes to that section.
				this.showPPWType = ShowWindowsListener.SHOW_PPW_TYPE_SERVICE;
				showUploadPictPop();
				break;
			case R.id.ll_few_words_store:
				findViewById(R.id.ll_few_words_store).setVisibility(View.GONE);
				findViewById(R.id.ll_words_store).setVisibility(View.VISIBLE);
				break;
			case R.id.iv_add_photos_cover_store:
				this.showPPWType = ShowWindowsListener.SHOW_PPW_TYPE_STORE;
				showUploadPictPop();
				break;
			case R.id.ll_few_words_transport:
				findViewById(R.id.ll_few_words_transport).setVisibility(View.GONE);
				findViewById(R.id.ll_words_transport).setVisibility(View.VISIBLE);
				break;
			case R.id.iv_add_photos_cover_transport:
				this.showPPWType = ShowWindowsListener.SHOW_PPW_TYPE_TRANSPORT;
				showUploadPictPop();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBackD();
	}

	/**
	 * 显示图片Windows接口
	 */
	public interface ShowWindowsListener {
		int SHOW_PPW_TYPE_PRODUCT = 1; // 显示来源-产品
		int SHOW_PPW_TYPE_SERVICE = 2; // 显示来源-服务
		int SHOW_PPW_TYPE_STORE = 3; // 显示来源-店家
		int SHOW_PPW_TYPE_TRANSPORT = 4; // 显示来源-运输

		void showPPW(int type, int position);

		void showDialog(int type, int position, int photosPos);
	}

	/**
	 * 重新加载点击监听器
	 */
	private class ReloadClickListener implements View.OnClickListener {

		/**
		 * Retries the initial load after an error, under the same positive order id check as
		 * loadDatas.
		 */
		@Override
		public void onClick(View v) {
			if (orderId > 0) {
				reqOrderCommentEnter(orderId, fromType);
			}
		}

	}

}
