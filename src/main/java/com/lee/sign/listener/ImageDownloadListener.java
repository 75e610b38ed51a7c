/*
 * Callbacks reporting a loaded image's path and the result message of saving it.
 */
package com.lee.sign.listener;

/**
 * @ClassName: ImageDownloadListener
 * @Description: 图片下载保存监听器
 */

public interface ImageDownloadListener {
	public void onImageLoaded(String imagePath);
	public void onImageSaved(String resultMsg);
}
