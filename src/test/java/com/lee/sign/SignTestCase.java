package com.lee.sign;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lee.sign.entity.BaseEntity;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.view.RefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;

import signserver.SignServer;

/**
 * Starts the server stand-in once and points the app's hosts at it; waitFor lets the network
 * threads answer while the paused main looper runs their callbacks.
 */
public abstract class SignTestCase {

	protected static SignServer sServer;

	@BeforeClass
	public static void startServer() throws Exception {
		if (sServer == null) {
			sServer = SignServer.start(0);
			String host = "127.0.0.1:" + sServer.port();
			System.setProperty("sign.host", host);
			System.setProperty("joke.host", host);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** Waits until no request of the app is running and all their answers are handed on. */
	protected static void waitForAnswers() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "FinalHttp".equals(t.getName())));
		idle();
	}

	/** A form POST to the server stand-in, as a second client would send it. */
	protected static String post(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + path)
				.openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			bytes.write(b);
		}
		return bytes.toString("UTF-8");
	}

	/** The server's current support count of a message. */
	protected static int serverSupport(int messageId) throws Exception {
		String json = post("/app/sign/get_status.php", "message_id=" + messageId + "&page_size=1");
		return new JSONObject(json).getJSONArray("result").getJSONObject(0).getInt("support");
	}

	protected interface Step {
		void run() throws Exception;
	}

	/** Runs step while the server is down, then starts it again on the same port. */
	protected static void withServerDown(Step step) throws Exception {
		int port = sServer.port();
		sServer.stop();
		try {
			step.run();
		} finally {
			sServer = SignServer.start(port);
		}
	}

	/** A listener for requests whose answer the test reads from the provider. */
	static class NoListener implements RequestCompleteListener<BaseEntity> {
		@Override
		public void onRequestCompleteListener(BaseEntity response, int whichRequest) {
		}

		@Override
		public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {
		}
	}

	/** The on-screen row of an adapter position (the refresh header is position 0). */
	protected static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Drags the list down from the top and lets go. */
	protected static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 660; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 660, 0));
	}

	/** Scrolls the last row to the top, the load-more footer below it, and stops there. */
	protected static void scrollToEnd(RefreshListView list) {
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
