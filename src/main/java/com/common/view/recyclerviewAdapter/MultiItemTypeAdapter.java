/*
 * RecyclerView adapter that hands each item to the first delegate that accepts it. getItemViewType
 * asks the delegate manager for a type. onCreateViewHolder inflates that type's layout into a
 * ViewHolder and wires its click listeners. onBindViewHolder then asks the manager again to bind
 * the item. The data list is shared by reference with the caller through getDatas and setDatas.
 */
package com.common.view.recyclerviewAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegateManager;
import com.common.view.recyclerviewAdapter.base.ViewHolder;

import java.util.List;

/**
 * RecyclerView adapter whose rows come from the delegates added to it. With a single delegate
 * every item uses that delegate's layout.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;

    /**
     * At least one delegate must be added before rows are created, since layouts are looked up by
     * view type.
     */
    protected ItemViewDelegateManager<T> mItemViewDelegateManager;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
        mItemViewDelegateManager = new ItemViewDelegateManager<>();
    }

    @Override
    public int getItemViewType(int position) {
        if (!useItemViewDelegateManager()) {
            return super.getItemViewType(position);
        }
        // With delegates, the type is the key of the first delegate that accepts this item.
        return mItemViewDelegateManager.getItemViewType(mDatas.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mItemViewDelegateManager.getItemViewLayoutId(viewType);
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, layoutId);
        // Listeners are attached once per holder, not on each bind, so they read the position when
        // clicked.
        setListener(holder);
        return holder;
    }

    protected void setListener(final ViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is taken at click time, so it follows inserts and removals made
                    // since binding. It can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed, and it is passed on as it is.
                    int position = viewHolder.getAdapterPosition();
                    mOnItemClickListener.onItemClick(v, viewHolder, position);
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    return mOnItemClickListener.onItemLongClick(v, viewHolder, position);
                }
                // Without a listener the long click is not consumed.
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Finds the delegate by the same rule as getItemViewType, so the binding delegate is the
        // one whose layout was inflated, provided its isForViewType answers the same way.
        mItemViewDelegateManager.convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        // Returns the live list; changes made to it need a notify call before they show.
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas;
        // Replaces the reference and redraws every row.
        notifyDataSetChanged();
    }

    /**
     * Returns this so that delegates can be chained.
     */
    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    protected boolean useItemViewDelegateManager() {
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
