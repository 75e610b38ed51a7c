/*
 * Builds and immediately shows a cancelable, indeterminate progress dialog styled with
 * CustomProgressDialog. Its content is the loading_dialog layout with the given text placed in
 * message_tv. The two public overloads differ only in taking the text as a string or as a string
 * resource id.
 */
package com.lee.sign.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lee.sign.R;

/**
 * This class just prepare for show progress dialog.
 */
public class ProgressDialogUtils {
	
	/**
	 * Create a ProgressDialog and set a message to the ProgressDialog
	 */
	public static ProgressDialog creatProgressDialog(Context context,
			String msg) {
		ProgressDialog m_Dialog = createProgressDialog(context);
		View view = View.inflate(context, R.layout.loading_dialog, null);
		TextView tx = (TextView) (view.findViewById(R.id.message_tv));
		tx.setText(msg);
		// The dialog is shown before setContentView so that the inflated layout replaces the
		// default content the dialog builds once it is created.
		m_Dialog.show();
		m_Dialog.setContentView(view);
		return m_Dialog;
	}

	public static ProgressDialog creatProgressDialog(Context context, int msgId) {
		ProgressDialog m_Dialog = createProgressDialog(context);
		View view = View.inflate(context, R.layout.loading_dialog, null);
		TextView tx = (TextView) (view.findViewById(R.id.message_tv));
		tx.setText(msgId);
		m_Dialog.show();
		m_Dialog.setContentView(view);
		return m_Dialog;
	}

	private static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog m_Dialog = new ProgressDialog(context,
				R.style.CustomProgressDialog);
		m_Dialog.setCancelable(true);
		m_Dialog.setIndeterminate(true);
		m_Dialog.setCanceledOnTouchOutside(true);
		return m_Dialog;
	}
}
