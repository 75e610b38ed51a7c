/*
 * Exercises SettingActivity, the version check, UpdateService, FeedBackActivity and HelpActivity
 * under Robolectric against the test server sServer. Switch tests read the drawable resource each
 * switch background was made from. Update tests mount external storage in startUpdate and follow
 * the service through its toast and the install intent it starts. Feedback tests compare what the
 * server has received before and after a send.
 */
package com.lee.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.sign.activity.FeedBackActivity;
import com.lee.sign.activity.HelpActivity;
import com.lee.sign.activity.MainActivity;
import com.lee.sign.activity.SettingActivity;
import com.lee.sign.service.UpdateService;
import com.lee.sign.utils.DBUtils;
import com.lee.sign.utils.ParamsUtils;
import com.lee.sign.utils.Preferences;
import com.lee.sign.utils.RequestUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Settings, update check and UpdateService, feedback and help. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends SignTestCase {

	private SettingActivity startSettings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static int backgroundRes(View view) {
		// Gives the resource id the background drawable was inflated from, so a switch's on or off
		// state can be read as R.drawable.switch_on or switch_off.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void switchesStoreTheChoiceAndShowIt() {
		SettingActivity activity = startSettings();
		View wifi = activity.findViewById(R.id.switch_img);
		View push = activity.findViewById(R.id.push_img);
		// Defaults are picture-only-on-wifi off and push on. Clicking each row flips both the
		// stored preference and the switch image.
		assertEquals(R.drawable.switch_off, backgroundRes(wifi));
		assertEquals(R.drawable.switch_on, backgroundRes(push));

		activity.findViewById(R.id.image_setting_layout).performClick();
		activity.findViewById(R.id.push_layout).performClick();
		assertTrue(Preferences.getShowImageOnlyWifi(PreferenceManager.getDefaultSharedPreferences(activity)));
		assertEquals(false, Preferences.getReceivePush(PreferenceManager.getDefaultSharedPreferences(activity)));
		assertEquals(R.drawable.switch_on, backgroundRes(wifi));
		assertEquals(R.drawable.switch_off, backgroundRes(push));
	}

	@Test
	public void pictureOnlyOnWifiFetchesNoPictureOnMobile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Picture-only-on-wifi is turned on, and the active network is made a mobile one, so
		// pictures must not be fetched.
		Preferences.setShowImageOnlyWifi(PreferenceManager.getDefaultSharedPreferences(app).edit(), true);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// messages 10..1, whose pictures no other test shows (the image loader's memory cache is shared)
		new RequestUtils(app, new NoListener(), 1).getMessageList(ParamsUtils.getMessageListParams(11,
				"10", false));
		// The page for ids 10..1 is in the cache once the highest stored id reads 10.
		waitFor(() -> DBUtils.getInstance().getMaxMessageId(app.getContentResolver()) == 10);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.list_view);
		waitFor(() -> list.getCount() > 2);
		final ImageView picture = (ImageView) row(list, 1).findViewById(R.id.message_img);
		// On mobile the picture is the noimg placeholder. The sleep and idle give a late load time
		// to replace it, and it must still be the placeholder.
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.noimg);
		Thread.sleep(300);
		idle();
		assertEquals(R.drawable.noimg, shadowOf(picture.getDrawable()).getCreatedFromResId());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// After the switch to wifi, row 1 is rebound with its own view. A drawable not made from a
		// resource, -1, shows the picture was loaded.
		list.getAdapter().getView(1, row(list, 1), list);
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void clearCacheEmptiesThePictureCache() throws Exception {
		SettingActivity activity = startSettings();
		// A file is placed under the cache's images directory. The toast appears at once, but
		// deletion runs in the background, hence the wait for the file to vanish.
		final File cached = new File(activity.getCacheDir(), "images/123");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		activity.findViewById(R.id.clear_cache_layout).performClick();
		assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !cached.exists());
	}

	@Test
	public void rateOpensTheMarket() {
		SettingActivity activity = startSettings();
		activity.findViewById(R.id.good_comment_layout).performClick();
		assertEquals("market://details?id=com.lee.sign",
				shadowOf(activity).getNextStartedActivity().getData().toString());
	}

	@Test
	public void checkUpdateOffersNewerVersionAndOkStartsDownload() throws Exception {
		final SettingActivity activity = startSettings();
		// The screen shows the installed version, 1.0, for which the server offers 1.1.
		assertEquals("当前版本：1.0", ((TextView) activity.findViewById(R.id.version_tv)).getText().toString());
		activity.findViewById(R.id.update_layout).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增段子频道，优化图片加载速度，修复若干已知问题。", shadowOf(dialog).getMessage().toString());
		// An offered update shows the hint image and a cancel button, and OK starts UpdateService
		// with an apk_url that ends in .apk.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.update_hint_img).getVisibility());
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getStringExtra("apk_url").endsWith(".apk"));
	}

	@Test
	public void checkUpdateOnNewestVersionOnlyTellsSo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Raising the installed versionName to 1.1 makes the server answer that this is the
		// newest. Only the message shows, with no cancel button or hint.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		SettingActivity activity = startSettings();
		activity.findViewById(R.id.update_layout).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前已是最新版本", shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.update_hint_img).getVisibility());
	}

	/** Starts UpdateService on mounted storage, as a device has it. */
	private static void startUpdate(String apkUrl) {
		// External storage is mounted before the service starts, since the download is written
		// there; startCommand(0, 1) delivers the apk_url intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildService(UpdateService.class, new Intent().putExtra("apk_url", apkUrl)).create()
				.startCommand(0, 1);
	}

	@Test
	public void updateServiceDownloadsTheApkThenAsksToInstall() throws Exception {
		startUpdate("http://127.0.0.1:" + sServer.port() + "/app/sign/apk/sign-1.1.apk");
		final Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// After the completion toast, the service starts an ACTION_VIEW activity with the
		// package-archive type for new.apk in external storage, and that file must be non-empty.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "new.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void updateServiceDownloadsAnApkOfUnknownLength() throws Exception {
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			// In the JDK HttpServer a length of 0 sends the body chunked with no Content-Length,
			// so the service cannot know the size in advance. The 5000 bytes must all reach
			// new.apk.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[5000]);
			ex.close();
		});
		chunked.start();
		try {
			startUpdate("http://127.0.0.1:" + chunked.getAddress().getPort() + "/s.apk");
			waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			assertEquals(5000, new File(Environment.getExternalStorageDirectory(), "new.apk").length());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			chunked.stop(0);
		}
	}

	@Test
	public void updateServiceToastsAFailedDownload() throws Exception {
		// This path yields a failed download: the service toasts the failure and starts no install
		// activity.
		startUpdate("http://127.0.0.1:" + sServer.port() + "/app/sign/sign.apk");
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The toast is reset so the second wait cannot pass on the first failure's toast. Port 1
		// on the loopback address gives a connection failure rather than a bad answer.
		ShadowToast.reset();
		startUpdate("http://127.0.0.1:1/sign.apk");
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackAndHelpRowsOpenTheirScreens() {
		SettingActivity activity = startSettings();
		activity.findViewById(R.id.feedback_layout).performClick();
		assertEquals(FeedBackActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.help_layout).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

		// HelpActivity opened from that intent shows its title, and its content string starts with
		// the expected label.
		HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		assertEquals("帮助", ((TextView) helpActivity.findViewById(R.id.title_tv)).getText().toString());
		assertTrue(helpActivity.getString(R.string.help_content).startsWith("签名："));
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// The server's feedback count is taken first. Blank text is refused with a toast and no
		// progress dialog, and after 200 ms the server has received nothing new.
		int kept = sServer.feedbacks().size();
		((EditText) activity.findViewById(R.id.content_et)).setText("  ");
		activity.findViewById(R.id.send_btn).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestDialog());
		Thread.sleep(200);
		assertEquals(kept, sServer.feedbacks().size());
	}

	@Test
	public void feedbackIsLimitedSentAndKept() throws Exception {
		final FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText content = (EditText) activity.findViewById(R.id.content_et);
		content.setText(new String(new char[250]).replace('\0', '好'));
		// 250 characters were set but the field keeps 200, so input is capped at 200 characters.
		assertEquals(200, content.length());
		content.setText("图片加载很快，赞");
		activity.findViewById(R.id.send_btn).performClick();
		// A progress dialog shows while the feedback is sent. Once the server has it, the activity
		// finishes with a thank-you toast and the dialog is dismissed.
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		waitFor(() -> activity.isFinishing());
		assertTrue(sServer.feedbacks().contains("图片加载很快，赞"));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
	}
}
