/*
 * Models the approval list response as a list of ItemsBean. Each ItemsBean has a String audit
 * status, an update time stored as a long and a nested CommonWorkEntityBean, which describes the
 * service item with an int id, a name and an image. The classes expose only getters.
 */
package com.module.service_module.entity;

import java.util.List;

/**
 * 我的办事列表（common/workGetApprovalList）
 */
public class ApprovalListEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String auditStatus;
        private long update_Date;
        private CommonWorkEntityBean commonWorkEntity;

        public String getAuditStatus() {
            return auditStatus;
        }

        public long getUpdate_Date() {
            return update_Date;
        }

        public CommonWorkEntityBean getCommonWorkEntity() {
            return commonWorkEntity;
        }

        public static class CommonWorkEntityBean {
            private int id;
            private String name;
            private String image;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
