/*
 * Holds one exam score record as read-only fields: the scores, averages and rankings are all
 * Strings, and isPass is a boolean. There are only getters, so nothing in this class fills or
 * changes the values, and getIsPass returns the field as it is.
 */
package com.module.service_module.cet;

/**
 * 四六级成绩(get/englishScore)的 item
 */
public class EnglishScoreEntity {

    private String xm;
    private String xxmc;
    private String zkzh;
    private String type;
    /**
     * passScore and totalScore are text, so comparing them numerically needs parsing first.
     */
    private String passScore;
    private String totalScore;
    private String listenScore;
    private String readScore;
    private String writeScore;
    private String bjAverage;
    private String bjRanking;
    private String xxAverage;
    private String xxRanking;
    /**
     * As a primitive boolean, isPass reads as false whenever it was never assigned.
     */
    private boolean isPass;

    public String getXm() {
        return xm;
    }

    public String getXxmc() {
        return xxmc;
    }

    public String getZkzh() {
        return zkzh;
    }

    public String getType() {
        return type;
    }

    public String getPassScore() {
        return passScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getListenScore() {
        return listenScore;
    }

    public String getReadScore() {
        return readScore;
    }

    public String getWriteScore() {
        return writeScore;
    }

    public String getBjAverage() {
        return bjAverage;
    }

    public String getBjRanking() {
        return bjRanking;
    }

    public String getXxAverage() {
        return xxAverage;
    }

    public String getXxRanking() {
        return xxRanking;
    }

    public boolean getIsPass() {
        return isPass;
    }
}
