/*
 * Wraps the result list of a message-list reply as a BaseEntity.
 */
package com.lee.sign.entity;

import java.util.List;

/**
 * 消息列表：服务器返回的result
 */
public class MessageList implements BaseEntity {

	private List<MessageItem> result;

	public List<MessageItem> getResult() {
		return result;
	}
}
