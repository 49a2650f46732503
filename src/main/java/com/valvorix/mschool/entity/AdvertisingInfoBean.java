/*
 * Carries one advertisement's text, link, image and app download addresses as strings. Each value
 * is read and written through a direct getter and setter with no validation or defaults. The class
 * is Serializable, so it can travel through Java serialization.
 */
package com.valvorix.mschool.entity;

import java.io.Serializable;

public class AdvertisingInfoBean implements Serializable{

	// 广告形成
	 private String advType;
	 // 广告内容
	 private String adverCont;
	 // 广告ID
	 private String id;
	 // 广告跳转地址
	 private String advUrl;
	 // 广告类型
	 private String dailyType;
	 // 广告标题
	 private String advTitle;
	 // 广告图片地址
	 private String imageUrl;
	 
	 
	 //课代表 广告对象
	 
	 private String description;
	 
	 /**
	  * Each platform has its own download link field; both stay null unless set, and nothing here
	  * chooses between them.
	  */
	 private String iosDownUrl;
	 
	 private String androidDownUrl;
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getIosDownUrl() {
		return iosDownUrl;
	}
	public void setIosDownUrl(String iosDownUrl) {
		this.iosDownUrl = iosDownUrl;
	}
	public String getAndroidDownUrl() {
		return androidDownUrl;
	}
	public void setAndroidDownUrl(String androidDownUrl) {
		this.androidDownUrl = androidDownUrl;
	}
	public String getAdvType() {
		return advType;
	}
	public void setAdvType(String advType) {
		this.advType = advType;
	}
	public String getAdverCont() {
		return adverCont;
	}
	public void setAdverCont(String adverCont) {
		this.adverCont = adverCont;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAdvUrl() {
		return advUrl;
	}
	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}
	/**
	 * dailyType and advType are separate fields; no code here links them, so each must be set on
	 * its own.
	 */
	public String getDailyType() {
		return dailyType;
	}
	public void setDailyType(String dailyType) {
		this.dailyType = dailyType;
	}
	public String getAdvTitle() {
		return advTitle;
	}
	public void setAdvTitle(String advTitle) {
		this.advTitle = advTitle;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
