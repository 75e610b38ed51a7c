package com.lee.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lee.sign.activity.CollectActivity;
import com.lee.sign.activity.HotActivity;
import com.lee.sign.activity.MainActivity;
import com.lee.sign.entity.MessageItem;
import com.lee.sign.provider.Sign;
import com.lee.sign.view.RefreshListView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The share popup, the hot list and the collect list, each started as the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class ShareHotCollectTest extends SignTestCase {

	private Activity mActivity;
	private RefreshListView mList;

	private void startMain() throws Exception {
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		showList();
	}

	private void startCollect() {
		mActivity = Robolectric.buildActivity(CollectActivity.class).setup().get();
		mList = (RefreshListView) mActivity.findViewById(R.id.list_view);
		idle();
	}

	private void startHot() throws Exception {
		mActivity = Robolectric.buildActivity(HotActivity.class).setup().get();
		showList();
	}

	private void showList() throws Exception {
		mList = (RefreshListView) mActivity.findViewById(R.id.list_view);
		waitFor(() -> mList.getAdapter() != null && mList.getAdapter().getCount() > 2);
	}

	private int id(int position) {
		return ((MessageItem) mList.getAdapter().getItem(position)).getMessageId();
	}

	private View click(int position, int viewId) {
		idle();
		View v = row(mList, position).findViewById(viewId);
		v.performClick();
		return v;
	}

	/** The refresh header's text. */
	private String headerText() {
		return ((TextView) ((ViewGroup) row(mList, 0)).getChildAt(0)).getText().toString();
	}

	/** Opens the share popup of the first row. */
	private PopupWindow share() {
		click(1, R.id.share);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private void tap(PopupWindow popup, int viewId) {
		popup.getContentView().findViewById(viewId).performClick();
		assertFalse(popup.isShowing());
	}

	private float alpha() {
		return mActivity.getWindow().getAttributes().alpha;
	}

	/** user_has_collect of the cached message, -1 when it is not cached. */
	private static int collected(int messageId) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Cursor c = resolver.query(Sign.VIEW_MESSAGE_LIST_CONTENT_URI, new String[] { "user_has_collect" },
				"message_id=?", new String[] { String.valueOf(messageId) }, null);
		int value = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return value;
	}

	@Test
	public void shareCopyPutsTitleOnClipboardAndClosingRestoresDim() throws Exception {
		startMain();
		String title = ((MessageItem) mList.getAdapter().getItem(1)).getTitle();
		PopupWindow popup = share();
		assertEquals(0.5f, alpha(), 0f);
		tap(popup, R.id.copy_tv);
		assertEquals(1f, alpha(), 0f);
		ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(title, clipboard.getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

		tap(share(), R.id.cancel_tv);
		tap(share(), R.id.sina_tv);
		assertEquals(1f, alpha(), 0f);
	}

	@Test
	public void shareToQQAndWeChatReachTheirSdks() throws Exception {
		startMain();
		String title = ((MessageItem) mList.getAdapter().getItem(1)).getTitle();
		tap(share(), R.id.qq_tv);
		waitFor(() -> "QQ分享成功".equals(ShadowToast.getTextOfLatestToast()));

		tap(share(), R.id.weixin_tv);
		waitFor(() -> ShadowLog.getLogsForTag("WXAPI").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
		String sent = ShadowLog.getLogsForTag("WXAPI").stream().filter(l -> l.msg.startsWith("sendReq"))
				.findFirst().get().msg;
		assertTrue(sent, sent.contains("scene=" + SendMessageToWX.Req.WXSceneSession));
		assertTrue(sent, sent.contains("description=" + title));
		assertTrue(sent, sent.contains("share_content.php?message_id=30 "));
		assertFalse(sent, sent.contains("thumb=0 bytes"));
	}

	@Test
	public void downloadSavesPictureUnderSignCache() throws Exception {
		startMain();
		File saved = new File(Environment.getExternalStorageDirectory(), "Sign/cache/30.png");
		assertFalse(saved.exists());
		PopupWindow popup = share();
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.download_tv).getVisibility());
		tap(popup, R.id.download_tv);
		assertEquals("图片下载中…", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "图片已保存到Sign/cache".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);
	}

	@Test
	public void hotListShowsHotPageAndLoadsTheRestAtTheEnd() throws Exception {
		startHot();
		assertEquals("最热", ((TextView) mActivity.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(12, mList.getCount());
		assertEquals(30, id(1));
		assertEquals(11, id(10));
		View toTop = mActivity.findViewById(R.id.to_top_img);
		assertEquals(View.GONE, toTop.getVisibility());
		scrollToEnd(mList);
		assertEquals(View.VISIBLE, toTop.getVisibility());
		waitFor(() -> mList.getCount() == 17);
		int[] rest = { 9, 7, 5, 3, 2 };
		for (int i = 0; i < rest.length; i++) {
			assertEquals(rest[i], id(11 + i));
		}
		// nothing older is hot: the server's empty page ends the loading
		scrollToEnd(mList);
		final TextView footer = (TextView) row(mList, 16);
		assertEquals("正在加载...", footer.getText().toString());
		waitFor(() -> "上拉加载更多".equals(footer.getText().toString()));
		assertEquals(17, mList.getCount());
		toTop.performClick();
		idle();
		// the refresh header is not selectable, so the first message comes to the top
		assertTrue(mList.getFirstVisiblePosition() <= 1);
	}

	@Test
	public void pullDownAfterLoadMoreStartsAgainFromNewest() throws Exception {
		startHot();
		scrollToEnd(mList);
		waitFor(() -> mList.getCount() == 17);
		mList.setSelection(0);
		idle();
		pullDown(mList);
		waitFor(() -> mList.getCount() == 12);
		assertEquals(30, id(1));
		assertEquals(11, id(10));
		assertEquals("下拉刷新", headerText());
	}

	@Test
	public void hotSupportAddsOneOnRowAndServer() throws Exception {
		startHot();
		int id = id(1);
		int before = serverSupport(id);
		TextView digg = (TextView) row(mList, 1).findViewById(R.id.digg);
		int shown = Integer.parseInt(digg.getText().toString());
		digg.performClick();
		assertEquals(String.valueOf(shown + 1), digg.getText().toString());
		assertTrue(digg.isSelected());
		waitFor(() -> serverSupport(id) == before + 1);
	}

	@Test
	public void hotCollectStoresTheMessageAsCollected() throws Exception {
		startHot();
		assertEquals(-1, collected(28));
		click(2, R.id.collect);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, collected(28));

		startCollect();
		assertEquals(3, mList.getCount());
		assertEquals(28, id(1));
	}

	@Test
	public void collectListShowsCollectedNewestFirstAndUncollectRemovesRow() throws Exception {
		startMain();
		click(2, R.id.collect);
		click(1, R.id.collect);
		startCollect();
		assertEquals("收藏", ((TextView) mActivity.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(4, mList.getCount());
		assertEquals(30, id(1));
		assertEquals(29, id(2));

		click(1, R.id.collect);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(3, mList.getCount());
		assertEquals(29, id(1));
		assertEquals(0, collected(30));
		assertEquals(1, collected(29));
	}

	@Test
	public void collectPullDownWithNoListenerEndsOnPullToRefresh() throws Exception {
		startMain();
		click(1, R.id.collect);
		startCollect();
		pullDown(mList);
		idle();
		assertEquals("下拉刷新", headerText());
		assertEquals(3, mList.getCount());
		assertEquals(30, id(1));
	}
}
