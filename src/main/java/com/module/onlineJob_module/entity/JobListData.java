/*
 * Carries one job posting row through getters only; publishTime is kept as a raw long, and nothing
 * in this class assigns any field.
 */
package com.module.onlineJob_module.entity;

/**
 * 在线招聘- 岗位列表的一行
 */
public class JobListData {

    private String id;
    private String stationName;
    private int headcount;
    private long publishTime;
    private String introduce;

    public String getId() {
        return id;
    }

    public String getStationName() {
        return stationName;
    }

    public int getHeadcount() {
        return headcount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getIntroduce() {
        return introduce;
    }
}
