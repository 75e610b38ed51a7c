/*
 * Drives MainActivity under Robolectric against the test server and the app's content provider. It
 * checks the message list, the notify bar, the pull-down header, load-more paging, vote and
 * collect clicks, the detail pager and the side menu. Each test calls startMain, which builds the
 * activity and waits until the adapter holds real messages. After that, item(i) and row(mList, i)
 * index messages from position 1, because position 0 is the pull-down header and the list carries
 * one more non-message row, so ten messages give a count of 12. cacheBelow and cachedCount work on
 * the provider directly, so a test can fill the cache before the activity starts.
 */
package com.lee.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.sign.activity.CollectActivity;
import com.lee.sign.activity.FeedBackActivity;
import com.lee.sign.activity.MainActivity;
import com.lee.sign.activity.MessageDetailActivity;
import com.lee.sign.entity.MessageItem;
import com.lee.sign.provider.Sign;
import com.lee.sign.utils.DBUtils;
import com.lee.sign.utils.ParamsUtils;
import com.lee.sign.utils.RequestUtils;
import com.lee.sign.view.RefreshListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** MainActivity and its message list: the start, list, pull down, load more, votes, collect, detail, menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends SignTestCase {

	/**
	 * Set by startMain and replaced on each call; the tests read them only after startMain has
	 * returned.
	 */
	private MainActivity mActivity;
	private RefreshListView mList;
	private ContentResolver mResolver;

	@Before
	public void setUp() {
		// The resolver comes from the same application the activity writes through, so provider
		// queries here see the rows the screen stored.
		mResolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private void startMain() throws Exception {
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		mList = (RefreshListView) mActivity.findViewById(R.id.list_view);
		// A count above 2 means at least one message has joined the two non-message rows, so
		// item(1) is safe to read after this wait.
		waitFor(() -> mList.getAdapter() != null && mList.getAdapter().getCount() > 2);
	}

	private MessageItem item(int position) {
		// Positions are adapter positions, so item(1) is the newest message and item(10) the
		// tenth, with the header at 0.
		return (MessageItem) mList.getAdapter().getItem(position);
	}

	private String notifyText() {
		View bar = mActivity.findViewById(R.id.notify_layout);
		// Gives null while the bar is hidden, so a test can assert that no notice is showing with
		// assertEquals(null, notifyText()).
		return bar.getVisibility() == View.VISIBLE ? ((TextView) mActivity.findViewById(R.id.notify_tv)).getText().toString() : null;
	}

	private int cachedCount() {
		// Counts every row of the message view with no selection, which makes it the size of the
		// whole cache.
		Cursor c = mResolver.query(Sign.VIEW_MESSAGE_LIST_CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Caches the ten messages below id as the app itself stores a server page. */
	private void cacheBelow(int id) throws Exception {
		// The count is taken before the request so the wait is relative: with 10 rows cached it
		// waits for 20.
		final int before = cachedCount();
		// A request of ten below id stores a page of older messages, so cacheBelow(26) caches 25
		// down to 16. NoListener discards the answer, and the test relies only on the provider
		// rows.
		new RequestUtils(RuntimeEnvironment.getApplication(), new NoListener(), 1)
				.getMessageList(ParamsUtils.getMessageListParams(id, "10", false));
		waitFor(() -> cachedCount() == before + 10);
	}

	private int cachedSupport(int messageId) {
		Cursor c = mResolver.query(Sign.VIEW_MESSAGE_LIST_CONTENT_URI, new String[] { "support", "user_has_support" },
				"message_id=?", new String[] { String.valueOf(messageId) }, null);
		c.moveToFirst();
		// Gives the support count only when user_has_support is 1 and otherwise -1, so a count
		// that rose without marking the user's vote fails the comparison. The message must already
		// be cached for moveToFirst to land on a row.
		int support = c.getInt(1) == 1 ? c.getInt(0) : -1;
		c.close();
		return support;
	}

	private String headerText() {
		// The header row's first child holds its label, which switches between the idle and
		// refreshing texts.
		return ((TextView) ((ViewGroup) row(mList, 0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void emptyCacheLoadsNewestTenFromServerIntoProvider() throws Exception {
		// With an empty cache the first page comes from the server: ten rows from 30 down to 21,
		// so the server's newest id is 30. All ten land in the provider and the notify bar reports
		// ten updates.
		startMain();
		assertTrue(((TextView) mActivity.findViewById(R.id.message_tab)).isSelected());
		assertEquals(12, mList.getCount());
		assertEquals(30, item(1).getMessageId());
		assertEquals(21, item(10).getMessageId());
		assertEquals(10, cachedCount());
		assertEquals(30, DBUtils.getInstance().getMaxMessageId(mResolver));
		assertEquals("更新了10条签名", notifyText());
		View first = row(mList, 1);
		assertEquals("30", ((TextView) first.findViewById(R.id.message_id_tv)).getText().toString());
		assertEquals(item(1).getSupport() + "", ((TextView) first.findViewById(R.id.digg)).getText().toString());
	}

	@Test
	public void cachedListShowsNewestTenThenFetchesNewerAfterTwoSeconds() throws Exception {
		// Two pages are cached before start, 25..16 and 15..6, which makes 20 rows; the screen
		// shows the newest ten, 25 down to 16.
		cacheBelow(26);
		cacheBelow(16);
		startMain();
		assertEquals(25, item(1).getMessageId());
		assertEquals(16, item(10).getMessageId());
		// The newer fetch runs only after two seconds of main-looper time. It brings 30..26, which
		// is five messages, so the bar reports 5 and the cache grows from 20 to 25.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> item(1).getMessageId() == 30);
		assertEquals("更新了5条签名", notifyText());
		assertEquals(25, cachedCount());
	}

	@Test
	public void leavingWithinTwoSecondsFetchesNothingNewer() throws Exception {
		cacheBelow(11);
		// The activity is torn down before the two-second delay runs. The sleep and idle give any
		// background request time to land, and the max id stays at 10 because the cache holds only
		// 10..1.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Thread.sleep(500);
		idle();
		assertEquals(10, DBUtils.getInstance().getMaxMessageId(mResolver));
	}

	@Test
	public void pullDownWithNothingNewShowsServerMessage() throws Exception {
		startMain();
		// The delayed fetch runs first and finds nothing newer than 30, so the bar must still be
		// hidden before the pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(null, notifyText());
		// The header reads as refreshing while the request runs and falls back to the idle label
		// once the answer arrives, with the list still topped by 30.
		pullDown(mList);
		assertEquals("正在刷新...", headerText());
		waitFor(() -> "暂无新签名".equals(notifyText()));
		assertEquals("下拉刷新", headerText());
		assertEquals(30, item(1).getMessageId());
	}

	@Test
	public void loadMoreFetchesOlderFromServerWhenCacheHasGap() throws Exception {
		startMain();
		// The cache holds only 30..21, so the next page must come from the server: 20..11 gives 2
		// + 20 = 22 rows and 20 cached.
		scrollToEnd(mList);
		waitFor(() -> mList.getCount() == 22);
		assertEquals(20, item(11).getMessageId());
		assertEquals(11, item(20).getMessageId());
		assertEquals(20, cachedCount());
	}

	@Test
	public void loadMoreReadsCacheWhenItHasTheOlderPage() throws Exception {
		// Both pages, 30..21 and 20..11, are cached before start, so the count is checked at once
		// with no wait: load-more answers from the cache without a request.
		cacheBelow(31);
		cacheBelow(21);
		startMain();
		scrollToEnd(mList);
		assertEquals(22, mList.getCount());
		assertEquals(20, item(11).getMessageId());
	}

	@Test
	public void failedRequestEndsTheRefresh() throws Exception {
		startMain();
		// With the server down, the header must still return to its idle label, so a failed
		// request also ends the refresh.
		withServerDown(() -> {
			pullDown(mList);
			assertEquals("正在刷新...", headerText());
			waitFor(() -> "下拉刷新".equals(headerText()));
		});
	}

	@Test
	public void supportCountsOnceOnRowCacheAndServer() throws Exception {
		startMain();
		// The start's status answer comes first: taken before the vote, it would set the count back.
		waitForAnswers();
		// The server count is read after the start's answers so that before + 1 is the only change
		// the vote may cause.
		int before = serverSupport(30);
		View first = row(mList, 1);
		TextView digg = (TextView) first.findViewById(R.id.digg);
		int shown = Integer.parseInt(digg.getText().toString());
		// The row text and the cache change at once on the click, and the server count catches up
		// asynchronously, hence the wait.
		digg.performClick();
		assertEquals(String.valueOf(shown + 1), digg.getText().toString());
		assertTrue(digg.isSelected());
		assertEquals(shown + 1, cachedSupport(30));
		waitFor(() -> serverSupport(30) == before + 1);

		// After a support vote, an oppose click is refused with a toast, and a second support
		// click leaves the count unchanged. The 200 ms pause gives any second request time to
		// reach the server, which must still show before + 1.
		first.findViewById(R.id.bury).performClick();
		assertEquals("您已经顶过了", ShadowToast.getTextOfLatestToast());
		digg.performClick();
		assertEquals(String.valueOf(shown + 1), digg.getText().toString());
		Thread.sleep(200);
		assertEquals(before + 1, serverSupport(30));
	}

	@Test
	public void collectMarksCacheAndUpdatesMenuCount() throws Exception {
		startMain();
		ListView menu = (ListView) mActivity.findViewById(R.id.menu_layout).findViewById(R.id.list_view);
		// another app's broadcast under the same action name is not taken for the app's own
		mActivity.sendBroadcast(new Intent("collect_changed_action").putExtra("message_extra", "text"));
		// Runs the main looper so the foreign broadcast is delivered before the collect click; the
		// later count of 1 shows it was not counted.
		idle();
		TextView collect = (TextView) row(mList, 1).findViewById(R.id.collect);
		collect.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DBUtils.getInstance().getCollectNums(mResolver));
		// Menu row 1 shows the collect count, and the update reaches its adapter only after the
		// looper runs.
		idle();
		assertEquals("收藏（1）", menu.getAdapter().getItem(1));
		assertTrue(((TextView) row(mList, 1).findViewById(R.id.collect)).isSelected());

		((TextView) row(mList, 1).findViewById(R.id.collect)).performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DBUtils.getInstance().getCollectNums(mResolver));
		idle();
		assertEquals("收藏（0）", menu.getAdapter().getItem(1));
	}

	@Test
	public void rowOpensDetailPagerAtItsPosition() throws Exception {
		startMain();
		// Row 2 holds the second message, and the pager opens on page 1 because its pages count
		// only the ten messages, not the header.
		row(mList, 2).findViewById(R.id.content_layout).performClick();
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MessageDetailActivity> detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup();
		ViewPager pager = (ViewPager) detail.get().findViewById(R.id.view_pager);
		assertEquals(10, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The page is ready once its image view holds a BitmapDrawable, meaning the picture was
		// loaded rather than left as a resource drawable.
		waitFor(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.message_view)).getDrawable() instanceof BitmapDrawable);
		// turning the device rebuilds the pages from their saved state
		final ViewPager again = (ViewPager) detail.recreate().get().findViewById(R.id.view_pager);
		assertEquals(1, again.getCurrentItem());
		waitFor(() -> ((ImageView) again.getChildAt(0).findViewById(R.id.message_view)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void menuRowLaunchesItsScreenAndClosesMenu() throws Exception {
		startMain();
		View menuLayout = mActivity.findViewById(R.id.menu_layout);
		assertEquals(View.GONE, menuLayout.getVisibility());
		// The menu starts hidden, and menu_img shows it. Clicking menu row 1 starts
		// CollectActivity and hides the menu again.
		mActivity.findViewById(R.id.menu_img).performClick();
		assertEquals(View.VISIBLE, menuLayout.getVisibility());
		ListView menu = (ListView) menuLayout.findViewById(R.id.list_view);
		assertEquals("最热", menu.getAdapter().getItem(0));
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		assertEquals(View.GONE, menuLayout.getVisibility());
		assertEquals(CollectActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

		mActivity.findViewById(R.id.menu_img).performClick();
		// advice_img inside the menu also closes the menu and opens the feedback screen.
		menuLayout.findViewById(R.id.advice_img).performClick();
		assertEquals(View.GONE, menuLayout.getVisibility());
		assertEquals(FeedBackActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
	}
}
