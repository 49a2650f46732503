/*
 * Serializable holder for one like, kept as strings: the user's id, the time of the like, and that
 * user's avatar and nickname. It carries no logic, and each field stays null until its setter is
 * called.
 */
package com.valvorix.mschool.entity;

import java.io.Serializable;

/**
 * 点赞信息
 */
public class LikeInfoBean implements Serializable {

	private String userId;
	// 点赞时间
	private String likesTime;
	// 头像, Base64 或默认图路径
	private String userHead;
	// 昵称
	private String userNickName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLikesTime() {
		return likesTime;
	}

	public void setLikesTime(String likesTime) {
		this.likesTime = likesTime;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
}
