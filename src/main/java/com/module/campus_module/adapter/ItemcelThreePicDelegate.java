/*
 * Feed row type that fills the title, relative time, view count and comment count, and loads
 * images into the three fixed slots imageview_1 to imageview_3. Images past the third are never
 * read, so an item with 5 images shows only its first three.
 */
package com.module.campus_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.entity.HomePageEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 校友汇首页：三张图条目(3张及以上时显示前三张)
 */
public class ItemcelThreePicDelegate implements ItemViewDelegate<HomePageEntity.ItemsBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_schoolmate_threepic;
    }

    @Override
    public boolean isForViewType(HomePageEntity.ItemsBean item, int position) {
        // Starts where ItemcelOnePicDelegate stops: 2 images go there, 3 and up come here.
        return item.getImages() != null && item.getImages().size() >= 3;
    }

    @Override
    public void convert(ViewHolder holder, HomePageEntity.ItemsBean item, int position) {
        // The delegate holds no context of its own, so it borrows the row view's.
        Context context = holder.getConvertView().getContext();
        holder.setText(R.id.tv_title, item.getName());
        holder.setText(R.id.tv_time, Utils.friendlyTime(context, item.getCreateDate()));
        holder.setText(R.id.tv_pageview, String.valueOf(item.getPageView()));
        holder.setText(R.id.tv_discuss, String.valueOf(item.getDiscussionNum()));
        List<HomePageEntity.ItemsBean.ImagesBean> images = item.getImages();
        // Indices 0 to 2 exist because isForViewType required at least three images.
        ImageLoad.displayImage(context, images.get(0).getPath(), (ImageView) holder.getView(R.id.imageview_1), ImageLoad.Type.Normal);
        ImageLoad.displayImage(context, images.get(1).getPath(), (ImageView) holder.getView(R.id.imageview_2), ImageLoad.Type.Normal);
        ImageLoad.displayImage(context, images.get(2).getPath(), (ImageView) holder.getView(R.id.imageview_3), ImageLoad.Type.Normal);
    }
}
