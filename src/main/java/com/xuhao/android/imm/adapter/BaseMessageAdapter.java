/*
 * Holds the chat message list for a RecyclerView and leaves holder creation and binding to
 * subclasses through getViewHolder and bindData. A message's view type comes first from its
 * command id and then from its message type, so a subclass factory receives a number from 0 to 8.
 * changeData replaces the list by diffing the old list against the new one with DiffUtil and
 * dispatching the updates before it swaps the reference. The nested holder base gives each row
 * helpers for avatars, timestamps, image sizing, link jumps and cached Glide options. isSend and
 * isShowTimestamp compute the two flags that subclasses pass to each holder's onMessage.
 */
package com.xuhao.android.imm.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.xuhao.android.im.log.Logger;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Command;
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.sdk.NotifyImgActivity;
import com.xuhao.android.imm.sdk.WebActivity;
import com.xuhao.android.imm.utils.CommonUtils;
import com.xuhao.android.imm.utils.GlideRoundTransform;
import com.xuhao.android.imm.utils.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * mReference is the presenter that subclasses hand to every holder. mMessages is replaced as a
 * whole by changeData rather than edited in place.
 */
@SuppressWarnings({"unchecked", "WeakerAccess"})
public abstract class BaseMessageAdapter<T extends ChatContract.ChatActions> extends RecyclerView.Adapter<BaseMessageAdapter.BaseMessageHolder> {
	protected T mReference;
	// Five minutes in milliseconds (5 * 60 * 1000 = 300000), the gap isShowTimestamp uses. It is
	// static and not final, so a change here affects every adapter instance.
	protected static long TIME = 5 * 60 * 1000;
	private List<TalkingMsgData> mMessages;

	public BaseMessageAdapter(@NonNull T reference) {
		mReference = reference;
		mMessages = new ArrayList<>();
	}

	@Override
	public BaseMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return getViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(BaseMessageHolder holder, int position) {
		bindData(holder, position);
	}

	// With payloads the row is still rebound in full through bindData. The Bundle from
	// DiffCallback.getChangePayload is never read, so it only marks the update as partial for
	// RecyclerView.
	@Override
	public void onBindViewHolder(BaseMessageHolder holder, int position, List<Object> payloads) {
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position);
		} else {
			bindData(holder, position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		TalkingMsgData msg = getItem(position);
		// A position outside the list gets type 0, the same as an unknown message type.
		return msg == null ? 0 : getItemViewType(msg.getCmdId(), msg.getMsgType());
	}

	// Command ids are checked first: notification maps to 6, ad to 7 and location-share start to
	// 8. Both message commands and any other command fall through to the message-type mapping.
	protected int getItemViewType(int cmdId, int msgType) {
		switch (cmdId) {
			case Command.MSG_R:
			case Command.MSG_N:
				return getItemTypeByMsgType(msgType);

			// these command ids map to fixed view types
			case Command.NOTIFICATION:
				return 6;

			case Command.AD:
				return 7;

			case Command.SHARE_LOCATION_START:
				return 8;

			default:
				return getItemTypeByMsgType(msgType);
		}
	}

	// TEXT gives 1, VOICE 2, MAP 3, IMAGE 4, VIDEO 5 and LOCATION 8, and anything else gives 0.
	// LOCATION shares 8 with the location-share command, so the holder factory sees the same
	// number for both.
	private int getItemTypeByMsgType(int msgType) {
		int msgViewType;
		switch (msgType) {
			case Message.TEXT:
				msgViewType = 1;
				break;
			case Message.VOICE:
				msgViewType = 2;
				break;
			case Message.MAP:
				msgViewType = 3;
				break;
			case Message.IMAGE:
				msgViewType = 4;
				break;
			case Message.VIDEO:
				msgViewType = 5;
				break;
			case Message.LOCATION:
				msgViewType = 8;
				break;
			default:
				msgViewType = 0;
				break;
		}
		return msgViewType;
	}

	@Override
	public int getItemCount() {
		return mMessages.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when rows are inserted above it. RecyclerView
		// only relies on ids when stable ids are enabled.
		return position;
	}

	// Returns null instead of throwing for any index out of range, which lets isShowTimestamp
	// probe position - 1 on the first row.
	public TalkingMsgData getItem(int position) {
		if (position >= 0 && position <= mMessages.size() - 1) {
			return mMessages.get(position);
		}
		return null;
	}

	// Returns the live list, not a copy. changeData swaps in a new list, so a caller holding this
	// one keeps the old contents after the next update.
	public List<TalkingMsgData> getItems() {
		return mMessages;
	}

	/**
	 * 全部刷新
	 *
	 * @param data ui data
	 */
	public void changeData(List<TalkingMsgData> data) {
		// A list that CommonUtils.isEmpty2 treats as empty is ignored, so this method never
		// shrinks the adapter to zero rows.
		if (CommonUtils.isEmpty2(data)) {
			return;
		}
		// DiffCallback compares the current list with data, with move detection on (the true
		// flag). The resulting notifications go to this adapter, and only then does data become
		// the backing list.
		DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(mMessages, data), true);
		result.dispatchUpdatesTo(BaseMessageAdapter.this);
		mMessages = data;
	}

	// Inserts or updates one message. indexOf relies on TalkingMsgData.equals, so an equal message
	// is replaced at its index and an unknown one is appended at the end; the copy then goes
	// through the list diff. Any exception is logged rather than thrown.
	@SuppressWarnings("unchecked")
	public void changeData(TalkingMsgData data) {
		try {
			// A copy is edited so that the diff still sees the old list in mMessages.
			List<TalkingMsgData> newList = new ArrayList(mMessages);
			int position = mMessages.indexOf(data);
			if (position != -1) {
				newList.set(position, data);
			} else {
				newList.add(data);
			}
			changeData(newList);
		} catch (Exception e) {
			Logger.errorThrowable(e.getMessage(), e);
		}
	}

	// Notification and ad rows (types 6 and 7) never count as sent. Otherwise the user id is
	// compared with the sender id when both are non-null; failing that, the user phone number is
	// compared with the sender's. With no user id and no phone number the result is false.
	protected boolean isSend(TalkingMsgData msg) {
		boolean isSend = false;
		int viewType = getItemViewType(msg.getCmdId(), msg.getMsgType());
		if (viewType == 6
				|| viewType == 7) {
			return isSend;
		}
		if (UserSettings.getUserID() != null && msg.getFromUID() != null) {
			isSend = UserSettings.getUserID().equals(msg.getFromUID());
		} else if (UserSettings.getUserTel() != null) {
			isSend = UserSettings.getUserTel().equals(msg.getFromTel());
		}
		return isSend;
	}

	protected <T extends ChatContract.ChatActions> T getPresenter() {
		return (T) mReference;
	}

	// Example: messages stamped 1000 and 301000 differ by 300000 ms, which equals TIME, so the
	// second row shows its timestamp; at 300999 it would not. The first row has no predecessor and
	// always shows it.
	protected boolean isShowTimestamp(TalkingMsgData data, int position) {
		TalkingMsgData preData = getItem(position - 1);
		boolean isShow = true;
		if (preData != null) {
			isShow = Math.abs(data.getTimeStamp() - preData.getTimeStamp()) >= TIME;
		}
		return isShow;
	}

	protected abstract void bindData(BaseMessageHolder holder, int position);

	protected abstract BaseMessageHolder getViewHolder(ViewGroup parent, int viewType);

	// Base for every message row. It keeps the presenter and builds each Glide RequestOptions
	// lazily, once per holder, reusing it across rebinds.
	public static abstract class BaseMessageHolder<T extends ChatContract.ChatActions> extends RecyclerView.ViewHolder {
		protected T mReference;
		private RequestOptions mBaseOptions;
		private RequestOptions mRoundOptions;

		public BaseMessageHolder(View itemView, T reference) {
			super(itemView);
			mReference = reference;
		}

		@SuppressWarnings("unchecked")
		protected <T extends ChatContract.ChatActions> T getPresenter() {
			return (T) mReference;
		}

		public abstract void onMessage(TalkingMsgData data, boolean isSend, boolean isShowTimestamp);

		protected abstract void setMessageStatus(ProgressBar progressBar, ImageView sendFailedIv, TextView unreadTv,
												 int status, int readStatus);

		/**
		 * Hides the whole row. Holders are recycled, so a holder that uses this must make the row
		 * visible again on a later bind.
		 */
		protected void onMessage() {
			itemView.setVisibility(View.GONE);
		}

		protected Context getContext() {
			return itemView.getContext();
		}

		protected void showTimestampView(View timestamp, boolean isShow) {
			if (timestamp != null)
				timestamp.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}

		/**
		 * Identity 0 shows the driver avatar; every other value shows the passenger avatar.
		 */
		protected void setUserHead(ImageView head, int identity) {
			if (head == null) {
				return;
			}
			switch (identity) {
				case Identity.DRIVER:
					head.setImageResource(R.drawable.im_driver_head);
					break;
				default:
					head.setImageResource(R.drawable.im_passenger_head);
					break;
			}
		}

		/**
		 * Height is always half the width: a width of 400 gives 400x200, centred in a FrameLayout.
		 * A width of 0 or 1 gives a height of 0 and leaves the current layout params untouched.
		 * The message's own height is not used.
		 */
		protected void setImageViewParams(ImageView view, TalkingMsgData data) {
			int width = data.getWidth();
			int height = width / 2;
			if (width != 0 && height != 0) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
				lp.gravity = Gravity.CENTER;
				view.setLayoutParams(lp);
			}
		}

		/**
		 * Opens the link only when a jump URL is present: type "img" starts the image screen and
		 * "html" the web screen, each given the message's image title and the URL. Any other type
		 * does nothing.
		 */
		protected void jump(TalkingMsgData data) {
			String jumUrl = data.getJumpUrl();
			if (!TextUtils.isEmpty(jumUrl)) {
				String type = data.getJumpUrlType();
				if ("img".equals(type)) {
					NotifyImgActivity.start(getContext(), false, data.getImgTitle(), jumUrl);
				} else if ("html".equals(type)) {
					WebActivity.start(getContext(), false, data.getImgTitle(), jumUrl);
				}
			}
		}

		protected RequestOptions getBaseOptions() {
			if (mBaseOptions == null) {
				mBaseOptions = new RequestOptions().centerInside().placeholder(R.drawable.im_transfer_progress_bg);
			}
			return mBaseOptions;
		}

		/**
		 * Corners are rounded on all sides by GlideRoundTransform with arguments 40 and 10. Unlike
		 * the base options, these also show an error drawable when loading fails.
		 */
		protected RequestOptions getRoundOptions() {
			if (mRoundOptions == null) {
				GlideRoundTransform roundTransform = new GlideRoundTransform(40, 10, GlideRoundTransform.CornerType.ALL);
				mRoundOptions = new RequestOptions()
						.centerInside()
						.transform(roundTransform)
						.placeholder(R.drawable.im_transfer_progress_bg)
						.error(R.drawable.im_load_failed);
			}
			return mRoundOptions;
		}
	}

	// Items are the same when TalkingMsgData.equals says so, and contents are compared field by
	// field. A content change yields a Bundle holding the new position under POS.
	public class DiffCallback extends BaseDiffCallback<TalkingMsgData> {
		public static final String POS = "pos";

		public DiffCallback(List<TalkingMsgData> oldList, List<TalkingMsgData> newList) {
			super(oldList, newList);
		}

		@Override
		public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
			TalkingMsgData oldData = mOldList.get(oldItemPosition);
			TalkingMsgData newData = mNewList.get(newItemPosition);
			// A null on either side never counts as the same item, so DiffUtil treats it as a
			// removal plus an insertion.
			if (oldData != null && newData != null) {
				return newData.equals(oldData);
			}
			return false;
		}

		@Override
		public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
			TalkingMsgData oldData = mOldList.get(oldItemPosition);
			TalkingMsgData newData = mNewList.get(newItemPosition);
			return areContentsSame(oldData, newData);
		}

		/**
		 * DiffUtil calls this only for items that are the same but whose contents differ, so the
		 * Bundle normally holds POS. Null is returned when no field differs.
		 */
		@Nullable
		@Override
		public Object getChangePayload(int oldItemPosition, int newItemPosition) {
			TalkingMsgData oldData = mOldList.get(oldItemPosition);
			TalkingMsgData newData = mNewList.get(newItemPosition);
			Bundle diffBundle = new Bundle();
			if (!areContentsSame(oldData, newData)) {
				diffBundle.putInt(POS, newItemPosition);
			}
			return diffBundle.size() == 0 ? null : diffBundle;
		}

		/**
		 * Covers content, timestamp, coordinates, both addresses, duration, send status, local
		 * path, width, height, jump URL and read state. Any other field, such as the sender or the
		 * message type, can change without the row being rebound.
		 */
		private boolean areContentsSame(TalkingMsgData oldData, TalkingMsgData newData) {
			return isEquals(oldData.getContent(), newData.getContent())
					&& oldData.getTimeStamp() == newData.getTimeStamp()
					&& oldData.getLon() == newData.getLon()
					&& oldData.getLat() == newData.getLat()
					&& isEquals(oldData.getsAddress(), newData.getsAddress())
					&& isEquals(oldData.getAddress(), newData.getAddress())
					&& isEquals(oldData.getDuration(), newData.getDuration())
					&& oldData.getMsgStatus() == newData.getMsgStatus()
					&& isEquals(oldData.getLocalPath(), newData.getLocalPath())
					&& oldData.getWidth() == newData.getWidth()
					&& oldData.getHeight() == newData.getHeight()
					&& isEquals(oldData.getJumpUrl(), newData.getJumpUrl())
					&& oldData.getMsgRead() == newData.getMsgRead();
		}

		/**
		 * Null-aware string equality: two nulls are equal, and a null is never equal to a
		 * non-null.
		 */
		public boolean isEquals(String first, String second) {
			return first == null ? second == null : first.equals(second);
		}
	}
}
