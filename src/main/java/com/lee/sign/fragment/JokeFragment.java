/*
 * Shows a paged pull-to-refresh list of jokes from the server, with a jump-to-top button and a
 * share popup for each item. onActivityCreated requests page mPage, and the reply returns through
 * onRequestCompleteListener, which passes a JOKE_LIST response on to initDisplay. A pull-down
 * resets to page 1 and builds a new adapter, while load-more keeps the adapter and gives it the
 * new page. mIsMoreRefresh carries which kind of request is pending from the call to its reply,
 * and mPage advances after each non-empty page.
 */
package com.lee.sign.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class JokeFragment extends Fragment implements RefreshListView.OnRefreshListener, View.OnClickListener, RequestCompleteListener<BaseEntity>, JokeListAdapter.ShareListener{
	
	private static final String TAG = "JokeFragment";
	
	private Activity mActivity;
	private RefreshListView mListView;
	/**	段子列表适配器**/
	private JokeListAdapter mAdapter;
	/**  页数*/
	private int mPage = 1;
	/** 滚到顶部**/
	private ImageView mToTopImg;
	/** 是否是更多刷新 **/
	private boolean mIsMoreRefresh=false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_joke, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getJokeList();
	}
	
	private void initView(View view) {
		// The inflated layout has its own title bar, which is hidden inside this fragment.
		view.findViewById(R.id.title_bar).setVisibility(View.GONE);
		mListView = (RefreshListView) view.findViewById(R.id.list_view);
		mToTopImg = (ImageView) view.findViewById(R.id.to_top_img);
		initEvents();
	}
	
	private void initEvents(){
		mListView.setOnRefreshListener(this);
		mToTopImg.setOnClickListener(this);
	}
	
	private void getJokeList(){
		// Asks for page mPage of PAGE_SIZE items. Each call makes a new RequestUtils with this
		// fragment as listener and JOKE_LIST as the code the callbacks switch on.
		AjaxParams params = ParamsUtils.getJokeListParams(mPage, ConstantValues.PAGE_SIZE);
		RequestUtils requestUtils = new RequestUtils(mActivity, this, ConstantValues.Api.JOKE_LIST);
		requestUtils.getJokeList(params);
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
		// Before the first reply mAdapter is null, so the jump only happens once rows exist.
		if(null != mAdapter && mAdapter.getCount() > 0){
			mListView.setSelection(0);
		}
	}
	
	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
		// Replies that are not a Response, and other request codes, are ignored.
		if(entity != null && entity instanceof Response) {
			Response response = (Response) entity;
			switch (whichRequest) {
			case ConstantValues.Api.JOKE_LIST:
				handleJokeListSuccess(response);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,int whichRequest) {
		// Any failed request just stops the refresh indicator. mPage and mIsMoreRefresh keep their
		// values, so the next request asks for the same page.
		mListView.onRefreshComplete();
	}
	
	private void handleJokeListSuccess(Response response){
		// The indicator stops even when the result is not a JokeList.
		mListView.onRefreshComplete();
		Object object = response.getResult();
		if(null!=object&&object instanceof JokeList){
			JokeList jokeList = (JokeList) object;
			initDisplay(jokeList);
		}
	}

	private void initDisplay(JokeList jokeList){
		if(null!=jokeList){
			ArrayList<JokeItem> jokeItems = jokeList.getResult();
			if(null!=jokeItems&&!jokeItems.isEmpty()){
				// A first load or pull-down builds a new adapter over the page. Load-more hands
				// the page to the adapter's notifyDataSetChanged(list) and keeps the existing
				// adapter.
				if(!mIsMoreRefresh){
					mAdapter = new JokeListAdapter(mActivity,jokeItems);
					mListView.setAdapter(mAdapter);
					mAdapter.setOnShareListener(this);
				}else{
					mAdapter.notifyDataSetChanged(jokeItems);
				}
				mListView.onRefreshComplete();
				mIsMoreRefresh=false;
				// mPage moves on only after a non-empty page; for example, after pages 1 and 2
				// arrive it is 3. An empty reply leaves it unchanged.
				mPage++;
			}
		}
	}
	
	@Override
	public void onRefresh() {
		mIsMoreRefresh=false;
		// Going back to page 1 with mIsMoreRefresh false makes the reply replace the list instead
		// of feeding the adapter.
		mPage=1;
		getJokeList();
	}

	@Override
	public void onMoreRefresh() {
		// mPage is not changed here, so the request asks for the page after the last one that
		// arrived.
		mIsMoreRefresh=true;
		getJokeList();
	}

	@Override
	public void onScrolling() {
		// The top button hides while the list moves.
		mToTopImg.setVisibility(View.GONE);
	}

	@Override
	public void onScrollFinished(int firstItem) {
		// The button reappears only when the list stops with its first visible row beyond position
		// 1.
		if (mListView.getFirstVisiblePosition() >1) {
			mToTopImg.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onShare(String content,String url,int messageId) {
		// The popup is anchored to the list view. The app name is the title, the message id is
		// passed as a string, and the final argument is true, where the main list passes false.
		ShareUtils shareUtils = new ShareUtils(mActivity, mListView);
		shareUtils.setParams(getString(R.string.app_name),content, url,String.valueOf(messageId),true);
		shareUtils.shareWindow();
	}
}
