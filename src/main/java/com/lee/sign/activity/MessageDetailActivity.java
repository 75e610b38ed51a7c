/*
 * Pages through message pictures with a ViewPager. The caller passes the whole message list as a
 * serializable extra, plus the starting position. Each page is a new DetailFragment that is given
 * the full list and its own index. FragmentStatePagerAdapter keeps only nearby pages alive and
 * saves the state of the rest.
 */
package com.lee.sign.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.entity.MessageItem;
import com.lee.sign.fragment.DetailFragment;
import com.lee.sign.utils.ConstantValues;

import java.util.ArrayList;

/**
 * 消息图片详情，左右滑动切换
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<MessageItem> mMessageItems;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		findViewById(R.id.back_img).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.image_detail);

		mMessageItems = (ArrayList<MessageItem>) getIntent().getSerializableExtra(ConstantValues.MESSAGE_EXTRA);
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// With no list extra the pager simply has zero pages.
				return mMessageItems == null ? 0 : mMessageItems.size();
			}

			@Override
			public Fragment getItem(int position) {
				DetailFragment fragment = new DetailFragment();
				fragment.setMessages(mMessageItems);
				fragment.setIndex(position);
				return fragment;
			}
		});
		// ViewPager clamps an out-of-range position. The default of 0 opens the first item.
		viewPager.setCurrentItem(getIntent().getIntExtra(ConstantValues.POSITION_EXTRA, 0));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_img) {
			finish();
		}
	}
}
