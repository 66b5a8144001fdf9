/*
 * Draws community posts in whatever layout the caller passes: author nickname and round avatar,
 * relative time, title, content, counts, and up to three images in fixed slots. Every view is set
 * on every bind, because rows are reused and would otherwise keep another post's data.
 */
package com.module.campus_module.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.entity.CommunityEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 同学圈帖子：发帖人、内容和最多三张图
 */
public class SchoolmateCommunityAdapter extends CommonAdapter<CommunityEntity.ItemsBean> {

    /**
     * Slot order follows image order. The array length caps the images shown at three, so a fourth
     * image is never loaded.
     */
    private static final int[] mImageIds = new int[]{R.id.imageview_1, R.id.imageview_2, R.id.imageview_3};

    public SchoolmateCommunityAdapter(Context context, int layoutId, List<CommunityEntity.ItemsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommunityEntity.ItemsBean item, int position) {
        CommunityEntity.ItemsBean.UserBean user = item.getUser();
        if (user != null) {
            holder.setText(R.id.tv_nickname, user.getNickName());
            ImageLoad.displayCircleImage(true, mContext, user.getHeadImage(), (ImageView) holder.getView(R.id.img_head), ImageLoad.Type.Picture);
        } else {
            // A post without user data clears the name and avatar instead of keeping what the
            // reused row showed before.
            holder.setText(R.id.tv_nickname, "");
            ImageLoad.displayCircleImage(true, mContext, "", (ImageView) holder.getView(R.id.img_head), ImageLoad.Type.Picture);
        }
        holder.setText(R.id.tv_time, Utils.friendlyTime(mContext, item.getCreateDate()));
        holder.setText(R.id.tv_title, item.getName());
        holder.setText(R.id.tv_content, item.getContent());
        holder.setText(R.id.tv_pageview, String.valueOf(item.getPageView()));
        holder.setText(R.id.tv_discuss, String.valueOf(item.getDiscussionNum()));

        List<CommunityEntity.ItemsBean.ImagesBean> images = item.getImages();
        int count = images == null ? 0 : images.size();
        // Hides the whole image group when there are no images.
        holder.setVisible(R.id.group_images, count > 0);
        for (int i = 0; i < mImageIds.length; i++) {
            ImageView imageView = holder.getView(mImageIds[i]);
            // With 2 images, slots 1 and 2 show them and slot 3 becomes INVISIBLE, which keeps its
            // place in the layout.
            if (i < count) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoad.displayImage(mContext, images.get(i).getPath(), imageView, ImageLoad.Type.Normal);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
