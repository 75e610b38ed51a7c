package com.lee.sign.listener;

/**
 * @ClassName: DialogDismissListener 
 * @Description: 删除对话框监听器
 */

public interface DialogDismissListener{
	/**
	 * Each button callback gets back the whichCase that the caller gave the dialog.
	 */
	public void onOkBtnClick(int whichCase);
	public void onCancelBtnClick(int whichCase);
}
