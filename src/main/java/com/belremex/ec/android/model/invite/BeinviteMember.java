package com.belremex.ec.android.model.invite;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A member who registered with the current member's invite code.
 */
public class BeinviteMember implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Reward amounts earned through this member, one tag each.
	 */
	private List<BigDecimal> account;
	/**
	 * Picks the row's marker icon: true shows the "more" icon, false the "ensure" icon.
	 */
	private boolean actionTypeFlags;
	private String avatar;
	private String desc;
	private String name;
	/**
	 * Invite record id, also the business id of its red point.
	 */
	private int recordId;

	public List<BigDecimal> getAccount() {
		return account;
	}

	public boolean getActionTypeFlags() {
		return actionTypeFlags;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}

	public int getRecordId() {
		return recordId;
	}
}
