/*
 * Holds one message: its picture size and type, author, votes, and the current user's support,
 * oppose and collect flags. It is Serializable so a whole list can be passed between activities as
 * an Intent extra, as MessageDetailActivity expects. Most fields have setters because local state
 * such as votes and collect status is changed on the item after loading. Field names stay
 * snake_case while accessors use camel case, so renaming a field changes which JSON or column key
 * fills it.
 */
package com.lee.sign.entity;

import java.io.Serializable;

/**
 * 消息实体，字段名即服务器返回的json字段名，本地状态与数据库message_list表一致
 */
public class MessageItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private int message_id;
	private String title;
	private String url;
	private int pic_width;
	private int pic_height;
	private String pic_type;
	private int cate_id;
	private String c_time;
	private String user_name;
	private int uid;
	private String time_str;
	private String head;
	private int support;
	private int oppose;
	private int user_has_support;
	private int user_has_oppose;
	private int user_has_collect;
	private String data1;// 插入时间

	/**
	 * getId and getMessageId return the same message_id.
	 */
	public int getId() {
		return message_id;
	}
	public int getMessageId() {
		return message_id;
	}
	public void setMessageId(int messageId) {
		this.message_id = messageId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * The URL is stored in the field named url.
	 */
	public String getUrlPath() {
		return url;
	}
	public void setUrlPath(String urlPath) {
		this.url = urlPath;
	}
	public int getPicWidth() {
		return pic_width;
	}
	public void setPicWidth(int picWidth) {
		this.pic_width = picWidth;
	}
	public int getPicHeight() {
		return pic_height;
	}
	public void setPicHeight(int picHeight) {
		this.pic_height = picHeight;
	}
	public String getPicType() {
		return pic_type;
	}
	public void setPicType(String picType) {
		this.pic_type = picType;
	}
	/**
	 * Category, c_time and uid have no setters, so they are filled only when the item is built
	 * from data.
	 */
	public int getCategoryId() {
		return cate_id;
	}
	public String getCTime() {
		return c_time;
	}
	public String getUserName() {
		return user_name;
	}
	public void setUserName(String userName) {
		this.user_name = userName;
	}
	public int getUid() {
		return uid;
	}
	public String getTimeStr() {
		return time_str;
	}
	public void setTimeStr(String timeStr) {
		this.time_str = timeStr;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public int getSupport() {
		return support;
	}
	public void setSupport(int support) {
		this.support = support;
	}
	public int getOppose() {
		return oppose;
	}
	public void setOppose(int oppose) {
		this.oppose = oppose;
	}
	public int getUserHasSupport() {
		return user_has_support;
	}
	public void setUserHasSupport(int userHasSupport) {
		this.user_has_support = userHasSupport;
	}
	public int getUserHasOppose() {
		return user_has_oppose;
	}
	public void setUserHasOppose(int userHasOppose) {
		this.user_has_oppose = userHasOppose;
	}
	/**
	 * CollectActivity selects rows whose user_has_collect equals 1.
	 */
	public int getUserHasCollect() {
		return user_has_collect;
	}
	public void setUserHasCollect(int userHasCollect) {
		this.user_has_collect = userHasCollect;
	}
	public String getData1() {
		return data1;
	}
	public void setData1(String data1) {
		this.data1 = data1;
	}

	@Override
	public String toString() {
		return "MessageItem [message_id=" + message_id + ", title=" + title + ", support=" + support
				+ ", oppose=" + oppose + ", user_has_collect=" + user_has_collect + "]";
	}
}
