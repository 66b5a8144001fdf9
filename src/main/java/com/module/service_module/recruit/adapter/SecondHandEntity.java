/*
 * Gson model for the second-hand and lost-item list response: a total and a list of postings, each
 * with its images. ItemsEntity and ImagesEntity implement Serializable so a posting can be put in
 * a Bundle, as the details screen does when it opens the editor. Field names must match the JSON
 * keys, or the mapping leaves those fields at their defaults.
 */
package com.module.service_module.recruit.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 二手交易、寻物启事、失物招领(second/handandLostList)
 */
public class SecondHandEntity {

    private int total;
    private List<ItemsEntity> items;

    public int getTotal() {
        return total;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    public static class ItemsEntity implements Serializable {
        private int id;
        private int userId;
        /**
         * The details screen shows price and tradingType only when type is 1.
         */
        private int type;
        private String name;
        private double price;
        /**
         * 1-based index into the trading mode string array on the details screen.
         */
        private int tradingType;
        private String content;
        private String linkMan;
        private String phone;
        private int pageView;
        /**
         * Timestamp that the details screen passes to Utils.getAlmostTime.
         */
        private long createDate;
        private List<ImagesEntity> images;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public int getTradingType() {
            return tradingType;
        }

        public String getContent() {
            return content;
        }

        public String getLinkMan() {
            return linkMan;
        }

        public String getPhone() {
            return phone;
        }

        public int getPageView() {
            return pageView;
        }

        public long getCreateDate() {
            return createDate;
        }

        public List<ImagesEntity> getImages() {
            return images;
        }

        public static class ImagesEntity implements Serializable {
            private int id;
            private String path;

            public int getId() {
                return id;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
