/*
 * Holds one page of the home or information list as read from the server's JSON. Each ItemsBean is
 * one entry with its counters, the author's nickname and head image, and its pictures. pageView
 * and favoriteStatus also have setters, so a screen can change a shown item in place. The other
 * fields are read-only once filled.
 */
package com.common.entity;

import java.util.List;

/**
 * 首页/资讯列表(homepageGethomelist, stumessageGetInformations, informationGetInformationList)
 */
public class HomeListEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private String intro;
        /**
         * The resource kind as an int, the same kind of number DataLoader.openResource switches on
         * to choose the detail screen.
         */
        private int ownerResource;
        /**
         * Carries the same value that openResource reads from a JSON item's nativeCode key for
         * kind 4, to choose between the picture-set and the text screen.
         */
        private String nativeCode;
        private int pageView;
        private int discussionNum;
        /**
         * A String with a setter but no getter here, so only setFavoriteStatus touches it.
         */
        private String favoriteStatus;
        private long createDate;
        private String nickName;
        private String headImage;
        private List<ImagesBean> images;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public int getOwnerResource() {
            return ownerResource;
        }

        public String getNativeCode() {
            return nativeCode;
        }

        public int getPageView() {
            return pageView;
        }

        public void setPageView(int pageView) {
            this.pageView = pageView;
        }

        public int getDiscussionNum() {
            return discussionNum;
        }

        public void setFavoriteStatus(String favoriteStatus) {
            this.favoriteStatus = favoriteStatus;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public static class ImagesBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
