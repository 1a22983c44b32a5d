/*
 * Lists quick-reply phrases, with an optional header view and footer view around them.
 * getItemCount adds one row for each extra view, and getItemViewType gives the header position 0
 * and the footer the last position. Every lookup into the data list subtracts one when a header is
 * set. Each phrase row has a swipe layout whose delete button closes the swipe and reports the
 * phrase. A footer click reports the current phrase count.
 */
package com.xuhao.android.imm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuhao.android.imm.R;
import com.xuhao.android.imm.http.QuickWordBean;
import com.xuhao.android.imm.view.SwipeItemLayout;

import java.util.List;

public class QuickWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_FOOTER = 1;
	public static final int TYPE_NORMAL = 2;
	private View mHeaderView;
	private View mFooterView;

	private List<QuickWordBean> mDatas;
	private ItemClickListener mMyItemClickListener;


	public QuickWordAdapter(List<QuickWordBean> datas) {
		this.mDatas = datas;
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		// Reported as one row inserted at position 0, the header's slot.
		notifyItemInserted(0);
	}

	public View getFooterView() {
		return mFooterView;
	}

	public void setFooterView(View footerView) {
		mFooterView = footerView;
		// getItemCount already includes the new footer, so getItemCount() - 1 is its position: 5
		// phrases and no header give 6 rows and an insert at 5.
		notifyItemInserted(getItemCount() - 1);
	}

	@Override
	public int getItemViewType(int position) {
		// With neither extra view every row is a phrase, so the position checks below are skipped.
		if (mHeaderView == null && mFooterView == null) {
			return TYPE_NORMAL;
		}
		if (mHeaderView != null && position == 0) {
			//第一个item应该加载Header
			return TYPE_HEADER;
		}
		if (mFooterView != null && position == getItemCount() - 1) {
			//最后一个,应该加载Footer
			return TYPE_FOOTER;
		}
		return TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		//如果有头部,或者页脚
		if (mHeaderView != null && viewType == TYPE_HEADER) {
			return new ListHolder(mHeaderView, mMyItemClickListener);
		}
		if (mFooterView != null && viewType == TYPE_FOOTER) {
			return new ListHolder(mFooterView, mMyItemClickListener);
		}
		// Phrase rows are inflated fresh. Being neither header nor footer, ListHolder wires their
		// text, delete and swipe views.
		View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_quick_word_customer_item, parent, false);
		return new ListHolder(layout, mMyItemClickListener);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The data index used here is the adapter position, minus 1 when a header is set.
		if (getItemViewType(position) == TYPE_NORMAL) {
			if (holder instanceof ListHolder) {
				((ListHolder) holder).contentTextView.setText(
						mDatas.get(mHeaderView == null ? position : position - 1).getContent());
			}
		}
	}

	@Override
	public int getItemCount() {
		// Example: 3 phrases with both views give 5 rows, with the header at 0, phrases at 1 to 3
		// and the footer at 4.
		if (mHeaderView == null && mFooterView == null) {
			return mDatas.size();
		} else if (mHeaderView == null && mFooterView != null) {
			return mDatas.size() + 1;
		} else if (mHeaderView != null && mFooterView == null) {
			return mDatas.size() + 1;
		} else {
			return mDatas.size() + 2;
		}
	}


	/**
	 * Each holder captures the listener set when it is created. A listener set later reaches only
	 * holders built afterwards.
	 */
	public void setMyItemClickListener(ItemClickListener itemClickListener) {
		this.mMyItemClickListener = itemClickListener;
	}

	/**
	 * onFooterClick receives the phrase count, not a position.
	 */
	public interface ItemClickListener {
		void onItemClick(View view, QuickWordBean data);

		void onFooterClick(int size);

		void onDeleteClick(View view, QuickWordBean data);
	}

	class ListHolder extends RecyclerView.ViewHolder {
		TextView contentTextView;

		LinearLayout deleteLinearLayout;
		SwipeItemLayout mSwipeLayout;
		ItemClickListener mMyItemClickListener;

		public ListHolder(View itemView, final ItemClickListener myItemClickListener) {
			super(itemView);
			mMyItemClickListener = myItemClickListener;

			// Every row gets this listener, but only the footer view acts on it. Phrase rows
			// report through their text and delete views instead.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemView == mFooterView) {
						myItemClickListener.onFooterClick(mDatas.size());
					}
				}
			});
			// Header and footer views come from the caller and need not contain the phrase-row
			// ids, so these lookups run only for inflated rows.
			if (itemView != mHeaderView && itemView != mFooterView) {
				contentTextView = itemView.findViewById(R.id.item);
				contentTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up data by layout position, minus 1 when a header is set.
						myItemClickListener.onItemClick(itemView, mDatas.get(
								mHeaderView == null ? getLayoutPosition() : getLayoutPosition() - 1));
					}
				});
				deleteLinearLayout = itemView.findViewById(R.id.delete_linearLayout);
				mSwipeLayout = itemView.findViewById(R.id.swipelayout);
				deleteLinearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The swipe is closed first, then the phrase at the current layout
						// position, minus one when a header is set, is reported.
						mSwipeLayout.close();
						QuickWordBean data = mDatas.get(
								mHeaderView == null ? getLayoutPosition() : getLayoutPosition() - 1);
						myItemClickListener.onDeleteClick(itemView, data);
					}
				});
			}
		}
	}
}
