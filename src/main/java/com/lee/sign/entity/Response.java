/*
 * Carries the common envelope of a server reply: a status text, a message for the user, counts,
 * and result, which holds the parsed payload such as a JokeList or MessageList. FeedBackActivity
 * treats status "1" as success.
 */
package com.lee.sign.entity;

/**
 * 服务器返回结果：公共属性及解析后的数据
 */
public class Response implements BaseEntity {

	private String status;
	private String message;
	private int nums;
	private int totalPage;
	private BaseEntity result;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getNums() {
		return nums;
	}
	public void setNums(int nums) {
		this.nums = nums;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public BaseEntity getResult() {
		return result;
	}
	public void setResult(BaseEntity result) {
		this.result = result;
	}
}
