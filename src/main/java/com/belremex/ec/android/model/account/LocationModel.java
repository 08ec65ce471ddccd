/*
 * Serializable holder for two city codes, the one found by location and the one in use, each read
 * and written through a plain getter and setter.
 */
package com.belremex.ec.android.model.account;

import java.io.Serializable;

public class LocationModel implements Serializable {

	private static final long serialVersionUID = 1L;


	/**
	 * 定位城市编码
	 */
	private String LocationCityCode;

	/**
	 * 使用的城市编码
	 */
	private String UseCityCode;


	public String getLocationCityCode() {
		return LocationCityCode;
	}

	public void setLocationCityCode(String locationCityCode) {
		LocationCityCode = locationCityCode;
	}

	public String getUseCityCode() {
		return UseCityCode;
	}

	public void setUseCityCode(String useCityCode) {
		UseCityCode = useCityCode;
	}
}
