/*
 * Holds one activity's display data as plain strings, plus an optional list of more records of the
 * same type, so one object can carry either a single item or a whole page of items. Every accessor
 * reads or writes one field directly, with no checks, conversion or defaults. The class is
 * Serializable, so it can pass through Java serialization as a whole.
 */
package com.valvorix.mschool.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Relies on Java's default serialization, which writes every field here because none is transient,
 * including the nested list.
 */
public class ActionInfoBean implements Serializable{

	// 活动集合
	private List<ActionInfoBean> actionInfoBeanList;

	// 活动ID
	private String id;
	// 活动名称
	private String bTitle;
	// 活动图片地址
	private String imageUrl;
	// 活动点击打开h5页面地址
	private String htmlPath;
	// 活动结束日期
	private String outTime;
	// 实际发布日期
    private String releaseTime;
    // 实际发布时间
    private String releaseTimeHour;
	// 作者
    private String author;
    // 上架状态
    private String putawayFlg;
    //状态
    private String stats;
	// 广告视频地址
	private String videoUrl;
	// 分享url
	private String htmlPathShare;

	// 活动banner大图地址
	private String bigimageUrl;
	// 是否显示banner标识
	private String bannerFlag;
	// banner封面
	private String coverimageUrl;
	/**
	 * Returns the stored list reference itself, so changes made through it show up in this object;
	 * it is null until set.
	 */
	public List<ActionInfoBean> getActionInfoBeanList() {
		return actionInfoBeanList;
	}
	/**
	 * Stores the caller's list by reference, not a copy; serialization succeeds only if the list
	 * and all its elements are Serializable.
	 */
	public void setActionInfoBeanList(List<ActionInfoBean> actionInfoBeanList) {
		this.actionInfoBeanList = actionInfoBeanList;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getbTitle() {
		return bTitle;
	}
	public void setbTitle(String bTitle) {
		this.bTitle = bTitle;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getHtmlPath() {
		return htmlPath;
	}
	public void setHtmlPath(String htmlPath) {
		this.htmlPath = htmlPath;
	}
	public String getOutTime() {
		return outTime;
	}
	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getHtmlPathShare() {
		return htmlPathShare;
	}
	public void setHtmlPathShare(String htmlPathShare) {
		this.htmlPathShare = htmlPathShare;
	}
	
	public String getBigimageUrl() {
		return bigimageUrl;
	}
	public void setBigimageUrl(String bigimageUrl) {
		this.bigimageUrl = bigimageUrl;
	}
	public String getBannerFlag() {
		return bannerFlag;
	}
	public void setBannerFlag(String bannerFlag) {
		this.bannerFlag = bannerFlag;
	}
	public String getCoverimageUrl() {
		return coverimageUrl;
	}
	public void setCoverimageUrl(String coverimageUrl) {
		this.coverimageUrl = coverimageUrl;
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getPutawayFlg() {
		return putawayFlg;
	}
	public void setPutawayFlg(String putawayFlg) {
		this.putawayFlg = putawayFlg;
	}
	public String getStats() {
		return stats;
	}
	public void setStats(String stats) {
		this.stats = stats;
	}
	/**
	 * The release hour is kept apart from releaseTime; nothing here joins or checks the two.
	 */
	public String getReleaseTimeHour() {
		return releaseTimeHour;
	}
	public void setReleaseTimeHour(String releaseTimeHour) {
		this.releaseTimeHour = releaseTimeHour;
	}
	
}
