/*
 * Spinner adapter: each string in the array becomes one row inflated from a single-text layout.
 */
package com.common.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * Spinner adapter over plain strings, one text row each.
 */
public class MSpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mItems;

    public MSpinnerAdapter(Context context, String[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null array gives an empty spinner.
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the array directly, so positions must stay below getCount.
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only the text is set again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_mspinner, null);
        }
        ((TextView) convertView.findViewById(R.id.textview_spinner)).setText(mItems[position]);
        return convertView;
    }
}
