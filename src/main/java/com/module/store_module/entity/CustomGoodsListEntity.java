/*
 * Holds the dish list response, one ItemBean per dish with id, name, image, price and sales count.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 店铺的菜品列表 (custom/goodsList)
 */
public class CustomGoodsListEntity {

    /**
     * Null until it is filled in; nothing here replaces it with an empty list.
     */
    private List<ItemBean> item;

    public List<ItemBean> getItem() {
        return item;
    }

    public static class ItemBean {
        /**
         * The id is a long here, while the other goods entities use int ids.
         */
        private long goodId;
        private String name;
        private String image;
        private double price;
        private int sales;

        public long getGoodId() {
            return goodId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public double getPrice() {
            return price;
        }

        public int getSales() {
            return sales;
        }
    }
}
