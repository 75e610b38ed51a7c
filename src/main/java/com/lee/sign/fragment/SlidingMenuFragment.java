/*
 * Drives the app's left sliding menu: it inflates a list and a feedback image, fills the list from
 * SlidingMenuListAdapter, and on a tap closes the drawer through the host MainActivity before
 * starting the chosen activity. A local broadcast receiver is registered in onAttach and
 * unregistered in onDetach, and each collect-changed broadcast rebuilds the adapter so the list
 * shows fresh data. Views must exist before the adapter is set, so onViewCreated runs initView,
 * initEvents and initDisplay in that order.
 */
package com.lee.sign.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lee.sign.R;
import com.lee.sign.activity.CollectActivity;
import com.lee.sign.activity.FeedBackActivity;
import com.lee.sign.activity.HotActivity;
import com.lee.sign.activity.JokeActivity;
import com.lee.sign.activity.MainActivity;
import com.lee.sign.activity.SettingActivity;
import com.lee.sign.adapter.SlidingMenuListAdapter;
import com.lee.sign.entity.MessageItem;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.LogUtils;

/**
 * @ClassName: SlidingMenuFragment
 * @Description: 左侧抽屉
 */

public class SlidingMenuFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "SlidingMenuFragment";
	/**
	 * Host activity kept from onAttach; it is the Context for intents, the adapter and the
	 * LocalBroadcastManager, and it is cast to MainActivity to close the drawer.
	 */
	private Activity mActivity;
	private ListView mListView;
	private ImageView mAdviceImg;
	private SlidingMenuListAdapter mAdapter;
	
	private CollectChangeReceiver mCollectChangeReceiver; 
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Registered here rather than in onCreateView so the receiver lives for the whole attach
		// period and pairs with the unregister in onDetach.
		registerCollectReceiver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sliding_menu, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initEvents();
		initDisplay();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView(View view){
		mListView = (ListView) view.findViewById(R.id.list_view);
		mAdviceImg = (ImageView) view.findViewById(R.id.advice_img);
	}
	
	private void initEvents(){
		mListView.setOnItemClickListener(this);
		mAdviceImg.setOnClickListener(this);
	}
	
	private void initDisplay(){
		// A new adapter is built on every call, so the broadcast receiver reuses this method to
		// reload the list instead of notifying the old adapter.
		mAdapter = new SlidingMenuListAdapter(mActivity);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		unregisterCollectReceiver();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The feedback image also closes the drawer before its activity starts, the same order as
		// list taps.
		case R.id.advice_img:
			closeMenu();
			launchFeedBackActivity();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The drawer is closed first, then the position is mapped to an activity; positions that
		// match no ConstantValues case only close the drawer.
		closeMenu();
		handleClick(position);
	}
	
	private void closeMenu() {
		// Throws ClassCastException if the fragment is attached to any activity other than
		// MainActivity.
		MainActivity mainActivity = (MainActivity) mActivity;
		mainActivity.closeSlidingMenu();
	}
	
	private void handleClick(int position){
		switch(position){
		case ConstantValues.HOT_ACTIVITY:
			launchHotActivity();
			break;
		case ConstantValues.COLLECT_ACTIVITY:
			launchCollectActivity();
			break;
		case ConstantValues.SETTING_ACTIVITY:
			launchSettingActivity();
			break;
		}
	}

	private void launchJokeActivity(){
		Intent intent = new Intent(mActivity, JokeActivity.class);
		mActivity.startActivity(intent);
	}
	
	private void launchHotActivity(){
		Intent intent = new Intent(mActivity, HotActivity.class);
		mActivity.startActivity(intent);
	}
	
	private void launchCollectActivity(){
		Intent intent = new Intent(mActivity, CollectActivity.class);
		mActivity.startActivity(intent);
	}
	
	private void launchSettingActivity(){
		Intent intent = new Intent(mActivity, SettingActivity.class);
		mActivity.startActivity(intent);
	}
	
	private void launchFeedBackActivity(){
		Intent intent = new Intent(mActivity, FeedBackActivity.class);
		mActivity.startActivity(intent);
	}
	
	/**
	 * 收藏改变的广播接收者
	 * @ClassName: CollectChangeReceiver 
	 */
	public class CollectChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.i(TAG, "onReceive()");
			
			String action = intent.getAction();
			// Intents without an action, or with any other action compared case-insensitively, are
			// ignored; the attached MessageItem is only logged, and the list is reloaded even when
			// it is missing.
			if (!CommonUtils.isNull(action)) {
				if (ConstantValues.COLLECT_CHANGED_ACTION.equalsIgnoreCase(action)) {
					MessageItem mItem = (MessageItem) intent.getSerializableExtra(ConstantValues.MESSAGE_EXTRA);
					if (mItem != null) {
						LogUtils.i(TAG, mItem.toString());
					}
					initDisplay();
				}
			}
		}
	}
	
	private void registerCollectReceiver() {
		if (mActivity != null) {
			IntentFilter mCollectFilter = new IntentFilter(ConstantValues.COLLECT_CHANGED_ACTION);
			mCollectChangeReceiver = new CollectChangeReceiver();
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(mCollectChangeReceiver, mCollectFilter);
		}
	}

	private void unregisterCollectReceiver() {
		// Skips the call when registration never happened, for example when onAttach received a
		// null activity.
		if (mActivity != null && mCollectChangeReceiver != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mCollectChangeReceiver);
		}
	}
	
	public OnMenuSelectedListener mListener;
	
	public interface OnMenuSelectedListener{
		public void onItemSelected(int position);
	}
}
