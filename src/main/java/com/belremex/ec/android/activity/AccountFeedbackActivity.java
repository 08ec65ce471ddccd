/*
 * Collects a text complaint for one feedback category, attaches up to four photos taken with the
 * camera or picked from the gallery, and posts everything as JSON. The caller supplies the
 * category id and title as intent extras. A text watcher enables the title bar's submit button
 * only while the input is non-empty. Each accepted photo is kept twice, as a scaled Bitmap for the
 * thumbnail row and as compressed JPEG bytes for upload. These two index-aligned lists are
 * appended in showSaveBitmap and shrunk together by the handler. Submitting serializes a
 * FeedbackModel on a worker thread, posts it, and on a true result sets RESULT_OK and leaves.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.FeedbackModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.AppUtil;
import com.belremex.ec.android.util.other.DeviceUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.FileUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.other.JsonUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.view.CommonPopuoWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户反馈页
 *
 */
@SuppressLint("InflateParams")
public class AccountFeedbackActivity extends BaseActivity implements View.OnClickListener {

    // 用户反馈请求码
    public static final int REQUEST_CODE_FEED_BACK = 1003;

    private TextView showTitleTV;
    private EditText feedbackEditText;// 输入框
    private int categoryId;// 分类ID
    private String title;// 分类标题
    private String photoFilePath;// 照片路径
    private LinearLayout photosLinearLayout;// 添加图片
    /**
     * Width bound passed to BitmapUtils.scaleDownToFit for both camera and gallery images; the
     * height bound follows.
     */
    private static final int PHOTO_ZOOM_SIZE_WIDTH = 480;// 压缩比例480
    private static final int PHOTO_ZOOM_SIZE_HEIGHT = 800;// 压缩比例800
    private List<byte[]> imgBytes;// 选中图片列表
    private List<Bitmap> photosBitmaps;// 图片List
    /**
     * Enforced only by drawPhotos hiding the add-photo area once this many thumbnails exist;
     * nothing else refuses a fifth image.
     */
    private static final int PHOTOS_SIZE_LIMIT = 4;// 上传数量限制
    /**
     * Message `what` code for mHandler, carrying the thumbnail index to delete in msg.obj.
     */
    private static final int REMOVE_PHOTO_TAG = 1001;// 去除照片
    private Handler mHandler;
    private RelativeLayout feedbackRelativeLayout;// 主页面布局
    private TextView titleRightTextView;// 标题栏右侧按钮

    /**
     * 从当前Activity页面跳转到AccountFeedbackActivity
     *
     * @param activity
     * @param categoryId 分类id
     * @param title 分类标题
     */
    public static void redirect(Activity activity, String categoryId, String title) {
        Intent intent = new Intent(activity, AccountFeedbackActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("title", title);
        // The request code is passed on so the caller can match the RESULT_OK this screen sets
        // after a successful submission.
        ActivityUtil.redirect(activity, intent, ActivityUtil.AnimationType.LEFT_RIGHT, REQUEST_CODE_FEED_BACK, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera writes to the path chosen before it was launched, so the path must survive
        // recreation of this activity to be decoded in onActivityResult.
        outState.putString("photoFilePath", photoFilePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoFilePath = savedInstanceState.getString("photoFilePath");
        }
        setContentView(R.layout.activity_account_feedback);
        getWindow().setBackgroundDrawable(null);// 移除窗口背景

        initViews();
        initDatas();
        initListener();
    }

    private void initViews() {
        // The submit button starts gray and, through initListener, unclickable; the text watcher
        // is the only thing that turns it on.
        initTitleToolBar(R.string.submit_feedback);
        showTitleTV = (TextView) findViewById(R.id.tv_show_title);
        findViewById(R.id.iv_left).setVisibility(View.VISIBLE);// 左侧
        findViewById(R.id.tv_left).setVisibility(View.GONE);
        findViewById(R.id.fl_right_tv).setVisibility(View.VISIBLE);
        titleRightTextView = (TextView) findViewById(R.id.tv_right);
        titleRightTextView.setText(R.string.account_submit);
        titleRightTextView.setTextColor(getColor_(R.color.text_color_gray));// 不可用

        // 主页面布局
        feedbackRelativeLayout = (RelativeLayout) findViewById(R.id.rl_activity_feedback);
        // 输入框
        feedbackEditText = (EditText) findViewById(R.id.et_feedback);
        // 输入框获取焦点
        feedbackEditText.setFocusable(true);
        feedbackEditText.setFocusableInTouchMode(true);
        feedbackEditText.requestFocus();
        photosLinearLayout = (LinearLayout) findViewById(R.id.ll_photos);
        // 打开键盘
        AppUtil.showSoftInput(this, 100);
    }

    @SuppressLint("HandlerLeak")
    private void initDatas() {
        String cid = getIntent().getStringExtra("categoryId");
        title = getIntent().getStringExtra("title");
        // The extra is sent as a String, so it must hold a decimal integer; a missing or
        // non-numeric value makes parseInt throw and the screen fails to open.
        categoryId = Integer.parseInt(cid);
        // A missing title extra makes trim() throw here.
        showTitleTV.setText(title.trim());
        imgBytes = new ArrayList<byte[]>();
        photosBitmaps = new ArrayList<Bitmap>();

        // Each instance owns its handler, so remove messages go to the handler of this instance.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case REMOVE_PHOTO_TAG:
                        // The index was captured when the thumbnails were drawn. Removing at that
                        // same index from both lists keeps bitmaps and bytes aligned, and
                        // redrawing renumbers the rest: with [A,B,C], deleting 1 leaves [A,C], and
                        // C now deletes index 1.
                        int position = (Integer) msg.obj;
                        photosBitmaps.remove(position);
                        imgBytes.remove(position);
                        drawPhotos(photosLinearLayout, photosBitmaps, AccountFeedbackActivity.this);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initListener() {
        findViewById(R.id.layout_back).setOnClickListener(this);// 返回箭头
        // Submit is disabled at start; afterTextChanged attaches or detaches this activity as its
        // listener.
        findViewById(R.id.fl_right_tv).setOnClickListener(null);// 提交
        findViewById(R.id.fl_right_tv).setClickable(false);// 提交
        findViewById(R.id.iv_add_photos_cover).setOnClickListener(this);// 添加图片

        // 主页面上触摸事件消息监听
        feedbackRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 取消edittext输入框焦点 关闭软键盘
                AppUtil.closeSoftInput(AccountFeedbackActivity.this);
                // Every touch closes the keyboard. ACTION_UP also fires performClick, and
                // returning false leaves the event to the default handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                }
                return false;
            }
        });

        // 主页面点击监听
        feedbackRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消edittext输入框焦点 关闭软键盘
                AppUtil.closeSoftInput(AccountFeedbackActivity.this);
            }
        });

        // 输入框内容改变，则active
        feedbackEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field both grays the button and removes its listener, so onClick's
                // submit branch cannot run. Any single character, including a space, enables it.
                if (s.length() <= 0) {
                    // 不可用
                    titleRightTextView.setTextColor(getColor_(R.color.text_color_gray));
                    findViewById(R.id.fl_right_tv).setClickable(false);
                    findViewById(R.id.fl_right_tv).setOnClickListener(null);
                    titleRightTextView.setBackgroundResource(R.color.text_color_white);
                } else {
                    titleRightTextView.setTextColor(getColor_(R.color.text_color_green));
                    // 按钮可点击
                    findViewById(R.id.fl_right_tv).setClickable(true);
                    findViewById(R.id.fl_right_tv).setOnClickListener(AccountFeedbackActivity.this);
                    titleRightTextView.setBackgroundResource(R.drawable.bg_text_squre_selector_gray_white);
                }
            }
        });
    }

    /**
     * Serializes the model off the UI thread, then hands the JSON to reqFeedbackData back on the
     * UI thread.
     */
    private class ToJsonAsyncTask extends AsyncTask<FeedbackModel, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Set back to clickable by the request callback's onFinish.
            titleRightTextView.setClickable(false);// 提交按钮
            ActivityUtil.showActivityLoading(AccountFeedbackActivity.this, getString(R.string.loading_submit_text), false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(FeedbackModel... params) {
            // Runs on a worker thread, so encoding the model together with every image byte array
            // does not block the UI.
            String postJsonStr = JsonUtil.getGson().toJson(params[0]);
            return postJsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading view shown in onPreExecute stays up until the REST callback closes it.
            reqFeedbackData(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * 提交反馈
     *
     * @param postJsonStr
     */
    private void reqFeedbackData(String postJsonStr) {
        // The response is parsed as BooleanResultModel. Only a true result shows the success
        // dialog; in every case onFinish closes the loading view and re-enables the button.
        RestHttpClient.postJsonStr(true, "v0/my_account/feedback", postJsonStr, BooleanResultModel.class,
                new RestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        BooleanResultModel feedbackResult = (BooleanResultModel) data;
                        if (feedbackResult.getResult()) {
                            ActivityUtil.closeActivityLoading();
                            closeKeyBoard();
                            ViewUtil.showMsgDialog(AccountFeedbackActivity.this, "", getString(R.string.submit_success_we_will_deal_with_as_soon_as_possible), getString(R.string.i_know),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 返回上一页
                                            Intent intent = new Intent();
                                            // The intent carries no extras; only the result code
                                            // reaches the caller.
                                            setResult(RESULT_OK, intent);
                                            goBackR();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFinish() {
                        ActivityUtil.closeActivityLoading();
                        titleRightTextView.setClickable(true);// 提交按钮
                    }
                }, true);
    }

    /**
     * 显示照片
     *
     * @param linearLayout
     * @param bitmapList
     * @param activity
     */
    private void drawPhotos(LinearLayout linearLayout, List<Bitmap> bitmapList, final Activity activity) {
        // The whole row is rebuilt on every call, so each thumbnail's captured position always
        // equals its current list index.
        linearLayout.removeAllViews();
        // With an empty list only the thumbnails are cleared; the add-photo area keeps whatever
        // visibility it last had.
        if (bitmapList.size() > 0) {
            for (int i = 0; i < bitmapList.size(); i++) {
                // Copied per iteration so each close button's listener deletes its own index.
                final int position = i;// 用于删除
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Thumbnails are 55dp squares with an 8dp left gap, converted to pixels by
                // DisplayUtil.dip2px.
                layoutParams.width = DisplayUtil.dip2px(55);
                layoutParams.height = DisplayUtil.dip2px(55);
                layoutParams.leftMargin = DisplayUtil.dip2px(8);

                View layoutView = LayoutInflater.from(activity).inflate(R.layout.item_imageview_include_close, null);
                layoutView.setLayoutParams(layoutParams);

                ImageView imageView = (ImageView) layoutView.findViewById(R.id.iv_photo);// 图片
                imageView.setImageBitmap(bitmapList.get(i));
                // x
                layoutView.findViewById(R.id.iv_photo_cover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(AccountFeedbackActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                        dialog.setMessage(R.string.feedback_clean_photos);
                        dialog.setPositiveButton(getString(R.string.clean), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion happens in mHandler.handleMessage, not in this dialog
                                // callback.
                                Message obtainMessage = mHandler.obtainMessage(REMOVE_PHOTO_TAG);
                                obtainMessage.obj = position;
                                mHandler.sendMessage(obtainMessage);
                            }
                        });
                        dialog.setNegativeButton(getString(R.string.cancel), null);
                        dialog.show();
                    }
                });
                linearLayout.addView(layoutView);
            }

            // 是否还有添加图片的角标
            if (bitmapList.size() >= PHOTOS_SIZE_LIMIT) {
                activity.findViewById(R.id.rl_add_photos).setVisibility(View.GONE);
            } else {
                activity.findViewById(R.id.rl_add_photos).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Read for both the back branch and the submit branch.
        String feedback = feedbackEditText.getText().toString();
        switch (v.getId()) {
            case R.id.iv_add_photos_cover:
                showUploadPictPop();
                break;
            case R.id.layout_back:
                // Only typed text triggers the discard prompt; attached photos alone do not.
                if (feedback != null && !"".equals(feedback)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    dialog.setMessage(R.string.account_feedback_back);
                    dialog.setPositiveButton(getString(R.string.account_give_up), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goBackR();
                            closeKeyBoard();
                        }
                    });
                    dialog.setNegativeButton(getString(R.string.account_feedback_on), null);
                    dialog.show();
                } else {
                    goBackR();
                    closeKeyBoard();
                }
                break;
            case R.id.fl_right_tv:
                FeedbackModel feedbackModel = new FeedbackModel();
                // The device info string is appended straight after the user's text with no
                // separator.
                feedbackModel.setContent(feedback + DeviceUtil.getPhoneInfo());
                feedbackModel.setCategoryId(categoryId);
                // The list object itself goes into the model, so the background task serializes
                // whatever photos are attached.
                feedbackModel.setImgBytes(imgBytes);
                new ToJsonAsyncTask().execute(feedbackModel);
                break;
        }
    }

    /**
     * 选择图片方式弹框
     */
    private void showUploadPictPop() {
        // 关闭键盘
        AppUtil.closeSoftInput(this);
        new CommonPopuoWindow(AccountFeedbackActivity.this, R.layout.popupwindow_upload_picture, Gravity.BOTTOM, R.style.popwindow_up_down_anim_style, null) {
            @Override
            public void convert(final CommonPopuoWindow mWindow, Object object) {
                mWindow.getView(R.id.tv_photos).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
                        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Request code 2 selects the gallery branch in onActivityResult.
                        startActivityForResult(openAlbumIntent, 2);
                        mWindow.hidePopuoWindow();
                    }
                });

                mWindow.getView(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // Stored in the field so onActivityResult, and onSaveInstanceState
                            // across recreation, can find the file the camera writes.
                            photoFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belremex/" + FileUtil.getPhotoFileName();
                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoFilePath)));
                            // Request code 1 selects the camera branch, which decodes
                            // photoFilePath.
                            startActivityForResult(openCameraIntent, 1);
                        } else {
                            ViewUtil.showErrorToast("SD卡不可用");
                        }
                        mWindow.hidePopuoWindow();
                    }
                });

                mWindow.getView(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWindow.hidePopuoWindow();
                    }
                });
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so no photo is added.
        if (resultCode == Activity.RESULT_OK) {
            // Stays null for an unknown request code or a failed gallery load, and showSaveBitmap
            // then does nothing.
            Bitmap photoBitmap = null;
            switch (requestCode) {
                case 1:// 照相
                    Bitmap takePhotoBitmap = BitmapFactory.decodeFile(photoFilePath);
                    photoBitmap = BitmapUtils.scaleDownToFit(takePhotoBitmap, PHOTO_ZOOM_SIZE_WIDTH, PHOTO_ZOOM_SIZE_HEIGHT);
                    break;
                case 2:// 从相册选择
                    // Any exception, for example a null data intent, is caught and shown as a
                    // toast, and photoBitmap stays null.
                    try {
                        Uri photoUri = data.getData();
                        ContentResolver resolver = getContentResolver();
                        photoBitmap = MediaStore.Images.Media.getBitmap(resolver, photoUri);
                        photoBitmap = BitmapUtils.scaleDownToFit(photoBitmap, PHOTO_ZOOM_SIZE_WIDTH, PHOTO_ZOOM_SIZE_HEIGHT);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ViewUtil.showErrorToast("图片加载失败");
                    }
                    break;
            }
            showSaveBitmap(photoBitmap);
        }
    }

    /**
     * 显示并保存图片
     *
     * @param bitmap
     */
    private void showSaveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // The JPEG bytes at quality 20 are what gets uploaded; the scaled bitmap is only shown
            // as the thumbnail.
            byte[] bytes = BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 20, false);
            // Both lists grow together here, keeping them index-aligned for deletion.
            photosBitmaps.add(bitmap);
            imgBytes.add(bytes);
            drawPhotos(photosLinearLayout, photosBitmaps, this);
        }
    }

    /**
     * Focus is cleared first, then the keyboard is closed. This runs both after a successful
     * submission and when leaving by the back arrow.
     */
    public void closeKeyBoard() {
        // 取消edittext输入框焦点 关闭软键盘
        feedbackEditText.clearFocus();
        AppUtil.closeSoftInput(this);
    }
}
