/*
 * Read-only result for the invite screen: the code to share, how many more members can be invited,
 * the reward texts, and the title, description, content and url for sharing.
 */
package com.belremex.ec.android.model.invite;

import java.io.Serializable;
import java.util.List;

/**
 * The current member's invite code, remaining invite count, rewards and share texts.
 */
public class InviteCodeAccountQueryResultModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so it reads 0 both when no invites are left and when the value was absent.
	 */
	private int canInviteCount;
	private String inviteCode;
	private String inviteDesc;
	/**
	 * getInviteRewards returns this list itself, so a caller's changes show here.
	 */
	private List<String> inviteRewards;
	private String shareContent;
	private String shareDesc;
	private String shareTitle;
	private String shareUrl;

	public int getCanInviteCount() {
		return canInviteCount;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getInviteDesc() {
		return inviteDesc;
	}

	public List<String> getInviteRewards() {
		return inviteRewards;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
