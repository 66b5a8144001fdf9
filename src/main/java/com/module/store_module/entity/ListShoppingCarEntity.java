/*
 * Holds the shopping cart grouped by shop. Each group gives the shop id and name and its goods.
 * Each good carries id and goodsId, display data, unit price, count and option strings.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 购物车(shoppingCar/listShoppingCar)：按店铺分组的商品
 */
public class ListShoppingCarEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * shopId is a string here, while the goods ids below are ints.
         */
        private String shopId;
        private String shopName;
        private List<GoodsBean> goods;

        public String getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {
            /**
             * id and goodsId are separate fields; do not treat one as the other.
             */
            private int id;
            private int goodsId;
            private String name;
            private String image;
            private double price;
            private int count;
            private String colour;
            private String spec;
            /**
             * colour, spec and newClasses match the product detail's option fields in name and
             * type.
             */
            private String newClasses;

            public int getId() {
                return id;
            }

            public int getGoodsId() {
                return goodsId;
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

            public int getCount() {
                return count;
            }

            public String getColour() {
                return colour;
            }

            public String getSpec() {
                return spec;
            }

            public String getNewClasses() {
                return newClasses;
            }
        }
    }
}
