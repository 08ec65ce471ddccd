/*
 * Lets the user write feedback for the category passed in by start, attach photos and submit
 * everything with the title bar's right-hand text button. That button is enabled only while the
 * text box is non-empty. Photos come from the gallery (request code 2) or from the camera (request
 * code 1) into a file at photoPath. Each photo is scaled to fit 480x800 and kept as a Bitmap and
 * as JPEG bytes in two lists that share the same index. Deletion is confirmed in a dialog, which
 * posts an EventBus event; onMessageEvent then removes that index from both lists and rebuilds the
 * thumbnails. The activity receives such events only between onStart and onStop.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.MessageEvent;
import com.belremex.ec.android.model.account.FeedbackModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.DeviceUtils;
import com.belremex.ec.android.util.ImageFileNameUtils;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;
import com.belremex.ec.android.view.PopupDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("InflateParams")
public class AccFeedbackActivity extends BaseActivity {

    private TitleBar titleBar;
    private LinearLayout photoContainer;
    private TextView titleView;
    private EditText contentEditText;

    /**
     * Target file of the camera capture. It is saved in onSaveInstanceState so case 1 of
     * onActivityResult can still read it after the activity is recreated.
     */
    private String photoPath;
    /**
     * Stays 0 when the categoryId extra fails to parse.
     */
    private int categoryId;

    /**
     * Compressed copies of the photos, in the same order as bitmaps. Both lists change together in
     * addPhoto and onMessageEvent, so a thumbnail index addresses both.
     */
    private List<byte[]> imageBytes;
    private List<Bitmap> bitmaps;

    @SuppressLint("HandlerLeak")
    private void initIntentData() {
        //分类ID
        String categoryIdString = getIntent().getStringExtra("categoryId");
        String title = getIntent().getStringExtra("title");

        try {
            categoryId = Integer.parseInt(categoryIdString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleView.setText(title.trim());

        imageBytes = new ArrayList<>();
        bitmaps = new ArrayList<>();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {

            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();

                FeedbackModel model = new FeedbackModel();
                // The device details are appended directly after the typed text, with no
                // separator, in the single content field.
                model.setContent(contentEditText.getText().toString() + DeviceUtils.getDeviceInfo());
                model.setCategoryId(categoryId);
                model.setImgBytes(imageBytes);
                submitFeedback(model);
            }
        });

        // Submit starts disabled because the text box is empty; afterTextChanged enables it once
        // text exists.
        titleBar.disableRightText();

        //添加照片
        findViewById(R.id.question_add_photo).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onSingleClick(View v) {
                showPickDialog();
            }
        });

        findViewById(R.id.layout_container_address_question).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on any touch in the container. Returning false lets the touch
                // carry on to the click listener below.
                KeyboardUtils2.hideKeyboard(AccFeedbackActivity.this);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }

                return false;
            }
        });

        findViewById(R.id.layout_container_address_question).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                KeyboardUtils2.hideKeyboard(AccFeedbackActivity.this);
            }
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Toggles submit on every edit, so deleting all the text disables it and greys it
                // out again.
                if (length > 0) {
                    titleBar.enableRightText();
                    titleBar.rightText.setTextColor(ResourceUtils.getColorRes(R.color.globalPinkMoreColor));
                } else {
                    titleBar.disableRightText();
                    titleBar.rightText.setTextColor(ResourceUtils.getColorRes(R.color.textGrayColor));
                }
            }
        });
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleView = (TextView) findViewById(R.id.title);
        contentEditText = findViewById(R.id.question_edit_text_view);
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);
        contentEditText.requestFocus();
        photoContainer = findViewById(R.id.question_photo_container);

        // Delays hiding the keyboard by 100 ms after requestFocus, so the box keeps focus but the
        // keyboard is hidden.
        KeyboardUtils2.hideKeyboard(this, 100);
    }

    //选择相册或者相机拍照
    private void showPickDialog() {
        KeyboardUtils2.hideKeyboard(AccFeedbackActivity.this);
        try {
            PopupDialog.Builder builder = new PopupDialog.Builder(this);
            builder.setLayoutRes(R.layout.popup_pick_address_user_question);
            final PopupDialog dialog = builder.build();

            dialog.show(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            dialog.findViewById(R.id.button_photo_address_user_question).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();

                    // Gallery pick; the result arrives in onActivityResult under case 2.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 2);
                }
            });

            dialog.findViewById(R.id.button_camera_address_user_question).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();

                    // The camera path needs mounted external storage, because takePhoto writes the
                    // image under the external storage directory.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        AccFeedbackCameraPermission.requestPermission(AccFeedbackActivity.this);
                    } else {
                        ToastHelper.showWarning("SD卡不可用");
                    }
                }
            });

            dialog.findViewById(R.id.button_cancel_address_user_question).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture adds nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Bitmap bitmap = null;
        switch (requestCode) {
            case 1:
                // Reads the full-size image the camera wrote to photoPath, then scales it down.
                bitmap = BitmapFactory.decodeFile(photoPath);
                bitmap = BitmapUtils.scaleDownToFit(bitmap, 480, 800);

                break;
            case 2:
                try {
                    Uri originalUri;
                    originalUri = data.getData();
                    // Any failure while loading the picked image leaves bitmap null, and addPhoto
                    // then returns without adding.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);
                    bitmap = BitmapUtils.scaleDownToFit(bitmap, 480, 800);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // An unknown request code also reaches here with null, which addPhoto ignores.
        addPhoto(bitmap);
    }

    //点击系统返回按钮
    @Override
    public void onBackPressed() {

        // With unsent text, closing is confirmed first. The positive choice closes; the
        // keep-editing choice is given no listener.
        if (!TextUtils.isEmpty(contentEditText.getText().toString())) {
            AlertDialogHelper.showConfirmAlert(ResourceUtils.getStringRes(R.string.information_retention),
                    ResourceUtils.getStringRes(R.string.feedback_save_content),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            closeActivity();
                        }
                    }, ResourceUtils.getStringRes(R.string.feedback_keep_editing),
                    null);
        } else {
            closeActivity();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photoPath is restored before the views are set up, so a capture started before
        // recreation is still found.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        setContentView(R.layout.activity_acc_feedback);
        // initViews must run first, because initIntentData writes into titleView and initListeners
        // attaches to the views it finds.
        initViews();
        initIntentData();
        initListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        String action = messageEvent.getAction();
        switch (action) {
            case "acc_feedback_activity_remove_photo_tag":
                // Removing the same index from both lists keeps bitmaps and imageBytes aligned.
                // Rebuilding the thumbnails then gives each delete button its new index: after
                // deleting index 1 of three photos, the old index 2 becomes 1.
                int position = (Integer) messageEvent.getMessage();
                //移除照片
                bitmaps.remove(position);
                imageBytes.remove(position);
                refreshPhotos(photoContainer, bitmaps, this);
                break;
            default:
                break;
        }
    }

    //回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AccFeedbackCameraPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means removal events are handled only while
        // the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //开始拍照
    public void takePhoto() {
        //生成文件路径
        String imageName = ImageFileNameUtils.createImageFileName();
        // The photo goes into a belremex folder on external storage under a generated name.
        // Keeping this path is what lets case 1 decode the result.
        photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belremex/" + imageName;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定存储路径，这样就可以保存原图了
        Uri seltImgUri = FileProvider.getUriForFile(AccFeedbackActivity.this,
                "com.belremex.ec.android.fileProvider",
                new File(photoPath));
        // Grants the camera app access to the content URI it writes the photo to.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, seltImgUri);

        startActivityForResult(intent, 1);
    }


    public void showPermissionDialog() {
        // Dialog that sends the user to the app's system settings page. Cancel only records the
        // click and closes.
        AlertDialogHelper.showAlertDialog(false,
                ResourceUtils.getStringRes(R.string.question_library_tips_header),
                ResourceUtils.getStringRes(R.string.question_library_tips_content),
                ResourceUtils.getStringRes(R.string.go_to_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        ActivityNavigator.openAppSettings(AccFeedbackActivity.this);
                    }
                },
                ResourceUtils.getStringRes(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                },
                null, null);
    }

    public void closeActivity() {
        // Hides the keyboard first, then finishes 300 ms later, so the slide-up animation runs
        // after the keyboard is gone.
        KeyboardUtils.hideSoftInput(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithSlideUp();
            }
        }, 300);
    }

    //启动activity，categoryId 问题分类ID
    public static void start(Activity activity, String categoryId, String title) {
        // categoryId is passed as a String and parsed in initIntentData. The launch goes through
        // the login-aware navigator with REQUEST_CODE_FEED_BACK, and submitFeedback sets RESULT_OK
        // for that caller.
        Intent intent = new Intent(activity, AccFeedbackActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("title", title);
        ActivityNavigator.startActivityWithLogin(activity, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, AccountFeedbackActivity.REQUEST_CODE_FEED_BACK, false);
    }

    //刷新照片列表
    private void refreshPhotos(LinearLayout question_photo_container, List<Bitmap> bitmapList, Activity activity) {
        //删除视图
        question_photo_container.removeAllViews();

        int size = bitmapList.size();
        // With no photos left, the container stays cleared.
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            // Each thumbnail is a 55dp square with an 8dp left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = SizeUtils.dp2px(55);     //宽度
            params.height = SizeUtils.dp2px(55);    //高度
            params.leftMargin = SizeUtils.dp2px(8); //left margin

            View view = LayoutInflater.from(activity).inflate(R.layout.layout_question_photo, null);
            view.setLayoutParams(params);

            ImageView photo = view.findViewById(R.id.layout_question_photo_img);
            photo.setImageBitmap(bitmapList.get(i));

            //响应删除
            view.findViewById(R.id.layout_question_photo_tag).setOnClickListener(new PhotoDeleteClickListener(this, i));

            question_photo_container.addView(view);
        }

        // At four or more photos, add_photo is hidden; deleting back below four shows it again.
        if (bitmapList.size() >= 4) {
            activity.findViewById(R.id.add_photo).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.add_photo).setVisibility(View.VISIBLE);
        }
    }

    //提交反馈
    private void submitFeedback(FeedbackModel model) {
        LoadingDialog.show(getString(R.string.submit), false);

        ApiUrls.createSecondaryApiService().submitFeedback(model).enqueue(new ApiCallback<BooleanResultModel>() {

            @Override
            public void onSuccess(BooleanResultModel responseModel) {
                super.onSuccess(responseModel);
                // Only a true result dismisses the loading dialog and shows the success alert.
                // Confirming that alert returns RESULT_OK to the caller and finishes.
                if (responseModel.getResult()) {
                    LoadingDialog.dismissLoading();
                    KeyboardUtils.hideSoftInput(AccFeedbackActivity.this);
                    AlertDialogHelper.showMessageAlert(getString(R.string.feedback_submit_success), ResourceUtils.getStringRes(R.string.simple_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finishWithSlideUp();
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    //添加照片
    private void addPhoto(Bitmap bitmap) {
        // A failed decode or pick produces null and is skipped, so both lists keep equal lengths.
        if (null == bitmap) {
            return;
        }
        // JPEG at quality 20 is what gets uploaded; the Bitmap is kept only for the thumbnail.
        byte[] bytes = BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 20, false);
        bitmaps.add(bitmap);
        imageBytes.add(bytes);
        refreshPhotos(photoContainer, bitmaps, this);
    }
}
