/*
 * Holds one magazine entry for the user's list (ids, icon, title, content, like and collect flags,
 * date, subscription flag, image URL and two time strings) and lets Android pass it between
 * components as a Parcel. writeToParcel and the Parcel constructor write and read the fields in
 * the same fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.valvorix.mschool.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class UserMagazineItem implements Parcelable {

    private String collectSpecialId;
    private String collectDailyId;
    private Bitmap iconBitmap;
    private String magazineTitle;
    private String magazineContent;
    private int isLike;
    private int isCollect;
    private Date magazineDate;

    private boolean isSubscribe;
    private String indexImageUrl;
    private String pressTime;
    private String buyInDate;

    /**
     * Starts every string field at empty rather than null and both int flags at 2, so the string
     * getters on a new item return non-null values; the bitmap and date stay null.
     */
    public UserMagazineItem() {
        collectSpecialId = "";
        collectDailyId = "";

        iconBitmap = null;
        magazineTitle = "";
        magazineContent = "";
        isLike = 2;

        isCollect = 2;
        magazineDate = null;
        isSubscribe = false;
        indexImageUrl = "";

        pressTime = "";
        buyInDate = "";
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; adding, removing or
     * reordering a field in one method without the other shifts every later read and corrupts the
     * item. The bitmap needs Bitmap's class loader to be found, and the date comes back through
     * Java serialization.
     */
    protected UserMagazineItem(Parcel in) {
        collectSpecialId = in.readString();
        collectDailyId = in.readString();
        iconBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        magazineTitle = in.readString();
        magazineContent = in.readString();
        isLike = in.readInt();
        isCollect = in.readInt();
        magazineDate = (Date) in.readSerializable();
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isSubscribe = in.readByte() != 0;
        indexImageUrl = in.readString();
        pressTime = in.readString();
        buyInDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(collectSpecialId);
        dest.writeString(collectDailyId);
        // Bitmap is itself Parcelable, so the icon is written into this same parcel and a large
        // icon makes the parcel large.
        dest.writeParcelable(iconBitmap, flags);
        dest.writeString(magazineTitle);
        dest.writeString(magazineContent);
        dest.writeInt(isLike);
        dest.writeInt(isCollect);
        // A null date is allowed here and is read back as null.
        dest.writeSerializable(magazineDate);
        dest.writeByte((byte) (isSubscribe ? 1 : 0));
        dest.writeString(indexImageUrl);
        dest.writeString(pressTime);
        dest.writeString(buyInDate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild single items and arrays of items from
     * a parcel.
     */
    public static final Creator<UserMagazineItem> CREATOR = new Creator<UserMagazineItem>() {
        @Override
        public UserMagazineItem createFromParcel(Parcel in) {
            return new UserMagazineItem(in);
        }

        @Override
        public UserMagazineItem[] newArray(int size) {
            return new UserMagazineItem[size];
        }
    };

    public String getCollectSpecialId() {
        return collectSpecialId;
    }

    public void setCollectSpecialId(String collectSpecialId) {
        this.collectSpecialId = collectSpecialId;
    }

    public String getCollectDailyId() {
        return collectDailyId;
    }

    public void setCollectDailyId(String collectDailyId) {
        this.collectDailyId = collectDailyId;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public String getMagazineTitle() {
        return magazineTitle;
    }

    public void setMagazineTitle(String magazineTitle) {
        this.magazineTitle = magazineTitle;
    }

    public String getMagazineContent() {
        return magazineContent;
    }

    public void setMagazineContent(String magazineContent) {
        this.magazineContent = magazineContent;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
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

    public String getIndexImageUrl() {
        return indexImageUrl;
    }

    public void setIndexImageUrl(String indexImageUrl) {
        this.indexImageUrl = indexImageUrl;
    }

    public String getPressTime() {
        return pressTime;
    }

    public void setPressTime(String pressTime) {
        this.pressTime = pressTime;
    }

    public String getBuyInDate() {
        return buyInDate;
    }

    public void setBuyInDate(String buyInDate) {
        this.buyInDate = buyInDate;
    }
}
