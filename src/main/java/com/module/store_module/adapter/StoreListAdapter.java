/*
 * Binds goods to either a one-per-row list cell or a two-column grid cell, chosen once in the
 * constructor. Each bind fills the image, name, price, sold count and an optional listing time.
 * The time appears only after showTime(true) and affects only rows bound after that call.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.util.DateFormatUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.entity.GoodsListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 商品列表：linear 为 true 时一行一个商品，否则为两列网格的格子
 */
public class StoreListAdapter extends CommonAdapter<GoodsListEntity.ItemsBean> {

    /**
     * False by default. convert reads it on every bind, so changing it takes effect only when
     * visible rows are bound again.
     */
    private boolean mShowTime;

    public StoreListAdapter(Context context, List<GoodsListEntity.ItemsBean> datas, boolean linear) {
        // Both layouts must contain every view id set in convert, because the same binding code
        // runs for either one.
        super(context, linear ? R.layout.listcell_store_goods_linear : R.layout.listcell_store_goods_grid, datas);
    }

    /**
     * 新品排序时显示上架时间
     */
    public void showTime(boolean showTime) {
        mShowTime = showTime;
    }

    @Override
    protected void convert(ViewHolder holder, GoodsListEntity.ItemsBean item, int position) {
        ImageLoad.displayDefaultImage(item.getImage(), (ImageView) holder.getView(R.id.iv_store_goods_image));
        holder.setText(R.id.tv_store_goods_name, item.getName());
        holder.setText(R.id.tv_store_goods_price, Utils.formatPrice(item.getPrice()));
        // The label is the localized prefix string followed directly by the sales number.
        holder.setText(R.id.tv_store_goods_sales, mContext.getString(R.string.goods_already_sold) + item.getSales());
        // The text is cleared when the time is hidden, so a recycled row never keeps an earlier
        // date.
        holder.setText(R.id.tv_store_goods_time, mShowTime ? DateFormatUtil.getDateTimeToyMdHm(item.getCreateDate()) : "");
        holder.setVisible(R.id.tv_store_goods_time, mShowTime);
    }
}
