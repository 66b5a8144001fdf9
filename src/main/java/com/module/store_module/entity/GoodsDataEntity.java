/*
 * Holds the product detail response: the product in items, its picture list, the latest reviews
 * and the review total. The reviews reuse GoodsEvaluateEntity.ItemsBean. The nested ItemsBean
 * carries price, money, stock, option strings and the shop it belongs to. favoriteStatus is the
 * only field with a setter, so the favourite state can be changed locally without loading the data
 * again.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 商品详情(goods/goodsData)：商品、图片、最新评价及评价总数
 */
public class GoodsDataEntity {

    /**
     * A single object, not a list.
     */
    private ItemsBean items;
    private List<ImageListBean> imageList;
    /**
     * Same element type as GoodsEvaluateEntity.items, so code written for one list works on the
     * other.
     */
    private List<GoodsEvaluateEntity.ItemsBean> comment;
    /**
     * Read separately from the size of comment; the two values need not match.
     */
    private int total;

    public ItemsBean getItems() {
        return items;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public List<GoodsEvaluateEntity.ItemsBean> getComment() {
        return comment;
    }

    public int getTotal() {
        return total;
    }

    public static class ImageListBean {
        private String path;

        public String getPath() {
            return path;
        }
    }

    public static class ItemsBean {
        private int id;
        private String name;
        private String image;
        private double price;
        private double money;
        private int sales;
        private int inventory;
        private String content;
        /**
         * status and favoriteStatus are strings, so checks on them must compare string values, not
         * numbers.
         */
        private String status;
        private String favoriteStatus;
        /**
         * newClasses, colour and spec are kept as raw strings with no parsing.
         */
        private String newClasses;
        private String colour;
        private String spec;
        /**
         * Both this string and shop.id exist; shopId is readable even when shop is null.
         */
        private String shopId;
        /**
         * Null unless the data includes a shop object.
         */
        private ShopBean shop;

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

        public String getContent() {
            return content;
        }

        public String getStatus() {
            return status;
        }

        public String getFavoriteStatus() {
            return favoriteStatus;
        }

        public void setFavoriteStatus(String favoriteStatus) {
            this.favoriteStatus = favoriteStatus;
        }

        public String getNewClasses() {
            return newClasses;
        }

        public String getColour() {
            return colour;
        }

        public String getSpec() {
            return spec;
        }

        public String getShopId() {
            return shopId;
        }

        public ShopBean getShop() {
            return shop;
        }

        /**
         * Every shop field, including isBusiness and deliver, is a string rather than a boolean or
         * a number.
         */
        public static class ShopBean {
            private String id;
            private String name;
            private String isBusiness;
            private String deliver;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIsBusiness() {
                return isBusiness;
            }

            public String getDeliver() {
                return deliver;
            }
        }
    }
}
