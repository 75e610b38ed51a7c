/*
 * Holds one joke as received from the server and as passed between screens. Implementing
 * Serializable lets a whole item travel as an Intent extra. The vote counts and the
 * user_has_support and user_has_oppose flags have setters so a list row can update them after a
 * vote. The content and picture fields are read-only.
 */
package com.lee.sign.entity;

import java.io.Serializable;

/**
 * 段子实体，字段名即服务器返回的json字段名
 */
public class JokeItem implements Serializable {

	/**
	 * A fixed version id keeps serialized items readable by this class as long as its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int joke_id;
	private String content;
	private String image_file;// 图片地址，不含后缀
	private String image_type;
	private int support;
	private int oppose;
	private String icon;
	private String nick_name;
	private int user_has_support;
	private int user_has_oppose;

	public int getJoke_id() {
		return joke_id;
	}
	public String getContent() {
		return content;
	}
	public String getImage_file() {
		return image_file;
	}
	public String getImage_type() {
		return image_type;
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
	public String getIcon() {
		return icon;
	}
	public String getNick_name() {
		return nick_name;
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

	@Override
	public String toString() {
		// Lists identifiers, content and picture fields only, not votes or the author.
		return "JokeItem [joke_id=" + joke_id + ", content=" + content + ", image_file=" + image_file
				+ ", image_type=" + image_type + "]";
	}
}
