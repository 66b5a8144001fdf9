/*
 * Holds one row of an application history and exposes it only through getters, since no setter or
 * constructor here assigns the fields. It carries the same five job fields as JobListData plus
 * auditStatus, which is a String, so the status codes are compared as text.
 */
package com.module.onlineJob_module.entity;

/**
 * 在线招聘- 申请记录的一行：岗位的信息加上审核状态（0 审核中，1、3 未通过，2 通过）
 */
public class JobHistoryData {

    private String id;
    private String stationName;
    private int headcount;
    private long publishTime;
    private String introduce;
    private String auditStatus;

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

    public String getAuditStatus() {
        return auditStatus;
    }
}
