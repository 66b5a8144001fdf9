/*
 * A flat list of subcategories, each linked to its first-level category through parentId instead
 * of by nesting as in GoodsTypeListEntity.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 某一级分类下的二级分类(goodsType/listGoodsType)
 */
public class ListGoodsTypeEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private int parentId;
        private String name;

        public int getId() {
            return id;
        }

        public int getParentId() {
            return parentId;
        }

        public String getName() {
            return name;
        }
    }
}
