/*
 * Serializable holder for one comment, kept as strings: who wrote it, when, the author's avatar
 * and nickname, and the text. It has no logic, and every field stays null until its setter runs,
 * so readers of a bean built from partial data should allow null values.
 */
package com.valvorix.mschool.entity;

import java.io.Serializable;

/**
 * 评论信息
 */
public class CommentInfoBean implements Serializable {

	private String userId;
	// 评论时间
	private String commentTime;
	// 头像, Base64 或默认图路径
	private String userHead;
	// 昵称
	private String userNickName;
	// 评论内容
	private String commentNote;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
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

	public String getCommentNote() {
		return commentNote;
	}

	public void setCommentNote(String commentNote) {
		this.commentNote = commentNote;
	}
}
