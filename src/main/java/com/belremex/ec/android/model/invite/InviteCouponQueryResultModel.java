/*
 * Holds two description strings and a list of BeinviteMember entries as a serializable bean, with
 * a toString that prints all three fields.
 */
package com.belremex.ec.android.model.invite;

import java.io.Serializable;
import java.util.List;

public class InviteCouponQueryResultModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String beinviteMemberDesc;
	private String couponTotalDesc;
	private List<BeinviteMember> beinviteMembers;

	public String getBeinviteMemberDesc() {
		return beinviteMemberDesc;
	}

	public List<BeinviteMember> getBeinviteMembers() {
		return beinviteMembers;
	}

	public String getCouponTotalDesc() {
		return couponTotalDesc;
	}

	public void setBeinviteMemberDesc(String beinviteMemberDesc) {
		this.beinviteMemberDesc = beinviteMemberDesc;
	}

	public void setBeinviteMembers(List<BeinviteMember> beinviteMembers) {
		this.beinviteMembers = beinviteMembers;
	}

	public void setCouponTotalDesc(String couponTotalDesc) {
		this.couponTotalDesc = couponTotalDesc;
	}

	@Override
	public String toString() {
		// String concatenation prints a null field as null. The list prints as [x, y] using each
		// element's toString, so the output grows with the list.
		return "InviteCouponQueryResultModel [beinviteMemberDesc=" + beinviteMemberDesc + ", couponTotalDesc="
				+ couponTotalDesc + ", beinviteMembers=" + beinviteMembers + "]";
	}

}
