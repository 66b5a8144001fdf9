/*
 * Data holder for one exam paper: header fields such as title, year, semester, date and counts,
 * plus the questions, each with its options. It and both nested classes are Serializable, so the
 * whole paper can be written as one object graph, for example as an Intent extra. The only setters
 * are on the two check counts and on each option's isCheck, so the answering screen records its
 * state on this object while all other fields stay as received.
 */
package com.module.tacherCenter_module.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An exam paper as TaskOrMethod_OnlineExam_OnlineExamInfos gives it: the single-choice questions
 * first, then the multiple-choice ones. isPass and score come only once the paper is handed in.
 */
public class OnlineExamEntity implements Serializable {
    private String id;
    private String title;
    private String year;
    private String semester;
    private String examDate;
    private int allNum;
    private int singleNum;
    private int multipleNum;
    private int singleCheckNum;
    private int multipleCheckNum;
    private int isPass;
    private int score;
    private List<QuestionBean> item;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public String getSemester() {
        return semester;
    }

    public String getExamDate() {
        return examDate;
    }

    public int getAllNum() {
        return allNum;
    }

    public int getSingleNum() {
        return singleNum;
    }

    public int getMultipleNum() {
        return multipleNum;
    }

    public int getSingleCheckNum() {
        return singleCheckNum;
    }

    public void setSingleCheckNum(int singleCheckNum) {
        this.singleCheckNum = singleCheckNum;
    }

    public int getMultipleCheckNum() {
        return multipleCheckNum;
    }

    public void setMultipleCheckNum(int multipleCheckNum) {
        this.multipleCheckNum = multipleCheckNum;
    }

    public int getIsPass() {
        return isPass;
    }

    public int getScore() {
        return score;
    }

    /**
     * Returns the stored list itself, not a copy, so callers walking it reach the same
     * QuestionBean objects.
     */
    public List<QuestionBean> getItem() {
        return item;
    }

    /**
     * getOptions also returns the stored list, so setIsCheck on one of its entries changes this
     * question in place.
     */
    public static class QuestionBean implements Serializable {
        private String id;
        private String problem;
        /**
         * 0:单选 1:多选
         */
        private int type;
        private List<OptionsBean> options;

        public String getId() {
            return id;
        }

        public String getProblem() {
            return problem;
        }

        public int getType() {
            return type;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean implements Serializable {
            private String id;
            private String optionValue;
            /**
             * 0:错误 1:正确
             */
            private int isTrue;
            /**
             * The one mutable option field. The getter and setter pass the int through untouched,
             * so the caller decides what its values mean.
             */
            private int isCheck;

            public String getId() {
                return id;
            }

            public String getOptionValue() {
                return optionValue;
            }

            public int getIsTrue() {
                return isTrue;
            }

            public int getIsCheck() {
                return isCheck;
            }

            public void setIsCheck(int isCheck) {
                this.isCheck = isCheck;
            }
        }
    }
}
