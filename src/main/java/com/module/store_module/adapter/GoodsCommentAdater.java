/*
 * Binds each product review row with the reviewer name, text, star rating, creation time and a
 * four-column grid of review images, and passes taps on those images to a listener the host
 * registers. Each row view keeps one AlbumItemAdapter: it is built on the first bind, and later
 * binds only swap its data, so the click handler created with it stays valid across recycling.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.DateFormatUtil;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.alumni_module.adapter.AlbumItemAdapter;
import com.module.store_module.entity.GoodsEvaluateEntity;
import com.module.store_module.view.RatingBarView;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.List;

public class GoodsCommentAdater extends CommonAdapter<GoodsEvaluateEntity.ItemsBean> {


    public GoodsCommentAdater(Context context, List<GoodsEvaluateEntity.ItemsBean> datas) {
        super(context, R.layout.view_item_goods_comment, datas);
    }

    @Override
    protected void convert(final ViewHolder holder, final GoodsEvaluateEntity.ItemsBean item, int position) {
        final List<AlbumEntity.ItemsBean> images = item.getImages();
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank nickname falls back to
        // getXm.
        holder.setText(R.id.tv_goods_comment_quthor, TextUtils.isEmpty(item.getNickName()) ? item.getXm() : item.getNickName());
        holder.setText(R.id.tv_goods_comment_content, item.getContent());
        RatingBarView ratingBar = (RatingBarView) holder.getView(R.id.ratingBar_goods_comment);
        ratingBar.setStar(item.getEvaluate(), false);
        ratingBar.setClickable(false);
        holder.setText(R.id.tv_goods_coomment_creattime, DateFormatUtil.getDateTimeToyMdHm(item.getCreateDate()));
        RecyclerView rv_goods_coment_image = holder.getView(R.id.rv_goods_coment_image);
        rv_goods_coment_image.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Only a row view that has never been bound has no adapter; recycled views keep theirs and
        // take the else branch.
        if (rv_goods_coment_image.getAdapter() == null) {
            final AlbumItemAdapter albumItemAdapter = new AlbumItemAdapter(mContext, images);
            rv_goods_coment_image.setAdapter(albumItemAdapter);
            albumItemAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    if (mOnAlbumItemClickListhener != null) {
                        // Reads the list from the adapter at tap time rather than the images
                        // captured above, because that captured list belongs to whichever item
                        // first filled this row, not necessarily the one now shown.
                        mOnAlbumItemClickListhener.show(position, albumItemAdapter.getDatas());
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });
        } else {
            RecyclerView.Adapter adapter = rv_goods_coment_image.getAdapter();
            if (adapter instanceof AlbumItemAdapter)
                ((AlbumItemAdapter) adapter).setDatas(images);
        }
    }


    /**
     * Null until setOnAlbumItemClickListhener is called; image taps are ignored while it is null.
     */
    private OnAlbumItemClickListhener mOnAlbumItemClickListhener;

    public void setOnAlbumItemClickListhener(OnAlbumItemClickListhener onAlbumItemClickListhener) {
        this.mOnAlbumItemClickListhener = onAlbumItemClickListhener;
    }

    public interface OnAlbumItemClickListhener {

        /**
         * @param index index
         * @param items 点击图片所属相册的所有图片集合
         */
        void show(int index, List<AlbumEntity.ItemsBean> items);

    }
}
