/*
 * Holds group-buy product reviews with a total. Each review has an id, nickname, one image string,
 * text, an int rating, a creation time and a list of images. Unlike GoodsEvaluateEntity, the
 * images use this class's own ImagesBean.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 团购商品评价(group/buyingGoodsEvaluate)
 */
public class UserEvaluationEntity {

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
        private String image;
        private String content;
        private int evaluate;
        private long createDate;
        /**
         * Separate from the single image string above; each element has its own id and path.
         */
        private List<ImagesBean> images;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getImage() {
            return image;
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

        public List<ImagesBean> getImages() {
            return images;
        }
    }

    /**
     * A sibling of ItemsBean rather than nested in it, so outside code refers to it as
     * UserEvaluationEntity.ImagesBean.
     */
    public static class ImagesBean {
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
