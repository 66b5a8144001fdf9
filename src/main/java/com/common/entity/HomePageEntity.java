package com.common.entity;

import java.util.List;

/**
 * 校友汇首页列表(stumessageGetHomePage)
 */
public class HomePageEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private String intro;
        private int ownerResource;
        private int pageView;
        private int discussionNum;
        private long createDate;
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

        public int getPageView() {
            return pageView;
        }

        public void setPageView(int pageView) {
            this.pageView = pageView;
        }

        public int getDiscussionNum() {
            return discussionNum;
        }

        public long getCreateDate() {
            return createDate;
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
