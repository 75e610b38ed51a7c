/*
 * Feeds the three fixed rows of the side menu, using the platform's single-line list item layout.
 * The collect count is read from the database once, in the constructor, and formatted into the
 * second label. It therefore changes only when a new adapter is built.
 */
package com.lee.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.utils.DBUtils;

/**
 * 左侧抽屉列表：0 最热，1 收藏(收藏数)，2 设置
 */
public class SlidingMenuListAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mItems;

	public SlidingMenuListAdapter(Context context) {
		mContext = context;
		int collectNums = DBUtils.getInstance().getCollectNums(context.getContentResolver());
		mItems = new String[] { context.getString(R.string.hot),
				context.getString(R.string.collect_nums, collectNums), context.getString(R.string.setting) };
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public String getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled views are reused as they are, which works because the platform layout's
			// root is the TextView itself.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mItems[position]);
		return convertView;
	}
}
