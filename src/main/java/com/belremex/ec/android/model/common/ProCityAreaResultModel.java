package com.belremex.ec.android.model.common;

import java.io.Serializable;

/**
 * Single-model counterpart of ProCityAreaCDAndCQResultModel. It does not override toString, so it
 * prints Object's default form.
 */
public class ProCityAreaResultModel implements Serializable{


	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 if the response omits it.
	 */
	private long lastModifiedDate;
	private ProCityAreaModel proCityAreaModel;
	/**
	 * @return the lastModifiedDate
	 */
	public long getLastModifiedDate() {
		return lastModifiedDate;
	}
	/**
	 * @return the proCityAreaModel
	 */
	public ProCityAreaModel getProCityAreaModel() {
		return proCityAreaModel;
	}
	/**
	 * @param lastModifiedDate the lastModifiedDate to set
	 */
	public void setLastModifiedDate(long lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
	/**
	 * @param proCityAreaModel the proCityAreaModel to set
	 */
	public void setProCityAreaModel(ProCityAreaModel proCityAreaModel) {
		this.proCityAreaModel = proCityAreaModel;
	}
	
}
