/*
 * Adds pull-to-refresh and load-more to ListView. The header is kept off screen by negative top
 * padding, and the footer is a single text row. Touch events drive the states DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, while the view's own scroll listener notices
 * when the footer comes into view. After onRefresh or onMoreRefresh the view stays busy until the
 * owner calls onRefreshComplete. That call resets the header and footer and clears the loading
 * flag, so it is needed whenever either kind of load ends.
 */
package com.lee.sign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滚到底部加载更多的ListView。头部占位置0，底部在最后一行之后。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离与头部移动距离之比 **/
	private static final int RATIO = 2;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout mHeaderView;
	private TextView mHeaderTv;
	private TextView mFooterTv;
	private int mHeaderHeight;
	private int mState = DONE;
	private boolean mIsLoadingMore = false;
	private boolean mLastItemVisible = false;
	/** 按下时列表在顶部才记录，-1表示未记录 **/
	private float mStartY = -1;
	private OnRefreshListener mRefreshListener;

	public interface OnRefreshListener {
		/** 下拉后松开 **/
		void onRefresh();

		/** 滚到底部 **/
		void onMoreRefresh();

		/** 滚动中 **/
		void onScrolling();

		/** 滚动停止 **/
		void onScrollFinished(int firstItem);
	}

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderTv = new TextView(context);
		mHeaderTv.setGravity(Gravity.CENTER);
		mHeaderTv.setPadding(0, 30, 0, 30);
		mHeaderTv.setText("下拉刷新");
		mHeaderView = new LinearLayout(context);
		mHeaderView.addView(mHeaderTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// measure(0,0) passes UNSPECIFIED for both sides and gives the header's natural height
		// before layout. That height sets how far the header is hidden and the drag needed to
		// release.
		mHeaderView.measure(0, 0);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
		// The header is not selectable, so taps on it do not count as item clicks. It takes
		// adapter position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterTv = new TextView(context);
		mFooterTv.setGravity(Gravity.CENTER);
		mFooterTv.setPadding(0, 30, 0, 30);
		mFooterTv.setText("上拉加载更多");
		addFooterView(mFooterTv, null, false);
		// The list listens to its own scrolling. Calling setOnScrollListener elsewhere would
		// replace this listener and stop the load-more and scroll callbacks.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recording a start only when the first row is visible keeps ordinary scrolling in
			// mid-list from pulling the header.
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began in mid-list starts a pull once the list reaches its top.
			if (mStartY < 0 && getFirstVisiblePosition() == 0) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0 && mState != REFRESHING) {
				// The cast happens before the division, so offset is the truncated drag halved.
				// For example, with a 60 px header, a 150 px drag gives 75, which passes the
				// threshold, and padding 15. An 80 px drag gives 40 and padding -20.
				int offset = (int) (ev.getY() - mStartY) / RATIO;
				// Upward drags leave the state and padding as they were.
				if (offset > 0) {
					mState = offset >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					mHeaderTv.setText(mState == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
					mHeaderView.setPadding(0, offset - mHeaderHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			// Without a listener a release never enters REFRESHING, so the header always hides
			// again.
			if (mState == RELEASE_TO_REFRESH && mRefreshListener != null) {
				mState = REFRESHING;
				mHeaderTv.setText("正在刷新...");
				// Zero padding holds the whole header in view. Further moves are ignored until
				// onRefreshComplete.
				mHeaderView.setPadding(0, 0, 0, 0);
				mRefreshListener.onRefresh();
			} else if (mState != REFRESHING) {
				hideHeader();
			}
			break;
		}
		// Always passing the event on keeps normal scrolling and clicks working during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新、加载更多结束
	 */
	public void onRefreshComplete() {
		hideHeader();
		mIsLoadingMore = false;
		mFooterTv.setText("上拉加载更多");
	}

	private void hideHeader() {
		mState = DONE;
		mHeaderTv.setText("下拉刷新");
		mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mRefreshListener == null) {
			return;
		}
		if (scrollState != SCROLL_STATE_IDLE) {
			mRefreshListener.onScrolling();
			return;
		}
		mRefreshListener.onScrollFinished(getFirstVisiblePosition());
		// 底部可见、有数据且不在加载中时加载更多
		if (mLastItemVisible && !mIsLoadingMore && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// The flag blocks repeat requests while the footer stays visible, and only
			// onRefreshComplete clears it. The count check requires at least one data row beyond
			// header and footer, so an empty list never asks for more.
			mIsLoadingMore = true;
			mFooterTv.setText("正在加载...");
			mRefreshListener.onMoreRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer, so this becomes true once the footer row
		// is on screen.
		mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
