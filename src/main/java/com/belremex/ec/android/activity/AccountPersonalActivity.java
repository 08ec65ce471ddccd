/*
 * Shows and edits the signed-in member's profile: avatar, nickname, membership type, member
 * number, birthday, sex and a link to shipping addresses. Each time the screen starts, it fills
 * the views from the member cached on disk under "member_data_key", then asks the account endpoint
 * for fresh data, caches the reply and redraws. Edits go through dialogs or other screens and are
 * sent to the server; the shown sex, birthday and nickname change only after a successful reply or
 * a returned result. An avatar change runs camera or gallery, then a crop screen, then a PNG
 * upload, chained by request codes 1, 2 and 3 in onActivityResult.
 */
package com.belremex.ec.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.account.UpdateMemberRequestModel;
import com.belremex.ec.android.model.common.AvatarReqestModel;
import com.belremex.ec.android.model.common.AvatarResultModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DateUtil;
import com.belremex.ec.android.util.other.DiskStorageUtil;
import com.belremex.ec.android.util.other.FileUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.util.restful.UrlConst;
import com.belremex.ec.android.view.CommonPopuoWindow;

import java.io.File;
import java.util.Calendar;

/**
 * Handles clicks for every profile row and the back button itself, dispatching on the view id in
 * onClick.
 */
public class AccountPersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the nickname screen; it shares the onActivityResult switch with the image
     * codes 1, 2 and 3, so it must not equal any of them.
     */
    public final static int UPDATE_NICKNAME = 4;

    public final static int UPDATE_SEX = 5;

    /**
     * The camera writes its picture here and the crop step reads it back through Uri.fromFile, so
     * both must use this one instance; its path is fixed when the activity object is built.
     */
    private File PhotoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/belremex/", FileUtil.getPhotoFileName());

    private View personalAvatars;

    private View personalName;

    private View personalBirthday;

    private View personalSex;

    private View personalShipping;

    private ImageView personalImage;

    private TextView typeDesTextView;

    private TextView memberIdTV;

    private RelativeLayout personalType;

    /**
     * 0 shows the women label and any other value shows the men label; it is also the checked
     * index in the sex dialog, whose items are ordered women then men.
     */
    private int sex;

    private String nickName;

    /**
     * Last date picked in the birthday dialog, as yyyy-MM-dd; requestMemberBirthday reads this
     * field when the server replies.
     */
    private String birthday;

    /**
     * Null until the cache or the network supplies a member; the row handlers that change it are
     * guarded in onClick, while updateViews and the update callbacks assume it is set.
     */
    private MemberModel memberData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_personal);
        getWindow().setBackgroundDrawable(null);

        initViews();
        initLisener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so coming back from the nickname or address
        // screens reloads the profile.
        reqPersonalData();
    }

    /**
     * 初始化View
     */
    private void initViews() {

        initTitleToolBar(R.string.account_person_info);
        findViewById(R.id.layout_back).setOnClickListener(this);

        this.personalAvatars = findViewById(R.id.list_personal_avatars);
        this.personalName = findViewById(R.id.list_personal_name);
        this.personalType = (RelativeLayout) findViewById(R.id.rl_personal_type);
        this.personalBirthday = findViewById(R.id.list_personal_birthday);
        this.personalSex = findViewById(R.id.list_personal_sex);
        this.personalShipping = findViewById(R.id.list_personal_shipping);
        this.typeDesTextView = (TextView) findViewById(R.id.tv_typ_description);
        this.memberIdTV = (TextView) findViewById(R.id.tv_member_id);

        this.personalImage = (ImageView) findViewById(R.id.list_personal_image);

        ((TextView) this.personalAvatars.findViewById(R.id.tv_item)).setText(R.string.account_personal_avatars);
        ((TextView) this.personalName.findViewById(R.id.tv_item)).setText(R.string.name);
        ((TextView) this.personalBirthday.findViewById(R.id.tv_item)).setText(R.string.account_personal_birthday);
        ((TextView) this.personalSex.findViewById(R.id.tv_item)).setText(R.string.account_personal_sex);
        ((TextView) this.personalShipping.findViewById(R.id.tv_item)).setText(R.string.account_personal_shipping);

    }

    /**
     * 初始化监听事件
     */
    private void initLisener() {
        this.personalAvatars.setOnClickListener(this);
        this.personalName.setOnClickListener(this);
        this.personalBirthday.setOnClickListener(this);
        this.personalSex.setOnClickListener(this);
        this.personalShipping.setOnClickListener(this);
        this.personalType.setOnClickListener(this);
    }

    /**
     * 获取个人会员信息
     */
    private void reqPersonalData() {

        // 先从缓存读取默认值
        Object diskData = DiskStorageUtil.get("member_data_key", MemberModel.class);
        // The cached copy fills the views before the network answers; without a cache entry they
        // stay empty until onSuccess runs.
        if (diskData != null) {
            memberData = (MemberModel) diskData;
            updateViews();
        }

        String reqUrl = "v0/my_account";

        // Send request
        RestHttpClient.get(true, reqUrl, MemberModel.class, new RestCallback() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {

                // 正常获取后台数据后，更新View并保存到客户端缓存里
                memberData = (MemberModel) data;
                // Saved before redrawing so the next start shows this reply from the cache
                // straight away.
                DiskStorageUtil.set("member_data_key", memberData);
                updateViews();
            }
        });
    }

    /**
     * 请求后台更新头像
     */
    private void requestAvatar(AvatarReqestModel avatar) {

        String reqUrl = "v0/my_account/upload_avatar";

        // Send Request
        RestHttpClient.post(true, reqUrl, avatar, AvatarResultModel.class, new RestCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Object data) {

                // The avatar view loads the URL the server returns, not the bitmap that was
                // uploaded.
                AvatarResultModel resultData = (AvatarResultModel) data;

                // 更新处理图片
                ImageLoaderUtil.displayCycleImage(resultData.getUrl(), personalImage,
                        R.drawable.profile_avatar_logined_default_circle);

                Intent intent = new Intent();
                // Tells the calling screen that the profile changed; the intent carries no extras.
                setResult(RESULT_OK, intent);

            }
        });
    }

    /**
     * 更新会员性别
     */
    public void requestMemberSex(UpdateMemberRequestModel member) {

        // Captured before sending so the callback can apply the requested value once the server
        // confirms it.
        final int requestedSex = member.getSex();
        String reqUrl = "v0/my_account/update_info";

        // Send Request
        RestHttpClient.put(true, reqUrl, member, BooleanResultModel.class, new RestCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {

                // 更新成功后，修改各处显示
                BooleanResultModel resultData = (BooleanResultModel) data;
                if (resultData.getResult()) {

                    sex = requestedSex;
                    // memberData and the disk cache are updated together so a later updateViews or
                    // restart shows the new sex.
                    memberData.setSex(sex);
                    DiskStorageUtil.set("member_data_key", memberData);

                    TextView countentTextView = ((TextView) personalSex.findViewById(R.id.tv_item_description));
                    // Same mapping as updateViews: 0 is women, anything else men.
                    if (sex==0) {
                        countentTextView.setText(R.string.account_personal_women);
                    } else {
                           countentTextView.setText(R.string.account_personal_men);
                    }

                }

            }
        });
    }

    /**
     * 更新会员生日
     */
    public void requestMemberBirthday(UpdateMemberRequestModel member) {
        String reqUrl = "v0/my_account/update_info";
        // Send Request
        RestHttpClient.put(true, reqUrl, member, BooleanResultModel.class, new RestCallback() {

            @Override
            public void onSuccess(Object data) {
                // 更新成功后，修改各处显示
                BooleanResultModel resultData = (BooleanResultModel) data;
                if (resultData.getResult()) {
                    // Uses the birthday field as it stands when the reply arrives, parsed back
                    // into a Date for memberData.
                    memberData.setBirthday(DateUtil.parseToDate("yyyy-MM-dd", birthday));
                    TextView countentTextView = (TextView) personalBirthday.findViewById(R.id.tv_item_description);
                    countentTextView.setText(birthday);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Copies memberData into every row; it must be non-null when called.
     */
    public void updateViews() {

        nickName = memberData.getNickName();
        // A negative sex from the server is shown as 0; for example -1 becomes 0 and the row reads
        // the women label.
        if (memberData.getSex() >= 0) {
            this.sex = memberData.getSex();
        } else {
            sex = 0;
        }
        TextView countentTextView = ((TextView) this.personalName.findViewById(R.id.tv_item_description));
        countentTextView.setText(nickName);

        // Membership status picks the label text, its colour and its background together.
        if (memberData.isMember()) {
        	typeDesTextView.setText(getString(R.string.account_member));
        	typeDesTextView.setTextColor(getColor_(R.color.text_color_white));
        	BitmapUtils.setBackgroundCompat(typeDesTextView, getDrawable_(R.drawable.bg_text_squre_corner_yellow));
        } else {
        	typeDesTextView.setText(getString(R.string.account_no_member));
        	typeDesTextView.setTextColor(getColor_(R.color.text_color_black));
        	BitmapUtils.setBackgroundCompat(typeDesTextView, getDrawable_(R.drawable.bg_text_squre_corner_gray_a));
        }

        memberIdTV.setText(memberData.getSn());

        countentTextView = (TextView) this.personalBirthday.findViewById(R.id.tv_item_description);

        // With no birthday the row keeps whatever text it already shows.
        if(memberData.getBirthday()!=null){
        	countentTextView.setText(DateUtil.parseDateToString("yyyy-MM-dd", memberData.getBirthday()));
        }

        countentTextView = ((TextView) this.personalSex.findViewById(R.id.tv_item_description));
        if (sex==0) {
        	countentTextView.setText(R.string.account_personal_women);
        } else {
        	countentTextView.setText(R.string.account_personal_men);
        }

        // With no avatar URL the image view keeps its current picture.
        if (memberData.getAvatar() != null) {
            ImageLoaderUtil.displayCycleImage(memberData.getAvatar(), this.personalImage, R.drawable.profile_avatar_logined_default_circle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_personal_avatars: // 个人头像
                showUpdatesPicturePop();
                break;
            case R.id.list_personal_name: // 个人名字
                // The nickname screen gets memberData and returns the new name under the
                // "updateMember" extra with request code UPDATE_NICKNAME. Name, sex and birthday
                // change memberData, so they wait until it has loaded.
                if (memberData != null) ActivityUtil.redirect(this, memberData, AccountUpdateMemberActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT, UPDATE_NICKNAME);
                break;
            case R.id.rl_personal_type:
            	// Opens the membership information page in a web view; this needs no member data.
            	ActivityUtil.redirect(this, UrlConst.ACCOUNT_BELREMEX_MEMBER, WebViewActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
            	break;
            case R.id.list_personal_sex: // 个人性別
                if (memberData != null) showSelectSexDialog();
                break;
            case R.id.list_personal_birthday: // 个人出生日期
                if (memberData != null) showSelectBirthdayDialog();
                break;
            // The address screen is opened without a request code, so nothing comes back to
            // onActivityResult.
            case R.id.list_personal_shipping:
                ActivityUtil.redirect(this, AccSAddressManageActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                break;
            case R.id.layout_back:
            	// Falls through into default, which only breaks.
            	goBackR();
			default:
				break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 获取图片
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 如果是调用相机拍照时
                    // The camera was given EXTRA_OUTPUT pointing at PhotoFile, so the picture is
                    // read from that file rather than from the result intent.
                    startPhotoZoom(Uri.fromFile(PhotoFile));
                    break;
                case 2: // 如果是直接从相册获取
                    // The gallery pick returns the chosen image's URI in the result intent.
                    startPhotoZoom(data.getData());
                    break;
                case 3: // 取得裁剪后的图片
                    // The crop screen returns the bitmap inside the result intent's extras.
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
                case UPDATE_NICKNAME:
                    if (resultCode == RESULT_OK) {
                        // Only memberData in memory is updated here; RESULT_OK is then set so the
                        // caller knows the name changed.
                        nickName = data.getExtras().getString("updateMember");
                        memberData.setNickName(nickName);
                        TextView countentTextView = ((TextView) this.personalName.findViewById(R.id.tv_item_description));
                        countentTextView.setText(nickName);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                    }
	}
        }
    }

    private void startPhotoZoom(Uri uri) {
        // Starts the system crop action; its result comes back under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Asks the crop screen to put the bitmap in the "data" extra, which setPicToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 将裁剪后的图片压缩转换后请求
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The bitmap from the crop screen is turned into PNG bytes and sent as the avatar
            // upload body.
            Bitmap photo = (Bitmap) extras.get("data");
            byte[] bytes = BitmapUtils.compressToPngBytes(photo, true);
            AvatarReqestModel avatar = new AvatarReqestModel();
            avatar.setBytes(bytes);
            requestAvatar(avatar);
        }
    }

    //拍照和上传照片
    private void showUpdatesPicturePop() {
        // The anonymous subclass's convert wires the three buttons of the popup layout; each
        // button hides the popup after acting.
        new CommonPopuoWindow(this, R.layout.popupwindow_change_picture,
                Gravity.BOTTOM, R.style.popwindow_up_down_anim_style, null) {
            @Override
            public void convert(final CommonPopuoWindow commonPopuoWindow, Object obj) {
                commonPopuoWindow.getView(R.id.tv_photos).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Picks an image from external storage and returns under request code 2.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                        startActivityForResult(intent, 2);
                        commonPopuoWindow.hidePopuoWindow();
                    }
                });
                commonPopuoWindow.getView(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Captures a photo into PhotoFile and returns under request code 1.
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(PhotoFile));
                        startActivityForResult(intent, 1);
                        commonPopuoWindow.hidePopuoWindow();
                    }
                });

                commonPopuoWindow.getView(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        commonPopuoWindow.hidePopuoWindow();
                    }
                });
            }
        };
    }

    /**
     * 选择性别Dialog
     */

    private void showSelectSexDialog() {

        // Index 0 is women and 1 is men, matching the values stored in sex.
        final String[] arraySex = new String[]{getString(R.string.account_personal_women),getString(R.string.account_personal_men)};

        AlertDialog.Builder builder=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        // The current sex is the checked item, and which is the index the user taps.
        builder.setTitle("修改会员性别").
                setSingleChoiceItems(arraySex, sex, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			
			// Picking the value already shown sends no request. sex changes only when the update
			// succeeds.
			if(which!=sex){
                UpdateMemberRequestModel member = new UpdateMemberRequestModel();
			       // The chosen index is sent as a string, for example "1" for men.
			       member.setSex(String.valueOf(which));
			       requestMemberSex(member);
			}
			
		}
	}).setNegativeButton("取消", null).show();
    }  

    /**
     * 选择出生日期Dialog
     */

    private void showSelectBirthdayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        View view = View.inflate(this, R.layout.date_time_dialog, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        
        
        builder.setView(view);
        
        
        // Without a stored birthday the picker starts on today's date.
        Calendar cal = Calendar.getInstance();
        if (memberData.getBirthday() != null) {
            cal.setTime(memberData.getBirthday());
        }
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), null);
        builder.setTitle("修改会员生日");
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                // DatePicker months start at 0, so one is added; year 1990, month index 4, day 7
                // gives "1990-05-07".
                sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker
                        .getDayOfMonth()));
                // Stored in the field because the update callback reads it from there rather than
                // from the request.
                birthday = sb.toString();
                // 更新生日
                UpdateMemberRequestModel member = new UpdateMemberRequestModel();

                member.setBirthday(birthday);
                requestMemberBirthday(member);
                // Closes the dialog after the request has been sent.
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
         dialog.show();
    }

}
