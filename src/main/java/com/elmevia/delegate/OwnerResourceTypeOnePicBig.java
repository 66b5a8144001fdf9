/*
 * ItemViewDelegate for home items whose ownerResource is 3. It binds the name and at most the
 * first image, then fills the shared type bar from the item's type, native code, date and page
 * views.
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
 * 活动(ownerResource 3)：名称和一张大图
 */
public class OwnerResourceTypeOnePicBig implements ItemViewDelegate<HomeListEntity.ItemsBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.listcell_owner_resource_onepic_big;
    }

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean item, int position) {
        // OwnerResourceTypeOnePicSmall excludes 3, so these items reach only this delegate of the
        // two.
        return item.getOwnerResource() == 3;
    }

    @Override
    public void convert(ViewHolder holder, HomeListEntity.ItemsBean item, int position) {
        holder.setText(R.id.textview_title, item.getName());
        // A null or empty image list hides the image view, and only the first image is ever shown.
        boolean hasImage = item.getImages() != null && item.getImages().size() > 0;
        // Visibility is set on every bind because a recycled row may still show the previous
        // item's picture.
        holder.setVisible(R.id.imageview, hasImage);
        if (hasImage) {
            ImageLoad.displayImage(holder.getConvertView().getContext(), item.getImages().get(0).getPath(), (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Normal);
        }
        ((HomePageTypeBar) holder.getView(R.id.view_typebar)).setData(item.getOwnerResource(), item.getNativeCode(), item.getCreateDate(), item.getPageView());
    }
}
