/*
 * Shows a list of menu entries, each inflated from one layout with an icon, a name and the entry's
 * own click listener on the whole row. The list is held by reference, so the caller must notify
 * the adapter after changing it.
 */
package com.xuhao.android.imm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xuhao.android.imm.R;
import com.xuhao.android.imm.bean.MenuItem;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	private List<MenuItem> items;

	public MenuAdapter(Context mContext, List<MenuItem> items) {
		this.mContext = mContext;
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.im_passenger_menu_item, parent, false);
		return new MenuViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// A null entry leaves the recycled row with the icon, name and listener it last had.
		MenuItem item = items.get(position);
		if (item != null) {
			((MenuViewHolder) holder).icon.setImageResource(item.getResId());
			((MenuViewHolder) holder).name.setText(item.getName());
			holder.itemView.setOnClickListener(item.getListener());
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	static class MenuViewHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView name;

		public MenuViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.more_icon);
			name = itemView.findViewById(R.id.more_name);
		}
	}
}
