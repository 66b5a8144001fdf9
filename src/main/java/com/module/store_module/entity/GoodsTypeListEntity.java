/*
 * A recursive category node whose children share its type, so the tree nests as deep as the data
 * goes; children is null when it is not supplied.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 商品一级分类，children 为其二级分类
 */
public class GoodsTypeListEntity {

    private int id;
    private String name;
    private String image;
    private List<GoodsTypeListEntity> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<GoodsTypeListEntity> getChildren() {
        return children;
    }
}
