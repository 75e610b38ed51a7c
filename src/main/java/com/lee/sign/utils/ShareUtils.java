/*
 * Shows a bottom popup panel of share targets over an Activity, then sends the current item to QQ,
 * Qzone or WeChat, copies its text, or saves its image. The constructor creates the Tencent and
 * WeChat API objects and builds the popup once. setParams must then fill the content, image URL
 * and share link before shareWindow opens the panel. Each click handler dismisses the popup first,
 * and the dismiss listener restores the window alpha that shareWindow dimmed. QQ and Qzone calls
 * are posted to the SDK's main handler, WeChat sharing waits for the image loader to deliver a
 * thumbnail, and saving runs in DownloadImageTask, which calls back onImageSaved.
 */
package com.lee.sign.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.listener.ImageDownloadListener;
import com.lee.sign.task.DownloadImageTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareUtils implements View.OnClickListener, ImageDownloadListener {

	private static final String TAG = "ShareUtils";
	/**
	 * Width and height in pixels of the WeChat thumbnail; both sides are forced to this size, so
	 * non-square images are stretched.
	 */
	private static final int THUMB_SIZE = 150;
	public static final int SHARE_ALL_IN_ONE = 2;

	private Context mContext;
	private LayoutInflater mInflater;
	private View mShareView;
	private View mAttachView;
	private PopupWindow mShareWindow;
	private TextView mQQTv;
	private TextView mQZoneTv;
	private TextView mSinaTv;
	private TextView mWeixinTv;
	private TextView mCircleTv;
	private TextView mCopyTv;
	private TextView mCollectTv;
	private TextView mDownloadTv;
	private TextView mCancelTv;
	private String mMessageId;
	private String mImageUrl;
	private String mContent;
	/**
	 * Set from the raw imageUrl in setParams; shareWindow uses it to show or hide the download
	 * button.
	 */
	private boolean mHasImage = false;
	private String mShareUrl;
	/**
	 * Window alpha saved when the panel opens and put back when it is dismissed.
	 */
	private float mAlpha;
	private boolean mIsFromJoke = false;
	private String mTitle;
	private Tencent mTencent;
	private IWXAPI api;

	/**
	 * The context is later cast to Activity for window dimming and the SDK calls, so it must be an
	 * Activity or those paths throw ClassCastException.
	 */
	public ShareUtils(Context context, View attachView) {
		mContext = context;
		mAttachView = attachView;
		mInflater = LayoutInflater.from(mContext);
		initPlatformSdk();
		initShareWindow();
	}

	private void initPlatformSdk() {
		mTencent = Tencent.createInstance(ConstantValues.QQ_APP_ID, mContext);
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Must run before shareWindow or any share action, since the share methods read only these
	 * fields. A relative image path is made absolute, e.g. "a.jpg" becomes IMAGE_PREFIX + "a.jpg",
	 * while a URL starting with "http" is kept as is. isFromJoke picks the share page and whether
	 * the id is sent as message_id or joke_id.
	 */
	public void setParams(String title, String content, String imageUrl,
			String message_id, boolean isFromJoke) {
		mTitle = title;
		mContent = content;
		mImageUrl = imageUrl;
		mMessageId = message_id;
		mIsFromJoke = isFromJoke;
		mHasImage = !CommonUtils.isNull(imageUrl);

		if (!CommonUtils.isNull(mImageUrl) && !mImageUrl.startsWith("http")) {
			mImageUrl = UrlAddress.IMAGE_PREFIX + mImageUrl;
		}
		if (!isFromJoke) {
			mShareUrl = "http://203.0.113.10/app/sign/share_content.php?message_id="
					+ mMessageId;
		} else {
			mShareUrl = "http://joke-share.example/joke/share_content.php?joke_id="
					+ mMessageId;
		}
	}

	/**
	 * Inflates the panel once and wires every button to this class's onClick; the popup spans the
	 * full width and sizes its height to the content.
	 */
	private void initShareWindow() {
		mShareView = mInflater.inflate(R.layout.share_layout, null);
		mQQTv = (TextView) mShareView.findViewById(R.id.qq_tv);
		mQQTv.setOnClickListener(this);
		mQZoneTv = (TextView) mShareView.findViewById(R.id.qzone_tv);
		mQZoneTv.setOnClickListener(this);
		mSinaTv = (TextView) mShareView.findViewById(R.id.sina_tv);
		mSinaTv.setOnClickListener(this);
		mWeixinTv = (TextView) mShareView.findViewById(R.id.weixin_tv);
		mWeixinTv.setOnClickListener(this);
		mCircleTv = (TextView) mShareView.findViewById(R.id.weixin_cicle_tv);
		mCircleTv.setOnClickListener(this);

		mCopyTv = (TextView) mShareView.findViewById(R.id.copy_tv);
		mCopyTv.setOnClickListener(this);
		mCollectTv = (TextView) mShareView.findViewById(R.id.collect_tv);
		mCollectTv.setOnClickListener(this);
		mDownloadTv = (TextView) mShareView.findViewById(R.id.download_tv);
		mDownloadTv.setOnClickListener(this);
		mCancelTv = (TextView) mShareView.findViewById(R.id.cancel_tv);
		mCancelTv.setOnClickListener(this);
		mShareWindow = new PopupWindow(mShareView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mShareWindow.setAnimationStyle(R.style.bottom_up_down_style);
		// 0x000000 has zero alpha, so the popup background is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		mShareWindow.setBackgroundDrawable(cd);
		// Focusable plus outside-touchable lets a touch outside the panel dismiss it, which then
		// runs the alpha restore below.
		mShareWindow.setFocusable(true);
		mShareWindow.setOutsideTouchable(true);
		mShareWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(false, 0);
			}
		});
	}

	/**
	 * Dims the activity to half opacity before showing the panel at the bottom of the attach
	 * view's window; the download button appears only when setParams received an image URL.
	 */
	public void shareWindow() {
		setAlpha(true, 0.5f);
		mShareWindow.showAtLocation(mAttachView, Gravity.BOTTOM, 0, 0);
		mDownloadTv.setVisibility(mHasImage ? View.VISIBLE : View.GONE);
	}

	// Dims the activity while the share panel is shown and restores the previous alpha afterwards
	private void setAlpha(boolean before, float alpha) {
		Window window = ((Activity) mContext).getWindow();
		LayoutParams lp = window.getAttributes();
		if (before) {
			mAlpha = lp.alpha;
			lp.alpha = alpha;
		} else {
			lp.alpha = mAlpha;
		}
		window.setAttributes(lp);
	}

	/**
	 * Builds the default QQ share. It uses the app name as title and the content as summary, takes
	 * the item's image or a fixed icon URL when there is none, and adds the share link only when
	 * one was set.
	 */
	private Bundle createQQParams() {
		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);

		params.putString(QQShare.SHARE_TO_QQ_TITLE,
				mContext.getString(R.string.app_name));
		if (!CommonUtils.isNull(mImageUrl)) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, mImageUrl);
		} else {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
					"http://joke-share.example/ColdJoke/joke_icon.png");
		}

		if (!CommonUtils.isNull(mShareUrl)) {
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mShareUrl);
		}
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mContent);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME,
				mContext.getString(R.string.app_name));
		return params;
	}

	/**
	 * Dismisses first so the panel is gone before QQ opens; the share itself is posted to the
	 * SDK's main-thread handler and is skipped if the Tencent instance is missing.
	 */
	private void shareToQQ() {
		mShareWindow.dismiss();
		final Bundle bundle = createQQParams();
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQQ((Activity) mContext, bundle,
							qqShareListener);
				}
			}
		});
	}

	/**
	 * Shared by the QQ and Qzone shares; each outcome only shows a centred toast, with the SDK's
	 * error message appended on failure.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			ToastUtils.displayToast(mContext, "QQ分享取消");
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onComplete(Object response) {
			ToastUtils.displayToast(mContext, "QQ分享成功");
		}

		@Override
		public void onError(UiError e) {
			ToastUtils.displayToast(mContext, "QQ分享失败" + e.errorMessage);
		}

	};

	/**
	 * Qzone takes a list of image URLs rather than a single one; here the list holds exactly one
	 * entry, the item's image or the fixed icon.
	 */
	private void shareToQzone() {
		mShareWindow.dismiss();
		final Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QQ_KEY_TYPE,
				QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE,
				mContext.getString(R.string.app_name));
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, mContent);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, mShareUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (!CommonUtils.isNull(mImageUrl)) {
			imageUrls.add(mImageUrl);
		} else {
			imageUrls.add("http://joke-share.example/ColdJoke/joke_icon.png");
		}
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQzone((Activity) mContext, params,
							qqShareListener);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin_tv:
			shareToWeixin(false);
			break;
		case R.id.weixin_cicle_tv:
			shareToWeixin(true);
			break;
		case R.id.qq_tv:
			shareToQQ();
			break;
		case R.id.qzone_tv:
			shareToQzone();
			break;
		case R.id.sina_tv:
			shareToSina();
			break;
		case R.id.copy_tv:
			doCopy();
			break;
		case R.id.download_tv:
			downloadImage();
			break;
		case R.id.cancel_tv:
			mShareWindow.dismiss();
			break;

		default:
			break;
		}
	}

	private void shareToSina() {
		mShareWindow.dismiss();

	}

	/**
	 * Without an image, the field is replaced by the image loader's drawable scheme for the
	 * bundled icon and stays that way until the next setParams. The message is built only in
	 * onLoadingComplete, so on failure or cancel nothing is sent.
	 */
	private void shareToWeixin(final boolean isCircle) {
		mShareWindow.dismiss();
		if (CommonUtils.isNull(mImageUrl)) {
			mImageUrl = "drawable://" + R.drawable.joke_icon;
		}
		ImageLoader.getInstance().loadImage(mImageUrl, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = mShareUrl;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = mContext.getString(R.string.app_name);
						msg.description = mContent;
						// For the timeline scene the content replaces the app name as the title.
						if (isCircle) {
							msg.title = mContent;
						}

						// Both sides are set to THUMB_SIZE, so e.g. a 600x300 image becomes
						// 150x150.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(
								loadedImage, THUMB_SIZE, THUMB_SIZE, true);
						// createScaledBitmap returns the source itself when it already has the target size
						if (thumbBmp != loadedImage) {
							loadedImage.recycle();
						}
						// The scaled bitmap and 32 are passed to CommonUtils.zoomBitmap, and its
						// byte result becomes the thumbnail data.
						msg.thumbData = CommonUtils.zoomBitmap(
								thumbBmp, 32);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img");
						req.message = msg;
						// isCircle selects the timeline scene; otherwise the message goes to a
						// chat session.
						req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline
								: SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Makes a per-request id from the type plus the current time in milliseconds, e.g. "img" and
	 * 1234 give "img1234"; a null type yields the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@SuppressWarnings("deprecation")
	private void doCopy() {
		mShareWindow.dismiss();
		String copyText = mContent;
		// From Honeycomb on, the android.content ClipboardManager is used; older versions only
		// offer the android.text one, which the deprecation suppression covers. Both branches copy
		// the content and show the same toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(copyText);
			ToastUtils.displayToast(mContext, R.string.copy_success);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(copyText);
			ToastUtils.displayToast(mContext, R.string.copy_success);
		}
	}

	/**
	 * Reachable only while the download button is visible, i.e. when setParams got an image URL.
	 * The task saves mImageUrl and reports back through onImageSaved.
	 */
	private void downloadImage() {
		mShareWindow.dismiss();
		ToastUtils.displayCenterToast(mContext,
				R.string.image_downloading);
		DownloadImageTask imageTask = new DownloadImageTask(mContext,
				this);
		imageTask.execute(mImageUrl);
	}

	@Override
	public void onImageLoaded(String url) {

	}

	@Override
	public void onImageSaved(String url) {
		ToastUtils.displayCenterToast(mContext,
				R.string.image_saved);
	}
}
