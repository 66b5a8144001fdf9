/*
 * Holds one page of the classmates-circle list as read from the server's JSON. Each ItemsBean is
 * one post with its counters and creation time, its author in UserBean and its pictures in
 * ImagesBean. The classes expose getters only, so once filled the objects are read-only to the
 * rest of the code.
 */
package com.common.entity;

import java.util.List;

/**
 * 同学圈列表(stumessageGetCommunityList)
 */
public class CommunityEntity {

    /**
     * Null until something fills it, since the field has no initializer, so callers check it
     * before iterating.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private String content;
        /**
         * The resource kind as an int, the same kind of number DataLoader.openResource switches on
         * to pick a detail screen.
         */
        private int ownerResource;
        private int pageView;
        private int discussionNum;
        private long createDate;
        private UserBean user;
        private List<ImagesBean> images;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public int getOwnerResource() {
            return ownerResource;
        }

        public int getPageView() {
            return pageView;
        }

        public int getDiscussionNum() {
            return discussionNum;
        }

        public long getCreateDate() {
            return createDate;
        }

        public UserBean getUser() {
            return user;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        /**
         * The author of a post. Its id has no getter, so only the nickname and head image are
         * readable from outside.
         */
        public static class UserBean {
            private String id;
            private String nickName;
            private String headImage;

            public String getNickName() {
                return nickName;
            }

            public String getHeadImage() {
                return headImage;
            }
        }

        /**
         * One picture of a post, reduced to the path the server sent.
         */
        public static class ImagesBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
