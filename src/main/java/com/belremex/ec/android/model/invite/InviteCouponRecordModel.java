/*
 * Holds an id, two member ids, an action type and a BigDecimal amount as a serializable bean with
 * direct accessors.
 */
package com.belremex.ec.android.model.invite;

import java.io.Serializable;
import java.math.BigDecimal;

public class InviteCouponRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int inviteMemberId;
	/**
	 * Unset int fields, including actionType, read as 0.
	 */
	private int actionType;
	/**
	 * BigDecimal keeps exact decimal amounts. Compare amounts with compareTo, because equals also
	 * checks scale and treats 5.0 and 5.00 as different.
	 */
	private BigDecimal couponAccount;
	private int beinviteMemberId;

	public int getActionType() {
		return actionType;
	}

	public int getBeinviteMemberId() {
		return beinviteMemberId;
	}

	public BigDecimal getCouponAccount() {
		return couponAccount;
	}

	public int getId() {
		return id;
	}

	public int getInviteMemberId() {
		return inviteMemberId;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setBeinviteMemberId(int beinviteMemberId) {
		this.beinviteMemberId = beinviteMemberId;
	}

	public void setCouponAccount(BigDecimal couponAccount) {
		this.couponAccount = couponAccount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInviteMemberId(int inviteMemberId) {
		this.inviteMemberId = inviteMemberId;
	}

}
