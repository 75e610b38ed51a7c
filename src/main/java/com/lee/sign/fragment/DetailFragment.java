/*
 * Shows the image of one message, chosen by index from a list, through the universal image loader,
 * with a placeholder image for loading, empty url and failure. Views and display options are set
 * up in onViewCreated, and onActivityCreated then resolves the list and index and starts the load.
 * That order matters because initDisplay needs both the ImageView and the options. onDetach drops
 * the references to the list and the activity.
 */
package com.lee.sign.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lee.sign.R;
import com.lee.sign.entity.MessageItem;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DetailFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "DetailFragment";

	private Activity mActivity;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;

	/** 广播列表 **/
	private ArrayList<MessageItem> mMessageItems;
	/** 当前所选项位置 **/
	private int mIndex;

	private ImageView mMessageView;

	/**
	 * setIndex and setMessages must be called before the view is created; a fragment rebuilt from
	 * its saved state takes the host's list and its saved index. initDisplay reads
	 * mMessageItems.get(mIndex), so an index outside the list throws there.
	 */
	public void setIndex(int index) {
		this.mIndex = index;
	}
	public void setMessages( ArrayList<MessageItem> messageItems) {
		this.mMessageItems = messageItems;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
		initEvents();
	}
	
	private void init(View view) {
		mMessageView = (ImageView) view.findViewById(R.id.message_view);
		// Placeholder, empty-url and failure all show the same drawable. resetViewBeforeLoading
		// clears the old image first, results are cached in memory and on disk, and RGB_565 uses
		// two bytes per pixel with no alpha.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.noimg)
				.showImageForEmptyUri(R.drawable.noimg).showImageOnFail(R.drawable.noimg).cacheInMemory()
				.resetViewBeforeLoading().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the index is saved, under the same key that onActivityCreated reads back. The list
		// itself is recovered from the host's intent.
		outState.putInt("index", mIndex);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment that was given its list keeps it and ignores the bundle. Saved state is read
		// only when the list is null and a bundle exists.
		if (mMessageItems == null && savedInstanceState != null) {
			// The host pages the list that its intent holds.
			mMessageItems = (ArrayList<MessageItem>) mActivity.getIntent().getSerializableExtra(
					ConstantValues.MESSAGE_EXTRA);
			mIndex = savedInstanceState.getInt("index");
		}
		// Runs after any restore, so the list and index it reads are final.
		initDisplay();
	}
	
	private void initEvents() {
		
	}

	private void initDisplay() {
		// The url comes from the selected item, and the image goes into the view bound in init
		// with the options built there.
		mImageLoader.displayImage(mMessageItems.get(mIndex).getUrlPath(), mMessageView, mOptions, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i(TAG, "onDestory()  index-->" + mIndex);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Runs after onDestroy, so the destroy log above still reads the index. Reattaching later
		// needs setMessages again or a saved state.
		destroyRes();
		LogUtils.i(TAG, "onDetach()  index-->" + mIndex);
	}
	
	private void destroyRes() {
		mMessageItems=null;
		mActivity=null;
	}
}
