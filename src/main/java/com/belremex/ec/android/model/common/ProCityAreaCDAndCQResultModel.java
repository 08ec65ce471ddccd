/*
 * Serializable result holder that pairs a list of ProCityAreaModel entries with a long
 * lastModifiedDate. It only stores and returns them, and toString prints both.
 */
package com.belremex.ec.android.model.common;

import java.io.Serializable;
import java.util.List;

public class ProCityAreaCDAndCQResultModel implements Serializable{


	/**
	 * Serialized instances deserialize only against a class that declares this same id.
	 */
	private static final long serialVersionUID = 1L;
	private long lastModifiedDate;
	private List<ProCityAreaModel> proCityAreaModel;
	/**
	 * @return the lastModifiedDate
	 */
	public long getLastModifiedDate() {
		return lastModifiedDate;
	}
	/**
	 * @return the proCityAreaModel
	 */
	public List<ProCityAreaModel> getProCityAreaModel() {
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
	public void setProCityAreaModel(List<ProCityAreaModel> proCityAreaModel) {
		this.proCityAreaModel = proCityAreaModel;
	}
	@Override
	public String toString() {
		// Concatenation calls the list's own toString, and a null list prints as "null".
		return "ProCityAreaCDAndCQResultModel [lastModifiedDate="
				+ lastModifiedDate + ", proCityAreaModel=" + proCityAreaModel
				+ "]";
	}
	
	
	
	
}
