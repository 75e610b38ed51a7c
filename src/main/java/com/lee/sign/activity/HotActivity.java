/*
 * Shows a list of messages from the hot message list request in a pull-to-refresh list, and lets
 * each row be shared. A fresh load or a pull-down sends a fixed starting message id. A load-more
 * sends the id of a row near the bottom of the screen. Both answers return through
 * onRequestCompleteListener, where the shared mIsMoreRefresh flag decides whether the page
 * replaces the list with a new adapter or is appended to mMessageList. A failed request only
 * closes the list's loading state.
 */
package com.lee.sign.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.adapter.MessageListAdapter;
import com.lee.sign.entity.BaseEntity;
import com.lee.sign.entity.MessageItem;
import com.lee.sign.entity.MessageList;
import com.lee.sign.entity.Response;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.LogUtils;
import com.lee.sign.utils.ParamsUtils;
import com.lee.sign.utils.RequestUtils;
import com.lee.sign.utils.ShareUtils;
import com.lee.sign.view.RefreshListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 最热
 */
public class HotActivity extends BaseActivity implements View.OnClickListener, RefreshListView.OnRefreshListener,
		RequestCompleteListener<BaseEntity>, MessageListAdapter.ShareListener {
	private static final String TAG = "HotActivity";
	
	
	private TextView mTitleTv;
	private ImageView mBackImg;
	private RefreshListView mListView;
	private MessageListAdapter mListAdapter;
	/**
	 * Rows shown by the adapter; a refresh replaces them all and a load-more adds to them.
	 */
	private ArrayList<MessageItem> mMessageList = new ArrayList<MessageItem>();
	/**
	 * Message id sent with the next request: 200000 for a fresh load, or an id taken from the
	 * visible rows for a load-more.
	 */
	private int mMessageId = 0;
	private boolean mIsRefresh = false;
	private boolean mIsMoreRefresh = false;
	private ImageView mToTopImg;
	
	/**
	 * init must look up the views before initEvents attaches listeners to them; the first page is
	 * then requested at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		
		init();
		
		initEvents();
		
		getData();
	}

	/*************************************************
	 * function:获取数据
	
	 * setting:none
	
	 * return_type:void
	 *************************************************/
	private void getData() {
		// Every fresh load and every pull-down sends this same fixed id, whatever is already on
		// screen.
		mMessageId = 200000;
		getMessageList();
		LogUtils.i(TAG," getMessageList()");
	}

	private void init(){
		mBackImg = (ImageView) findViewById(R.id.back_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.hot);
		mListView = (RefreshListView) findViewById(R.id.list_view);
		mToTopImg = (ImageView) findViewById(R.id.to_top_img);
	}
	
	private void initEvents(){
		mBackImg.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mToTopImg.setOnClickListener(this);
	}
	
	/*************************************************
	 * function:获取消息列表
	
	 * setting:none
	
	 * return_type:void
	 *************************************************/
	private void getMessageList(){
		
		// The request carries mMessageId and the page size; its answer comes back to this activity
		// under the HOT_MESSAGE_LIST code, which both result callbacks switch on.
		AjaxParams params = ParamsUtils.getHotMessageListParams(mMessageId, ConstantValues.PAGE_SIZE);
	
		RequestUtils requestUtils = new RequestUtils(this, this, ConstantValues.Api.HOT_MESSAGE_LIST);
		requestUtils.getHotMessageList(params);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.to_top_img:
				scrollToTop();
				break;
			case R.id.back_img:
				finish();
				break;

			default:
				break;
		}
	}
	
	
	/*************************************************
	 * function:滚动至顶部
	
	 * setting:none
	
	 * return_type:void
	 *************************************************/
	private void scrollToTop() {
		// There is nothing to scroll until a successful refresh has set an adapter that holds
		// rows.
		if (mListAdapter != null && mListAdapter.getCount() > 0) {
			mListView.setSelection(0);
		}
	}
	
	
	@Override
	public void onRefresh() {
		
		// Cleared first so that the answer goes to handleRefresh and replaces the list.
		mIsMoreRefresh = false;
		getData();
	}

	@Override
	public void onMoreRefresh() {

		
		// Stays 0 when fewer than two rows are visible, and the check below treats that as the end
		// of the list.
		int lastVisibleId = 0;
		
		if (mMessageList != null) {
			int visiblePos = mListView.getLastVisiblePosition();
			//取上面1个的最后一张,也就是终点ID
			if(visiblePos >= 2){
				// The id comes from two positions above the last visible one: a last visible
				// position of 12 reads mMessageList index 10 and sends that row's id.
				lastVisibleId = mMessageList.get(visiblePos - 2).getMessageId();
			}
			
			LogUtils.i(TAG, "visiblePos-->"+visiblePos);
		}
		
		mIsMoreRefresh = true;
		mMessageId = lastVisibleId;
		getMessageList();
		
		//已到最后一页,结束加载状态
		if (lastVisibleId <= 1) {
			// With an id of 0 or 1, the loading indicator closes and the flag clears right away,
			// even though the request above was still sent.
			mListView.onRefreshComplete();
			mIsMoreRefresh = false;
		}
	}

	@Override
	public void onScrolling() {
		mToTopImg.setVisibility(View.GONE);
	}

	@Override
	public void onScrollFinished(int firstItem) {
		// The button returns only once the first visible row is past position 1, that is, after
		// scrolling at least two rows down.
		if (mListView.getFirstVisiblePosition() > 1) {
			mToTopImg.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Anything other than a Response is ignored, and the loading state ends.
		if (entity == null || !(entity instanceof Response)) {
			mListView.onRefreshComplete();
			return;
		}
		
		Response response = (Response)entity;
		
		Object object = response.getResult();
		
		switch (whichRequest) {
			case ConstantValues.Api.HOT_MESSAGE_LIST:
				if (object instanceof MessageList) {
					MessageList messageList = (MessageList)object;
					// This flag decides between appending and replacing. It is cleared once a
					// load-more answer is handled, or in the lastVisibleId <= 1 branch.
					if (mIsMoreRefresh) {
						handleLoadMore(messageList);
					}else{
						handleRefresh(messageList);
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		handleFailRequest(whichRequest);
	}
	
	
	/*************************************************
	 * function:处理加载更多
	 * param:@param messageList
	
	 * setting:none
	
	 * return_type:void
	 *************************************************/
	private void handleLoadMore(MessageList messageList){
		if (messageList != null) {
			
			ArrayList<MessageItem> messageItems = (ArrayList<MessageItem>) messageList.getResult();
			if (messageItems != null && messageItems.size() > 0) {
				
				if (mMessageList == null) {
					mMessageList = new ArrayList<MessageItem>();
				}
				
				// New rows go after the existing ones, and the adapter built in handleRefresh is
				// then told to redraw.
				mMessageList.addAll(messageItems);
				
				mListAdapter.notifyDataSetChanged();
			}
		}
		// An empty page is the end of the list: loading ends either way.
		mListView.onRefreshComplete();
		mIsMoreRefresh = false;
	}
	
	
	/*************************************************
	 * function:处理刷新
	 * param:@param messageList
	
	 * setting:none
	
	 * return_type:void
	 *************************************************/
	private void handleRefresh(MessageList messageList){
		if (messageList != null) {
			ArrayList<MessageItem> messageItems = (ArrayList<MessageItem>) messageList.getResult();
			if (messageItems != null && messageItems.size() > 0) {
				if (mMessageList == null) {
					mMessageList = new ArrayList<MessageItem>();
				}
				// The new page replaces the old list outright; an empty or missing page leaves the
				// current rows and adapter as they were.
				mMessageList = messageItems;
				
				// Each refresh builds a new adapter, so the hot flag and the share listener must
				// be set again every time.
				mListAdapter = new  MessageListAdapter(this, mMessageList);
				mListAdapter.setIsFromHot(true);
				mListView.setAdapter(mListAdapter);
				//设置监听事件
				mListAdapter.setOnShareListener(this);
			}
				
		}
		mListView.onRefreshComplete();
	}
	
	/*************************************************
	 * function:请求失败回调
	
	 * setting:none
	
	 * return_type:void
	 *************************************************/
	private void handleFailRequest(int whichRequest){
		switch (whichRequest) {
			case ConstantValues.Api.HOT_MESSAGE_LIST:
				LogUtils.i(TAG, "message list request fail");
				// Only the loading indicator is reset; the list keeps whatever it showed before
				// the failed request.
				mListView.onRefreshComplete();
			
				break;

			default:
				break;
		}
	}
	
	@Override
	public void onShare(String content, String url, int messageId) {
		ShareUtils shareUtils = new ShareUtils(this, mListView);
		// The row's content, url and message id go to the share window under the app name; the
		// last argument is false here, while JokeActivity passes true.
		shareUtils.setParams(getString(R.string.app_name), content, url, String.valueOf(messageId), false);
		shareUtils.shareWindow();
	}
}
