/*
 * Checks SignProvider through a ContentResolver and DBUtils queries on three messages, ids 5, 9
 * and 12, which storeMessages inserts before every test. Each has support equal to its id and the
 * title "title <id>". Tests cover the highest id, the next lower stored id, a duplicate insert,
 * user-status updates per column, order and limit passed in the sort string, the empty result, the
 * URI that insert returns and an unknown path.
 */
package com.lee.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lee.sign.entity.MessageItem;
import com.lee.sign.provider.Sign;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.DBUtils;
import com.lee.sign.utils.ProviderUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SignProvider and DBUtils on stored rows. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final DBUtils mDb = DBUtils.getInstance();

	@Before
	public void storeMessages() {
		List<MessageItem> items = new ArrayList<MessageItem>();
		for (int id : new int[] { 5, 9, 12 }) {
			MessageItem item = new MessageItem();
			item.setMessageId(id);
			item.setTitle("title " + id);
			item.setSupport(id);
			items.add(item);
		}
		// Stores the three rows through the same helper the app uses, so the tests start from rows
		// shaped as the app writes them.
		new ProviderUtils().insertMessageList(RuntimeEnvironment.getApplication(), items);
	}

	private int count(Uri uri) {
		Cursor c = mResolver.query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void maxIdAndSinceId() {
		// The highest stored id is 12. getSinceId gives the next lower stored id, 9 below 12, and
		// 0 when nothing is lower, as below 5.
		assertEquals(12, mDb.getMaxMessageId(mResolver));
		assertEquals(9, mDb.getSinceId(mResolver, 12));
		assertEquals(0, mDb.getSinceId(mResolver, 5));
	}

	@Test
	public void aStoredMessageIsNotStoredTwice() {
		MessageItem again = new MessageItem();
		again.setMessageId(9);
		again.setTitle("again");
		// A second insert of id 9 leaves three rows and keeps the first title, so stored messages
		// are never overwritten by a repeat.
		new ProviderUtils().insertSingleMessage(RuntimeEnvironment.getApplication(), again);
		assertEquals(3, count(Sign.MessageList.CONTENT_URI));
		// Appending an id to the table URI reads that single row.
		ArrayList<MessageItem> rows = mDb.getMessageList(mResolver, Uri.withAppendedPath(Sign.MessageList.CONTENT_URI, "9"),
				null, null, null, null);
		assertEquals("title 9", rows.get(0).getTitle());
		assertEquals(1, rows.size());
	}

	@Test
	public void userStatusUpdatesOnlyItsOwnColumns() {
		String[] nine = { "9" };
		// A support update writes the support count and user flag only: 10 is stored, the 99 given
		// for oppose is not, and oppose stays 0. The collect update then marks only the collect
		// column.
		mDb.updateMessageUserStatus(mResolver, ConstantValues.TYPE_SUPPORT, "message_id=?", nine, 10, 99, 1);
		mDb.updateMessageUserStatus(mResolver, ConstantValues.USER_HAS_COLLECT, "message_id=?", nine, 0, 0, 1);
		MessageItem row = mDb.getMessageList(mResolver, Sign.VIEW_MESSAGE_LIST_CONTENT_URI, null, "message_id=?", nine,
				null).get(0);
		assertEquals(10, row.getSupport());
		assertEquals(1, row.getUserHasSupport());
		assertEquals(0, row.getOppose());
		assertEquals(0, row.getUserHasOppose());
		assertEquals(1, mDb.getCollectNums(mResolver));
	}

	@Test
	public void newestFirstWithLimitAndNothingForAnEmptyAnswer() {
		ArrayList<MessageItem> rows = mDb.getMessageList(mResolver, Sign.VIEW_MESSAGE_LIST_CONTENT_URI, null, null, null,
				"message_id DESC limit 2");
		assertEquals(12, rows.get(0).getMessageId());
		assertEquals(2, rows.size());
		// A query that matches no row gives null, not an empty list, so callers must check for
		// null.
		assertEquals(null, mDb.getMessageList(mResolver, Sign.VIEW_MESSAGE_LIST_CONTENT_URI, null, "message_id<?",
				new String[] { "5" }, null));
	}

	@Test
	public void insertAnswersTheUriThatReadsTheRowAndNullForAnUnknownUri() {
		ContentValues values = new ContentValues();
		values.put("message_id", 40);
		values.put("title", "title 40");
		// insert answers a URI that reads back the new row. Inserting through the view URI is not
		// handled and answers null.
		Uri uri = mResolver.insert(Sign.MessageList.CONTENT_URI, values);
		assertEquals("title 40", mDb.getMessageList(mResolver, uri, null, null, null, null).get(0).getTitle());
		assertNull(mResolver.insert(Sign.VIEW_MESSAGE_LIST_CONTENT_URI, values));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownUriIsRefused() {
		// A path the provider does not know throws IllegalArgumentException on query.
		mResolver.query(Uri.parse("content://" + Sign.AUTHORITY + "/users"), null, null, null, null);
	}
}
