/*
 * Shows the member's profile (avatar, nickname, account number, birthday and gender) and lets each
 * field be edited. onStart calls loadMember, which shows any disk-cached member first and then
 * replaces it with a fresh server fetch; both paths end in refreshMemberView. Birthday and gender
 * edits go through dialogs that send an updateMember request, and only a true result updates
 * member and the label. The avatar flow chains request codes: gallery (2) or camera (1, writing to
 * tempImagePath) leads to the crop intent (3). The cropped bitmap is then compressed to PNG bytes
 * and uploaded.
 */
package com.belremex.ec.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.MemberLoader;
import com.belremex.ec.android.listener.NoDoubleClickListener;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.UpdateMemberRequestModel;
import com.belremex.ec.android.model.common.AvatarReqestModel;
import com.belremex.ec.android.model.common.AvatarResultModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.ImageFileNameUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.view.PopupDialog;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class AccPersonalActivity extends BaseActivity {

    private TitleBar titleBar;

    /**
     * Built once per instance, with a generated file name under a "demoshop" folder of external
     * storage. openCamera hands it to the camera, and case 1 of onActivityResult reads it back, so
     * both must see the same value; it is saved in onSaveInstanceState for that reason.
     */
    private String tempImagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/demoshop/" + ImageFileNameUtils.createImageFileName();
    /**
     * Stays null until the cache or the fetch supplies a member; the pickers return early while it
     * is null, and the update callbacks modify it in place.
     */
    private MemberModel member;

    /**
     * Written by the birthday dialog before the request is sent and read again in updateBirthday's
     * success callback, always as "yyyy-MM-dd".
     */
    private String selectedBirthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before any view is built, so a camera result that arrives after the
            // activity was recreated still finds the captured file.
            tempImagePath = savedInstanceState.getString("tempImagePath", tempImagePath);
        }
        setContentView(R.layout.activity_personal);

        initViews();
        bindListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempImagePath", tempImagePath);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back from another screen reloads and redraws the profile.
        loadMember();
    }

    /**
     * 显示用户信息
     */
    private void refreshMemberView() {


        //用户头像
        if (member.getAvatar() != null) {
            ImageView headPhotoImageView = (ImageView) findViewById(R.id.acc_personal_avatar);
            GlideImageUtils.loadCircleCrop(member.getAvatar(), headPhotoImageView);
        }

       //用户昵称
        TextView nickNameTv = (TextView) findViewById(R.id.accPersonal_nickname);
        nickNameTv.setText(member.getNickName());

        //用户账号
        TextView accounTv = (TextView) findViewById(R.id.accPersonal_account);
        accounTv.setText(member.getSn());

        //用户生日
        TextView birthdayTv = (TextView) findViewById(R.id.accPersonal_birthday);//用户生日
        // A member with no birthday shows the NotSet text instead of a date.
        if (member.getBirthday() != null) {
            birthdayTv.setText(DateUtils.formatDate("yyyy-MM-dd", member.getBirthday()));
        } else {
            birthdayTv.setText(ResourceUtils.getStringRes(R.string.NotSet));
        }

        //用户性别
        TextView genderTv = (TextView) findViewById(R.id.accPersonal_sex);
        // A negative sex means not set, 0 means female and any positive value means male; for
        // example, -1 shows NotSet and 1 shows male.
        if (member.getSex() >= 0) {
            if (member.getSex() == 0) {
                genderTv.setText(R.string.sex_female);
            } else {
                genderTv.setText(R.string.sex_male);
            }
        } else {
            genderTv.setText(ResourceUtils.getStringRes(R.string.NotSet));
        }
    }

    /**
     * 绑定按钮的点击事件
     */
    private void bindListeners() {

        //头像
        findViewById(R.id.avatarLayout).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                showAvatarChooser();
            }
        });

        //昵称
        findViewById(R.id.nicknameLayout).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                // Passes 4 as the code that case 4 of onActivityResult handles when the edited
                // nickname comes back.
                AccUpdateMemberActivity.start(AccPersonalActivity.this, member, 4);
            }
        });

        //生日
        findViewById(R.id.birthdayLayout).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                showBirthdayPicker();
            }
        });


        //性别
        findViewById(R.id.sexLayout).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                showGenderPicker();
            }
        });

        //titlebar 事件
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
    }

    private void loadMember() {
        DiskCache diskCache = DiskCache.openDefault();
        // A cached member is drawn at once so the screen is not blank while the network fetch,
        // which always follows, runs; the fetch result then overwrites member and redraws.
        Object memberCache = diskCache.getObject("member_data_key");
        if (memberCache != null) {
            member = (MemberModel) memberCache;
            refreshMemberView();
        }
        MemberLoader.fetchMemberInfo(new ApiCallback<MemberModel>() {
            @Override
            public void onSuccess(MemberModel result) {
                super.onSuccess(result);
                member = result;
                refreshMemberView();
            }
        });
    }


    /**
     * 展示生日选择器
     */
    private void showBirthdayPicker() {
        if (member == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(AccPersonalActivity.this,AlertDialog.THEME_HOLO_LIGHT);
        //实例化AlertDialog builder, 设置 HOLO_LIGHT 主题
        View alertDialogView = View.inflate(AccPersonalActivity.this, R.layout.alertdialog_datepicker, null);
        //加载布局
        final DatePicker datePicker = alertDialogView.findViewById(R.id.alertDialog_dp_time);
        //获取DatePicker
        builder.setView(alertDialogView);
        //设置布局

        Calendar cal = Calendar.getInstance();
        // With no birthday the calendar keeps the current date, so the picker opens on today.
        if (member.getBirthday() != null) {
            cal.setTime(member.getBirthday());
        }
        // Calendar.MONTH is zero-based like DatePicker's month argument, so no adjustment is
        // needed here; no date-change listener is set.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), null);
        //默认显示会员生日，未设置时显示当前日期
        //init 参数4 : onDateChangedListener
        builder.setTitle("修改会员生日");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                // getMonth is zero-based, so one is added; for example year 1990, month index 2,
                // day 7 gives "1990-03-07". A fixed locale keeps ASCII digits.
                sb.append(String.format(Locale.CHINA,"%d-%02d-%02d",datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                selectedBirthday = sb.toString();

                UpdateMemberRequestModel request = new UpdateMemberRequestModel();
                request.setBirthday(selectedBirthday);

                updateBirthday(request);

                // The request is already queued, and its result arrives later in updateBirthday's
                // callback.
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.show();
        AlertDialogHelper.styleAlertDialog(alertDialog);
    }


    /**
     * 展示性别选择窗口
     */
    private void showGenderPicker() {
        if (member == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(AccPersonalActivity.this,AlertDialog.THEME_HOLO_LIGHT).setTitle("修改会员性别")
                .setSingleChoiceItems(new String[]{getString(R.string.sex_female),getString(R.string.sex_male) }, member.getSex(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Choosing the value that is already stored sends no request; when sex is
                        // unset, either choice is sent.
                        if (which != member.getSex()) {
                            UpdateMemberRequestModel request
                                    = new UpdateMemberRequestModel();
                            request.setSex(which);
                            updateGender(request);
                        }
                    }
                }).setNegativeButton("取消", null);
        AlertDialog alertDialog = builder.show();
        AlertDialogHelper.styleAlertDialog(alertDialog);
    }


    /**
     * 展示头像选择窗口
     */
    private void showAvatarChooser() {
        try {
            PopupDialog.Builder popupDialogBuilder = new PopupDialog.Builder(this);
            popupDialogBuilder.setLayoutRes(R.layout.acc_img_popup);
            final PopupDialog popupDialog = popupDialogBuilder.build();
            // The popup must be shown before its child views are looked up and wired.
            popupDialog.show(findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            //从相册选择图片
            popupDialog.findViewById(R.id.takePhotoLayout).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    popupDialog.dismiss();
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
                    // The gallery pick returns under code 2 and its content URI is cropped in
                    // onActivityResult.
                    photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(photoPickerIntent, 2);
                }
            });
            //拍照选择图片
            popupDialog.findViewById(R.id.photographLayout).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    popupDialog.dismiss();
                    String status = Environment.getExternalStorageState();
                    // Only mounted external storage goes on to the permission request, because the
                    // camera image is written to tempImagePath on that storage.
                    if (status.equals(Environment.MEDIA_MOUNTED)) {//判断是否有SD卡，如果有则打开相机，没有则提示SD卡不可用
                        AccPersonalCameraPermission.requestPermission(AccPersonalActivity.this);
                    } else {
                        ToastHelper.showWarning("SD卡不可用");
                    }
                }
            });
            //取消按钮
            popupDialog.findViewById(R.id.cancelLayout).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    popupDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 4://修改昵称
                // The new nickname arrives as a plain string in the "updateMember" extra; it is
                // written to member and the label, and RESULT_OK tells this screen's caller that
                // something changed.
                Bundle extras = data.getExtras();
                String updateMemberJson = extras.getString("updateMember");
                if (member != null) {
                    member.setNickName(updateMemberJson);
                }
                TextView nickName =(TextView) findViewById(R.id.accPersonal_nickname);
                nickName.setText(updateMemberJson);
                setResult(RESULT_OK,new Intent());
                break;
            case 1://开启拍照
                // The camera returns no data here; the image is read from tempImagePath through
                // the same FileProvider authority that openCamera used.
                Uri imgUri = FileProvider.getUriForFile(this, "com.belremex.ec.android.fileProvider",new File(tempImagePath));
                cropImage(imgUri);
                break;
            case 2://开启相册图片
                // The gallery returns the chosen image's URI in the intent data.
                Uri uri = data.getData();
                cropImage(uri);
                break;
            case 3://单独的裁剪
                // The crop result carries the cropped bitmap in its extras, which handleCropResult
                // reads.
                if (data != null) {
                    //获取到裁剪后的图像数据
                    handleCropResult(data);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so AccPersonalCameraPermission can act on the camera
        // permission request made from the avatar popup.
        AccPersonalCameraPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 打开照相
     */
    public void openCamera() {
        //跳转到调用系统相机
        new File(tempImagePath).getParentFile().mkdirs();
        // The parent folder is created first so the camera app can write to tempImagePath.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read grant plus a FileProvider URI in EXTRA_OUTPUT let the camera app write the
        // full-size image to tempImagePath; the result returns under code 1.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //指定存储路径，这样就可以保存原图了
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "com.belremex.ec.android.fileProvider",new File(tempImagePath)));
        startActivityForResult(cameraIntent, 1);
    }

    /**
     * 跳转到系统设置中打开相机权限
     */
    public void showLogoutConfirm() {
        // Shows a dialog whose settings button opens this app's system settings page and whose
        // cancel button does nothing.
        AlertDialogHelper.showAlertDialog(false,
                ResourceUtils.getStringRes(R.string.photo_tip), ResourceUtils.getStringRes(R.string.set_photo),
                ResourceUtils.getStringRes(R.string.goto_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityNavigator.openAppSettings(AccPersonalActivity.this);
                    }
                }, ResourceUtils.getStringRes(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, null, null);

    }

    /**
     * 修改用户性别
     *
     * @param request 修改请求
     */
    private void updateGender(final UpdateMemberRequestModel request) {
       // On a true result the new sex is stored in member, the member is written back to the disk
       // cache so the next loadMember shows it, and the label is set from the request value.
       ApiUrls.createSecondaryApiService().updateMember(request).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel result) {
                super.onSuccess(result);
                if (result.getResult()) {
                    member.setSex(request.getSex());
                    DiskCache diskCache = DiskCache.openDefault();
                    diskCache.putObject("member_data_key", member);
                    TextView genderTv =(TextView) findViewById(R.id.accPersonal_sex);
                    if (request.getSex() == 0) {
                        genderTv.setText(R.string.sex_female);
                    } else {
                        genderTv.setText(R.string.sex_male);
                    }
                }
            }
        });
    }


    /**
     * 上传用户头像
     *
     */
    private void uploadAvatar(AvatarReqestModel request) {
        // On success the avatar view loads the URL returned by the server, and RESULT_OK is set so
        // this screen's caller knows the profile changed.
        ApiUrls.createSecondaryApiService().uploadAvatar(request).enqueue(new ApiCallback<AvatarResultModel>() {
            @Override
            public void onSuccess(AvatarResultModel result) {
                super.onSuccess(result);
                //显示新头像
                ImageView headPhotoImageView = (ImageView) findViewById(R.id.acc_personal_avatar);
                GlideImageUtils.loadCircleCrop(result.getUrl(), headPhotoImageView);
                //上传成功后返回 RESULT_OK
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
            }
        });
    }

    //裁剪图片
    private void cropImage(Uri uri) {
        // Asks a crop activity for a square (1:1) crop scaled to 300x300. Because "return-data" is
        // true, the bitmap comes back in the "data" extra under code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 更新用户生日
     *
     * @param request 修改请求
     */
    private void updateBirthday(final UpdateMemberRequestModel request) {
        ApiUrls.createSecondaryApiService().updateMember(request).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel result) {
                super.onSuccess(result);
                if (result.getResult()) {
                    // The date string is parsed back to a Date so that a later refreshMemberView
                    // formats it the same way.
                    member.setBirthday(DateUtils.parseDate("yyyy-MM-dd", selectedBirthday));
                    TextView birthdayTv = (TextView)findViewById(R.id.accPersonal_birthday);
                    birthdayTv.setText(selectedBirthday);
                }
            }
        });
    }

    // 获取裁剪后图片并上传为头像
    private void handleCropResult(Intent data){
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The bitmap returned by the crop activity is turned into PNG bytes and sent as
                // the avatar upload request.
                Bitmap bitmap = (Bitmap) extras.get("data");
                byte[] bytes = BitmapUtils.compressToPngBytes(bitmap, true);
                AvatarReqestModel request = new AvatarReqestModel();
                request.setBytes(bytes);
                uploadAvatar(request);
            }
    }

}
