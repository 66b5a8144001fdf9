/*
 * Holds a goods list response: a total and the items. Each item has id, name, image, price, money,
 * sales, inventory, shop id and creation time. StoreListAdapter binds these items and reads
 * createDate only when the listing time is shown.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 商品列表(goods/listGoods)
 */
public class GoodsListEntity {

    private int total;
    private List<ItemsBean> items;

    public int getTotal() {
        return total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String name;
        private String image;
        private double price;
        private double money;
        private int sales;
        private int inventory;
        private String shopId;
        /**
         * A raw long that StoreListAdapter passes to DateFormatUtil.getDateTimeToyMdHm.
         */
        private long createDate;

        public int getId() {
            return id;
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

        public double getMoney() {
            return money;
        }

        public int getSales() {
            return sales;
        }

        public int getInventory() {
            return inventory;
        }

        public String getShopId() {
            return shopId;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
