/*
 * Wraps the result array of a joke-list reply as a BaseEntity.
 */
package com.lee.sign.entity;

import java.util.ArrayList;

/**
 * 段子列表：服务器返回的result
 */
public class JokeList implements BaseEntity {

	private ArrayList<JokeItem> result;

	public ArrayList<JokeItem> getResult() {
		return result;
	}
}
