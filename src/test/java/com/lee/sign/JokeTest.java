/*
 * Drives the joke screens end to end against the test server through Robolectric. It covers
 * loading and paging the list, retrying after a failed page, one-time voting checked both in the
 * row and on the server, and opening the picture and GIF detail screen. Row positions put the list
 * header at 0 and the footer last. With 10 jokes per page the list holds 12 rows, and 18 once page
 * 2 adds 6. Joke ids run newest first: page 1 holds 16 down to 7, and page 2 holds 6 down to 1.
 */
package com.lee.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lee.sign.activity.JokeActivity;
import com.lee.sign.activity.JokeDetailActivity;
import com.lee.sign.activity.MainActivity;
import com.lee.sign.entity.JokeItem;
import com.lee.sign.view.RefreshListView;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

/** The jokes: the joke tab of MainActivity, JokeActivity, votes and the picture / GIF detail screen. */
@RunWith(RobolectricTestRunner.class)
public class JokeTest extends SignTestCase {

	/**
	 * Set in each test, by openJokeTab or by the test itself for JokeActivity alone.
	 */
	private MainActivity mActivity;
	private RefreshListView mList;

	/** Starts MainActivity and clicks the joke tab; waits for page 1. */
	private void openJokeTab() throws Exception {
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		mActivity.findViewById(R.id.joke_tab).performClick();
		idle();
		// Both fragments live in fragment_container, and findFragmentById returns the most
		// recently added one, which after the tab click is the joke fragment.
		mList = (RefreshListView) mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
				.getView().findViewById(R.id.list_view);
		// The 12 rows are the header, the 10 jokes of page 1 and the footer.
		waitFor(() -> mList.getAdapter() != null && mList.getCount() == 12);
	}

	private JokeItem item(int position) {
		// Positions include the header, so position 1 is the first joke.
		return (JokeItem) mList.getAdapter().getItem(position);
	}

	private String footerText() {
		// The footer is always the last row, so its text shows whether a load is in progress.
		return ((TextView) row(mList, mList.getCount() - 1)).getText().toString();
	}

	/** Scrolls a row into view, taps its content and returns the started intent. */
	private Intent openedFrom(int position) {
		// Selecting the row and idling 100 ms lets the list lay it out, so row(...) can find it.
		mList.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		row(mList, position).findViewById(R.id.content_layout).performClick();
		// Returns null when the tap started no activity.
		return shadowOf(mActivity).getNextStartedActivity();
	}

	private static JSONObject serverJoke(int jokeId) throws Exception {
		// page_size 100 fetches every joke in one reply, so an id from any page can be looked up.
		// A missing id fails the test.
		JSONArray jokes = new JSONObject(post("/joke/joke_list.php", "page=1&page_size=100")).getJSONArray("result");
		for (int i = 0; i < jokes.length(); i++) {
			if (jokes.getJSONObject(i).getInt("joke_id") == jokeId) {
				return jokes.getJSONObject(i);
			}
		}
		throw new AssertionError("no joke " + jokeId);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Children are removed before their directory.
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	@Test
	public void jokeTabShowsPageOneLoadsMoreAndPullDownReloadsPageOne() throws Exception {
		openJokeTab();
		assertTrue(mActivity.findViewById(R.id.joke_tab).isSelected());
		// Inside the tab no back button is visible, unlike JokeActivity opened on its own.
		assertFalse(mActivity.findViewById(R.id.back_img).isShown());
		assertEquals(16, item(1).getJoke_id());
		assertEquals(7, item(10).getJoke_id());
		assertEquals(item(1).getContent(), ((TextView) row(mList, 1).findViewById(R.id.title_tv)).getText().toString());
		scrollToEnd(mList);
		waitFor(() -> mList.getCount() == 18);
		assertEquals(6, item(11).getJoke_id());
		assertEquals(1, item(16).getJoke_id());
		// A third page adds nothing: the footer shows the loading text, then returns to its idle
		// text with the count still 18.
		scrollToEnd(mList);
		assertEquals("正在加载...", footerText());
		waitFor(() -> "上拉加载更多".equals(footerText()));
		assertEquals(18, mList.getCount());
		mList.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Pull-down replaces the list with page 1 again rather than adding to it.
		pullDown(mList);
		waitFor(() -> mList.getCount() == 12);
		assertEquals(16, item(1).getJoke_id());
	}

	@Test
	public void loadMoreAfterFailureAsksForTheSamePage() throws Exception {
		openJokeTab();
		// While the server is down the load fails, the footer resets and no rows are added. The
		// next load must ask for page 2, shown by id 6 at row 11, not page 3.
		withServerDown(() -> {
			scrollToEnd(mList);
			waitFor(() -> "上拉加载更多".equals(footerText()));
			assertEquals(12, mList.getCount());
		});
		scrollToEnd(mList);
		waitFor(() -> mList.getCount() == 18);
		assertEquals(6, item(11).getJoke_id());
	}

	@Test
	public void supportCountsOnceOnRowAndServer() throws Exception {
		openJokeTab();
		int before = serverJoke(16).getInt("support");
		// Row 1 is joke 16.
		TextView digg = (TextView) row(mList, 1).findViewById(R.id.digg);
		int shown = Integer.parseInt(digg.getText().toString());
		digg.performClick();
		assertEquals(String.valueOf(shown + 1), digg.getText().toString());
		assertTrue(digg.isSelected());
		waitFor(() -> serverJoke(16).getInt("support") == before + 1);

		digg.performClick();
		assertEquals("您已经顶过了", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(shown + 1), digg.getText().toString());
		// The pause gives any second vote request time to reach the server before the test checks
		// that the count did not move.
		Thread.sleep(200);
		assertEquals(before + 1, serverJoke(16).getInt("support"));
	}

	@Test
	public void opposeCountsOnServerAndBlocksSupport() throws Exception {
		openJokeTab();
		JSONObject before = serverJoke(15);
		int support = before.getInt("support"), oppose = before.getInt("oppose");
		// Row 2 is joke 15. After opposing it, a support click is refused with a toast and must
		// not reach the server.
		View row = row(mList, 2);
		((TextView) row.findViewById(R.id.bury)).performClick();
		assertEquals(String.valueOf(oppose + 1), ((TextView) row.findViewById(R.id.bury)).getText().toString());
		waitFor(() -> serverJoke(15).getInt("oppose") == oppose + 1);
		row.findViewById(R.id.digg).performClick();
		assertEquals("您已经踩过了", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertEquals(support, serverJoke(15).getInt("support"));
	}

	@Test
	public void jokeWithoutPictureOpensNothing() throws Exception {
		openJokeTab();
		// Row 4 is joke 13, which has no picture, so tapping it starts nothing.
		assertEquals(13, item(4).getJoke_id());
		assertNull(openedFrom(4));
	}

	@Test
	public void jokeActivityAloneShowsPageOneWithItsTitle() throws Exception {
		Activity activity = Robolectric.buildActivity(JokeActivity.class).setup().get();
		mList = (RefreshListView) activity.findViewById(R.id.list_view);
		assertEquals("段子", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
		waitFor(() -> mList.getAdapter() != null && mList.getCount() == 12);
		assertEquals(16, item(1).getJoke_id());
		assertEquals(7, item(10).getJoke_id());
		activity.findViewById(R.id.back_img).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stillPictureJokeOpensDetailWithOriginalPicture() throws Exception {
		openJokeTab();
		Intent intent = openedFrom(1);
		assertEquals(JokeDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The detail screen receives the whole JokeItem as the joke_extra Serializable.
		assertEquals(16, ((JokeItem) intent.getSerializableExtra("joke_extra")).getJoke_id());
		Activity detail = Robolectric.buildActivity(JokeDetailActivity.class, intent).setup().get();
		final ImageView original = (ImageView) detail.findViewById(R.id.original_img);
		// A still picture uses original_img and hides gif_img. Waiting for a BitmapDrawable shows
		// the picture actually loaded.
		assertEquals(View.GONE, detail.findViewById(R.id.gif_img).getVisibility());
		assertEquals(View.VISIBLE, original.getVisibility());
		waitFor(() -> original.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void gifJokeOpenedFromListOnFreshStorageIsDownloadedIntoSignGifsAndShown() throws Exception {
		// GIF_PATH is fixed when the class loads, maybe under an earlier test's storage: clear both.
		for (File sign : new File[] { new File(Environment.getExternalStorageDirectory(), "Sign"),
				new File(JokeDetailActivity.GIF_PATH).getParentFile() }) {
			delete(sign);
			assertFalse(sign.exists());
		}
		openJokeTab();
		// Row 8 is joke 9, a GIF. It is saved under GIF_PATH in a file named after the id, and the
		// test waits for both the file and a GifDrawable.
		assertEquals(9, item(8).getJoke_id());
		Activity detail = Robolectric.buildActivity(JokeDetailActivity.class, openedFrom(8)).setup().get();
		final ImageView gif = (ImageView) detail.findViewById(R.id.gif_img);
		final File file = new File(JokeDetailActivity.GIF_PATH, "9_o.gif");
		assertEquals(View.GONE, detail.findViewById(R.id.original_img).getVisibility());
		assertEquals(View.VISIBLE, gif.getVisibility());
		waitFor(() -> file.exists() && gif.getDrawable() instanceof GifDrawable);
	}

	@Test
	public void downloadedGifIsShownAgainWithoutTheServer() throws Exception {
		openJokeTab();
		Intent intent = openedFrom(8);
		final ImageView first = (ImageView) Robolectric.buildActivity(JokeDetailActivity.class, intent).setup().get()
				.findViewById(R.id.gif_img);
		waitFor(() -> first.getDrawable() instanceof GifDrawable);
		// With the server down, the second screen must show the GIF right after setup, without
		// waiting, so it comes from the saved file.
		withServerDown(() -> {
			ImageView again = (ImageView) Robolectric.buildActivity(JokeDetailActivity.class, intent).setup().get()
					.findViewById(R.id.gif_img);
			assertTrue(again.getDrawable() instanceof GifDrawable);
		});
	}
}
