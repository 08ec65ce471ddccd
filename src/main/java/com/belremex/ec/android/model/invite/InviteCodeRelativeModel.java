/*
 * Holds five int identifiers or flags plus a Date as a serializable bean with plain accessors and
 * no validation.
 */
package com.belremex.ec.android.model.invite;

import java.io.Serializable;
import java.util.Date;

public class InviteCodeRelativeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unset int fields read as 0, so a zero id cannot be told apart from one that was never set.
	 */
	private int id;
	private int inviteId;
	private int ownnerMemberId;
	private int usedMemberId;
	private int isPlaceOrder;
	private Date usedDateTime;

	public int getId() {
		return id;
	}

	public int getInviteId() {
		return inviteId;
	}

	public int getIsPlaceOrder() {
		return isPlaceOrder;
	}

	public int getOwnnerMemberId() {
		return ownnerMemberId;
	}

	/**
	 * Returns the stored Date itself. Date is mutable, so calling setTime on the result changes
	 * this object too.
	 */
	public Date getUsedDateTime() {
		return usedDateTime;
	}

	public int getUsedMemberId() {
		return usedMemberId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInviteId(int inviteId) {
		this.inviteId = inviteId;
	}

	public void setIsPlaceOrder(int isPlaceOrder) {
		this.isPlaceOrder = isPlaceOrder;
	}

	public void setOwnnerMemberId(int ownnerMemberId) {
		this.ownnerMemberId = ownnerMemberId;
	}

	public void setUsedDateTime(Date usedDateTime) {
		this.usedDateTime = usedDateTime;
	}

	public void setUsedMemberId(int usedMemberId) {
		this.usedMemberId = usedMemberId;
	}

}
