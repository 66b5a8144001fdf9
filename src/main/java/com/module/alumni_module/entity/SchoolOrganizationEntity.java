/*
 * Wraps the alumni organization list under data. Each DataBean carries an id, name, image path,
 * introduction and ownerId; SchoolListAdapter shows the image, name and introduction, and ownerId
 * has only a getter.
 */
package com.module.alumni_module.entity;

import java.util.List;

/**
 * 校友组织
 */
public class SchoolOrganizationEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String name;
        private String image;
        private String introduce;
        private long ownerId;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getIntroduce() {
            return introduce;
        }

        public long getOwnerId() {
            return ownerId;
        }
    }
}
