/*
 * Grid adapter that binds each album item's path to its thumbnail view through
 * ImageLoad.displayDefaultImage. CommonAdapter inflates listcell_album_item for every cell and
 * calls convert for each position.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 一组图片的格子，每格一张缩略图
 */
public class AlbumItemAdapter extends CommonAdapter<AlbumEntity.ItemsBean> {

    public AlbumItemAdapter(Context context, List<AlbumEntity.ItemsBean> datas) {
        super(context, R.layout.listcell_album_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AlbumEntity.ItemsBean item, int position) {
        // Only the path is read; the item's other fields are not shown.
        ImageLoad.displayDefaultImage(item.getPath(), (ImageView) holder.getView(R.id.iv_album_item));
    }
}
