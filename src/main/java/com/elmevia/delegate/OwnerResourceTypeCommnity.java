/*
 * One of the ItemViewDelegates over HomeListEntity.ItemsBean, claiming items whose ownerResource
 * is 9. It binds the poster's round avatar, nickname, name, intro and a formatted discussion
 * count, then hands type, native code, date and page views to the HomePageTypeBar.
 */
package com.elmevia.delegate;

import android.widget.ImageView;

import com.common.entity.HomeListEntity;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.elmevia.view.HomePageTypeBar;
import com.zc.hsxy.R;

/**
 * 话题(ownerResource 9)：发帖人头像、昵称、名称、简介
 */
public class OwnerResourceTypeCommnity implements ItemViewDelegate<HomeListEntity.ItemsBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.listcell_owner_resource_community;
    }

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean item, int position) {
        // OwnerResourceTypeOnePicSmall rejects 9 explicitly, so these items are not claimed by
        // both delegates.
        return item.getOwnerResource() == 9;
    }

    @Override
    public void convert(ViewHolder holder, HomeListEntity.ItemsBean item, int position) {
        ImageLoad.displayCircleImage(true, holder.getConvertView().getContext(), item.getHeadImage(), (ImageView) holder.getView(R.id.imageview_head), ImageLoad.Type.Picture);
        holder.setText(R.id.textview_nickname, item.getNickName());
        holder.setText(R.id.textview_title, item.getName());
        holder.setText(R.id.textview_desc, item.getIntro());
        // The discussion count is put into the owner_resource_discussion format string.
        holder.setText(R.id.textview_discussion, String.format(holder.getConvertView().getContext().getString(R.string.owner_resource_discussion), item.getDiscussionNum()));
        ((HomePageTypeBar) holder.getView(R.id.view_typebar)).setData(item.getOwnerResource(), item.getNativeCode(), item.getCreateDate(), item.getPageView());
    }
}
