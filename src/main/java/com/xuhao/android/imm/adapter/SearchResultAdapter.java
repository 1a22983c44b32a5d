package com.xuhao.android.imm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.xuhao.android.imm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The places around the map's centre on the send-location screen; the selected one is marked.
 */
public class SearchResultAdapter extends BaseAdapter {

    private final Context mContext;

    private List<PoiItem> mData = new ArrayList<>();

    /**
     * Starts at 0, so the first place is marked until setSelectedPosition is called.
     */
    private int mSelectedPosition;

    public SearchResultAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference and nothing is notified; call notifyDataSetChanged afterwards.
     * Null gives a count of 0.
     */
    public void setData(List<PoiItem> data) {
        mData = data;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Does not redraw; call notifyDataSetChanged to move the mark.
     */
    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.im_search_result_item, parent, false);
        }
        PoiItem item = mData.get(position);
        TextView name = convertView.findViewById(R.id.name_textView);
        TextView address = convertView.findViewById(R.id.address_textView);
        View selected = convertView.findViewById(R.id.selected_view);
        name.setText(item.getTitle());
        address.setText(item.getSnippet());
        // Set in both branches because convertView is recycled. INVISIBLE keeps the mark's space,
        // so rows keep the same layout.
        selected.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
