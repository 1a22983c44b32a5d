/*
 * Binds chat messages for the passenger side, with holders from PassengerHolderFactory keyed by
 * the base adapter's view type. PassengerBaseHolder drives the progress, failure and read-state
 * indicators. Unlike the driver side, it shows the unread label as the plain string resource with
 * no colour span.
 */
package com.xuhao.android.imm.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.MessageStatus;
import com.xuhao.android.im.type.Reader;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.holder.passenger.PassengerHolderFactory;
import com.xuhao.android.imm.contract.ChatContract;

@SuppressWarnings("unchecked")
public class PassengerMessageAdapter extends BaseMessageAdapter {

	public PassengerMessageAdapter(ChatContract.ChatActions presenter) {
		super(presenter);
	}

	@Override
	protected BaseMessageHolder getViewHolder(ViewGroup parent, int viewType) {
		return PassengerHolderFactory.create(parent, viewType, getPresenter());
	}

	/**
	 * A null item, meaning a position out of range, leaves the holder as it was.
	 */
	@Override
	protected void bindData(BaseMessageHolder holder, int position) {
		TalkingMsgData data = getItem(position);
		if (data != null) {
			holder.onMessage(data, isSend(data), isShowTimestamp(data, position));
		}
	}

	public static abstract class PassengerBaseHolder extends BaseMessageHolder {

		public PassengerBaseHolder(View itemView, ChatContract.ChatActions presenter) {
			super(itemView, presenter);
		}

		/**
		 * SENDDING shows the progress bar and FAILURE shows the failure icon. Only DEFAULT status
		 * lets the read label appear, as unread or read text, and other read values hide it. A
		 * null view is skipped, so a layout may leave any of the three out.
		 */
		@Override
		protected void setMessageStatus(ProgressBar inProgress, ImageView sendFailed, TextView unread, int status, int readStatus) {
			if (inProgress != null) {
				inProgress.setVisibility(MessageStatus.SENDDING == status ? View.VISIBLE : View.GONE);
			}
			if (sendFailed != null) {
				sendFailed.setVisibility(MessageStatus.FAILURE == status ? View.VISIBLE : View.GONE);
			}
			if (unread != null) {
				if (MessageStatus.DEFAULT == status) {
					switch (readStatus) {
						case Reader.UNREAD:
							unread.setText(R.string.im_unread);
							unread.setVisibility(View.VISIBLE);
							break;
						case Reader.READ:
							unread.setText(R.string.im_read);
							unread.setVisibility(View.VISIBLE);
							break;
						default:
							unread.setVisibility(View.GONE);
							break;
					}
				} else {
					unread.setVisibility(View.GONE);
				}
			}
		}
	}
}
