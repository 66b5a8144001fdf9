/*
 * Holds the photo list response. Each ItemsBean has an id, an image path that AlbumAdapter loads
 * into a grid cell, and a creation date.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 相册图片列表(userGetPhoto)
 */
public class AlbumEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private long id;
        private String path;
        private long createDate;

        public long getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
