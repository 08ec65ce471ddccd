/*
 * Extends SelectModel and adds a coupon list, two BigDecimal amounts, tip strings and int
 * counters, all behind plain accessors with no validation or derived values.
 * CardBalanceRechargePreModel holds a list of these.
 */
package com.belremex.ec.android.model.pay;

import com.belremex.ec.android.model.common.SelectModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * No serialVersionUID is declared here, so Java computes one from the class structure; adding or
 * removing a field changes it.
 */
public class PolicieModel extends SelectModel implements Serializable {

	/**
	 * Held by reference, so the caller's list is shared, not copied.
	 */
	private List<PolicieCouponModel> coupons;

	private BigDecimal giveAmount;

	private String giveTips;

	private int id;

	/**
	 * An int, not a boolean; the class gives no meaning to its values, and an unset field reads 0.
	 */
	private int isNewClientVip;

	private BigDecimal rechargeAmount;

	private int rechargeCount;

	private String rechargeTips;

	public List<PolicieCouponModel> getCoupons() {
		return coupons;
	}

	public BigDecimal getGiveAmount() {
		return giveAmount;
	}

	public String getGiveTips() {
		return giveTips;
	}

	public int getId() {
		return id;
	}

	public int getIsNewClientVip() {
		return isNewClientVip;
	}

	public BigDecimal getRechargeAmount() {
		return rechargeAmount;
	}

	public int getRechargeCount() {
		return rechargeCount;
	}

	public String getRechargeTips() {
		return rechargeTips;
	}

	public void setCoupons(final List<PolicieCouponModel> coupons) {
		this.coupons = coupons;
	}

	public void setGiveAmount(final BigDecimal giveAmount) {
		this.giveAmount = giveAmount;
	}

	public void setGiveTips(final String giveTips) {
		this.giveTips = giveTips;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setIsNewClientVip(final int isNewClientVip) {
		this.isNewClientVip = isNewClientVip;
	}

	public void setRechargeAmount(final BigDecimal rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public void setRechargeCount(final int rechargeCount) {
		this.rechargeCount = rechargeCount;
	}

	public void setRechargeTips(final String rechargeTips) {
		this.rechargeTips = rechargeTips;
	}

}
