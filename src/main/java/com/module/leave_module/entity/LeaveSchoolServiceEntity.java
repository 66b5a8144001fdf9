/*
 * Getter-only holder for a service list; items and every field of ServiceInfo stay null unless
 * filled from outside.
 */
package com.module.leave_module.entity;

import java.util.List;

/**
 * 离校服务模块下的服务列表
 */
public class LeaveSchoolServiceEntity {

    private List<ServiceInfo> items;

    public List<ServiceInfo> getItems() {
        return items;
    }

    public static class ServiceInfo {
        private String name;
        private String icon;
        private String url;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
