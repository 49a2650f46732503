/*
 * Extends the topic fields of SpecialInfoBean with one more string, the H5 address used for
 * sharing.
 */
package com.valvorix.mschool.entity;

/**
 * 专题详情: SpecialInfoBean 的字段加上分享用的H5地址
 */
public class SpecialDetailInfoBean extends SpecialInfoBean {

	// 分享用H5地址
	private String htmlPathShare;

	public String getHtmlPathShare() {
		return htmlPathShare;
	}

	public void setHtmlPathShare(String htmlPathShare) {
		this.htmlPathShare = htmlPathShare;
	}
}
