/*
 * Holds the full data for one topic, or a page of topics through a nested list of the same type.
 * It covers titles, images, H5 addresses, counts, like and collect markers, daily item ids,
 * publishing state and times. All values except the list are strings, and every accessor reads or
 * writes one field directly with no validation or derived values. The class is Serializable, so
 * default Java serialization writes each field, including the nested list and its elements.
 */
package com.valvorix.mschool.entity;

import java.io.Serializable;
import java.util.List;

public class SpecialInfoBean implements Serializable {

    /**
     * Several id fields coexist here, such as id, specialId, dailyId, magazineId and userId; they
     * are independent, and setting one never fills another.
     */
    private String id;
    // 专题标题
    private String bTitle;
    // 专题封面
    private String indexImageUrl;
    /**
     * Short and long descriptions are kept in separate fields, and neither is derived from the
     * other.
     */
    private String thumbnail;
    private String simDescription;
    private String descriptionNote;
    //是否是最新推送专题
    private String putawayFlg;

    //专题分页全部信息
    private List<SpecialInfoBean> specialInfoBeanList;

    // 点赞个数
    private String speLikesCount;
    // 评论个数
    private String speCommentCount;
    // 分享个数
    private String speShareCount;
    // 创建时间
    private String createTime;
    // 创建人
    private String author;
    // 是否点赞
    private String isLike;
    // 是否收藏
    private String isCollect;
    /**
     * The collect ids are stored apart from specialId and dailyId; nothing here copies values
     * between them.
     */
    private String collectSpecialId;
    private String collectDailyId;
    //  签约模式
    private String contractedPattern;
    private String dailyId;
    private String dailyType;
    /**
     * bigImageUrl, imageUrl, indexImageUrl and thumbnail are distinct image fields, and each is
     * returned exactly as set.
     */
    private String bigImageUrl;
    private String imageUrl;
    // 专题对应H5地址
    private String htmlPath;
 // 是否是双页
    private String nowPage;
    //总页数
    private String pageCount;

    /**
     * keyword, sTitle and content are free text held as given; no setter normalises them, so an
     * empty string and null stay distinct.
     */
    private String specialId;
    private String keyword;
    private String sTitle;
    private String content;

    //课代表菜单链接
    private String menuUrl;

    private String topFigure;
    private String specialClassify;
    private String specialCode;
    /**
     * stats and putawayFlg are independent status strings, and this class does not enforce their
     * allowed values.
     */
    private String stats;
    private String htmlPathSimple;
    /**
     * userId is stored per object, so each object in specialInfoBeanList can carry a different
     * value.
     */
    private String userId;
    private String magazineId;


    public String getId() {
        return id;
    }

    /**
     * Returns the nested list reference itself, null until set, so edits made through it change
     * this object's data.
     */
    public List<SpecialInfoBean> getSpecialInfoBeanList() {
        return specialInfoBeanList;
    }

    /**
     * Keeps the caller's list by reference without copying; serialization succeeds only if the
     * list and all its elements are Serializable.
     */
    public void setSpecialInfoBeanList(List<SpecialInfoBean> specialInfoBeanList) {
        this.specialInfoBeanList = specialInfoBeanList;
    }

    public void setId(String id) {
        this.id = id;
    }

	public String getCollectDailyId() {
		return collectDailyId;
	}

	public void setCollectDailyId(String collectDailyId) {
		this.collectDailyId = collectDailyId;
	}

	public String getCollectSpecialId() {
		return collectSpecialId;
	}

	public void setCollectSpecialId(String collectSpecialId) {
		this.collectSpecialId = collectSpecialId;
	}

	public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSpecialCode() {
        return specialCode;
    }

    public void setSpecialCode(String specialCode) {
        this.specialCode = specialCode;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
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

    public String getTopFigure() {
        return topFigure;
    }

    public void setTopFigure(String topFigure) {
        this.topFigure = topFigure;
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

    /**
     * The accessor names follow the field spelling, so introspection sees these properties as
     * sTitle and bTitle rather than STitle or BTitle.
     */
    public String getsTitle() {
        return sTitle;
    }

    public void setsTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSpecialClassify() {
        return specialClassify;
    }

    public void setSpecialClassify(String specialClassify) {
        this.specialClassify = specialClassify;
    }

    public String getStats() {
        return stats;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public String getPutawayFlg() {
        return putawayFlg;
    }

    public void setPutawayFlg(String putawayFlg) {
        this.putawayFlg = putawayFlg;
    }

    /**
     * putawayTime and outTime are used here before they are declared further down; Java allows
     * fields to be declared anywhere in the class body.
     */
    public String getPutawayTime() {
        return putawayTime;
    }

    public void setPutawayTime(String putawayTime) {
        this.putawayTime = putawayTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public String getHtmlPathSimple() {
        return htmlPathSimple;
    }

    public void setHtmlPathSimple(String htmlPathSimple) {
        this.htmlPathSimple = htmlPathSimple;
    }

    /**
     * These fields are declared after their accessors; moving them up changes nothing, since field
     * order does not affect access and default serialization matches fields by name.
     */
    private String putawayTime;
    private String outTime;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Counts are kept as text, so a caller adding one like must parse first; for example, "7"
     * becomes 8 and is stored back as "8".
     */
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

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDailyType() {
        return dailyType;
    }

    public void setDailyType(String dailyType) {
        this.dailyType = dailyType;
    }

    public String getContractedPattern() {
        return contractedPattern;
    }

    public void setContractedPattern(String contractedPattern) {
        this.contractedPattern = contractedPattern;
    }

    /**
     * nowPage and pageCount are strings, so any comparison, such as checking whether nowPage has
     * reached pageCount, needs both parsed first.
     */
    public String getNowPage() {
        return nowPage;
    }

    public void setNowPage(String nowPage) {
        this.nowPage = nowPage;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public String getDailyId() {
        return dailyId;
    }

    public void setDailyId(String dailyId) {
        this.dailyId = dailyId;
    }

    /**
     * menuUrl is returned as stored and is null when never set.
     */
    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }
}
