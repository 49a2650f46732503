/*
 * Serializable row model for a list that mixes three kinds of row in one type: an issue header, a
 * section label and a topic. The kind is not stored in a field; it follows from which members are
 * set, as the comment on magazineInfoBean describes. Code that renders or handles a row therefore
 * has to test magazineInfoBean and specialNameTab before reading the topic fields. Every value
 * besides the header object is a plain string with no parsing or checks.
 */
package com.valvorix.mschool.entity;

import java.io.Serializable;

/**
 * 导航栏专题    
 */
public class ProjectSpecialBean implements Serializable{
	
	/**
	 * 往期目录的一行: 只有 magazineInfoBean 的是期刊头, 只有 specialNameTab 的是栏目标签,
	 * 其余是专题. 都通过下面的 getter/setter 读写.
	 */
	private MagazineInfoBean magazineInfoBean;
	private String specialNameTab;
	private String specialCode;
	private String thumbnail;
	private String specialName;
	private String bTitle;
	private String author;
	/**
	 * isLike and isCollect are strings, not booleans, so callers compare the text values
	 * themselves.
	 */
	private String isLike;
	private String isCollect;
	private String simDescription;
	private String specialId;

	public MagazineInfoBean getMagazineInfoBean() {
		return magazineInfoBean;
	}

	public void setMagazineInfoBean(MagazineInfoBean magazineInfoBean) {
		this.magazineInfoBean = magazineInfoBean;
	}

	public String getSpecialNameTab() {
		return specialNameTab;
	}

	public void setSpecialNameTab(String specialNameTab) {
		this.specialNameTab = specialNameTab;
	}

	public String getSpecialCode() {
		return specialCode;
	}

	public void setSpecialCode(String specialCode) {
		this.specialCode = specialCode;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getSpecialName() {
		return specialName;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}

	public String getbTitle() {
		return bTitle;
	}

	public void setbTitle(String bTitle) {
		this.bTitle = bTitle;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getSimDescription() {
		return simDescription;
	}

	public void setSimDescription(String simDescription) {
		this.simDescription = simDescription;
	}

	public String getSpecialId() {
		return specialId;
	}

	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}
}
