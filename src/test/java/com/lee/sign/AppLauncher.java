/*
 * Launches MainActivity under Robolectric with native graphics. Once the message list has loaded,
 * it prints the selected tab, each message row and the notify bar, then renders the whole window
 * into a PNG. It asserts nothing; it is a manual way to see the main screen as built from the test
 * server's data.
 */
package com.lee.sign;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.sign.activity.MainActivity;
import com.lee.sign.entity.MessageItem;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): MainActivity in Robolectric against the server stand-in; prints the main
 * screen and writes target/main-screen.png. Not picked up by the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends SignTestCase {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list_view);
		// The adapter count includes the list header and footer rows, so more than 2 means at
		// least one message arrived.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// The sleep plus idle lets pending work finish and its main-thread callbacks run before
		// anything is read or drawn.
		Thread.sleep(1000);
		idle();

		TextView tab = (TextView) activity.findViewById(R.id.message_tab);
		System.out.println("tab: " + (tab.isSelected() ? tab : (TextView) activity.findViewById(R.id.joke_tab)).getText());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header and footer positions yield no MessageItem, so the instanceof check skips
			// them.
			if (item instanceof MessageItem) {
				MessageItem m = (MessageItem) item;
				System.out.println("#" + m.getMessageId() + " " + m.getTitle() + "  顶" + m.getSupport() + " 踩"
						+ m.getOppose() + "  " + m.getUserName());
			}
		}
		View notify = activity.findViewById(R.id.notify_layout);
		System.out.println("notify bar: " + (notify.getVisibility() == View.VISIBLE
				? ((TextView) activity.findViewById(R.id.notify_tv)).getText() : "(hidden)"));

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		OutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/main-screen.png");
	}
}
