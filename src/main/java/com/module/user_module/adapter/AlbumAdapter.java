/*
 * Binds a list of day groups, one row per AlbumAdapterEntity, each with a date label and a grid of
 * that day's photos. A single delegate matches every item, so all rows share one layout. Each bind
 * installs a fresh grid adapter and click listener over that day's list. A tap on a photo is
 * forwarded to the AlbumItemClickListener set on this adapter.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.AlbumAdapterEntity;
import com.module.user_module.entity.AlbumEntity;
import com.module.user_module.interfaces.AlbumItemClickListener;
import com.zc.hsxy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 相册：每行一天，左边日期，右边当天的图片
 */
public class AlbumAdapter extends MultiItemTypeAdapter<AlbumAdapterEntity> {

    /**
     * Read when a photo is tapped, not when a row is bound, so setting it after rows are shown
     * still takes effect. While it is null, taps are ignored.
     */
    private AlbumItemClickListener mAlbumItemClickListener;

    public AlbumAdapter(Context context, List<AlbumAdapterEntity> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<AlbumAdapterEntity>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.listcell_album_day;
            }

            @Override
            public boolean isForViewType(AlbumAdapterEntity item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, AlbumAdapterEntity entity, int position) {
                bindDay(holder, entity);
            }
        });
    }

    public void setOnItemClickListener(AlbumItemClickListener listener) {
        mAlbumItemClickListener = listener;
    }

    private void bindDay(ViewHolder holder, AlbumAdapterEntity entity) {
        long date = entity.getCreateDate();
        // Compares the row's millisecond date with now, both passed as strings. On a match the row
        // shows the today text and blanks the month, so a reused row keeps no old month.
        if (Utils.isSameDay(mContext, String.valueOf(date), String.valueOf(System.currentTimeMillis()))) {
            holder.setText(R.id.tv_album_day, mContext.getString(R.string.album_today));
            holder.setText(R.id.tv_album_month, "");
        } else {
            // Otherwise the day and the month both come from the same timestamp: a date on 5 March
            // gives "05" and "3月".
            holder.setText(R.id.tv_album_day, new SimpleDateFormat("dd", Locale.CHINA).format(new Date(date)));
            holder.setText(R.id.tv_album_month, new SimpleDateFormat("M月", Locale.CHINA).format(new Date(date)));
        }

        final List<AlbumEntity.ItemsBean> photos = entity.getItemsBeanList();
        StaticGridView gridView = holder.getView(R.id.gridview_album);
        // A new ContentAdapter on each bind, so a recycled row shows only the current day's photos
        // from the final list captured above.
        gridView.setAdapter(new ContentAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Grid cells are inflated once and then reused. The image is loaded again on
                    // every call because the cell may have shown another photo.
                    convertView = View.inflate(mContext, R.layout.listcell_index_album, null);
                }
                ImageLoad.displayImage(mContext, photos.get(position).getPath(), (ImageView) convertView.findViewById(R.id.image), ImageLoad.Type.Normal);
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAlbumItemClickListener != null) {
                    mAlbumItemClickListener.onItemClick(photos.get(position));
                }
            }
        });
    }
}
