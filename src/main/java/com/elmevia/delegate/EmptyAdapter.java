/*
 * Adapter whose item count is always zero, so the list shows no rows of its own.
 * onCreateViewHolder still returns a holder around a blank View so the required method has a
 * result.
 */
package com.elmevia.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.common.view.recyclerviewAdapter.base.ViewHolder;

/**
 * An adapter with no rows, for lists whose whole content is their header views.
 */
public class EmptyAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context mContext;

    public EmptyAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mContext, new View(mContext));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Zero items means onBindViewHolder has nothing to bind.
        return 0;
    }
}
