/*
 * Models a user and keeps the signed-in user's profile. getOwnUser returns one shared instance,
 * bound to the application context and filled from the "user" preferences on first use. Setters
 * change only memory until saveToLocal writes every stored field. clear empties those fields and
 * saves them to sign out. Other users are built through the public constructor or from a Parcel.
 */
package com.valvorix.mschool.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息。自己的账号由 getOwnUser 取得，保存在 SharedPreferences("user") 中；
 * 粉丝、关注等其他用户只在内存里（可通过 Parcel 传给其他界面）。
 */
public class SuperBMRUser implements Parcelable {

    private static final String PREFS_NAME = "user";
    /**
     * Static cache for the signed-in user; getOwnUser replaces it when a different application
     * context is passed in.
     */
    private static SuperBMRUser ownUser;

    /**
     * Instances made from a Parcel have no context here, so readFromLocal, saveToLocal and clear
     * are only for instances built with a context.
     */
    private Context context;
    private int userId;// 0 表示未登录
    private String nickname = "";
    private String userIconBase64Str = "";
    private int focusCount;// 关注数
    private int fansCount;// 粉丝数
    /**
     * focus is carried through a Parcel but not stored in preferences, so on the own user it is
     * false again after a reload.
     */
    private boolean focus;// 我是否已关注此用户
    private int sex;// 0 女, 1 男
    private String city = "";
    private String registerTime = "";

    public SuperBMRUser(Context context) {
        this.context = context;
    }

    /**
     * 自己的账号：每次都是同一个对象，第一次使用时从本地读取。
     * 应用（Application）换了时重新读取。
     */
    public static SuperBMRUser getOwnUser(Context context) {
        // The application context is the same object for every activity in one process, so calls
        // from different activities share one instance.
        Context appContext = context.getApplicationContext();
        if (ownUser == null || ownUser.context != appContext) {
            ownUser = new SuperBMRUser(appContext);
            ownUser.readFromLocal();
        }
        return ownUser;
    }

    public boolean isLogin() {
        return userId != 0;
    }

    private void readFromLocal() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Each key falls back to zero or an empty string, so a fresh install reads as signed out.
        userId = sp.getInt("userId", 0);
        nickname = sp.getString("nickname", "");
        userIconBase64Str = sp.getString("userIconBase64Str", "");
        focusCount = sp.getInt("focusCount", 0);
        fansCount = sp.getInt("fansCount", 0);
        sex = sp.getInt("sex", 0);
        city = sp.getString("city", "");
        registerTime = sp.getString("registerTime", "");
    }

    /**
     * 写回本地
     */
    public void saveToLocal() {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("userId", userId);
        editor.putString("nickname", nickname);
        editor.putString("userIconBase64Str", userIconBase64Str);
        editor.putInt("focusCount", focusCount);
        editor.putInt("fansCount", fansCount);
        editor.putInt("sex", sex);
        editor.putString("city", city);
        editor.putString("registerTime", registerTime);
        // commit() writes before returning, so the next readFromLocal sees the new values.
        editor.commit();
    }

    /**
     * 退出登录：清空并写回本地
     */
    public void clear() {
        userId = 0;
        nickname = "";
        userIconBase64Str = "";
        focusCount = 0;
        fansCount = 0;
        focus = false;
        sex = 0;
        city = "";
        registerTime = "";
        // Saving writes the empty values over the stored keys rather than removing them, so the
        // next read gets userId 0.
        saveToLocal();
    }

    protected SuperBMRUser(Parcel in) {
        // Reads must follow the order of writeToParcel exactly: int, string, string, int, int,
        // byte, int, string, string. Adding a field means changing both places the same way.
        userId = in.readInt();
        nickname = in.readString();
        userIconBase64Str = in.readString();
        focusCount = in.readInt();
        fansCount = in.readInt();
        focus = in.readByte() != 0;
        sex = in.readInt();
        city = in.readString();
        registerTime = in.readString();
    }

    public static final Creator<SuperBMRUser> CREATOR = new Creator<SuperBMRUser>() {
        @Override
        public SuperBMRUser createFromParcel(Parcel in) {
            return new SuperBMRUser(in);
        }

        @Override
        public SuperBMRUser[] newArray(int size) {
            return new SuperBMRUser[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(nickname);
        dest.writeString(userIconBase64Str);
        dest.writeInt(focusCount);
        dest.writeInt(fansCount);
        // focus travels as one byte, 1 for true, and is read back as true for any nonzero byte.
        dest.writeByte((byte) (focus ? 1 : 0));
        dest.writeInt(sex);
        dest.writeString(city);
        dest.writeString(registerTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserIconBase64Str() {
        return userIconBase64Str;
    }

    public void setUserIconBase64Str(String userIconBase64Str) {
        this.userIconBase64Str = userIconBase64Str;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(int focusCount) {
        this.focusCount = focusCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
