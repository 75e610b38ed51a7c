/*
 * Shows a paged list of joke items in a pull-to-refresh list, and lets each row be shared. mPage
 * holds the next page to fetch. A pull-down resets it to 1, and a load-more requests it with
 * mIsMoreRefresh set. Answers pass through onRequestCompleteListener to handleJokeListSuccess and
 * initDisplay. There the page either gets a new adapter or goes to the existing one, and then
 * mPage advances. A failed request only closes the loading state, so the same page is requested
 * next time.
 */
package com.lee.sign.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.adapter.JokeListAdapter;
import com.lee.sign.entity.BaseEntity;
import com.lee.sign.entity.JokeItem;
import com.lee.sign.entity.JokeList;
import com.lee.sign.entity.Response;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.ParamsUtils;
import com.lee.sign.utils.RequestUtils;
import com.lee.sign.utils.ShareUtils;
import com.lee.sign.view.RefreshListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 搞笑
 */
public class JokeActivity extends BaseActivity implements View.OnClickListener,
		RequestCompleteListener<BaseEntity>, RefreshListView.OnRefreshListener, JokeListAdapter.ShareListener{
	private static final String TAG = "JokeActivity";
	
	
	private RelativeLayout mContainer;
	private ImageView mBackImg;
	private TextView mTitleTv;
	private RefreshListView mListView;
	private ImageView mToTopImg;
	
	private JokeListAdapter mAdapter;
	/**
	 * Next page to request, counting from 1; it advances only after a non-empty page has been
	 * shown.
	 */
	private int mPage = 1;
	private boolean mIsMoreRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joke);
		
		init();
		// init also attaches the listeners, so the first page can be requested right after it.
		getJokeList();
	}

	/*************************************************
	 * function:初始化
	
	 * setting:none
	
	 * return_type:void
	 *************************************************/
	private void init(){
		mContainer = (RelativeLayout) findViewById(R.id.container);
		mBackImg = (ImageView) findViewById(R.id.back_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.joke);
		mListView = (RefreshListView) findViewById(R.id.list_view);
		mToTopImg = (ImageView) findViewById(R.id.to_top_img);
		
		initEvents();
		
	}
	
	private void initEvents(){
		mBackImg.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		
		mToTopImg.setOnClickListener(this);
	}
	
	/*************************************************
	 * function:获取搞笑图列表
	
	 * setting:none
	
	 * return_type:void
	 *************************************************/
	private void getJokeList(){
		// The answer comes back to this activity under the JOKE_LIST code.
		AjaxParams params = ParamsUtils.getJokeListParams(mPage, ConstantValues.PAGE_SIZE);
		RequestUtils requestUtils = new RequestUtils(this, this, ConstantValues.Api.JOKE_LIST);
		requestUtils.getJokeList(params);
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
		if (mAdapter != null && mAdapter.getCount() > 0) {
			mListView.setSelection(0);
		}
	}
	
	
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Anything other than a Response is dropped here without any change to the list.
		if (entity == null || !(entity instanceof Response)) {
			return;
		}
		Response response = (Response)entity;
		
		switch (whichRequest) {
			case ConstantValues.Api.JOKE_LIST:
				handleJokeListSuccess(response);
				break;

			default:
				break;
		}
	}

	
	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
		
		// mPage does not advance, so the next load-more asks for the same page again.
		mListView.onRefreshComplete();
	}

	
	/*************************************************
	 * function:获取搞笑列表成功
	 * param:@param response
	
	 * setting:none
	
	 * return_type:void
	 *************************************************/
	private void handleJokeListSuccess(Response response){
		
		// The loading state ends before the result is checked, so an empty or unrecognised answer
		// still closes it.
		mListView.onRefreshComplete();
		Object object = response.getResult();
		
		if (object != null && object instanceof JokeList) {
			JokeList jokeList = (JokeList)object;
			initDisplay(jokeList);
		}
		
	}
	
	/*************************************************
	 * function:初始化显示
	
	 * setting:none
	
	 * return_type:void
	 *************************************************/
	private void initDisplay(JokeList jokeList){
		if (jokeList != null) {
			ArrayList<JokeItem> jokeItems = jokeList.getResult();
			if (jokeItems != null && !jokeItems.isEmpty()) {
				if (!mIsMoreRefresh) {
					// A refresh replaces the old adapter, so the share listener has to be set on
					// each new one.
					mAdapter = new JokeListAdapter(this, jokeItems);
					
					mListView.setAdapter(mAdapter);
					
					
					//设置监听事件
					mAdapter.setOnShareListener(this);
					
				}else{
					// A load-more passes the new page to the adapter's own notifyDataSetChanged
					// overload instead of building a new adapter.
					mAdapter.notifyDataSetChanged(jokeItems);
				}
				mListView.onRefreshComplete();
				mIsMoreRefresh = false;
				// For example, the first load shows page 1 and leaves mPage at 2, and a load-more
				// then fetches page 2 and leaves it at 3. An empty page changes nothing here.
				mPage ++;
			}
		}
	}
	
	@Override
	public void onRefresh() {
		// Clearing the flag and going back to page 1 makes initDisplay build a fresh adapter.
		mIsMoreRefresh = false;
		mPage = 1;
		getJokeList();
	}

	@Override
	public void onMoreRefresh() {
		// The flag stays set until a non-empty page is shown.
		mIsMoreRefresh = true;
		getJokeList();
	}

	@Override
	public void onScrolling() {
		mToTopImg.setVisibility(View.GONE);
	}

	@Override
	public void onScrollFinished(int firstItem) {
		if (mListView.getFirstVisiblePosition() > 1) {
			mToTopImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onShare(String content, String url, int messageId) {
		ShareUtils shareUtils = new ShareUtils(this, mListView);
		// Same as HotActivity's share, except that the last argument is true.
		shareUtils.setParams(getString(R.string.app_name), content, url, String.valueOf(messageId), true);
		shareUtils.shareWindow();
	}
}
