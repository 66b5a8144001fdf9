/*
 * Models the survey home response as a list of ItemsBean entries, from which SurveyHomeAdapter
 * reads name, createDate and pageView. pageView is the only field with a setter, so it is the one
 * value that can change in place without a new response.
 */
package com.module.service_module.entity;

import java.util.List;

/**
 * 调查首页(survey/home)
 */
public class SurveyHomeEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private String intro;
        private String url;
        private int pageView;
        private int answerNum;
        private long createDate;

        public String getName() {
            return name;
        }

        public int getPageView() {
            return pageView;
        }

        public void setPageView(int pageView) {
            this.pageView = pageView;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
