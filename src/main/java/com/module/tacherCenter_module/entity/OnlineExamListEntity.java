/*
 * Holds one page of exams as a list of summaries, each with an id, title, date, score and pass
 * flag but no questions. Unlike OnlineExamEntity it is not Serializable, and it has only getters.
 */
package com.module.tacherCenter_module.entity;

import java.util.List;

/**
 * A page of TaskOrMethod_Teachingcenter_OnlineExamList.
 */
public class OnlineExamListEntity {
    private List<ItemsBean> item;

    public List<ItemsBean> getItem() {
        return item;
    }

    public static class ItemsBean {
        private String id;
        private String title;
        private String examDate;
        private int score;
        private int isPass;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getExamDate() {
            return examDate;
        }

        public int getScore() {
            return score;
        }

        public int getIsPass() {
            return isPass;
        }
    }
}
