/*
 * Binds each user evaluation row with a circular avatar, nickname, read-only star rating,
 * formatted date, text and a grid of square photos. Tapping a photo opens a viewer over all of
 * that evaluation's photos, starting at the tapped one. The cell size in pixels comes from the
 * constructor and is applied to each grid cell when it is inflated.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.module.store_module.entity.UserEvaluationEntity;
import com.module.store_module.view.RatingBarView;
import com.zc.hsxy.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserEvaluationAdapter extends CommonAdapter<UserEvaluationEntity.ItemsBean> {
    /**
     * Side length in pixels of each photo cell, used for both width and height.
     */
    private int mWidthImg;

    public UserEvaluationAdapter(Context context, List<UserEvaluationEntity.ItemsBean> datas, int widthImg) {
        super(context, R.layout.item_evaluate_contents, datas);
        this.mWidthImg = widthImg;
    }

    @Override
    protected void convert(ViewHolder holder, final UserEvaluationEntity.ItemsBean item, int position) {
        ImageLoad.displayCircleImage(true, Utils.getContext(), item.getImage(), (ImageView) holder.getView(R.id.avator), ImageLoad.Type.Picture);
        holder.setText(R.id.userName, item.getNickName());
        ((RatingBarView) holder.getView(R.id.startNums)).setStar(item.getEvaluate(), true);
        // Each star child of the rating view is disabled so the rating cannot be changed from the
        // list.
        for (int i = 0; i < ((RatingBarView) holder.getView(R.id.startNums)).getChildCount(); i++) {
            ((RatingBarView) holder.getView(R.id.startNums)).getChildAt(i).setEnabled(false);
        }
        // Written fully qualified because Utils already names com.common.util.Utils in this file.
        holder.setText(R.id.startTimes, com.module.store_module.Utils.getDatePatternTwo(item.getCreateDate()));
        holder.setText(R.id.evaluateContent, item.getContent());
        final List<UserEvaluationEntity.ImagesBean> images = item.getImages();
        StaticGridView staticGridView = holder.getView(R.id.staticGridview);
        // A new grid adapter is attached on every bind, so the grid always shows this item's
        // images rather than those of an earlier item that used the same row view.
        staticGridView.setAdapter(new ContentAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Layout params are set only when a cell is inflated; a reused cell keeps the
                    // square size it got then.
                    convertView = View.inflate(mContext, R.layout.item_staticgridview_image, null);
                    convertView.findViewById(R.id.container_img).setLayoutParams
                            (new AbsListView.LayoutParams(mWidthImg, mWidthImg));
                }
                ImageLoad.displayImage(Utils.getContext(), images.get(position).getPath(), (ImageView) convertView.findViewById(R.id.goodsImg), ImageLoad.Type.Normal);
                return convertView;
            }
        });

        staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoViewer photoViewer = new PhotoViewer(mContext, position);
                try {
                    // The image list is serialized to JSON text and parsed back into a JSONArray
                    // for the viewer; if parsing fails, the trace is printed, setPathArr is
                    // skipped, and the viewer is still shown.
                    photoViewer.setPathArr(new JSONArray(JsonUtil.toJson(images)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                photoViewer.showPhotoViewer(view);
            }
        });
    }
}
