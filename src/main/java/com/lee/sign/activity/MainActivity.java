/*
 * Hosts the two main tabs and the left menu. onCreate adds MainFragment to fragment_container and
 * SlidingMenuFragment to menu_layout in one transaction. Switching tabs never replaces a fragment;
 * it shows one and hides the other, so each keeps its list and scroll state. JokeFragment is
 * created on the first switch to the joke tab and reused after that. The menu is toggled by the
 * menu button and hidden by closeSlidingMenu, which other code can call on this activity.
 */
package com.lee.sign.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.fragment.JokeFragment;
import com.lee.sign.fragment.MainFragment;
import com.lee.sign.fragment.SlidingMenuFragment;

/**
 * 主界面：签名、段子两个标签，菜单按钮打开左侧抽屉
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MainActivity";

	private View mMenuLayout;
	private TextView mMessageTab;
	private TextView mJokeTab;
	private MainFragment mMainFragment;
	/** 第一次切换到段子时才创建 **/
	private JokeFragment mJokeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mMenuLayout = findViewById(R.id.menu_layout);
		mMessageTab = (TextView) findViewById(R.id.message_tab);
		mJokeTab = (TextView) findViewById(R.id.joke_tab);
		findViewById(R.id.menu_img).setOnClickListener(this);
		mMessageTab.setOnClickListener(this);
		mJokeTab.setOnClickListener(this);

		mMainFragment = new MainFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mMainFragment)
				.add(R.id.menu_layout, new SlidingMenuFragment()).commit();
		// The message tab starts selected to match the fragment that is visible at start.
		mMessageTab.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_img:
			mMenuLayout.setVisibility(mMenuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.message_tab:
			showTab(false);
			break;
		case R.id.joke_tab:
			showTab(true);
			break;

		default:
			break;
		}
	}

	private void showTab(boolean isJoke) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Adding the new fragment in the same transaction as the show means the first click both
		// attaches and displays it. Before that click there is no joke fragment to hide.
		if (isJoke && mJokeFragment == null) {
			mJokeFragment = new JokeFragment();
			ft.add(R.id.fragment_container, mJokeFragment);
		}
		if (mJokeFragment != null) {
			if (isJoke) {
				ft.show(mJokeFragment);
			} else {
				ft.hide(mJokeFragment);
			}
		}
		if (isJoke) {
			ft.hide(mMainFragment);
		} else {
			ft.show(mMainFragment);
		}
		ft.commit();
		mMessageTab.setSelected(!isJoke);
		mJokeTab.setSelected(isJoke);
	}

	/**
	 * 关闭左侧抽屉
	 */
	public void closeSlidingMenu() {
		mMenuLayout.setVisibility(View.GONE);
	}
}
