package com.lee.sign.listener;

import com.lee.sign.entity.MessageItem;

/**
 * @ClassName: MoreListener
 * @Description: 更多监听事件（收藏）
 */

public interface MoreListener {
	/**
	 * Called with the message item whose more action was tapped.
	 */
	public void onMoreClick(MessageItem mItem);
}
