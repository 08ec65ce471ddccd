/*
 * Pairs a city wheel and a district wheel inflated from city_district_layout. setCityDistrict
 * fills both wheels and links them, so a change of city loads that city's districts into the
 * second wheel and selects its first entry. The getters return the selected text and position of
 * each wheel.
 */
package com.belremex.ec.android.vendor.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belremex.ec.android.R;

import java.util.List;

public class AreasWheelView extends LinearLayout {
	public int screenheight;
	private Context context;

	private WheelView wv_city;
	private WheelView wv_district;
	private AreasWheelAdapter cityWheelAdapter;
	private AreasWheelAdapter districtWheelAdapter;

	private OnWheelChangedListener cityChangedListener;

	public AreasWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public AreasWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public AreasWheelView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public String getCurrentCity() {
		return wv_city.getCurrentItemValue();
	}

	public String getCurrentDistrict() {
		return wv_district.getCurrentItemValue();
	}

	public int getCurrentDistrictId() {
		return wv_district.getCurrentItem();
	}

	public int getCurrentCityId() {
		return wv_city.getCurrentItem();
	}

	/**
	 * 初始化市区数据
	 *
	 * @param citys
	 *            全部城市名
	 * @param districtss
	 *            城市对应的区
	 * @param currentCityPostion
	 *            指定当前城市
	 * @param currentDistrictPostion
	 *            指定当前城市中某个地区
	 */
	public void setCityDistrict(final List<String> citys, final List<List<String>> districtss,
			final int currentCityPostion, final int currentDistrictPostion) {
		cityWheelAdapter = new AreasWheelAdapter(citys);
		wv_city.setAdapter(cityWheelAdapter);
		wv_city.setCyclic(false);
		wv_city.setVisibleItems(5);
		wv_city.setCurrentItem(currentCityPostion);
		// Without district lists the district wheel gets no adapter and no city listener is added;
		// otherwise currentCityPostion must be a valid index into districtss.
		if (districtss != null && districtss.size() > 0) {
			districtWheelAdapter = new AreasWheelAdapter(districtss.get(currentCityPostion));
			wv_district.setAdapter(districtWheelAdapter);
			wv_district.setCyclic(false);
			wv_district.setVisibleItems(5);
			wv_district.setCurrentItem(currentDistrictPostion);

			// 城市变化时刷新对应的区
			cityChangedListener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// The same adapter object is refilled and set again on the wheel. newValue is
					// used as an index, so districtss must line up with citys.
					districtWheelAdapter.setCityList((List<String>) districtss.get(newValue));
					wv_district.setAdapter(districtWheelAdapter);
					wv_district.setCurrentItem(0);
				}
			};
			wv_city.addChangingListener(cityChangedListener);

		}
		invalidate();
	}

	private void initView() {
		// The layout is attached to this LinearLayout, which is why findViewById finds the two
		// wheels among its own children.
		LayoutInflater.from(context).inflate(R.layout.city_district_layout, this, true);

		wv_city = (WheelView) findViewById(R.id.wv_city);
		wv_district = (WheelView) findViewById(R.id.wv_district);
	}

}
