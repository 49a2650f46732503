/*
 * Holds one topic's identifiers, images, descriptions, engagement counts, like and collect
 * markers, page count and purchase date, all as strings. Each getter returns its field as stored
 * and each setter overwrites it without checks, so any parsing of counts or dates falls to the
 * caller. Because the class is Serializable, default Java serialization writes every field.
 */
package com.valvorix.mschool.entity;

import java.io.Serializable;

/**    
 * 专题信息
 */
public class SpecialCodeBean  implements Serializable{

	/**
	 * id and magazineId are separate keys, and nothing here keeps them consistent.
	 */
	private String id;

	private String magazineId;

	private String imageUrl;

	private String descriptionNote;

	private String thumbnail;
	
	//专题标题
	private String bTitle;
	
	private String simDescription;

	/**
	 * The three counts are text, so arithmetic needs parsing first; for example, a stored "12"
	 * must be parsed before adding 1 gives 13.
	 */
	private String speCommentCount;

	private String speLikesCount;

	private String speShareCount;

	/**
	 * isLike and isCollect are strings, not booleans, and their accepted values are not checked
	 * here.
	 */
	private String isLike;

	private String isCollect;

	private String indexImageUrl;

	private String buyInDate;

	/**
	 * pageCount is also text and is null when never set.
	 */
	private String pageCount;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMagazineId() {
		return magazineId;
	}

	public void setMagazineId(String magazineId) {
		this.magazineId = magazineId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescriptionNote() {
		return descriptionNote;
	}

	public void setDescriptionNote(String descriptionNote) {
		this.descriptionNote = descriptionNote;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getbTitle() {
		return bTitle;
	}

	public void setbTitle(String bTitle) {
		this.bTitle = bTitle;
	}

	public String getSimDescription() {
		return simDescription;
	}

	public void setSimDescription(String simDescription) {
		this.simDescription = simDescription;
	}

	public String getSpeCommentCount() {
		return speCommentCount;
	}

	public void setSpeCommentCount(String speCommentCount) {
		this.speCommentCount = speCommentCount;
	}

	public String getSpeLikesCount() {
		return speLikesCount;
	}

	public void setSpeLikesCount(String speLikesCount) {
		this.speLikesCount = speLikesCount;
	}

	public String getSpeShareCount() {
		return speShareCount;
	}

	public void setSpeShareCount(String speShareCount) {
		this.speShareCount = speShareCount;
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

	public String getIndexImageUrl() {
		return indexImageUrl;
	}

	public void setIndexImageUrl(String indexImageUrl) {
		this.indexImageUrl = indexImageUrl;
	}

	public String getBuyInDate() {
		return buyInDate;
	}

	public void setBuyInDate(String buyInDate) {
		this.buyInDate = buyInDate;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
	
	
	
	
}
