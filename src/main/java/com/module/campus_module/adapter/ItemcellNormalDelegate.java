/*
 * Feed row type for items without images, filling the title, intro, relative time, view count and
 * comment count. Unlike the picture delegates, it fills tv_intro and loads no image.
 */
package com.module.campus_module.adapter;

import android.content.Context;

import com.common.entity.HomePageEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.zc.hsxy.R;

/**
 * 校友汇首页：无图条目
 */
public class ItemcellNormalDelegate implements ItemViewDelegate<HomePageEntity.ItemsBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_schoolmate_normal;
    }

    @Override
    public boolean isForViewType(HomePageEntity.ItemsBean item, int position) {
        // A null image list counts as no images. Such items land here and never reach the picture
        // delegates, which index into the list.
        return item.getImages() == null || item.getImages().size() == 0;
    }

    @Override
    public void convert(ViewHolder holder, HomePageEntity.ItemsBean item, int position) {
        Context context = holder.getConvertView().getContext();
        holder.setText(R.id.tv_title, item.getName());
        holder.setText(R.id.tv_intro, item.getIntro());
        holder.setText(R.id.tv_time, Utils.friendlyTime(context, item.getCreateDate()));
        holder.setText(R.id.tv_pageview, String.valueOf(item.getPageView()));
        holder.setText(R.id.tv_discuss, String.valueOf(item.getDiscussionNum()));
    }
}
