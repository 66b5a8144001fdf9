/*
 * Recycler delegate for home list items whose ownerResource is neither 3 nor 9 and that carry at
 * least three images. isForViewType admits such an item, and convert then binds its name, its
 * first three images and its type bar. Images after the third are not shown.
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
 * 其他资源三张及以上图：名称和前三张图
 */
public class OwnerResourceTypeThreePic implements ItemViewDelegate<HomeListEntity.ItemsBean> {

    /**
     * Image slots in display order. Slot i shows image i, so the length of this array caps how
     * many images appear.
     */
    private static final int[] mImageIds = {R.id.imageview1, R.id.imageview2, R.id.imageview3};

    @Override
    public int getItemViewLayoutId() {
        return R.layout.listcell_owner_resource_threepic;
    }

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean item, int position) {
        if (item.getOwnerResource() == 9 || item.getOwnerResource() == 3) {
            return false;
        }
        return item.getImages() != null && item.getImages().size() >= 3;
    }

    @Override
    public void convert(ViewHolder holder, HomeListEntity.ItemsBean item, int position) {
        holder.setText(R.id.textview_title, item.getName());
        for (int i = 0; i < mImageIds.length; i++) {
            // get(i) for i below 3 relies on isForViewType having admitted only lists of three or
            // more images.
            ImageLoad.displayImage(holder.getConvertView().getContext(), item.getImages().get(i).getPath(), (ImageView) holder.getView(mImageIds[i]), ImageLoad.Type.Normal);
        }
        ((HomePageTypeBar) holder.getView(R.id.view_typebar)).setData(item.getOwnerResource(), item.getNativeCode(), item.getCreateDate(), item.getPageView());
    }
}
