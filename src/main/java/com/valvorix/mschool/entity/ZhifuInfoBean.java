/*
 * Serializable holder for the order fields sent when asking for a signed order: the user, amount,
 * start date, quantity, sandbox switch and a description. Every field, including the amount and
 * the quantity, is a string. Any number formatting or checking happens where the bean is filled or
 * read, not here.
 */
package com.valvorix.mschool.entity;

import java.io.Serializable;

/**
 * 订单信息, 取签名订单时提交
 */
public class ZhifuInfoBean implements Serializable {

	private String userId;
	// 金额
	private String totalAmount;
	// 开始日期
	private String beginDate;
	// 数量
	private String number;
	// 是否沙箱, "0" 否
	private String isSandbox;
	// 订单说明
	private String info;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getIsSandbox() {
		return isSandbox;
	}

	public void setIsSandbox(String isSandbox) {
		this.isSandbox = isSandbox;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
