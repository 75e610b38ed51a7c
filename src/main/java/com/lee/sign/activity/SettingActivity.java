/*
 * Settings screen that keeps two switches in the default SharedPreferences: image loading only on
 * Wi-Fi, and push reception. It also clears the image disk cache, opens the store page and the
 * feedback and help screens, and checks for a newer app version. onResume reloads both switches
 * and runs a silent version check each time the screen comes back. Tapping the update row sets
 * mClickUpdate first, so the shared result handlers show a dialog or toast only for that check.
 * When a newer version is reported, its URL is kept in mApkUrl, and confirming the dialog hands
 * that URL to UpdateService.
 */
package com.lee.sign.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lee.sign.R;
import com.lee.sign.entity.BaseEntity;
import com.lee.sign.entity.Response;
import com.lee.sign.entity.VersionInfo;
import com.lee.sign.exception.SignException;
import com.lee.sign.listener.DialogDismissListener;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.service.UpdateService;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.LogUtils;
import com.lee.sign.utils.ParamsUtils;
import com.lee.sign.utils.Preferences;
import com.lee.sign.utils.RequestUtils;
import com.lee.sign.utils.ToastUtils;
import com.lee.sign.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.http.AjaxParams;

public class SettingActivity extends BaseActivity implements
		View.OnClickListener, RequestCompleteListener<BaseEntity>,
		DialogDismissListener{

	private TextView mTitleTv;
	private ImageView mBackImg;
	private RelativeLayout mImageSettingLayout;
	private ImageView mOnlyWifiImg;
	private RelativeLayout mPushLayout;
	private ImageView mPushImg;
	private RelativeLayout mClearCacheLayout;
	private RelativeLayout mGiveCommentLayout;
	private RelativeLayout mUpdateLayout;
	private TextView mVersionTv;
	private ImageView mUpdateHintImg;
	private RelativeLayout mFeedBackLayout;
	private RelativeLayout mHelpLayout;

	private SharedPreferences mPreferences;

	private static final String TAG = "SettingActivity";

	/**
	 * Case codes passed to CommonUtils.showDialog and returned in onOkBtnClick, telling which
	 * dialog's button was pressed.
	 */
	private static final int CHECK_VERSION_NO_VERSION_CASE = 1;
	private static final int CHECK_VERSION_HAS_VERSION_CASE = 2;

	/**
	 * Static, so the last reported download URL is shared by all instances of this screen and
	 * outlives the activity; it is written only when a check returns a VersionInfo.
	 */
	private static String mApkUrl = "";
	/**
	 * Set by a tap on the update row; the failure callback and both dialog branches of
	 * handleCheckVersion reset it, and it decides whether the outcome is shown to the user.
	 */
	private boolean mClickUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// init must run before initEvents, which registers click listeners on the views that init
		// looks up.
		init();
		initEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stored values are re-read here rather than in onCreate, so the switches match the
		// preferences each time the screen comes back.
		boolean isShowImageOnlyWifi = Preferences
				.getShowImageOnlyWifi(mPreferences);
		handleOnlyWifiDisplay(isShowImageOnlyWifi);

		boolean receivePush = Preferences.getReceivePush(mPreferences);
		// Besides redrawing the switch, this starts or stops push work, so every resume re-applies
		// the stored push choice.
		handlePushDisplay(receivePush);

		// mClickUpdate is normally false here, so this check only shows or hides the update hint
		// image.
		checkVersion();

		mVersionTv.setText(getString(R.string.current_version,
				CommonUtils.getVersionName(this)));
	}

	

	private void init() {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mBackImg = (ImageView) findViewById(R.id.back_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.setting);

		mImageSettingLayout = (RelativeLayout) findViewById(R.id.image_setting_layout);
		mOnlyWifiImg = (ImageView) findViewById(R.id.switch_img);
		mPushLayout = (RelativeLayout) findViewById(R.id.push_layout);
		mPushImg = (ImageView) findViewById(R.id.push_img);

		mClearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
		mGiveCommentLayout = (RelativeLayout) findViewById(R.id.good_comment_layout);
		mUpdateLayout = (RelativeLayout) findViewById(R.id.update_layout);
		mVersionTv = (TextView) findViewById(R.id.version_tv);
		mUpdateHintImg = (ImageView) findViewById(R.id.update_hint_img);
		mFeedBackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
		mHelpLayout = (RelativeLayout) findViewById(R.id.help_layout);
	}

	/**
	 * Every clickable row, plus the back image, shares this activity as listener; onClick
	 * dispatches on the view id.
	 */
	private void initEvents() {
		mBackImg.setOnClickListener(this);
		mImageSettingLayout.setOnClickListener(this);
		mPushLayout.setOnClickListener(this);
		mClearCacheLayout.setOnClickListener(this);
		mGiveCommentLayout.setOnClickListener(this);
		mUpdateLayout.setOnClickListener(this);
		mFeedBackLayout.setOnClickListener(this);
		mHelpLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_setting_layout:
			imageSetting();
			break;
		case R.id.push_layout:
			pushSetting();
			break;
		case R.id.clear_cache_layout:
			clearCache();
			break;
		case R.id.good_comment_layout:
			giveGoodComment();
			break;
		case R.id.update_layout:
			mClickUpdate = true;
			checkVersion();
			break;
		case R.id.feedback_layout:
			launchFeedBackActivity();
			break;
		case R.id.help_layout:
			launchHelpActivity();
			break;
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	private void imageSetting() {
		boolean isShowImageOnlyWifi;
		// Inverts the stored flag: a stored true gives false, which is drawn as switch_off and
		// then written back.
		if (Preferences.getShowImageOnlyWifi(mPreferences)) {
			isShowImageOnlyWifi = false;
		} else {
			isShowImageOnlyWifi = true;
		}
		handleOnlyWifiDisplay(isShowImageOnlyWifi);
		try {
			Preferences.setShowImageOnlyWifi(mPreferences.edit(),
					isShowImageOnlyWifi);
			LogUtils.e(
					TAG,
					"当前是否仅wifi下显示图片"
							+ Preferences
									.getShowImageOnlyWifi(mPreferences));
		} catch (SignException e) {
			e.printStackTrace();
		}
	}

	private void pushSetting() {
		boolean receivePush;
		// Same toggle as imageSetting, except that the redraw also starts or stops push work
		// before the new value is saved.
		if (Preferences.getReceivePush(mPreferences)) {
			receivePush = false;
		} else {
			receivePush = true;
		}
		handlePushDisplay(receivePush);
		try {
			Preferences.setReceivePush(mPreferences.edit(), receivePush);
			LogUtils.e(
					TAG,
					"push setting下显示图片"
							+ Preferences
									.getReceivePush(mPreferences));
		} catch (SignException e) {
			e.printStackTrace();
		}
	}
	
	private void initPushSettings(){
        // Push: 无账号初始化，用api key绑定
        PushManager.startWork(getApplicationContext(),
                0, 
                Utils.getMetaValue(this, "api_key"));
        PushManager.listTags(this);
	}
	
	private void stopPush(){
		PushManager.stopWork(this);
	}

	private void handleOnlyWifiDisplay(boolean isShowImageOnlyWifi) {
		if (isShowImageOnlyWifi) {
			mOnlyWifiImg.setBackgroundResource(R.drawable.switch_on);
		} else {
			mOnlyWifiImg.setBackgroundResource(R.drawable.switch_off);
		}
	}
	
	/**
	 * Called both on resume and on toggle, so the push service is started or stopped whenever the
	 * switch is drawn, not only when the user changes it.
	 */
	private void handlePushDisplay(boolean receivePush){
		if(receivePush){
			mPushImg.setBackgroundResource(R.drawable.switch_on);
			initPushSettings();
		}else{
			mPushImg.setBackgroundResource(R.drawable.switch_off);
			stopPush();
		}
	}

	/**
	 * The toast is shown at once; the disk cache is cleared on a new background thread so file
	 * deletion does not run on the UI thread.
	 */
	protected void clearCache() {
		ToastUtils.displayToast(this, R.string.clear_complete);
		new Thread() {

			@Override
			public void run() {
				ImageLoader.getInstance().clearDiscCache();
			}
		}.start();
	}

	private void giveGoodComment() {
		try {
			// The market scheme is handled by an installed store app; if none can handle it,
			// startActivity throws ActivityNotFoundException and the toast is shown instead.
			Uri uri = Uri.parse("market://details?id=com.lee.sign");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			ToastUtils.displayToast(this, R.string.no_market_install);
		}
	}

	private void checkVersion() {
		// The installed version name is sent to the server; the answer arrives asynchronously in
		// onRequestCompleteListener or onRequestFailListener, tagged CHECK_VERSION.
		String version = CommonUtils.getVersionName(this);
		LogUtils.i(TAG, "current version-->" + version);
		AjaxParams params = ParamsUtils.getCheckVersionParams(version);
		RequestUtils requestUtils = new RequestUtils(this, this,
				ConstantValues.Api.CHECK_VERSION);
		requestUtils.checkVersion(params);
	}

	private void launchFeedBackActivity() {
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
	}
	
	private void launchHelpActivity() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		if (entity == null) {
			return;
		}
		// The cast takes every non-null entity delivered here to be a Response.
		Response response = (Response) entity;
		switch (whichRequest) {
		case ConstantValues.Api.CHECK_VERSION:
			handleCheckVersion(response);
			break;

		default:
			break;
		}
	}

	/**
	 * A failed check is told only when the update row asked for it; a silent check changes nothing.
	 */
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		if (mClickUpdate) {
			mClickUpdate = false;
			ToastUtils.displayToast(this, R.string.check_update_fail);
		}
	}

	private void handleCheckVersion(Response response) {
		String status = response.getStatus();
		String message = response.getMessage();
		// Status "0" is the no-update answer: the hint is hidden and, for a tapped check, a
		// single-button dialog shows the server message.
		if ("0".equals(status)) {
			mUpdateHintImg.setVisibility(View.GONE);
			if(mClickUpdate){
				mClickUpdate = false;
				CommonUtils.showDialog(this,
						getString(R.string.software_update), message,
						R.drawable.quick_login_notice,
						getString(R.string.ok), null,
						this, CHECK_VERSION_NO_VERSION_CASE);
			}
		} else {
			// Any other status is acted on only when the result is a VersionInfo.
			Object object = response.getResult();
			if (object instanceof VersionInfo) {
				VersionInfo info = (VersionInfo) object;
				if (info != null) {
					mUpdateHintImg.setVisibility(View.VISIBLE);
					String description = info.getVersionDescript();
					// Kept for startUpdate, which reads it when the user confirms the
					// newer-version dialog.
					mApkUrl = info.getUrl();
					if(mClickUpdate){
						mClickUpdate = false;
						// The dialog offers update-now and later buttons; only the first leads to
						// startUpdate, through onOkBtnClick.
						CommonUtils.showDialog(this,
								getString(R.string.software_update), description,
								R.drawable.quick_login_notice,
								getString(R.string.update_now), getString(R.string.say_after),
								this, CHECK_VERSION_HAS_VERSION_CASE);
					}
					LogUtils.i(TAG, info.toString());
				}
			}
		}
	}

	@Override
	public void onOkBtnClick(int whichCase) {
		// whichCase is the code given to showDialog, so only the newer-version dialog starts a
		// download.
		switch (whichCase) {
		case CHECK_VERSION_NO_VERSION_CASE:
			LogUtils.i(TAG,"没有可用更新...");
			break;
		case CHECK_VERSION_HAS_VERSION_CASE:
			LogUtils.i(TAG, "有版本更新...");
			startUpdate();
			break;

		default:
			break;
		}
	}

	/**
	 * Choosing later leaves everything as it is.
	 */
	@Override
	public void onCancelBtnClick(int whichCase) {
	}

	/**
	 * The download URL reaches UpdateService through the APK_URL extra.
	 */
	private void startUpdate() {
		// CommonUtils.isNull guards the case where no newer version has been seen yet and mApkUrl
		// is still empty.
		if (!CommonUtils.isNull(mApkUrl)) {
			Intent intent = new Intent(this, UpdateService.class);
			intent.putExtra(ConstantValues.APK_URL, mApkUrl);
			startService(intent);
		}
	}

	/**
	 * Opens the stored download URL in whatever app handles ACTION_VIEW for it, under the same
	 * guard as startUpdate.
	 */
	private void openBrowser() {
		if (!CommonUtils.isNull(mApkUrl)) {
			Uri uri = Uri.parse(mApkUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

}
