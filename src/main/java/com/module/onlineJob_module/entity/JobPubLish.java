/*
 * Describes the form for one job as an id, a state string and the list of fields to fill in. In
 * each ItemsBean, type, name and id can only be read, while addText is the one settable value and
 * holds the user's answer. Both classes are Serializable, so the whole form, answers included, can
 * be serialized.
 */
package com.module.onlineJob_module.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 在线招聘- 岗位的申请表：岗位 id、状态（"0" 申请要审核）和要填写的各项
 */
public class JobPubLish implements Serializable {

    private String id;
    private String state;
    private List<ItemsBean> items;

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Serializable {
        /**
         * 0-文本 1-多行文本 2-电话 3-邮件
         */
        private String type;
        private String name;
        private String id;
        /**
         * 用户填写的内容，不从服务器来
         */
        private String addText;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getAddText() {
            return addText;
        }

        public void setAddText(String addText) {
            this.addText = addText;
        }
    }
}
