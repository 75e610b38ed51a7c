/*
 * Adapter that binds a list of JokeItem objects to message_list_item rows. Each row shows the joke
 * text, an optional thumbnail, the poster's avatar and nickname, and the support and oppose
 * counts. getView reuses rows through a ViewHolder kept in the view tag and resets per-item state
 * on each bind. A support or oppose tap updates the item and the row at once, then sends the vote
 * through RequestUtils with this adapter as the request listener. Share taps are passed out to the
 * ShareListener, and the constructor keeps the caller's list, to which notifyDataSetChanged(items)
 * appends.
 */
package com.lee.sign.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.activity.JokeDetailActivity;
import com.lee.sign.entity.BaseEntity;
import com.lee.sign.entity.JokeItem;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.LogUtils;
import com.lee.sign.utils.ParamsUtils;
import com.lee.sign.utils.RequestUtils;
import com.lee.sign.utils.ToastUtils;
import com.lee.sign.view.ActionAnimView;
import com.lee.sign.view.roundimage.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class JokeListAdapter extends BaseAdapter implements
		RequestCompleteListener<BaseEntity> {

	private static final String TAG = "JokeListAdapter";

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * The two option sets differ only in the placeholder shown while loading, for an empty URI or
	 * on failure; both cache in memory and on disk.
	 */
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mHeadOptions;

	private ArrayList<JokeItem> mJokeItems;

	private Context mContext;

	private boolean mIsFromHot = false;
	
	public ShareListener mListener;
	
	public CancelCollectListener mCancelCollectListener;
	
	/**
	 * Receives the joke text, the thumbnail URL (an empty string when the joke has no image) and
	 * the joke id.
	 */
	public interface ShareListener{
		void onShare(String shareContent, String pictureUrl, int jokeId);
	}
	
	public interface CancelCollectListener{
		void onCancelCollect(int position);
	}

	public JokeListAdapter(Context context, ArrayList<JokeItem> items) {
		mContext = context;
		mJokeItems = items;
		mInflater = LayoutInflater.from(mContext);
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.noimg)
				.showImageForEmptyUri(R.drawable.noimg)
				.showImageOnFail(R.drawable.noimg).cacheInMemory().cacheOnDisc()
				.build();
		mHeadOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_default_yiliao)
				.showImageForEmptyUri(R.drawable.head_default_yiliao)
				.showImageOnFail(R.drawable.head_default_yiliao)
				.cacheInMemory().cacheOnDisc().build();
	}
	
	public void setOnShareListener(ShareListener listener){
		mListener = listener;
	}
	
	public void setIsFromHot(boolean isFromHot){
		mIsFromHot = isFromHot;
	}
	
	public void setOnCancelCollectListener(CancelCollectListener collectListener){
		mCancelCollectListener = collectListener;
	}

	@Override
	public JokeItem getItem(int position) {
		// A null list yields null; a position outside the list throws IndexOutOfBoundsException
		// from ArrayList.get.
		return mJokeItems == null ? null : mJokeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mJokeItems == null ? 0 : mJokeItems.size();
	}

	/**
	 * Appends rather than replaces, as for loading a further page; since the constructor keeps the
	 * caller's list, the caller sees the added items too.
	 */
	public void notifyDataSetChanged(ArrayList<JokeItem> items) {
		mJokeItems.addAll(items);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A missing context or list, an empty list, or a position past the end gives no view at
		// all.
		if (mContext == null || mJokeItems == null || mJokeItems.isEmpty()
				|| mJokeItems.size() <= position) {
			return null;
		}
		ViewHolder holder = null;
		// Child views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.message_list_item, parent, false);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.content_layout);
			holder.messageIdTv = (TextView) convertView
					.findViewById(R.id.message_id_tv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.messageImg = (ImageView) convertView
					.findViewById(R.id.message_img);
			holder.supportTv = (TextView) convertView
					.findViewById(R.id.digg);
			holder.supportAnimTv = (ActionAnimView) convertView
					.findViewById(R.id.digg_anim);
			holder.opposeTv = (TextView) convertView
					.findViewById(R.id.bury);
			holder.opposeAnimTv = (ActionAnimView) convertView
					.findViewById(R.id.bury_anim);
			holder.collectTv = (TextView) convertView.findViewById(R.id.collect);
			holder.shareTv = (TextView) convertView.findViewById(R.id.share);
			holder.avaterImg = (RoundedImageView) convertView
					.findViewById(R.id.avater_img);
			holder.nickNameTv = (TextView) convertView
					.findViewById(R.id.nick_name_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			// The time, collect row and divider are hidden once at inflation and never shown again
			// in getView, so recycled rows keep them hidden.
			holder.timeTv.setVisibility(View.GONE);
			holder.collectLayout = (RelativeLayout) convertView.findViewById(R.id.collect_layout);
			holder.collectLayout.setVisibility(View.GONE);
			holder.collectDivider = convertView
					.findViewById(R.id.collect_divider);
			holder.collectDivider.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final JokeItem jokeItem = mJokeItems.get(position);
		final String content = jokeItem.getContent();
		holder.titleTv.setText(content+"");
		final String imageFile = jokeItem.getImage_file();
		final String imageType = jokeItem.getImage_type();
		// The thumbnail URL is built from file and type: file abc with type jpg loads abc_s.jpg. A
		// row without an image hides the view, so a recycled row shows no previous picture.
		if(!CommonUtils.isNull(imageFile)){
			holder.messageImg.setVisibility(View.VISIBLE);
			mImageLoader
					.displayImage(
							imageFile + "_s." + imageType,
							holder.messageImg, mOptions, CommonUtils.shouldShowImage(mContext));
		}else{
			holder.messageImg.setVisibility(View.GONE);
		}
		// The counts are numbers, and appending "" makes setText take a string, since setText(int)
		// would read the value as a string resource id.
		holder.supportTv.setText(jokeItem.getSupport()+"");
		holder.opposeTv.setText(jokeItem.getOppose()+"");
		mImageLoader.displayImage(jokeItem.getIcon(), holder.avaterImg,
				mHeadOptions,CommonUtils.shouldShowImage(mContext));
		holder.nickNameTv.setText(jokeItem.getNick_name() + "");
		
		// Both selection and colour are set in each branch because the row may be recycled from an
		// item with the opposite state.
		if(jokeItem.getUserHasSupport() == 1){
			holder.supportTv.setSelected(true);
			holder.supportTv.setTextColor(mContext.getResources().getColor(R.color.ss_anim_increase_text));
		}else{
			holder.supportTv.setTextColor(mContext.getResources().getColor(R.color.ss_action_text));
			holder.supportTv.setSelected(false);
		}
		if(jokeItem.getUserHasOppose() == 1){
			holder.opposeTv.setTextColor(mContext.getResources().getColor(R.color.ss_anim_increase_text));
			holder.opposeTv.setSelected(true);
		}else{
			holder.opposeTv.setTextColor(mContext.getResources().getColor(R.color.ss_action_text));
			holder.opposeTv.setSelected(false);
		}

		// Rebound on every call so the listener captures this row's current item; only items with
		// an image open JokeDetailActivity, which receives the item through the JOKE_EXTRA extra.
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.i(TAG, "jokeItem-->" + jokeItem + "");
				if(!CommonUtils.isNull(imageFile)){
					Intent intent = new Intent(mContext, JokeDetailActivity.class);
					intent.putExtra(ConstantValues.JOKE_EXTRA, jokeItem);
					mContext.startActivity(intent);
				}
			}
		});

		// Anonymous listeners can use only final locals, so the holder is copied into a final
		// variable.
		final ViewHolder finalHolder = holder;
		// The animation view is hidden and stopped on each bind so a recycled row does not show an
		// animation started for another item.
		holder.supportAnimTv.setVisibility(View.INVISIBLE);
		holder.supportAnimTv.clearAnimation();
		holder.supportTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One vote per item: a support or an oppose already recorded blocks both buttons.
				if(jokeItem.getUserHasSupport() == 1){
					ToastUtils.displayCenterToast(mContext, R.string.already_support);
					return;
				}else if(jokeItem.getUserHasOppose() == 1){
					ToastUtils.displayCenterToast(mContext, R.string.already_oppose);
					return;
				}else{
					finalHolder.supportAnimTv.setVisibility(View.VISIBLE);
					finalHolder.supportAnimTv.doAnimation();
					// The count is raised locally before the request: a count of 12 shows 13 and
					// the flag becomes 1, so a second tap hits the check above.
					int support = jokeItem.getSupport()+1;
					jokeItem.setSupport(support);
					jokeItem.setUserHasSupport(1);
					finalHolder.supportTv.setText(support+"");
					finalHolder.supportTv.setSelected(true);
					finalHolder.supportTv.setTextColor(mContext.getResources().getColor(R.color.ss_anim_increase_text));
					jokeStatus(jokeItem, ConstantValues.TYPE_SUPPORT);
				}
			}
		});
		
		holder.opposeAnimTv.setVisibility(View.INVISIBLE);
		holder.opposeAnimTv.clearAnimation();
		holder.opposeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the support handler, using the oppose count, the oppose flag and
				// TYPE_OPPOSE.
				if(jokeItem.getUserHasSupport() == 1){
					ToastUtils.displayCenterToast(mContext, R.string.already_support);
					return;
				}else if(jokeItem.getUserHasOppose() == 1){
					ToastUtils.displayCenterToast(mContext, R.string.already_oppose);
					return;
				}else{
					finalHolder.opposeAnimTv.setVisibility(View.VISIBLE);
					finalHolder.opposeAnimTv.doAnimation();
					int oppose = jokeItem.getOppose()+1;
					jokeItem.setOppose(oppose);
					jokeItem.setUserHasOppose(1);
					finalHolder.opposeTv.setText(oppose+"");
					finalHolder.opposeTv.setTextColor(mContext.getResources().getColor(R.color.ss_anim_increase_text));
					finalHolder.opposeTv.setSelected(true);
					jokeStatus(jokeItem, ConstantValues.TYPE_OPPOSE);
				}
			}
		});

		holder.collectTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Share gets the same small-image URL as the thumbnail, or an empty string when there is
		// no image.
		String imageUrl = "";
		if(!CommonUtils.isNull(imageFile)){
			imageUrl = imageFile + "_s." + imageType;
		}
		final String tempImageUrl = imageUrl;
		holder.shareTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Share does nothing until setOnShareListener has been called with a listener.
				if(mListener != null){
					mListener.onShare(content, tempImageUrl, jokeItem.getJoke_id());
				}
			}
		});

		return convertView;
	}
	
	private void jokeStatus(JokeItem jokeItem, int operateType){
		// Each vote builds a new RequestUtils tagged UPDATE_JOKE_STATUS, with the joke id and
		// TYPE_SUPPORT or TYPE_OPPOSE as parameters.
		AjaxParams params = ParamsUtils.getUpdateJokeStatusParams(jokeItem.getJoke_id(), operateType);
		// Its responses are ignored by the empty callbacks below.
		RequestUtils requestUtils = new RequestUtils(mContext, this, ConstantValues.Api.UPDATE_JOKE_STATUS);
		requestUtils.updateJokeStatus(params);
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {
	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg,
			int whichRequest) {
	}

	/**
	 * Holds one row's child views; one instance per inflated row lives in that row's tag.
	 */
	class ViewHolder {
		LinearLayout contentLayout;
		TextView messageIdTv;
		TextView titleTv;
		ImageView messageImg;
		TextView supportTv;
		ActionAnimView supportAnimTv;
		TextView opposeTv;
		ActionAnimView opposeAnimTv;
		TextView collectTv;
		TextView shareTv;
		RoundedImageView avaterImg;
		TextView nickNameTv;
		TextView timeTv;
		RelativeLayout collectLayout;
		View collectDivider;
	}
}
