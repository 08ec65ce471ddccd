/*
 * Provides a form that either adds a new shipping address or edits an existing one. initDatas
 * picks the mode: a ShippingAddressModel under "intent_data_key" fills the fields for editing;
 * otherwise a fresh model gets id ADD_ADDRESS_DEFAULT_ID and the current city. The neighbourhood
 * comes back from AccSAddressSearchActivity as a PoiItemModel kept in mVillageTV's tag, and the
 * system contact picker can fill the name and phone. On save, onClick validates the fields, copies
 * them into mShippingAddressModel, and sends a POST for a new address or a PUT for an existing
 * one. On success the address is returned through setResult, and the screen closes after a
 * one-second delay.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.CommonAdapter;
import com.belremex.ec.android.adapter.CommonViewHolder;
import com.belremex.ec.android.biz.CityCodeBiz;
import com.belremex.ec.android.listener.HideKeyboardOnTouchListener;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.common.BooleanResultModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.util.IoUtils;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.AppUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.view.CommonPopuoWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账户-配送地址添加修改
 */
public class AccSAddressAddUpdateActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 从通讯录中获取联系人请求标识
	 */
	public static final int REQUEST_CODE_PICK_CONTACT = 278;
	
	public static final int REQUEST_CODE_ADD = 276;
	
	public static final int REQUEST_CODE_UPDATE = 277;
	
	/**
	 * onClick compares the model id with this value: equal means POST to the add endpoint, and any
	 * other id means PUT to the update endpoint.
	 */
	public static final int ADD_ADDRESS_DEFAULT_ID = 0;// 添加的收货地址标识
	
	private EditText mNmaeET;
	
	private EditText mPhoneET;
	
	/**
	 * Holds the city's display name, which is the only place the chosen city is kept. It is
	 * converted back with StringUtil.city2cityCode when searching and when saving.
	 */
	private TextView mCityTV;
	
	/**
	 * Shows either the POI name or the click_this_choose placeholder text. Its tag holds the
	 * selected PoiItemModel, which the save step attaches to the address.
	 */
	private TextView mVillageTV;
	
	private EditText mHouseNumberET;
	
	/**
	 * City display names, in the order of R.array.city_codes, used as the rows of the city chooser
	 * popup.
	 */
	private List<String> mCitys;
	
	/**
	 * The address being built or edited. It is the request body for both the add and update calls.
	 */
	private ShippingAddressModel mShippingAddressModel;

    /**
     * Runs the delayed tasks that close the screen and dismiss the loading view.
     */
    private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_saddress_addupdate);
		getWindow().setBackgroundDrawable(null);
		initViews();
		// initDatas writes into the views that initViews looks up, so it must run after initViews.
		initDatas();
		initListeners();
	}
	
	private void initViews() {
		initTitleViews();
		
		this.mNmaeET = (EditText) this.findViewById(R.id.et_name);
		this.mPhoneET = (EditText) this.findViewById(R.id.et_phone);
		this.mCityTV = (TextView) this.findViewById(R.id.tv_city);
		this.mVillageTV = (TextView) this.findViewById(R.id.tv_village);
		this.mHouseNumberET = (EditText) this.findViewById(R.id.et_house_no);
	}
	
	private void initTitleViews() {
		this.findViewById(R.id.iv_left).setVisibility(View.GONE);
		this.findViewById(R.id.tv_left).setVisibility(View.VISIBLE);
		this.findViewById(R.id.fl_right_tv).setVisibility(View.VISIBLE);
		TextView leftTV = (TextView) this.findViewById(R.id.tv_left);
		leftTV.setText(R.string.cancel);
		// Converts -20dp to pixels, shifting the cancel text left inside its container.
		leftTV.setPadding(DisplayUtil.dip2px(-20f), 0, 0, 0);
		TextView rightTV = (TextView) this.findViewById(R.id.tv_right);
		rightTV.setText(R.string.save);
	}
	
	private void initDatas() {
		loadCitys();
		Object obj = getIntent().getSerializableExtra("intent_data_key");
		// instanceof already rejects null, so only a real ShippingAddressModel switches the screen
		// into edit mode.
		if (obj != null && obj instanceof ShippingAddressModel) {
			initTitleToolBar(R.string.account_shipping_address_update);
			mShippingAddressModel = (ShippingAddressModel) obj;
			// set value to view
			this.mNmaeET.setText(mShippingAddressModel.getName());
			// Places the cursor at the end of the text. This needs a non-null name here, and a
			// non-null phone on the following lines.
			this.mNmaeET.setSelection(mShippingAddressModel.getName().length());
			this.mPhoneET.setText(mShippingAddressModel.getPhone());
			this.mPhoneET.setSelection(mShippingAddressModel.getPhone().length());
			this.mCityTV.setText(StringUtil.cityCode2City(mShippingAddressModel.getCityCode()));
			PoiItemModel mPoiItemModel = mShippingAddressModel.getPoiItem();
			if (mPoiItemModel != null) {
				updateVillageView(mPoiItemModel);
				if (!TextUtils.isEmpty(mPoiItemModel.getExactAddress())) {
					// The house number of an existing address is stored in its POI's exactAddress
					// field.
					this.mHouseNumberET.setText(mPoiItemModel.getExactAddress());
				}
			}
		} else {
			initTitleToolBar(R.string.account_shipping_address_add);
			mShippingAddressModel = new ShippingAddressModel();
			// Keeping the id at 0 routes the save through reqAddSAddress.
			mShippingAddressModel.setId(ADD_ADDRESS_DEFAULT_ID);
			this.mCityTV.setText(StringUtil.cityCode2City(CityCodeBiz.getCurrentUseCityCode()));
		}
	}
	
	private void loadCitys() {
		String[] cityCodes = getResources().getStringArray(R.array.city_codes);
		int size = cityCodes.length;
		mCitys = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			mCitys.add(StringUtil.cityCode2City(cityCodes[i]));
		}
	}
	
	private void initListeners() {
		this.findViewById(R.id.layout_back).setOnClickListener(this);
		this.findViewById(R.id.fl_right_tv).setOnClickListener(this);
		this.findViewById(R.id.tv_city).setOnClickListener(this);
		this.findViewById(R.id.tv_village).setOnClickListener(this);
		this.findViewById(R.id.rl_telephone_directory).setOnClickListener(this);
		this.findViewById(R.id.sv_acc_saddress_addupdate_content).setOnTouchListener(new HideKeyboardOnTouchListener(this));
	}
	
	/**
	 * 添加地址
	 */
	private void reqAddSAddress() {
		ActivityUtil.showActivityLoading(this, getString(R.string.loading_submit_text), false);
		// The response is parsed as a ShippingAddressModel, and that returned object, not the
		// local model, is handed back to the caller.
		Log.i("info", mShippingAddressModel.toString());
		RestHttpClient.post(true, "v0/my_account/shipping_addresses/add", mShippingAddressModel, ShippingAddressModel.class,
				new RestCallback() {
					
					@Override
					public void onSuccess(Object data) {
						ShippingAddressModel model = (ShippingAddressModel) data;
						Intent intent = new Intent();
						intent.putExtra("serializable_data_key", model);
						setResult(Activity.RESULT_OK, intent);

                        // Closing waits 1000 ms, while the keyboard is hidden right away.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goBackD();
                            }
                        }, 1000);
						AppUtil.closeSoftInput(AccSAddressAddUpdateActivity.this);
					}
					
					@Override
					public void onFinish() {
                        // The loading view is dismissed after the same 1000 ms delay, so it stays
                        // up until about the moment the screen closes.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtil.closeActivityLoading();
                            }
                        }, 1000);
					}
				});
	}
	
	/**
	 * 修改地址
	 */
	private void reqUpdateSAddress() {
		ActivityUtil.showActivityLoading(this, getString(R.string.loading_submit_text), false);
		Log.i("info", mShippingAddressModel.toString());
		// The address id goes into the path. The response is a BooleanResultModel, and only a true
		// result returns the local model and closes the screen. On false, nothing is set and the
		// form stays open.
		RestHttpClient.put(true, String.format("v0/my_account/shipping_addresses/update/%s", mShippingAddressModel.getId()),
				mShippingAddressModel, BooleanResultModel.class, new RestCallback() {
					
					@Override
					public void onSuccess(Object data) {
						BooleanResultModel resultDate = (BooleanResultModel) data;
						if (resultDate.getResult()) {
							Intent intent = new Intent();
							intent.putExtra("serializable_data_key", mShippingAddressModel);
							setResult(Activity.RESULT_OK, intent);

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goBackD();
                                }
                            }, 1000);
                            AppUtil.closeSoftInput(AccSAddressAddUpdateActivity.this);
						}
					}

                    @Override
                    public void onFinish() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtil.closeActivityLoading();
                            }
                        }, 1000);
                    }
				});
	}
	
	private void updateVillageView(PoiItemModel poiItemModel) {
		// An empty POI name leaves the previous text and tag untouched.
		if (!TextUtils.isEmpty(poiItemModel.getPoiName())) {
			mVillageTV.setText(poiItemModel.getPoiName());
			mVillageTV.setTag(poiItemModel);
			mVillageTV.setTextColor(getResources().getColor(R.color.text_color_black_light));
		}
	}
	
	/**
	 * 显示选择城市的PopupWindow
	 */
	private void showChooseCityPPW() {
		AppUtil.closeSoftInput(this);
		new CommonPopuoWindow(this, R.layout.popupwindow_choose_specifications, Gravity.BOTTOM, R.style.popwindow_up_down_anim_style, null) {
			@Override
			public void convert(final CommonPopuoWindow commonPopuoWindow, Object t) {
				ListView specLV = (ListView) commonPopuoWindow.getView(R.id.lv_spec);
				commonPopuoWindow.setText(R.id.tv_title, R.string.acc_choose_city);
				specLV.setAdapter(new CommonAdapter<String>(AccSAddressAddUpdateActivity.this, mCitys, R.layout.list_item_choose_spec) {
					
					@Override
					public void convert(CommonViewHolder helper, final String item, int position) {
						helper.setText(R.id.tv_spec, item);
						// The current city gets a check mark by comparing its display name with
						// the text in mCityTV.
						if (item.equals(mCityTV.getText().toString())) {
							helper.getView(R.id.iv_choose_flags).setVisibility(View.VISIBLE);
						} else {
							helper.getView(R.id.iv_choose_flags).setVisibility(View.GONE);
						}
						helper.getView(R.id.rl_list_item_choose_spec).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Picking the city already shown only closes the popup.
								if (!TextUtils.equals(item, mCityTV.getText().toString())) {
									verifyVillageAndHouseNumber(item);
								}
								commonPopuoWindow.hidePopuoWindow();
							}
						});
					}
				});
				commonPopuoWindow.getView(R.id.fl_exit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commonPopuoWindow.hidePopuoWindow();
					}
				});
			}
		};
	}
	
	/**
	 * Switches the city directly when both the neighbourhood and the house number are empty.
	 * Otherwise a confirm dialog appears: ensure switches the city and clears both fields, while
	 * cancel keeps the old city and its fields.
	 */
	private void verifyVillageAndHouseNumber(final String city) {
		if (checkVillageAndHouseNumberIsEmpty()) {
			mCityTV.setText(city);
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			dialog.setMessage(R.string.switch_city_info);
			dialog.setPositiveButton(getString(R.string.ensure), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mCityTV.setText(city);
					clearVillageAndHouseNumber();
				}
			});
			dialog.setNegativeButton(getString(R.string.cancel), null);
			dialog.show();
		}
	}

	private boolean checkVillageAndHouseNumberIsEmpty() {
		// The neighbourhood counts as empty only while it shows the placeholder string. For
		// example, a chosen neighbourhood with a blank house number returns false, so the dialog
		// is shown.
		boolean villageIsEmpty = TextUtils.equals(mVillageTV.getText().toString(), getString(R.string.click_this_choose));
		boolean houseNumberIsEmpty = TextUtils.isEmpty(mHouseNumberET.getText().toString());
		if (villageIsEmpty && houseNumberIsEmpty) {
			return true;
		}
		return false;
	}
	
	private void clearVillageAndHouseNumber() {
		mVillageTV.setText(getString(R.string.click_this_choose));
		// Dropping the tag stops the save step from attaching the old PoiItemModel.
		mVillageTV.setTag(null);
		mVillageTV.setTextColor(getResources().getColor(R.color.text_color_gray_light));
		mHouseNumberET.setText("");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new POI from the search screen replaces the tag and text, and the house number is
		// cleared so it can be re-entered for that POI.
		if (requestCode == AccSAddressSearchActivity.REQUEST_CODE_ACC_ADDRESS_SEARCH && resultCode == RESULT_OK && data != null) {
			Object poiItemTag = data.getSerializableExtra("serializable_data_key");
			if (poiItemTag != null && poiItemTag instanceof PoiItemModel) {
				PoiItemModel mPoiItemModel = (PoiItemModel) poiItemTag;
				if (mPoiItemModel != null) {
					updateVillageView(mPoiItemModel);
					mHouseNumberET.setText("");
				}
			}
			
		} else if (requestCode == REQUEST_CODE_PICK_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
			// The contact URI chosen in the system picker arrives in data.getData().
			receiveContactData(data);
		}
	}
	
	private void receiveContactData(Intent data){
		Cursor cursor = null;
		Cursor phones = null;
		try {
			// Reads the picked contact's display name and id, then queries the phone table for
			// that id. Any exception, for example from a null or empty cursor, is printed and the
			// method returns without changing the fields. Both cursors are handed to
			// IoUtils.closeQuietly in finally.
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			cursor = cr.query(uri, null, null, null, null);
			// The result of moveToFirst is not checked. On an empty cursor, the getString below
			// throws and the catch block handles it.
			cursor.moveToFirst();
			
			String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String phoneNumber = "";
			
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			// query the phone numbers of the contact
			phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			// Stops at the first number that passes isMobileNO. If none passes, phoneNumber ends
			// up holding the last number seen.
			while (phones.moveToNext()) {
				phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// 只取第一个手机号码
				if (StringUtil.isMobileNO(phoneNumber)) {
					break;
				}
			}
			// The name is always replaced. The phone field changes only when the kept number
			// passes the mobile check, so a contact with only landlines leaves the phone field as
			// it was.
			mNmaeET.setText(username);
			if (StringUtil.isMobileNO(phoneNumber)) {
				mPhoneET.setText(phoneNumber);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			IoUtils.closeQuietly(cursor);
			IoUtils.closeQuietly(phones);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_telephone_directory:
				// 创建Intent，获取联系人
				Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				// The picked contact is handled in onActivityResult under
				// REQUEST_CODE_PICK_CONTACT.
				startActivityForResult(contactIntent, REQUEST_CODE_PICK_CONTACT);
				break;
			case R.id.tv_city:
				showChooseCityPPW();
				break;
			case R.id.tv_village:
				Intent intent = new Intent(this, AccSAddressSearchActivity.class);
				// Passes the code of the city currently shown, so the search uses that city. The
				// result comes back under REQUEST_CODE_ACC_ADDRESS_SEARCH.
				intent.putExtra("string_data_key", StringUtil.city2cityCode(mCityTV.getText().toString()));
				ActivityUtil.redirect(this, intent, ActivityUtil.AnimationType.LEFT_RIGHT, AccSAddressSearchActivity.REQUEST_CODE_ACC_ADDRESS_SEARCH, false);
				break;
			case R.id.layout_back:
				// Cancel closes without calling setResult.
				goBackD();
				AppUtil.closeSoftInput(this);
				break;
			case R.id.fl_right_tv:
				// Fields are checked in order: name, phone presence, phone format, neighbourhood,
				// then house number. Each failure shows a toast and breaks, so only the first
				// problem is reported and nothing is sent.
				String name = this.mNmaeET.getText().toString();
				if (TextUtils.isEmpty(name)) {
					ViewUtil.showToast(getText(R.string.add_shipping_address_result_name).toString(), R.drawable.icon_block_error);
					break;
				}
				String phone = this.mPhoneET.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					ViewUtil.showToast(getText(R.string.add_shipping_address_result_phone).toString(), R.drawable.icon_block_error);
					break;
				}
				if (!StringUtil.isMobileNO(phone)) {
					ViewUtil.showToast(getText(R.string.add_shipping_address_result_phone_num).toString(), R.drawable.icon_block_error);
					break;
				}
				String village = this.mVillageTV.getText().toString();
				if (TextUtils.isEmpty(village) || TextUtils.equals(village, getString(R.string.click_this_choose))) {
					ViewUtil.showToast(getText(R.string.choose_village_building_school_null_info).toString(), R.drawable.icon_block_error);
					break;
				}
				String houseNumber = this.mHouseNumberET.getText().toString();
				if (TextUtils.isEmpty(houseNumber)) {
					ViewUtil.showToast(getText(R.string.building_date_house_number_null_info).toString(), R.drawable.icon_block_error);
					break;
				}
				this.mShippingAddressModel.setName(name);
				this.mShippingAddressModel.setPhone(phone);
				String city = this.mCityTV.getText().toString();
				this.mShippingAddressModel.setCity(city);
				this.mShippingAddressModel.setCityCode(StringUtil.city2cityCode(city));
				// The house number is written into the selected PoiItemModel's exactAddress, and
				// that object becomes the model's POI. When the tag is not a PoiItemModel, the
				// model keeps its existing POI.
				Object object = mVillageTV.getTag();
				if (object != null && object instanceof PoiItemModel) {
					PoiItemModel mPoiItemModel = (PoiItemModel) object;
					mPoiItemModel.setExactAddress(houseNumber);
					this.mShippingAddressModel.setPoiItem(mPoiItemModel);
				}
				// 判断是否是添加或修改  流程不同
				if (this.mShippingAddressModel.getId() != ADD_ADDRESS_DEFAULT_ID) {
					reqUpdateSAddress();
				} else {
					reqAddSAddress();
				}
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
	
}
