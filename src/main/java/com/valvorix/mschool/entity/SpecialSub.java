/*
 * Serializable holder for one magazine section: an id, the section's code and name, and the name
 * of the issue it belongs to. All four fields are strings that stay null until set, and there is
 * no other logic.
 */
package com.valvorix.mschool.entity;

import java.io.Serializable;

/**
 * 杂志栏目: 杂志页的一个栏目及所在期名
 */
public class SpecialSub implements Serializable {

	private String id;
	// 栏目编码
	private String specialCode;
	// 栏目名称
	private String specialName;
	// 期名
	private String issueName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpecialCode() {
		return specialCode;
	}

	public void setSpecialCode(String specialCode) {
		this.specialCode = specialCode;
	}

	public String getSpecialName() {
		return specialName;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}

	public String getIssueName() {
		return issueName;
	}

	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}
}
