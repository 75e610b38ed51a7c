/*
 * Shows the message list with pull-to-refresh and load-more. It caches messages in a content
 * provider and asks the server for new messages and for support and oppose counts. getData either
 * shows the 10 newest cached rows and schedules a refresh two seconds later, or, with nothing
 * cached, asks the server; either way it then queries counts. Replies arrive in
 * onRequestCompleteListener, keyed by request code. A list reply is only type-checked, and the
 * rows are then re-read from the database. mIsMoreRefresh, set before each request, decides
 * whether a reply appends or replaces. A local broadcast receiver, live from attach to detach,
 * updates the collect state of rows already shown.
 */
package com.lee.sign.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.adapter.MessageListAdapter;
import com.lee.sign.entity.BaseEntity;
import com.lee.sign.entity.MessageItem;
import com.lee.sign.entity.MessageList;
import com.lee.sign.entity.Response;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.provider.Sign;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.DBUtils;
import com.lee.sign.utils.LogUtils;
import com.lee.sign.utils.ParamsUtils;
import com.lee.sign.utils.RequestUtils;
import com.lee.sign.utils.ShareUtils;
import com.lee.sign.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MainFragment extends Fragment implements RequestCompleteListener<BaseEntity>, RefreshListView.OnRefreshListener,View.OnClickListener, MessageListAdapter.ShareListener {
	private static final String TAG = "MainFragment";

	/** 网络请求最新自动刷新handler发送消息延时 **/
	private static final int AUTO_REQUEST_LATEST_DELAY = 2 * 1000;

	private Activity mActivity;

	/** 自定义下拉刷新的listview **/
	private RefreshListView mListView;
	/** listview 适配器 **/
	private MessageListAdapter mListAdapter;
	/** 消息列表 **/
	private ArrayList<MessageItem> mMessageList = new ArrayList<MessageItem>();
	/** 消息id **/
	private int mMessageId = 0;
	/** 是否是刷新 **/
	private boolean mIsRefresh = false;
	/** 是否是更多刷新 **/
	private boolean mIsMoreRefresh = false;
	/** 当前点击的广播 **/
	private MessageItem mSelectedItem;
	/** 滚到顶部**/
	private ImageView mToTopImg;
	
	/** content resolver **/
	private ContentResolver mResolver;
	
	private RelativeLayout mNotifyLayout;
	private TextView mNotifyTv;
	
	private CollectChangeReceiver mCollectChangeReceiver;
	

	/** 自动从服务器请求最新消息 **/
	private Handler mAutoRequestLatestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message delivered here starts the same refresh as a pull-down. getData posts what
			// 0 after the delay, and onDestroy removes it.
			onRefresh();
		}
	};

	
	/** 收藏状态更新广播 **/
	public class CollectChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.i(TAG, "onReceive()");
			String action = intent.getAction();
			// Intents with no action are skipped before the action is compared.
			if(!CommonUtils.isNull(action)){
				// The filter registers the exact action string, and the extra MESSAGE_EXTRA must
				// hold a serialized MessageItem.
				if(ConstantValues.COLLECT_CHANGED_ACTION.equalsIgnoreCase(action)){
					MessageItem messageItem =  (MessageItem) intent.getSerializableExtra(ConstantValues.MESSAGE_EXTRA);
					if(null!=messageItem){
						LogUtils.i(TAG, messageItem.toString());
						updateDisplay(messageItem);
					}
				}
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every posted message hides the bar, so after two quick notifies the first message's
			// timer hides the second one early.
			mNotifyLayout.setVisibility(View.GONE);
		}
	};
	
	private void updateDisplay(MessageItem messageItem){
		// Matches by message id and stops at the first hit. Only the collect flag is copied onto
		// the shown item, and items not on screen are ignored.
		for (MessageItem messageItemTemp : mMessageList) {
			if(messageItemTemp.getMessageId()==messageItem.getMessageId()){
				messageItemTemp.setUserHasCollect(messageItem.getUserHasCollect());
				mListAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * The receiver is registered on attach and unregistered in onDetach, in this app's own
	 * broadcasts only.
	 */
	private void registerCollectReceiver(){
		// With no activity nothing is registered, and unregisterCollectReceiver then finds a null
		// receiver and does nothing.
		if(null!=mActivity){
			IntentFilter mCollectFilter = new IntentFilter(ConstantValues.COLLECT_CHANGED_ACTION);
			mCollectChangeReceiver = new CollectChangeReceiver();
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(mCollectChangeReceiver, mCollectFilter);
		}
	}
	
	private void unregisterCollectReceiver(){
		if(null!=mActivity&&null!=mCollectChangeReceiver){
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mCollectChangeReceiver);
		}
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		registerCollectReceiver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_act, container, false);
		return view;
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initEvents();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews(View view) {
		mListView = (RefreshListView) view.findViewById(R.id.list_view);
		mResolver = mActivity.getContentResolver();
		mToTopImg = (ImageView) view.findViewById(R.id.to_top_img);
		mNotifyLayout = (RelativeLayout) view.findViewById(R.id.notify_layout);
		mNotifyTv = (TextView) view.findViewById(R.id.notify_tv);
	}

	private void initEvents() {
		mListView.setOnRefreshListener(this);
		mToTopImg.setOnClickListener(this);
	}

	private void getData() {
		mMessageId = DBUtils.getInstance().getMaxMessageId(mResolver);
		LogUtils.i(TAG, "mMessageId=" + mMessageId);
		// 0 from the cache means no stored messages, and the server list request then starts from
		// id 0.
		if (mMessageId == 0) {// db无缓存
			mMessageId = 0;
			getMessageList(false);
			LogUtils.i(TAG, " getMessageList()");
		} else {// db有缓存
			String selection = null;
			String[] selectionArgs = null;
			// The limit rides in the sort string, so the newest 10 rows by message_id are read.
			String sortOrder = "message_id DESC limit 10";
			mMessageList = DBUtils.getInstance().getMessageList(mResolver,
					Sign.VIEW_MESSAGE_LIST_CONTENT_URI, null, selection,
					selectionArgs, sortOrder);
			mListAdapter = new MessageListAdapter(mActivity, mMessageList);
			mListView.setAdapter(mListAdapter);
			mListAdapter.setOnShareListener(this);
			mListView.onRefreshComplete();
			// 2秒后自动刷新
			LogUtils.i(TAG, " just query from db");
			mAutoRequestLatestHandler.sendEmptyMessageDelayed(0, AUTO_REQUEST_LATEST_DELAY);
		}
		// Runs in both branches. With a cache it asks for counts starting from the highest cached
		// id.
		queryMessageStatus(mMessageId);
	}

	private void getMessageList(boolean requestNew) {
		// requestNew is true only for a pull-down refresh, and false for the first load and for a
		// server-side load-more.
		AjaxParams params = ParamsUtils.getMessageListParams(mMessageId, ConstantValues.PAGE_SIZE,requestNew);
		RequestUtils requestUtils = new RequestUtils(mActivity, this, ConstantValues.Api.MESSAGE_LIST);
		requestUtils.getMessageList(params);
	}

	/**
	 * 
	 * 获取广播状态
	 */
	private void queryMessageStatus(int messageId) {
		AjaxParams params = ParamsUtils.getMessageStatusParams(messageId, ConstantValues.PAGE_SIZE);
		RequestUtils requestUtils = new RequestUtils(mActivity, this, ConstantValues.Api.GET_MESSAGE_STATUS);
		requestUtils.getMessageStatusList(params);
	}

	/** 下拉刷新 **/
	@Override
	public void onRefresh() {
		LogUtils.i(TAG, " onRefresh()");
		mIsMoreRefresh = false;
		// The refresh starts from the newest locally stored id, and -1 is treated like an empty
		// cache.
		mMessageId = DBUtils.getInstance().getMaxMessageId(mResolver);
		if (-1 == mMessageId) {
			mMessageId = 0;
		}
		LogUtils.i(TAG, "mMessageId=" + mMessageId);
		getMessageList(true);
	}

	/** 底部加载更多 **/
	@Override
	public void onMoreRefresh() {
		LogUtils.i(TAG, " onMoreRefresh()");
		int lastVisibleId = 0;
		if (null != mMessageList) {
			// List positions run 2 ahead of mMessageList indexes in this calculation. For example,
			// last visible position 11 reads index 9, and below 2 lastVisibleId stays 0.
			int visiblePos = mListView.getLastVisiblePosition();
			if (visiblePos >= 2) {
				lastVisibleId = mMessageList.get(visiblePos - 2).getMessageId();
			}
			LogUtils.i(TAG, "visiblePos-->" + visiblePos);
		}
		mIsMoreRefresh = true;
		int sinceId = DBUtils.getInstance().getSinceId(mResolver,lastVisibleId);
		LogUtils.i(TAG, "lastVisibleId,msinceId=" + lastVisibleId + ","+ sinceId);
		// 注意这里必须取值
		mMessageId = lastVisibleId;
		// For example, lastVisibleId 50 with sinceId 38 gives 12, so the server is asked. With
		// sinceId 45 the gap is 5, so the rows are read from the database and their counts are
		// queried.
		if (lastVisibleId - sinceId >= 10) {
			getMessageList(false);
		} else {
			handleLoadMore();
			if (lastVisibleId > 1) {
				queryMessageStatus(lastVisibleId);
			}

		}

		// lastVisibleId==1 到头了
		if (lastVisibleId <= 1) {
			// This also runs when a server request was just sent, so the indicator stops at once
			// for ids 1 and below.
			mListView.onRefreshComplete();
			mIsMoreRefresh = false;
		}

	}

	private void handleRefresh(){
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = "message_id DESC limit 10";
		// Replaces both the list and the adapter with the 10 newest rows, dropping anything loaded
		// by earlier load-more.
		mMessageList = DBUtils.getInstance().getMessageList(mResolver,Sign.VIEW_MESSAGE_LIST_CONTENT_URI, null, selection, selectionArgs, sortOrder);
		mListAdapter = new MessageListAdapter(mActivity, mMessageList);
		mListView.setAdapter(mListAdapter);
		mListAdapter.setOnShareListener(this);
		mListView.onRefreshComplete();
	}
	
	private void handleLoadMore(){
		// Example: mMessageId 41 selects up to 10 rows with ids 40 downward. If none are found,
		// the list has reached its end, and loading ends all the same.
		String selection = "message_id<?";
		String[] selectionArgs = new String[] { String.valueOf(mMessageId) };
		String sortOrder = "message_id DESC limit 10";
		ArrayList<MessageItem> tempMessages = DBUtils.getInstance().getMessageList(mResolver, Sign.VIEW_MESSAGE_LIST_CONTENT_URI ,null, selection, selectionArgs, sortOrder);
		if (null != tempMessages && tempMessages.size() > 0) {
			// The rows are in descending id order and are appended after the existing ones, so the
			// list stays newest first.
			mMessageList.addAll(tempMessages);
			mListAdapter.notifyDataSetChanged();
		}
		mListView.onRefreshComplete();
		mIsMoreRefresh = false;
	}
	
	
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {

		if (null != entity && entity instanceof Response) {
			Response response = (Response) entity;
			Object object = response.getResult();
			String status = response.getStatus();
			String message = response.getMessage();
			int nums = response.getNums();
			switch (whichRequest) {
			case ConstantValues.Api.MESSAGE_LIST:
				if(object instanceof MessageList){
					// A load-more reply reads the next rows from the database below mMessageId,
					// which was set to the last visible id before the request.
					if(mIsMoreRefresh){
						handleLoadMore();
					}else{
						// Status "0" ends the refresh, shows the server message and keeps the
						// current rows. Otherwise, a positive nums shows the update count (3 shows
						// update_nums with "3") and the list is reloaded from the database.
						if("0".equals(status)){
							mListView.onRefreshComplete();
							showNotify(message);
						}else{
							if(nums>0){
								showNotify(getString(R.string.update_nums, String.valueOf(nums)));
							}
							handleRefresh();
						}
					}
				}
				break;
			case ConstantValues.Api.GET_MESSAGE_STATUS:
				if(object instanceof MessageList){
					MessageList messageList = (MessageList) object;
					if(null!=messageList){
						// Counts from this reply are merged into rows already in mMessageList.
						updateMessageListStatus(messageList.getResult());
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,int whichRequest) {
		handleFailRequest(whichRequest);
	}
	
	private void showNotify(String message){
		mNotifyLayout.setVisibility(View.VISIBLE);
		mNotifyTv.setText(message);
		// The bar stays for two seconds, after which mHandler hides it.
		mHandler.sendEmptyMessageDelayed(0, 2*1000);
	}

	/** 更新消息状态 loadmore 需要更新 refresh也需要更新 **/
	private void updateMessageListStatus(List<MessageItem> messageItems) {
		if (null != messageItems && messageItems.size() > 0) {
			if (null != mMessageList && mMessageList.size() > 0) {
				int statSize = messageItems.size();
				int messageListSize = mMessageList.size();
				MessageItem tempMessage;
				MessageItem tempStatData;
				// The nested loop compares every shown row with every count row. Only support and
				// oppose are copied, and the adapter redraws once after all matches.
				for (int i = 0; i < messageListSize; i++) {
					for (int j = 0; j < statSize; j++) {
						tempMessage = mMessageList.get(i);
						tempStatData = messageItems.get(j);
						if (tempMessage.getMessageId() == tempStatData.getMessageId()) {
							tempMessage.setSupport(tempStatData.getSupport());
							tempMessage.setOppose(tempStatData.getOppose());
							System.out.println("tempMessage.getId() == tempStatData.getId()-->" + tempMessage.getId() + ","	+ tempStatData.getId());
						}
					}
				}
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	private void handleFailRequest(int whichRequest) {
		switch (whichRequest) {
		case ConstantValues.Api.MESSAGE_LIST:
			LogUtils.i(TAG, "message list request fail");
			// A failed list request only stops the indicator, and mIsMoreRefresh keeps its value.
			// A failed status request changes nothing on screen.
			mListView.onRefreshComplete();
			break;
		case ConstantValues.Api.GET_MESSAGE_STATUS:
			LogUtils.i(TAG, "get message status request fail");
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrolling() {
		mToTopImg.setVisibility(View.GONE);
	}
	
	@Override
	public void onScrollFinished(int firstItem) {
		// Same rule as the joke list: the button shows only when the list stops with its first
		// visible row beyond position 1.
		if (mListView.getFirstVisiblePosition() >1) {
			mToTopImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The automatic refresh must not run after the screen is gone.
		mAutoRequestLatestHandler.removeMessages(0);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration in onAttach, so broadcasts stop reaching a detached
		// fragment.
		unregisterCollectReceiver();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_top_img:
			scrollToTop();
			break;

		default:
			break;
		}
	}
	
	/** 滚到顶部 **/
	private void scrollToTop() {
		// Skips the jump while there is no adapter or it has no rows.
		if(null != mListAdapter && mListAdapter.getCount() > 0){
			mListView.setSelection(0);
		}
	}
	
	@Override
	public void onShare(String content,String url,int messageId) {
		ShareUtils shareUtils = new ShareUtils(mActivity, mListView);
		// Same share popup as the joke list, but with false as the final argument.
		shareUtils.setParams(getString(R.string.app_name), content,url,String.valueOf(messageId),false);
		shareUtils.shareWindow();
	}

	public void startRefresh(){
		// Lets the host start the same refresh as a pull-down.
		onRefresh();
	}
}
