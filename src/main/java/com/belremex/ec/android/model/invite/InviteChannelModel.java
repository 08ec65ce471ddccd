/*
 * Holds an integer id, a name, several description strings and a nullable member-price value as a
 * serializable bean. Every accessor reads or writes one field directly with no checks, and no
 * method here reads the two public constants.
 */
package com.belremex.ec.android.model.invite;

import java.io.Serializable;

public class InviteChannelModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These are compile-time constants, so their values are copied into calling code, and changing
	 * them requires rebuilding the callers.
	 */
	public static final int CHANNEL_NAME_MEMBER = 1;
	public static final int CHANNEL_NAME_OTHER = 2;

	private int id;
	private String name;

	private String inviteDesc;
	private String inviteCouponDesc;
	private String beInviteRegSuccessTitle;
	private String beInviteRegSuccessDesc;
	private String beInviteRegDesc;
	private String inviteCodeSendDesc;
	/**
	 * It is a boxed Integer so it can be null when unset, unlike id, which defaults to 0. Unboxing
	 * a null result of getIsMemberPrice into an int throws NullPointerException.
	 */
	private Integer isMemberPrice;

	public String getBeInviteRegDesc() {
		return beInviteRegDesc;
	}

	public String getBeInviteRegSuccessDesc() {
		return beInviteRegSuccessDesc;
	}

	public String getBeInviteRegSuccessTitle() {
		return beInviteRegSuccessTitle;
	}

	public int getId() {
		return id;
	}

	public String getInviteCodeSendDesc() {
		return inviteCodeSendDesc;
	}

	public String getInviteCouponDesc() {
		return inviteCouponDesc;
	}

	public String getInviteDesc() {
		return inviteDesc;
	}

	public Integer getIsMemberPrice() {
		return isMemberPrice;
	}

	public String getName() {
		return name;
	}

	public void setBeInviteRegDesc(String beInviteRegDesc) {
		this.beInviteRegDesc = beInviteRegDesc;
	}

	public void setBeInviteRegSuccessDesc(String beInviteRegSuccessDesc) {
		this.beInviteRegSuccessDesc = beInviteRegSuccessDesc;
	}

	public void setBeInviteRegSuccessTitle(String beInviteRegSuccessTitle) {
		this.beInviteRegSuccessTitle = beInviteRegSuccessTitle;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInviteCodeSendDesc(String inviteCodeSendDesc) {
		this.inviteCodeSendDesc = inviteCodeSendDesc;
	}

	public void setInviteCouponDesc(String inviteCouponDesc) {
		this.inviteCouponDesc = inviteCouponDesc;
	}

	public void setInviteDesc(String inviteDesc) {
		this.inviteDesc = inviteDesc;
	}

	public void setIsMemberPrice(Integer isMemberPrice) {
		this.isMemberPrice = isMemberPrice;
	}

	public void setName(String name) {
		this.name = name;
	}

}
