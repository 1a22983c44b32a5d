/*
 * Binds chat messages for the driver side. Holders come from DriverHolderFactory, keyed by the
 * view type number the base adapter chooses. Each bound row gets its message with the sent and
 * timestamp flags. DriverBaseHolder drives the progress, failure and read-state indicators and
 * shows the unread label in red.
 */
package com.xuhao.android.imm.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.MessageStatus;
import com.xuhao.android.im.type.Reader;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.holder.driver.DriverHolderFactory;
import com.xuhao.android.imm.contract.ChatContract;

public class DriverMessageAdapter extends BaseMessageAdapter {

	public DriverMessageAdapter(ChatContract.ChatActions presenter) {
		super(presenter);
	}

	@Override
	protected BaseMessageHolder getViewHolder(ViewGroup parent, int viewType) {
		return DriverHolderFactory.createHolder(parent, viewType, getPresenter());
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

	public static abstract class DriverBaseHolder extends BaseMessageHolder {

		public DriverBaseHolder(View itemView, ChatContract.ChatActions presenter) {
			super(itemView, presenter);
		}

		/**
		 * The progress bar shows only while status is SENDDING, and the failure icon only for
		 * FAILURE. The read label appears only for DEFAULT status, as red unread text or plain
		 * read text, and is hidden for any other read value. A null view is skipped.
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
							unread.setText(getUnread());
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

		/**
		 * Wraps the whole unread string in a red foreground span. A new span is built on each
		 * call.
		 */
		protected CharSequence getUnread() {
			String unread = getContext().getString(R.string.im_unread);
			int color = getContext().getResources().getColor(R.color.im_red);
			SpannableString word = new SpannableString(unread);
			word.setSpan(new ForegroundColorSpan(color), 0, unread.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			return word;
		}

	}
}
