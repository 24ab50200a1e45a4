/*
 * Order result holding status, internal order number and gold, exposed through plain getters and
 * setters with no checks.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class OrderStatusEntity implements Serializable {
	private int gold;

	/**
	 * Changing this value makes previously serialized instances of this class fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int status;// 订单状态 1：支付成功 -999：支付失败
	private String internal_order_no;// 内部订单号

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInternal_order_no() {
		return internal_order_no;
	}

	public void setInternal_order_no(String internal_order_no) {
		this.internal_order_no = internal_order_no;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}
}
