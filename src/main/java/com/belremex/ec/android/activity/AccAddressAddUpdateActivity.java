/*
 * Provides the form screen for creating or editing one shipping address. If the launch intent
 * carries a ShippingAddressModel, the screen runs in edit mode and fills in the fields. Otherwise
 * it builds a new model with id 0 and shows the current city. The user can fill the name and phone
 * from a picked contact, choose a city from the cached city list, and choose a place from the
 * search screen. The title bar's right button checks the form, copies the values into
 * shippingAddress, and then sends an update or an add request. On success the saved model goes
 * back through setResult, and the screen closes after a one-second delay.
 */
package com.belremex.ec.android.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter2.CityAdapter;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.cart.CityConfig;
import com.belremex.ec.android.cart.RushStoreHelper;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.common.CityLocationModel;
import com.belremex.ec.android.model.common.SystemConfigCityModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.dialog.LoadingDialog;
import com.belremex.ec.android.dialog.ToastHelper;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.FormatUtils2;
import com.belremex.ec.android.util.KeyboardUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.view.ListDialog;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.io.Serializable;
import java.util.List;

/**
 * Handles clicks on the city text, the place text and the contact image in onClick, because all
 * three register this activity as their listener.
 */
public class AccAddressAddUpdateActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private EditText nameEdit;//姓名
    private EditText phoneEdit;//电话
    private TextView cityText;//城市
    private TextView poiText;//地址
    private EditText detailEdit;//详细地址

    /**
     * 地址模型
     */
    private ShippingAddressModel shippingAddress;
    /**
     * Loaded from the disk cache in loadCityConfig. The picker adapter and the item-click lookup
     * both index this one list, so both must see the same contents in the same order.
     */
    private List<CityLocationModel> cityLocations;

    /**
     * Kept so that an open picker can be dismissed before a new one is built, and so that the item
     * click can close it.
     */
    private ListDialog<CityAdapter> cityPickerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_address_add_update);

        // initViews must run first, because initData and initListeners read the view fields it
        // assigns.
        initViews();
        initData();
        initListeners();
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.rightText.setTextColor(ResourceUtils.getColor(R.color.c_5b84ff));
        nameEdit = findViewById(R.id.name_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        cityText = findViewById(R.id.city_text);
        poiText = findViewById(R.id.poi_text);
        detailEdit = findViewById(R.id.detail_edit);
    }

    /**
     * Created while the activity is being constructed on the main thread, so the delayed finish
     * and dismiss tasks posted below run on the UI thread.
     */
    private Handler handler = new Handler();

    private void initData() {
        //城市配置信息
        loadCityConfig();

        // Set by start(). A ShippingAddressModel selects edit mode; null or any other type selects
        // create mode.
        Serializable serializable = getIntent().getSerializableExtra("intent_data_key");

        if (serializable != null && serializable instanceof ShippingAddressModel) {
            //编辑状态
            titleBar.setTitle(ResourceUtils.getString(R.string.title_acc_address_update));
            shippingAddress = (ShippingAddressModel) serializable;
            nameEdit.setText(shippingAddress.getName());
            if (!TextUtils.isEmpty(shippingAddress.getName())) {
                // Moves the cursor after the prefilled text. The emptiness check also avoids
                // calling length() on a null name.
                nameEdit.setSelection(shippingAddress.getName().length());
            }
            phoneEdit.setText(shippingAddress.getPhone());
            if (!TextUtils.isEmpty(shippingAddress.getPhone())) {
                phoneEdit.setSelection(shippingAddress.getPhone().length());
            }
            // Only the city code is stored on the model, so the shown name is looked up from that
            // code.
            cityText.setText(SystemConfigCityModel.cityCode2CityName(shippingAddress.getCityCode()));

            PoiItemModel poiItem = shippingAddress.getPoiItem();
            if (poiItem != null) {
                // showPoi sets the text and tag only when the place name is non-empty; otherwise
                // the placeholder stays.
                showPoi(poiItem);
                if (!TextUtils.isEmpty(poiItem.getExactAddress())) {
                    detailEdit.setText(poiItem.getExactAddress());
                }
            }
        } else {
            //创建状态
            titleBar.setTitle(ResourceUtils.getString(R.string.title_acc_address_add));
            shippingAddress = new ShippingAddressModel();
            // An id of 0 marks a new address. The save handler sends an add request for 0 and an
            // update request for any other id.
            shippingAddress.setId(0);
            cityText.setText(CityConfig.getCurrentCityName());
        }
    }

    private void loadCityConfig() {
        // With no cached city config there is nothing to pick from, so the screen closes at once
        // through onBackPressed.
        Object cacheObj = DiskCache.getInstance().get("KEY_SYSTEM_CONFIG_CITY_MODEL");
        if (cacheObj instanceof SystemConfigCityModel) {
            cityLocations = ((SystemConfigCityModel) cacheObj).getCityLocations();
        } else {
            onBackPressed();
        }
    }

    private void initListeners() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftTv() {
                super.onClickLeftImg();
                onBackPressed();
            }

            @Override
            public void onClickRightTv() {
                super.onClickRightTv();

                // Checks run in the order: name, phone present, phone format, place chosen, detail
                // present. The first failure shows a warning toast and returns, so nothing is
                // sent.
                String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastHelper.showToast(getText(R.string.name_incorrect_tip).toString(), R.mipmap.icon_toast_input_warning);
                    return;
                }

                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showToast(getText(R.string.phone_incorrect_tip).toString(), R.mipmap.icon_toast_input_warning);
                    return;
                }
                if (!FormatUtils2.isPhoneNumber(phone)) {
                    ToastHelper.showToast(getText(R.string.phone_incorrect).toString(), R.mipmap.icon_toast_input_warning);
                    return;
                }

                String poiName = poiText.getText().toString();
                // The placeholder text counts as no place selected, the same as empty text.
                if (TextUtils.isEmpty(poiName)
                        || TextUtils.equals(poiName, getString(R.string.formt_empty_and_please_select))) {
                    ToastHelper.showToast(getText(R.string.formt_please_select).toString(), R.mipmap.icon_toast_input_warning);
                    return;
                }

                String exactAddress = detailEdit.getText().toString();
                if (TextUtils.isEmpty(exactAddress)) {
                    ToastHelper.showToast(getText(R.string.address_detail_tip).toString(), R.mipmap.icon_toast_input_warning);
                    return;
                }

                //校验通过
                shippingAddress.setName(name);
                shippingAddress.setPhone(phone);
                String cityName = cityText.getText().toString();
                shippingAddress.setCity(cityName);
                // The code is looked up from the shown city name, so the city text must hold a
                // name that SystemConfigCityModel can map.
                String cityCode = SystemConfigCityModel.cityName2CityCode(cityName);
                shippingAddress.setCityCode(cityCode);

                // The type is set to 2 only when a store id is active; otherwise the model keeps
                // its existing type.
                if (RushStoreHelper.getStoreIdForMode() != 0) {
                    shippingAddress.setType(2);
                }

                // The chosen place travels as the text view's tag. When there is no tag, the model
                // keeps its earlier poi item, and the typed detail is not written into it.
                Object tag = poiText.getTag();
                if (tag != null && tag instanceof PoiItemModel) {
                    PoiItemModel poiItemModel = (PoiItemModel) tag;
                    poiItemModel.setExactAddress(exactAddress);
                    shippingAddress.setPoiItem(poiItemModel);
                }

                // 执行创建或更新
                if (shippingAddress.getId() != 0) {
                    updateAddress();
                } else {
                    saveNewAddress();
                }
            }
        });

        findViewById(R.id.city_text).setOnClickListener(this);
        findViewById(R.id.poi_text).setOnClickListener(this);
        findViewById(R.id.contact_img).setOnClickListener(this);
        // Touching the root layout hides the soft keyboard for the three editable fields.
        findViewById(R.id.activity_contact).setOnTouchListener(new HideKeyboardOnTouchListener(this, nameEdit, phoneEdit, detailEdit));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 515 is the request code passed to the place search in onClick; 278 is the contact picker
        // started in pickContact.
        if (requestCode == 515
                && resultCode == RESULT_OK && data != null) {
            Serializable serializable = data.getSerializableExtra("serializable_data_key");
            if (serializable != null && serializable instanceof PoiItemModel) {
                PoiItemModel poiItemModel = (PoiItemModel) serializable;
                showPoi(poiItemModel);
                // A newly chosen place clears the detail text, so that detail typed for the
                // previous place is not kept.
                detailEdit.setText("");
            }
        } else if (requestCode == 278
                && resultCode == RESULT_OK && data != null) {
            readContact(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission grant result is handed to AccAddressContactsPermission together with this
        // activity.
        AccAddressContactsPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Public so that code outside this class can start the system contact picker. The result
     * returns under request code 278.
     */
    public void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 278);
    }

    /**
     * Offers to open this app's system settings page. The cancel listener is empty, so cancelling
     * only dismisses the dialog.
     */
    public void showExitDialog() {
        AlertDialogHelper.showAlertDialog(
                false,
                ResourceUtils.getString(R.string.permission_forbidden_tip),
                ResourceUtils.getString(R.string.permission_forbidden_desc2),
                ResourceUtils.getString(R.string.go_settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityNavigator.openAppSettings(AccAddressAddUpdateActivity.this);
                    }
                },
                ResourceUtils.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                null,
                null
        );
    }

    /**
     * Reads the display name and id of the picked contact, then scans that contact's phone rows
     * for one that passes isPhoneNumber. Any exception is printed, and fields already filled keep
     * their new values.
     */
    private void readContact(Intent data) {
        try {
            Uri uri = data.getData();
            ContentResolver contentResolver = getContentResolver();
            Cursor nameCursor = contentResolver.query(uri, null, null, null, null);
            if (nameCursor != null) {
                // The return value of moveToFirst is not checked. On an empty cursor the getString
                // call throws, and the catch block below absorbs it.
                nameCursor.moveToFirst();
                String name = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                nameEdit.setText(name);
                String contactId = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts._ID));
                nameCursor.close();
                // Phone numbers live in a separate table keyed by contact id, so a second query
                // filtered on that id is needed.
                Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{String.valueOf(contactId)}, null);
                if (phoneCursor != null) {
                    String phone = "";
                    // Stops at the first valid number. For example, with rows "123" and a valid
                    // mobile number, the loop skips the first row and breaks on the second. If no
                    // row is valid, phone ends up holding the last row, and the recheck below
                    // keeps it out of the field.
                    while (phoneCursor.moveToNext()) {
                        phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        if (FormatUtils2.isPhoneNumber(phone)) {
                            break;
                        }
                    }
                    // 验证手机号码
                    if (FormatUtils2.isPhoneNumber(phone)) {
                        phoneEdit.setText(phone);
                    }
                    phoneCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the edited model with its id. Only a true result sets RESULT_OK with the local model
     * and closes the screen. A false result leaves the form open for another try.
     */
    private void updateAddress() {

        LoadingDialog.show(ResourceUtils.getString(R.string.loading_submit), false);
        ApiService apiService = ApiUrls.createSecondaryApiService();
        apiService.updateShippingAddress(shippingAddress, shippingAddress.getId().intValue()).enqueue(new ApiCallback<BooleanResultModel>() {
            @Override
            public void onSuccess(BooleanResultModel booleanResultModel) {
                super.onSuccess(booleanResultModel);
                if (booleanResultModel.getResult()) {
                    //更新成功
                    Intent data = new Intent();
                    data.putExtra("serializable_data_key", shippingAddress);
                    setResult(RESULT_OK, data);
                    // The close is delayed one second, which matches the loading-dialog dismissal
                    // delay in onFinish.
                    handler.postDelayed(() -> AccAddressAddUpdateActivity.this.finishWithFadeOut(), 1000);
                    KeyboardUtils2.hideSoftInput(AccAddressAddUpdateActivity.this);
                }
            }

            @Override
            public void onFinish() {
                // The loading dialog is dismissed one second later, so it stays visible until
                // about the moment the screen closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissLoading();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Sends the new model. The returned value is whatever the server sent back, not the local
     * shippingAddress, so the caller sees the server's version.
     */
    private void saveNewAddress() {
        LoadingDialog.showDefaultLoading();
        ApiService apiService = ApiUrls.createSecondaryApiService();
        apiService.addShippingAddress(shippingAddress).enqueue(new ApiCallback<ShippingAddressModel>() {
            @Override
            public void onSuccess(ShippingAddressModel shippingAddressModel) {
                super.onSuccess(shippingAddressModel);

                //保存成功
                Intent data = new Intent();
                data.putExtra("serializable_data_key", shippingAddressModel);
                setResult(RESULT_OK, data);

                // Flags store data for refresh, because a new address was added.
                RushStoreHelper.setRefreshFlag();

                KeyboardUtils2.hideSoftInput(AccAddressAddUpdateActivity.this);

                // Closes through onBackPressed, so the fade-out and keyboard hiding also apply
                // here.
                handler.postDelayed(() -> onBackPressed(), 1000);

            }

            @Override
            public void onFinish() {
                handler.postDelayed(() -> LoadingDialog.dismissLoading(), 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_text:
                // 选择城市
                showCityPicker();
                break;
            case R.id.poi_text:
                // 选择位置poi
                String currentCityName = cityText.getText().toString();
                // Passes the shown city name and request code 515, which onActivityResult matches
                // to read the chosen place.
                AccAddressSearchActivity.start(this, currentCityName, 515);
                break;
            case R.id.contact_img:
                //选择联系人
                AccAddressContactsPermission.requestPermission(this);
                break;
        }

    }

    private void showCityPicker() {
        // Hides the keyboard so it does not cover the dialog, and dismisses any earlier picker so
        // that two are never open.
        KeyboardUtils2.hideSoftInput(this);
        if (cityPickerView != null) {
            cityPickerView.dismiss();
        }
        // The trimmed current city name is passed to the adapter along with the list.
        final CityAdapter adapter = new CityAdapter(cityLocations, cityText.getText().toString().trim());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                cityPickerView.dismiss();

                // The position indexes cityLocations directly, which depends on the adapter
                // showing that same list unfiltered.
                String newCityName = cityLocations.get(position).getCityName();
                // 如果选择的和之前的相同,不做处理
                if (TextUtils.equals(newCityName, cityText.getText().toString())) {
                    return;
                }
                selectCity(newCityName);
            }
        });
        // The dialog height is 270dp converted to pixels for the current screen density.
        cityPickerView = new ListDialog<>(this, ResourceUtils.getString(R.string.choose_one_city_tip), adapter, SizeUtils.dp2px(270));
    }

    private void selectCity(final String newCityName) {
        // Switches the city without asking only when no place and no detail have been entered.
        // Otherwise the user must confirm, because resetPoi then clears both.
        if (isAddressEmpty()) {
            // 如果之前没有填写地址,直接切换城市
            cityText.setText(newCityName);
        } else {
            // 提示将清除已填地址
            final String confirmTip = ResourceUtils.getString(R.string.diff_city_confirm_tips2);
            AlertDialogHelper.showConfirmAlert(confirmTip, ResourceUtils.getString(R.string.diff_city_confirm_tips3), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cityText.setText(newCityName);
                    // 清除之前poi
                    resetPoi();
                }
            }, ResourceUtils.getString(R.string.cancel), null);
        }

    }

    private boolean isAddressEmpty() {
        // Empty means the place text still shows the placeholder and the detail is blank. For
        // example, placeholder plus "Room 5" gives false, which leads to the confirm dialog.
        final boolean poiEmpty = TextUtils.equals(poiText.getText().toString(), getString(R.string.formt_empty_and_please_select));
        final boolean addressEmpty = TextUtils.isEmpty(detailEdit.getText().toString());
        return poiEmpty && addressEmpty;
    }

    private void resetPoi() {
        // Restores the placeholder text and grey colour. Clearing the tag also makes the save
        // check reject the form until a new place is chosen.
        poiText.setText(getString(R.string.formt_empty_and_please_select));
        poiText.setTextColor(ResourceUtils.getColor(R.color.c_999999));
        poiText.setTag(null);
        detailEdit.setText("");
    }


    /**
     * 显示poi位置信息
     */
    private void showPoi(PoiItemModel poiItemModel) {
        // An empty place name leaves the text, tag and colour unchanged.
        String poiName = poiItemModel.getPoiName();
        if (!TextUtils.isEmpty(poiName)) {
            poiText.setText(poiName);
            poiText.setTag(poiItemModel);
            poiText.setTextColor(ResourceUtils.getColor(R.color.c_444444));
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super; the screen closes through finishWithFadeOut, and the keyboard is
        // hidden.
        finishWithFadeOut();
        KeyboardUtils2.hideSoftInput(this);
    }

    /**
     * 启动当前页面
     */
    public static void start(Context context, ShippingAddressModel shippingAddress) {
        // A null address opens the screen in create mode, because initData then finds no
        // ShippingAddressModel.
        Intent intent = new Intent(context, AccAddressAddUpdateActivity.class);
        intent.putExtra("intent_data_key", shippingAddress);
        // 277 is the request code the caller sees in onActivityResult.
        ActivityNavigator.startActivity(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, 277, true);
    }

}
