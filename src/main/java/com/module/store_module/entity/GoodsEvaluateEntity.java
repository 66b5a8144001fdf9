/*
 * Holds a page of product reviews with the overall total. Each review carries an id, names, text,
 * an int rating, a creation time and attached images typed as the user module's album item.
 */
package com.module.store_module.entity;

import com.module.user_module.entity.AlbumEntity;

import java.util.List;

/**
 * 商品评价(goods/goodsEvaluate)
 */
public class GoodsEvaluateEntity {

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
        private String nickName;
        private String xm;
        private String content;
        private int evaluate;
        /**
         * Kept as a raw long for callers to format.
         */
        private long createDate;
        /**
         * Reuses the album item type, so review images have the same fields as album entries.
         */
        private List<AlbumEntity.ItemsBean> images;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getXm() {
            return xm;
        }

        public String getContent() {
            return content;
        }

        public int getEvaluate() {
            return evaluate;
        }

        public long getCreateDate() {
            return createDate;
        }

        public List<AlbumEntity.ItemsBean> getImages() {
            return images;
        }
    }
}
