/*
 * Shows the messages the user has collected, read from the local content provider where
 * user_has_collect is 1, newest message_id first. The shared MessageListAdapter renders them, and
 * this activity registers itself for the adapter's share and cancel-collect callbacks. Cancelling
 * changes only the in-memory list. The adapter holds that same list, so notifyDataSetChanged is
 * enough to drop the row.
 */
package com.lee.sign.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.adapter.MessageListAdapter;
import com.lee.sign.entity.MessageItem;
import com.lee.sign.provider.Sign;
import com.lee.sign.utils.DBUtils;
import com.lee.sign.utils.ShareUtils;
import com.lee.sign.view.RefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 收藏
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener,
		MessageListAdapter.ShareListener, MessageListAdapter.CancelCollectListener {

	private RefreshListView mListView;
	private MessageListAdapter mListAdapter;
	private ArrayList<MessageItem> mMessageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		findViewById(R.id.back_img).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.collect);
		mListView = (RefreshListView) findViewById(R.id.list_view);

		// The list is loaded once in onCreate, so items collected elsewhere while this screen is
		// open appear only when it is opened again.
		mMessageList = DBUtils.getInstance().getMessageList(getContentResolver(),
				Sign.VIEW_MESSAGE_LIST_CONTENT_URI, null, "user_has_collect=?", new String[] { "1" },
				"message_id DESC");
		mListAdapter = new MessageListAdapter(this, mMessageList);
		mListAdapter.setOnShareListener(this);
		mListAdapter.setOnCancelCollectListener(this);
		mListView.setAdapter(mListAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_img) {
			finish();
		}
	}

	@Override
	public void onCancelCollect(int id) {
		// Removal goes through the iterator because removing inside a for-each loop would throw
		// ConcurrentModificationException. Every item with a matching id is dropped.
		Iterator<MessageItem> iterator = mMessageList.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getMessageId() == id) {
				iterator.remove();
			}
		}
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onShare(String content, String url, int messageId) {
		ShareUtils shareUtils = new ShareUtils(this, mListView);
		shareUtils.setParams(getString(R.string.app_name), content, url, String.valueOf(messageId), false);
		shareUtils.shareWindow();
	}
}
