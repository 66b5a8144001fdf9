/*
 * Fallback ItemViewDelegate for home items that are neither topic (9) nor activity (3) and have
 * fewer than three images. It shows the name with at most one small image beside it, then fills
 * the shared type bar.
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
 * 其他资源少于三张图：名称，右侧一张小图(没有图时不显示)
 */
public class OwnerResourceTypeOnePicSmall implements ItemViewDelegate<HomeListEntity.ItemsBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.listcell_owner_resource_onepic_small;
    }

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean item, int position) {
        // Types 9 and 3 have their own delegates, and rejecting them here keeps the choices from
        // overlapping.
        if (item.getOwnerResource() == 9 || item.getOwnerResource() == 3) {
            return false;
        }
        // A null list counts as no images. For example, an item of type 1 with 2 images is claimed
        // here, while one with 3 or more is not.
        return item.getImages() == null || item.getImages().size() < 3;
    }

    @Override
    public void convert(ViewHolder holder, HomeListEntity.ItemsBean item, int position) {
        holder.setText(R.id.textview_title, item.getName());
        boolean hasImage = item.getImages() != null && item.getImages().size() > 0;
        // With no images the view is hidden, and it is set on every bind so recycled rows drop an
        // old picture.
        holder.setVisible(R.id.imageview, hasImage);
        if (hasImage) {
            ImageLoad.displayImage(holder.getConvertView().getContext(), item.getImages().get(0).getPath(), (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Normal);
        }
        ((HomePageTypeBar) holder.getView(R.id.view_typebar)).setData(item.getOwnerResource(), item.getNativeCode(), item.getCreateDate(), item.getPageView());
    }
}
