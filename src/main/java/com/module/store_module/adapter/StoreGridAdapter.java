/*
 * Binds each dish to a grid cell with its image, name and price. The price text comes from the
 * common module's formatPrice, not from the store module's own number helpers.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.entity.CustomGoodsListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 菜品宫格：图片、名称、价格
 */
public class StoreGridAdapter extends CommonAdapter<CustomGoodsListEntity.ItemBean> {

    public StoreGridAdapter(Context context, List<CustomGoodsListEntity.ItemBean> datas) {
        // The layout is fixed to the grid cell, so every view id that convert sets must exist in
        // that layout.
        super(context, R.layout.gridcell_store_goods, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CustomGoodsListEntity.ItemBean item, int position) {
        ImageLoad.displayDefaultImage(item.getImage(), (ImageView) holder.getView(R.id.imageview_goods_image));
        holder.setText(R.id.textview_goods_name, item.getName());
        holder.setText(R.id.textview_goods_price, Utils.formatPrice(item.getPrice()));
    }
}
