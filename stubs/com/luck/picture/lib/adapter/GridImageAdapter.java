// Stand-in for the picture picker library's GridImageAdapter: a grid of the chosen pictures, each with a delete mark, plus an add cell while fewer than the maximum are chosen.
package com.luck.picture.lib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private Context mContext;
    private List<LocalMedia> mList = new ArrayList<>();
    private int mSelectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mOnItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener) {
        mContext = context;
        mOnAddPicClickListener = onAddPicClickListener;
    }

    public void setList(List<LocalMedia> list) {
        mList = list;
    }

    public void setSelectMax(int selectMax) {
        mSelectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size() < mSelectMax ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == mList.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout itemView = new FrameLayout(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.mImageView.setVisibility(View.GONE);
            holder.mDeleteView.setVisibility(View.GONE);
            holder.mAddView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        LocalMedia media = mList.get(position);
        holder.mAddView.setVisibility(View.GONE);
        holder.mImageView.setVisibility(View.VISIBLE);
        holder.mDeleteView.setVisibility(View.VISIBLE);
        String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
        Glide.with(mContext).load(path).into(holder.mImageView);
        holder.mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < mList.size()) {
                    mList.remove(index);
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, mList.size() + 1);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;
        TextView mAddView;
        TextView mDeleteView;

        ViewHolder(FrameLayout itemView) {
            super(itemView);
            float density = itemView.getResources().getDisplayMetrics().density;
            mImageView = new ImageView(itemView.getContext());
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            itemView.addView(mImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mAddView = new TextView(itemView.getContext());
            mAddView.setText("+");
            mAddView.setTextSize(32);
            mAddView.setTextColor(Color.parseColor("#999999"));
            mAddView.setGravity(Gravity.CENTER);
            mAddView.setBackgroundColor(Color.parseColor("#F2F2F2"));
            itemView.addView(mAddView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mDeleteView = new TextView(itemView.getContext());
            mDeleteView.setText("×");
            mDeleteView.setTextSize(14);
            mDeleteView.setTextColor(Color.WHITE);
            mDeleteView.setGravity(Gravity.CENTER);
            mDeleteView.setBackgroundColor(Color.parseColor("#99000000"));
            int size = (int) (20 * density);
            itemView.addView(mDeleteView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
