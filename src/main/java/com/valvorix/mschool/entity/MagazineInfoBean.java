/*
 * Holds one magazine issue's listing and purchase data, all as strings, including names, issue
 * numbers, prices, cover image, past-issue and purchase markers. Getters and setters pass values
 * straight through with no parsing, so numeric or date text is kept exactly as received and any
 * conversion happens in the caller. Because the class is Serializable, default Java serialization
 * writes every field.
 */
package com.valvorix.mschool.entity;

import java.io.Serializable;

public class MagazineInfoBean implements Serializable {

    // 特刊总数
    private String specialCount;
    // 出版日期
    private String pressTime;
    // 总期数
    private String totalIssue;
    // 价格
    private String ownPrice;
    // 价格
    private String price;
    // 期刊名称
    private String magazineName;
    // 期刊期数
    private String issue;
    // 期刊封面
    private String indexImageUrl;
    // 期刊ID
    private String id;
    // 期刊ID
    private String magazineId;
    // 是否为过刊
    private String isPast;
    // 购买标识
    private String subscribe_flg;
    // 期刊ID
    private String subscribeId;
    // 期刊名称
    private String subscribeCode;
    // 期刊购买日期
    private String buyInDate;
    /**
     * Counts are stored as text; an empty or non-numeric value is not rejected here and only fails
     * where a caller parses it.
     */
    public String getSpecialCount() {
        return specialCount;
    }
    public void setSpecialCount(String specialCount) {
        this.specialCount = specialCount;
    }
    public String getPressTime() {
        return pressTime;
    }
    public void setPressTime(String pressTime) {
        this.pressTime = pressTime;
    }
    /**
     * id and magazineId are two independent fields; setting one does not change the other.
     */
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getMagazineName() {
        return magazineName;
    }
    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }
    /**
     * ownPrice and price are kept separately, each as unparsed text, so callers choose which one
     * to show or compare.
     */
    public String getOwnPrice() {
        return ownPrice;
    }
    public void setOwnPrice(String ownPrice) {
        this.ownPrice = ownPrice;
    }
    public String getIssue() {
        return issue;
    }
    public void setIssue(String issue) {
        this.issue = issue;
    }
    public String getTotalIssue() {
        return totalIssue;
    }
    public void setTotalIssue(String totalIssue) {
        this.totalIssue = totalIssue;
    }
    public String getIsPast() {
        return isPast;
    }
    public void setIsPast(String isPast) {
        this.isPast = isPast;
    }
    public String getIndexImageUrl() {
        return indexImageUrl;
    }
    public void setIndexImageUrl(String indexImageUrl) {
        this.indexImageUrl = indexImageUrl;
    }
    public String getSubscribeId() {
        return subscribeId;
    }
    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }
    public String getSubscribeCode() {
        return subscribeCode;
    }
    public void setSubscribeCode(String subscribeCode) {
        this.subscribeCode = subscribeCode;
    }
    /**
     * The accessor names keep the field's underscore, so JavaBeans-style introspection sees this
     * property as subscribe_flg.
     */
    public String getSubscribe_flg() {
        return subscribe_flg;
    }
    public void setSubscribe_flg(String subscribe_flg) {
        this.subscribe_flg = subscribe_flg;
    }
    public String getBuyInDate() {
        return buyInDate;
    }
    public void setBuyInDate(String buyInDate) {
        this.buyInDate = buyInDate;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getMagazineId() {
        return magazineId;
    }
    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }
}
