package com.lee.sign.listener;

import com.lee.sign.entity.JokeItem;

/**
 * @ClassName: JokeMoreListener
 * @Description: 段子更多监听事件（收藏）
 */

public interface JokeMoreListener {
	/**
	 * Called with the joke item whose more action was tapped.
	 */
	public void onMoreClick(JokeItem item);
}
