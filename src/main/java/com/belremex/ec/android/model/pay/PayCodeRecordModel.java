/*
 * Serializable record tying a code snapshot string to three int ids and a used flag, each stored
 * and returned unchanged.
 */
package com.belremex.ec.android.model.pay;

import java.io.Serializable;

public class PayCodeRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codeSnapshot;

	/**
	 * The int ids default to 0 when never set, so a 0 cannot be told apart from an absent id.
	 */
	private int erpMemberId;

	private int erpOrderId;

	private int recordId;

	/**
	 * Primitive boolean: false until setUsed(true) is called.
	 */
	private boolean used;

	public String getCodeSnapshot() {
		return codeSnapshot;
	}

	public int getErpMemberId() {
		return erpMemberId;
	}

	public int getErpOrderId() {
		return erpOrderId;
	}

	public int getRecordId() {
		return recordId;
	}

	public boolean isUsed() {
		return used;
	}

	public void setCodeSnapshot(final String codeSnapshot) {
		this.codeSnapshot = codeSnapshot;
	}

	public void setErpMemberId(final int erpMemberId) {
		this.erpMemberId = erpMemberId;
	}

	public void setErpOrderId(final int erpOrderId) {
		this.erpOrderId = erpOrderId;
	}

	public void setRecordId(final int recordId) {
		this.recordId = recordId;
	}

	public void setUsed(final boolean used) {
		this.used = used;
	}

}
