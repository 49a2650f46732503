/*
 * Holds one past magazine issue for display, including an optional cover Bitmap, and implements
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel is read back by position.
 * The platform rebuilds the object from that data through CREATOR. The no-argument constructor
 * fills most fields with empty or zero values for building an item by hand.
 */
package com.valvorix.mschool.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MagazinePastItem implements Parcelable {
  private int magazineId;
  private Bitmap coverBitmap;
  private String magazineTitle;
  private String magazineIssueNumberStr; // 期数
  private String magazineDateStr;
  private Date magazineDate;
  private boolean isSubscribe;
  private float price;
  private String indexImageUrl;// 杂志首页图片地址
  private String buyInDate;// 购买时间
  private String pressTime;//发布时间

  /**
   * Sets empty strings, zero and false so most getters return non-null values; pressTime is not
   * assigned here and stays null until setPressTime is called.
   */
  public MagazinePastItem() {
	  magazineId = 0;
	  coverBitmap = null;
	  magazineTitle = "";
	  magazineIssueNumberStr = "";
	  magazineDateStr = "";
	  magazineDate = null;
	  isSubscribe = false;
	  price = 0.0f;
	  indexImageUrl = "";
	  buyInDate = "";
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them; swapping any two reads would
   * put later values into the wrong fields or make the read fail.
   */
  protected MagazinePastItem(Parcel in) {
	  magazineId = in.readInt();
	  coverBitmap = in.readParcelable(Bitmap.class.getClassLoader());
	  magazineTitle = in.readString();
	  magazineIssueNumberStr = in.readString();
	  magazineDateStr = in.readString();
	  // The boolean travels as one byte: true is written as 1, and any non-zero byte reads back as
	  // true.
	  isSubscribe = in.readByte() != 0;
	  price = in.readFloat();
	  indexImageUrl = in.readString();
	  buyInDate = in.readString();
	  magazineDate = (Date) in.readSerializable();
	  pressTime = in.readString();
  }

  /**
   * The Parcelable framework uses this to rebuild items; newArray only allocates an array of nulls
   * of the requested size.
   */
  public static final Creator<MagazinePastItem> CREATOR = new Creator<MagazinePastItem>() {
	  @Override
	  public MagazinePastItem createFromParcel(Parcel in) {
		  return new MagazinePastItem(in);
	  }

	  @Override
	  public MagazinePastItem[] newArray(int size) {
		  return new MagazinePastItem[size];
	  }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
	  dest.writeInt(magazineId);
	  // Bitmap is itself Parcelable, so the cover pixels travel inside the parcel; a null cover is
	  // written and read back as null.
	  dest.writeParcelable(coverBitmap, flags);
	  dest.writeString(magazineTitle);
	  dest.writeString(magazineIssueNumberStr);
	  dest.writeString(magazineDateStr);
	  dest.writeByte((byte) (isSubscribe ? 1 : 0));
	  dest.writeFloat(price);
	  dest.writeString(indexImageUrl);
	  dest.writeString(buyInDate);
	  // The Date goes through Java serialization inside the parcel; a null date round-trips as
	  // null.
	  dest.writeSerializable(magazineDate);
	  dest.writeString(pressTime);
  }

  /**
   * Returning 0 declares that this object's parcel form has no special contents such as file
   * descriptors.
   */
  @Override
  public int describeContents() {
	  return 0;
  }

  public int getMagazineId() {
	  return magazineId;
  }

  public void setMagazineId(int magazineId) {
	  this.magazineId = magazineId;
  }

  public Bitmap getCoverBitmap() {
	  return coverBitmap;
  }

  public void setCoverBitmap(Bitmap coverBitmap) {
	  this.coverBitmap = coverBitmap;
  }

  public String getMagazineTitle() {
	  return magazineTitle;
  }

  public void setMagazineTitle(String magazineTitle) {
	  this.magazineTitle = magazineTitle;
  }

  public String getMagazineIssueNumberStr() {
	  return magazineIssueNumberStr;
  }

  public void setMagazineIssueNumberStr(String magazineIssueNumberStr) {
	  this.magazineIssueNumberStr = magazineIssueNumberStr;
  }

  public String getMagazineDateStr() {
	  return magazineDateStr;
  }

  public void setMagazineDateStr(String magazineDateStr) {
	  this.magazineDateStr = magazineDateStr;
  }

  public Date getMagazineDate() {
	  return magazineDate;
  }

  public void setMagazineDate(Date magazineDate) {
	  this.magazineDate = magazineDate;
  }

  public boolean isSubscribe() {
	  return isSubscribe;
  }

  public void setSubscribe(boolean subscribe) {
	  isSubscribe = subscribe;
  }

  public float getPrice() {
	  return price;
  }

  public void setPrice(float price) {
	  this.price = price;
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

  public String getPressTime() {
    return pressTime;
  }

  public void setPressTime(String pressTime) {
    this.pressTime = pressTime;
  }
}
