/*
 * Feeds each parser the test server's real answers and checks the Response handed to the listener,
 * along with what the message parsers leave in the provider. parse clears the collected answers,
 * calls parseJson with request code 1 and requires exactly one callback, so a parser that calls
 * back twice or not at all fails there. stored reads one message's support and oppose counts from
 * the provider view, or null when that message is not cached. The last test covers text that is
 * not JSON.
 */
package com.lee.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.lee.sign.entity.BaseEntity;
import com.lee.sign.entity.JokeItem;
import com.lee.sign.entity.JokeList;
import com.lee.sign.entity.MessageList;
import com.lee.sign.entity.Response;
import com.lee.sign.entity.VersionInfo;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.parser.AbstractJsonParser;
import com.lee.sign.parser.FeedBackParser;
import com.lee.sign.parser.JokeListParser;
import com.lee.sign.parser.MessageListParser;
import com.lee.sign.parser.MessageStatusParser;
import com.lee.sign.parser.VersionParser;
import com.lee.sign.provider.Sign;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parsers on the server's real answers and on text that is not JSON. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest extends SignTestCase {

	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * Filled only by the success callback, so its size counts how many answers a parser delivered.
	 */
	private final List<BaseEntity> mAnswers = new ArrayList<BaseEntity>();
	private final RequestCompleteListener<BaseEntity> mListener = new RequestCompleteListener<BaseEntity>() {
		@Override
		public void onRequestCompleteListener(BaseEntity response, int whichRequest) {
			mAnswers.add(response);
		}

		@Override
		public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		}
	};

	private Response parse(AbstractJsonParser parser, String answer) throws Exception {
		mAnswers.clear();
		parser.parseJson(mApp, mListener, answer, 1);
		assertEquals(1, mAnswers.size());
		// The cast lets a null answer through, which the non-JSON test relies on.
		return (Response) mAnswers.get(0);
	}

	private int[] stored(int messageId) {
		Cursor c = mApp.getContentResolver().query(Sign.VIEW_MESSAGE_LIST_CONTENT_URI,
				new String[] { "support", "oppose" }, "message_id=?", new String[] { String.valueOf(messageId) }, null);
		// null rather than zeros when the message has no row, so tests can tell "not cached" from
		// "cached with no votes".
		int[] counts = c.moveToFirst() ? new int[] { c.getInt(0), c.getInt(1) } : null;
		c.close();
		return counts;
	}

	@Test
	public void messageListIsStoredAndHandedOn() throws Exception {
		Response response = parse(new MessageListParser(),
				post("/app/sign/message_list.php", "message_id=0&page_size=3&request_new=0"));
		assertEquals("1", response.getStatus());
		assertEquals(3, response.getNums());
		MessageList list = (MessageList) response.getResult();
		assertEquals(30, list.getResult().get(0).getMessageId());
		assertTrue(list.getResult().get(0).getUrlPath().startsWith("http://"));
		assertNotNull(stored(28));
	}

	@Test
	public void hotListIsNotStored() throws Exception {
		MessageListParser parser = new MessageListParser();
		// With the hot flag set, the parser still hands on the three messages but writes none of
		// them to the provider.
		parser.setIsHot(true);
		Response response = parse(parser, post("/app/sign/hot_message_list.php", "message_id=200000&page_size=3"));
		assertEquals(3, ((MessageList) response.getResult()).getResult().size());
		assertNull(stored(30));
	}

	@Test
	public void statusListUpdatesStoredCounts() throws Exception {
		// Seeds message 30 with zero counts, so the status parser has a stored row to update; the
		// stored support must then equal the nonzero count from the server.
		parse(new MessageListParser(), "{\"status\":\"1\",\"result\":[{\"message_id\":30,\"support\":0,\"oppose\":0}]}");
		String answer = post("/app/sign/get_status.php", "message_id=30&page_size=1");
		Response response = parse(new MessageStatusParser(), answer);
		int support = ((MessageList) response.getResult()).getResult().get(0).getSupport();
		assertTrue(support > 0);
		assertEquals(support, stored(30)[0]);
	}

	@Test
	public void jokeListMapsTheServerFields() throws Exception {
		Response response = parse(new JokeListParser(), post("/joke/joke_list.php", "page=1&page_size=10"));
		JokeItem joke = ((JokeList) response.getResult()).getResult().get(0);
		// The parser maps the server's joke fields, with 16 as the first joke id of page 1.
		assertEquals(16, joke.getJoke_id());
		assertNotNull(joke.getContent());
		assertNotNull(joke.getNick_name());
		assertTrue(joke.getIcon().startsWith("http://"));
	}

	@Test
	public void versionResultIsReadOnlyWhenPresent() throws Exception {
		// Version 1.1 is the newest, so the answer carries status 0, a message and no result. From
		// 1.0 it carries status 1 and a VersionInfo naming 1.1.
		Response newest = parse(new VersionParser(), post("/app/sign/checkVersion.php", "version=1.1"));
		assertEquals("0", newest.getStatus());
		assertEquals("当前已是最新版本", newest.getMessage());
		assertNull(newest.getResult());
		Response update = parse(new VersionParser(), post("/app/sign/checkVersion.php", "version=1.0"));
		assertEquals("1", update.getStatus());
		assertEquals("1.1", ((VersionInfo) update.getResult()).getNewestVersion());
	}

	@Test
	public void feedbackAnswerCarriesStatusAndMessage() throws Exception {
		// Empty feedback content is refused in the answer itself, with status 0 and a message.
		Response response = parse(new FeedBackParser(), post("/app/sign/feedback.php", "content=&time=1"));
		assertEquals("0", response.getStatus());
		assertEquals("反馈内容为空", response.getMessage());
	}

	@Test
	public void textThatIsNotJsonGivesEveryListenerNull() throws Exception {
		AbstractJsonParser[] parsers = { new MessageListParser(), new MessageStatusParser(), new JokeListParser(),
				new VersionParser(), new FeedBackParser() };
		for (AbstractJsonParser parser : parsers) {
			// A non-JSON body gives exactly one callback with null. Blank text gives no callback
			// at all, so the two cases are checked separately.
			assertNull(parse(parser, "<html>502 Bad Gateway</html>"));
			mAnswers.clear();
			parser.parseJson(mApp, mListener, "  ", 1);
			assertTrue(mAnswers.isEmpty());
		}
	}
}
