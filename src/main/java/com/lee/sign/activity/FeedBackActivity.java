/*
 * Collects free-text feedback and posts it to the FEEDBACK API, together with the current time
 * formatted by CommonUtils.insertTime. Blank or whitespace-only text is rejected with a toast
 * before any request is made. A progress dialog stays up until one of the two
 * RequestCompleteListener callbacks dismisses it. The screen closes only when the server answers
 * with status "1". Any other reply shows the server's message and keeps the typed text for another
 * try.
 */
package com.lee.sign.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.entity.BaseEntity;
import com.lee.sign.entity.Response;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.ParamsUtils;
import com.lee.sign.utils.ProgressDialogUtils;
import com.lee.sign.utils.RequestUtils;
import com.lee.sign.utils.ToastUtils;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener,
		RequestCompleteListener<BaseEntity> {

	private EditText mContentEt;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViewById(R.id.back_img).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.feedback);
		mContentEt = (EditText) findViewById(R.id.content_et);
		// The length filter truncates typed or pasted input at FEEDBACK_MAX_NUM characters rather
		// than rejecting it.
		mContentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(ConstantValues.FEEDBACK_MAX_NUM) });
		findViewById(R.id.send_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			sendFeedBack();
			break;
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
	}

	private void sendFeedBack() {
		String content = mContentEt.getText().toString();
		if (CommonUtils.isNull(content)) {
			ToastUtils.displayToast(this, R.string.feedback_empty);
			return;
		}
		// The dialog is created before the request starts, so both callbacks find mProgressDialog
		// set when they dismiss it.
		mProgressDialog = ProgressDialogUtils.creatProgressDialog(this, R.string.feedback_sending);
		new RequestUtils(this, this, ConstantValues.Api.FEEDBACK).feedBack(ParamsUtils.getFeedbackParams(content,
				CommonUtils.insertTime(System.currentTimeMillis())));
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		mProgressDialog.dismiss();
		// Only a Response carries a status and a message. Any other entity is ignored once the
		// dialog is gone.
		if (entity instanceof Response) {
			Response response = (Response) entity;
			ToastUtils.displayToast(this, response.getMessage());
			if ("1".equals(response.getStatus())) {
				finish();
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		// A failed request shows a fixed message and leaves the typed text in place.
		mProgressDialog.dismiss();
		ToastUtils.displayToast(this, R.string.feedback_fail);
	}
}
