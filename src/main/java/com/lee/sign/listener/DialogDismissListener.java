package com.lee.sign.listener;

/**
 * @ClassName: DialogDismissListener 
 * @Description: 删除对话框监听器
 */

public interface DialogDismissListener{
	/**
	 * Each button callback gets an int position supplied by the caller.
	 */
	public void onOkBtnClick(int position);
	public void onCancelBtnClick(int position);
}
