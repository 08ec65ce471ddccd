/*
 * A sign-up form for a club event. It reads the event passed in the launching intent and prefills
 * and locks name and phone when the event carries a member. The user can pick a quantity option
 * from the event's list or fill the contact fields from the phone's address book. onCreate binds
 * the views before loadEventData and bindListeners, because both read the view fields. Submitting
 * checks name and phone, builds a request from the event id, the field text and selectedQty, and
 * on a true result shows the server's reason and finishes with RESULT_OK.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter2.ClubEventQtyAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.model.account.MemberModel;
import com.belremex.ec.android.model.club.ClubEventModel;
import com.belremex.ec.android.model.club.ClubEventQtyModel;
import com.belremex.ec.android.model.club.ClubEventReqestModel;
import com.belremex.ec.android.model.combo.BooleanWithReasonModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.io.Serializable;

/**
 * Handles clicks for the contact, quantity and submit views itself, choosing by view id in
 * onClick.
 */
public class ClubSignUpActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView qtyView;
    /**
     * The quantity option sent on submit. It is set to the first of the event's qtys on load,
     * replaced only when the picker chooses an option whose description differs from the one
     * shown, and stays null if the event has no qtys.
     */
    private ClubEventQtyModel selectedQty;

    /**
     * Set only when the intent extra is a ClubEventModel; the picker reads its qtys and submit
     * reads its id.
     */
    private ClubEventModel event;
    /**
     * The latest picker dialog, kept so a new picker first dismisses the old one and so an item
     * click can dismiss it.
     */
    private ListDialog<ClubEventQtyAdapter> qtyPopup;

    private void loadEventData() {
        // start() stores the event under this same key.
        Serializable event = getIntent().getSerializableExtra("serializable_data_key");
        // If the extra is missing or of another type, nothing on the form is filled and event
        // stays null.
        if (event != null && event instanceof ClubEventModel) {
            this.event = (ClubEventModel) event;

            TextView dateView = (TextView) findViewById(R.id.date_view);
            dateView.setText(this.event.getHoldDatetimeStr());
            //默认选择进来的第一个qty
            if (!EmptyUtils2.isEmpty(this.event.getQtys())) {
                selectedQty = this.event.getQtys().get(0);
                qtyView.setText(selectedQty.getQtyDesc());
            }
            // 初始化user
            if (this.event.getMember() != null) {
                // The member's nickname and phone fill the form; hiding the contact entry keeps
                // the picker from replacing them.
                nameEdit.setText(this.event.getMember().getNickName());
                phoneEdit.setText(this.event.getMember().getPhone());
                //查找手机通讯录
                findViewById(R.id.first_contact_view).setVisibility(View.GONE);
                //已登录，不能修改
                nameEdit.setEnabled(false);
                phoneEdit.setEnabled(false);
            } else {
                // Without a member the fields stay editable and the contact entry is shown, so the
                // user can type the details or import them.
                findViewById(R.id.first_contact_view).setVisibility(View.VISIBLE);
                nameEdit.setEnabled(true);
                phoneEdit.setEnabled(true);
            }
        }
    }

    private void bindListeners() {
        // The left image goes through onBackPressed, so it hides the keyboard and fades out just
        // like the back key.
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });

        findViewById(R.id.first_contact_view).setOnClickListener(this);
        findViewById(R.id.qty_container).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        //点击空白区收起键盘
        findViewById(R.id.activity_club_sign_up_container).setOnTouchListener(new HideKeyboardOnTouchListener(this, nameEdit, phoneEdit));
    }

    /**
     * 监听登录成功的广播
     */
    private void registerLoginReceiver() {
        // Registered on the application context, so onDestroy must unregister from that same
        // context with the same receiver field.
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("belremex_login");
        getApplicationContext().registerReceiver(loginReceiver, loginFilter);
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when both fields are empty, so text the user typed or picked from contacts
            // is not overwritten after a login.
            if ("belremex_login".equals(intent.getAction())) {
                if (TextUtils.isEmpty(nameEdit.getText()) && TextUtils.isEmpty(phoneEdit.getText())) {
                    // The logged-in member is read from the default disk cache under this key, not
                    // from the intent.
                    MemberModel member = (MemberModel) DiskCache.openDefault().getObject("member_data_key");
                    nameEdit.setText(member.getNickName());
                    phoneEdit.setText(member.getPhone());
                }
            }
        }
    };


    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.activity_club_sign_up_title_bar);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        qtyView = (TextView) findViewById(R.id.qty_view);
    }

    /**
     * 选择人数/参与费用
     */
    private void showQtyPicker() {
        // The keyboard is hidden first; with no qty options the tap does nothing more.
        KeyboardUtils2.hideKeyboard(this);
        if (EmptyUtils2.isEmpty(event.getQtys())) {
            return;
        }

        // Only one picker is kept: an open one is dismissed before qtyPopup is replaced.
        if (qtyPopup != null) {
            qtyPopup.dismiss();
        }

        // The adapter gets the event's options and the description now shown, trimmed.
        ClubEventQtyAdapter clubEventQtyAdapter = new ClubEventQtyAdapter(
                event.getQtys(), qtyView.getText().toString().trim());
        clubEventQtyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                qtyPopup.dismiss();
                // The position indexes event.getQtys(), the same list the adapter was built from.
                // Picking the option already shown leaves selectedQty and the text unchanged.
                ClubEventQtyModel newSelectedQty = event.getQtys().get(position);
                if (!TextUtils.equals(newSelectedQty.getQtyDesc(), qtyView.getText().toString())) {
                    qtyView.setText(newSelectedQty.getQtyDesc());
                    selectedQty = newSelectedQty;
                }
            }
        });
        qtyPopup = new ListDialog<>(
                this, ResourceUtils.getStringRes(R.string.choose_qty_and_fee), clubEventQtyAdapter, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 278 is the request code pickContact uses, so only its RESULT_OK result is handled; a
        // cancelled pick or null data leaves the fields as they were.
        if (requestCode == 278 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            handleContactResult(data);
        }
    }

    /**
     * Runs two queries: the picked contact URI gives the display name and the contact _ID, then
     * the phone data table is filtered by that id to find a number.
     */
    private void handleContactResult(Intent data) {
        Cursor cursor = null;
        try {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                //取得联系人名字
                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String name = cursor.getString(nameIndex);
                nameEdit.setText(name);
                //获取联系人的phone
                int numberIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                String contactId = cursor.getString(numberIndex);
                // The first cursor is closed before the variable is reused for the phone query, so
                // the finally block only has to deal with the latest one.
                cursor.close();

                cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{String.valueOf(contactId)}, null);
                if (cursor != null) {
                    String number = "";
                    // Rows are read until one passes FormatUtils2.isPhoneNumber. If none does,
                    // number holds the last row's value, or "" when there are no rows, and the
                    // check below rejects it, so the phone field keeps its old text. For example,
                    // with a landline row and then a mobile row, the loop stops at the mobile if
                    // only that passes.
                    while (cursor.moveToNext()) {
                        number = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (FormatUtils2.isPhoneNumber(number)) {
                            break;
                        }
                    }

                    // 只取其中手机的
                    if (FormatUtils2.isPhoneNumber(number)) {
                        phoneEdit.setText(number);
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any exception while reading is printed and swallowed, so a name set before the
            // failure stays in the field.
            e.printStackTrace();
        } finally {
            // Closes a cursor left open when an exception skipped the explicit close calls.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back hides the keyboard and finishes with the fade-out transition, without calling
        // super.
        KeyboardUtils2.hideKeyboard(this);
        finishWithFadeOut();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.first_contact_view:
                // This entry does not open the picker itself; it asks ClubSignUpContactsPermission
                // to request the permission.
                ClubSignUpContactsPermission.requestPermission(this);
                break;
            case R.id.qty_container:
                showQtyPicker();
                break;
            case R.id.submit:
                // Checks run in order: empty name, empty phone, then phone format. The first
                // failure shows a toast and returns, so no request is sent.
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    ToastHelper.showWarning(getString(R.string.club_sign_up_name_can_not_be_empty));
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    ToastHelper.showWarning(getString(R.string.club_sign_up_phone_not_empty));
                    return;
                }
                if (!FormatUtils2.isPhoneNumber(phoneEdit.getText().toString())) {
                    ToastHelper.showTextWithIcon(R.string.club_sign_up_phone_not_right, R.drawable.icon_alert_warning_white_128);
                    return;
                }
                // The request carries the event id, the raw text of both fields and the quantity
                // value of selectedQty.
                ClubEventReqestModel requestModel = new ClubEventReqestModel();
                requestModel.setEventId(event.getId());
                requestModel.setContactName(nameEdit.getText().toString());
                requestModel.setContactPhone(phoneEdit.getText().toString());
                requestModel.setQty(selectedQty.getQty());
                submitSignUp(requestModel);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在SignUp页面禁用右滑回退
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_club_sign_up);
        // bindViews must run first, because loadEventData and bindListeners use the view fields;
        // the login receiver is registered last.
        bindViews();
        loadEventData();
        bindListeners();
        registerLoginReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loginReceiver is assigned by its field initializer, so it is unregistered here from the
        // application context it was registered on.
        if (loginReceiver != null) {
            getApplicationContext().unregisterReceiver(loginReceiver);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on together with this activity.
        ClubSignUpContactsPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Explains the missing contacts permission: the confirm button opens this app's settings page,
     * and cancel only closes the dialog.
     */
    public void showLeaveDialog() {
        AlertDialogHelper.showAlertDialog(
                false,
                ResourceUtils.getStringRes(R.string.permission_explain_dialog_title),
                ResourceUtils.getStringRes(R.string.permission_explain_dialog_msg),
                ResourceUtils.getStringRes(R.string.permission_explain_dialog_go_to_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        ActivityNavigator.openAppSettings(ClubSignUpActivity.this);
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

    public void pickContact() {
        // Opens the system contact picker; the chosen contact comes back through onActivityResult
        // with request code 278.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 278);
    }


    private void submitSignUp(ClubEventReqestModel requestModel) {
        // The keyboard is hidden and a loading dialog shown before the request is enqueued.
        KeyboardUtils2.hideKeyboard(this);
        LoadingDialog.show(ResourceUtils.getStringRes(R.string.club_sign_up_loading), false);
        ApiUrls.getClubService().signUpEvent(requestModel).enqueue(new ApiCallback<BooleanWithReasonModel>() {
            @Override
            public void onSuccess(BooleanWithReasonModel result) {
                super.onSuccess(result);
                // A null result does nothing here. On true, the alert's confirm button sets
                // RESULT_OK with an empty intent and finishes, so a caller that used a request
                // code can react. On false, the reason is shown as a warning toast and the form
                // stays open.
                if (result != null) {
                    if (result.getResult()) {
                        AlertDialogHelper.showMessageAlert(
                                result.getReason(), ResourceUtils.getStringRes(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finishWithFadeOut();
                                    }
                                });
                    } else {
                        ToastHelper.showWarning(result.getReason());
                    }
                }
            }
        });
    }

    /**
     * Puts the event under the key loadEventData reads and starts this activity through
     * ActivityNavigator.startActivityWithLogin with the up-down transition and the caller's
     * request code. That request code is what later receives RESULT_OK after a successful sign-up.
     */
    public static void start(Activity activity, ClubEventModel event, int requestCode) {
        Intent intent = new Intent(activity, ClubSignUpActivity.class);
        intent.putExtra("serializable_data_key", event);
        ActivityNavigator.startActivityWithLogin(activity, intent, ActivityNavigator.TransitionAnim.UP_DOWN, requestCode, false);
    }
}
