/*
 * Binds a caller-supplied list of MessageItem objects to list rows and wires each row's buttons. A
 * row shows the title, image, support and oppose counts, avatar, nickname and time, and tapping it
 * opens MessageDetailActivity with the whole list and the row position. Support and oppose are
 * mutually exclusive per item: the first tap changes the shared MessageItem in place, redraws the
 * row, writes the counts through DBUtils and sends a server request with this adapter as the
 * callback. Collect toggles a flag, can also store the item through ProviderUtils, broadcasts the
 * item locally and writes the flag to the database. Share only forwards the title, the resolved
 * image URL and the id to a ShareListener.
 */
package com.lee.sign.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lee.sign.R;
import com.lee.sign.activity.MessageDetailActivity;
import com.lee.sign.entity.BaseEntity;
import com.lee.sign.entity.MessageItem;
import com.lee.sign.listener.RequestCompleteListener;
import com.lee.sign.utils.CommonUtils;
import com.lee.sign.utils.ConstantValues;
import com.lee.sign.utils.DBUtils;
import com.lee.sign.utils.LogUtils;
import com.lee.sign.utils.ParamsUtils;
import com.lee.sign.utils.ProviderUtils;
import com.lee.sign.utils.RequestUtils;
import com.lee.sign.utils.ToastUtils;
import com.lee.sign.utils.UrlAddress;
import com.lee.sign.view.ActionAnimView;
import com.lee.sign.view.roundimage.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 文件名: MessageListAdapter.java
 * 类描述:消息列表适配器
 */
public class MessageListAdapter extends BaseAdapter implements RequestCompleteListener<BaseEntity> {
	private static final String TAG = "MessageListAdapter";
	private Context mContext;
	/**
	 * The adapter keeps the caller's list reference, so the click handlers below change the
	 * caller's items in place, and the same list is passed to the detail screen.
	 */
	private ArrayList<MessageItem> mMessageList;
	private LayoutInflater mInflater;
	/**
	 * Used for the message image. The noimg drawable covers loading, an empty URI and a failed
	 * load, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mHeadOptions;// 默认头像
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Both listeners may stay null; each is checked for null right before use.
	 */
	public ShareListener mListener;
	public CancelCollectListener mCancelCollectListener;
	/**
	 * Read when a collect tap happens, not when a row is bound, so changing it also affects rows
	 * that are already on screen.
	 */
	private boolean mIsFromHot = false;

	public void setIsFromHot(boolean isFromHot) {
		this.mIsFromHot = isFromHot;
	}

	public void setOnShareListener(ShareListener listener) {
		this.mListener = listener;
	}

	public void setOnCancelCollectListener(CancelCollectListener collectListener) {
		this.mCancelCollectListener = collectListener;
	}

	/**
	 * Called with the title, the image URL after prefixing (possibly empty) and the message id.
	 */
	public interface ShareListener {
		void onShare(String title, String urlPath, int messageId);
	}

	/**
	 * Called only when a collect is cleared, never when one is set.
	 */
	public interface CancelCollectListener {
		void onCancelCollect(int id);
	}

	public MessageListAdapter(Context context, ArrayList<MessageItem> messageList) {
		mContext = context;
		mMessageList = messageList;
		mInflater = LayoutInflater.from(mContext);
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.noimg)
				.showImageForEmptyUri(R.drawable.noimg).showImageOnFail(R.drawable.noimg).cacheInMemory().cacheOnDisc()
				.build();

		mHeadOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.head_default_yiliao)
				.showImageForEmptyUri(R.drawable.head_default_yiliao)
				.showImageOnFail(R.drawable.head_default_yiliao).cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public MessageItem getItem(int position) {
		// Returns null only when no list was given; positions are not range-checked here.
		return mMessageList == null ? null : mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public int getCount() {
		return mMessageList == null ? 0 : mMessageList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Without a context there is nothing to inflate or load, so no view is built.
		if (mContext == null) {
			return null;
		}
		ViewHolder viewHolder = null;
		// Binding happens only when the position falls inside a non-empty list; every other case
		// reaches the final return of null.
		if (mMessageList != null && !mMessageList.isEmpty() && mMessageList.size() > position) {
			// Holder pattern: the views are looked up once per inflated row and stored in its tag,
			// and recycled rows reuse that holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.message_list_item, parent, false);
				viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
				viewHolder.messageIdTv = (TextView) convertView.findViewById(R.id.message_id_tv);
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
				viewHolder.messageImg = (ImageView) convertView.findViewById(R.id.message_img);
				viewHolder.supportTv = (TextView) convertView.findViewById(R.id.digg);
				viewHolder.supportAnimTv = (ActionAnimView) convertView.findViewById(R.id.digg_anim);
				viewHolder.opposeTv = (TextView) convertView.findViewById(R.id.bury);
				viewHolder.opposeAnimTv = (ActionAnimView) convertView.findViewById(R.id.bury_anim);
				viewHolder.collectTv = (TextView) convertView.findViewById(R.id.collect);
				viewHolder.shareTv = (TextView) convertView.findViewById(R.id.share);
				viewHolder.avaterImg = (RoundedImageView) convertView.findViewById(R.id.avater_img);
				viewHolder.nickNameTv = (TextView) convertView.findViewById(R.id.nick_name_tv);
				viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// These finals are captured by the click listeners, so each listener acts on the item
			// bound in this call.
			final MessageItem message = mMessageList.get(position);
			final int messageId = message.getMessageId();
			final String title = message.getTitle();
			String urlPath = "";
			if (!CommonUtils.isNull(message.getUrlPath())) {
				if (!message.getUrlPath().contains("http://") && !message.getUrlPath().contains("https://")) {
					urlPath = UrlAddress.IMAGE_PREFIX + message.getUrlPath();
				} else {
					urlPath = message.getUrlPath();
				}
			}
			// urlPath is reassigned above, so the share listener needs this final copy.
			final String tempUrl = urlPath;
			viewHolder.messageIdTv.setText(messageId + "");
			viewHolder.titleTv.setText(title);
			mImageLoader.displayImage(urlPath, viewHolder.messageImg, mOptions,
					CommonUtils.shouldShowImage(mContext));
			viewHolder.supportTv.setText(message.getSupport() + "");
			viewHolder.opposeTv.setText(message.getOppose() + "");
			// Unlike the message image, the avatar value always gets AVATER_PERFIX and is not
			// checked for an existing scheme.
			mImageLoader.displayImage(UrlAddress.AVATER_PERFIX + message.getHead(), 
					viewHolder.avaterImg,
					mHeadOptions, 
					CommonUtils.shouldShowImage(mContext));
			viewHolder.nickNameTv.setText(message.getUserName() + "");
			// The time text comes from getData1; timeTv is removed from the layout when that value
			// is empty.
			String time = message.getData1();
			if (!CommonUtils.isNull(time)) {
				viewHolder.timeTv.setVisibility(View.VISIBLE);
				viewHolder.timeTv.setText(time + "");
			} else {
				viewHolder.timeTv.setVisibility(View.GONE);
			}

			// 初始化点赞
			if (message.getUserHasSupport() == 1) {
				viewHolder.supportTv.setSelected(true);
				viewHolder.supportTv.setTextColor(mContext.getResources().getColor(R.color.ss_anim_increase_text));
			} else {
				viewHolder.supportTv.setTextColor(mContext.getResources().getColor(R.color.ss_action_text));
				viewHolder.supportTv.setSelected(false);
			}
			if (message.getUserHasOppose() == 1) {
				viewHolder.opposeTv.setTextColor(mContext.getResources().getColor(R.color.ss_anim_increase_text));
				viewHolder.opposeTv.setSelected(true);
			} else {
				viewHolder.opposeTv.setTextColor(mContext.getResources().getColor(R.color.ss_action_text));
				viewHolder.opposeTv.setSelected(false);
			}
			// For collect, only the selected state changes; its color is not set here.
			if (message.getUserHasCollect() == 1) {
				viewHolder.collectTv.setSelected(true);
			} else {
				viewHolder.collectTv.setSelected(false);
			}

			// The detail screen receives the full list and the position rather than a single item.
			viewHolder.contentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.i(TAG, "message-->" + message);
					Intent intent = new Intent(mContext, MessageDetailActivity.class);
					intent.putExtra(ConstantValues.MESSAGE_EXTRA, mMessageList);
					intent.putExtra(ConstantValues.POSITION_EXTRA, position);
					mContext.startActivity(intent);
				}
			});

			// A final alias so the listeners can reach the views bound in this call.
			final ViewHolder holder = viewHolder;
			// 点赞
			holder.supportAnimTv.setVisibility(View.INVISIBLE);
			holder.supportAnimTv.clearAnimation();
			holder.supportTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Either flag blocks both buttons, so an item can be voted on only once in
					// total: a support after an oppose shows the already-opposed toast.
					if (message.getUserHasSupport() == 1) {
						ToastUtils.displayCenterToast(mContext, R.string.already_support);
					} else if (message.getUserHasOppose() == 1) {
						ToastUtils.displayCenterToast(mContext, R.string.already_oppose);
					} else {
						holder.supportAnimTv.setVisibility(View.VISIBLE);
						holder.supportAnimTv.doAnimation();
						// For example, a support count of 5 becomes 6 and the support flag becomes
						// 1. The row shows 6 right away, before any server reply.
						int increaseSupport = message.getSupport() + 1;
						message.setSupport(increaseSupport);
						message.setUserHasSupport(1);
						holder.supportTv.setText(increaseSupport + "");
						holder.supportTv.setSelected(true);
						holder.supportTv.setTextColor(mContext.getResources().getColor(
								R.color.ss_anim_increase_text));
						// The same operation type goes to the database and to the server request.
						updateMessageUserStatus(ConstantValues.TYPE_SUPPORT, message);
						messageUserStatus(message, ConstantValues.TYPE_SUPPORT);
					}
				}
			});

			// 反对
			holder.opposeAnimTv.setVisibility(View.INVISIBLE);
			holder.opposeAnimTv.clearAnimation();
			holder.opposeTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is the same rule as for support: a set flag on either side blocks the
					// tap.
					if (message.getUserHasSupport() == 1) {
						ToastUtils.displayCenterToast(mContext, R.string.already_support);
					} else if (message.getUserHasOppose() == 1) {
						ToastUtils.displayCenterToast(mContext, R.string.already_oppose);
					} else {
						holder.opposeAnimTv.setVisibility(View.VISIBLE);
						holder.opposeAnimTv.doAnimation();
						int increaseOppose = message.getOppose() + 1;
						message.setOppose(increaseOppose);
						message.setUserHasOppose(1);
						holder.opposeTv.setText(increaseOppose + "");
						holder.opposeTv.setTextColor(mContext.getResources().getColor(R.color.ss_anim_increase_text));
						holder.opposeTv.setSelected(true);
						updateMessageUserStatus(ConstantValues.TYPE_OPPOSE, message);
						messageUserStatus(message, ConstantValues.TYPE_OPPOSE);
					}
				}
			});

			// 收藏
			holder.collectTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only 0 counts as not collected; any other value is treated as collected and
					// reset to 0.
					int hasCollect = message.getUserHasCollect();
					if (hasCollect == 0) {
						message.setUserHasCollect(1);
						holder.collectTv.setSelected(true);
						ToastUtils.displayToast(mContext, mContext.getString(R.string.collect_success));
					} else {
						message.setUserHasCollect(0);
						holder.collectTv.setSelected(false);
						ToastUtils.displayToast(mContext, mContext.getString(R.string.cancel_collect_success));
						if (mCancelCollectListener != null) {
							mCancelCollectListener.onCancelCollect(messageId);
						}
					}

					// Items from the hot list are stored through ProviderUtils as well, in
					// addition to the status update below.
					if (mIsFromHot) {
						LogUtils.i(TAG, "热门签名 insert db start");
						ProviderUtils providerUtils = new ProviderUtils();
						providerUtils.insertSingleMessage(mContext, message);
						LogUtils.i(TAG, "热门签名 insert db end");
					}

					// Other screens get the changed item through this in-app broadcast. Collecting
					// sends no server request; it only updates the local row and database.
					Intent intent = new Intent(ConstantValues.COLLECT_CHANGED_ACTION);
					intent.putExtra(ConstantValues.MESSAGE_EXTRA, message);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

					// This redraws the visible rows from the changed item before the database
					// write.
					notifyDataSetChanged();
					// USER_HAS_COLLECT is passed as the operation type, together with the item's
					// current support, oppose and collect values.
					updateMessageUserStatus(ConstantValues.USER_HAS_COLLECT, message);
				}
			});

			// 分享
			holder.shareTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onShare(title, tempUrl, messageId);
					}
				}
			});
			return convertView;
		}
		return null;
	}

	/**
	 * Updates the rows whose message_id matches, passing the type and all three current values. A
	 * null message does nothing.
	 */
	private void updateMessageUserStatus(int operationType, MessageItem message) {
		if (message != null) {
			String selection = "message_id=?";
			// The id is turned into a string because content resolver selection arguments are
			// strings.
			String[] selectionArgs = { message.getMessageId() + "" };
			DBUtils.getInstance().updateMessageUserStatus(mContext.getContentResolver(), operationType, 
					selection, selectionArgs, message.getSupport(),
					message.getOppose(), message.getUserHasCollect());
		}
	}

	/**
	 * Sends the support or oppose action to the server; both callbacks below are empty, so the
	 * result is neither checked nor retried.
	 */
	private void messageUserStatus(MessageItem message, int operationType) {
		// The request carries only the message id and the operation type, not the new counts, and
		// is tagged UPDATE_MESSAGE_STATUS with this adapter as the listener.
		AjaxParams params = ParamsUtils.getUpdateMessageStatusParams(message.getMessageId(), operationType);
		RequestUtils requestUtils = new RequestUtils(mContext, this, ConstantValues.Api.UPDATE_MESSAGE_STATUS);
		requestUtils.updateMessageStatus(params);
	}

	/**
	 * Holds the views of one inflated row; it is stored in the row's tag by getView.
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
	}

	@Override
	public void onRequestCompleteListener(BaseEntity entity, int whichRequest) {

	}

	@Override
	public void onRequestFailListener(Throwable t, int errorNo, String strMsg, int whichRequest) {

	}

}
