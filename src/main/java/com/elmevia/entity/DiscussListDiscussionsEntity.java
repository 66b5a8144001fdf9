/*
 * Response holder with getters only. A list response fills items and a single-comment response
 * fills item, and both use the same ItemsBean shape. Each comment names its two users through the
 * nested UserBean.
 */
package com.elmevia.entity;

import java.util.List;

/**
 * 评论列表(discussListDiscussions)与发表评论(discussSendDiscussion)的返回
 */
public class DiscussListDiscussionsEntity {

    /**
     * Stays null unless the response fills it, because the class sets no default value.
     */
    private List<ItemsBean> items;
    private ItemsBean item;

    public List<ItemsBean> getItems() {
        return items;
    }

    public ItemsBean getItem() {
        return item;
    }

    public static class ItemsBean {
        private String id;
        private String content;
        private long createDate;
        private UserBean fromUser;
        private UserBean toUser;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public long getCreateDate() {
            return createDate;
        }

        public UserBean getFromUser() {
            return fromUser;
        }

        public UserBean getToUser() {
            return toUser;
        }

        /**
         * Shared by fromUser and toUser: an id, a display name and a head image reference.
         */
        public static class UserBean {
            private String id;
            private String nickName;
            private String headImage;

            public String getId() {
                return id;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadImage() {
                return headImage;
            }
        }
    }
}
