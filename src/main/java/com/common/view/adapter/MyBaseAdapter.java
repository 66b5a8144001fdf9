package com.common.view.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * List adapter over JSONObject rows held in mList; subclasses draw the rows in getView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<JSONObject> mList = new ArrayList<>();

    public MyBaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
