/*
 * Receives the photo entry tapped in an AlbumAdapter grid.
 */
package com.module.user_module.interfaces;

import com.module.user_module.entity.AlbumEntity;

/**
 * 相册图片点击
 */
public interface AlbumItemClickListener {

    void onItemClick(AlbumEntity.ItemsBean itemsBean);
}
