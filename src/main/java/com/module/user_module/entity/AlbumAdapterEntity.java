/*
 * Groups photos under one day: a millisecond date that AlbumAdapter uses for the row label, and a
 * list that starts empty and has no setter. Callers fill the list returned by getItemsBeanList.
 */
package com.module.user_module.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中同一天的图片
 */
public class AlbumAdapterEntity {

    private long createDate;
    private List<AlbumEntity.ItemsBean> itemsBeanList = new ArrayList<>();

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public List<AlbumEntity.ItemsBean> getItemsBeanList() {
        return itemsBeanList;
    }
}
