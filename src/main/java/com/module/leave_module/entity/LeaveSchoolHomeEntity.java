/*
 * Plain data holder with getters only; nothing here assigns the fields, so each stays null unless
 * filled from outside.
 */
package com.module.leave_module.entity;

import java.util.List;

/**
 * 离校办理首页：下一步办理的手续（为空表示全部完成）、温馨提示、须知和自助服务模块
 */
public class LeaveSchoolHomeEntity {

    private String next;
    private String tip;
    private List<Modules> needKnow;
    private List<Modules> selfService;

    public String getNext() {
        return next;
    }

    public String getTip() {
        return tip;
    }

    public List<Modules> getNeedKnow() {
        return needKnow;
    }

    public List<Modules> getSelfService() {
        return selfService;
    }

    /**
     * type "1" 图文页面，"2" 服务列表，"zxzx" 在线咨询
     */
    public static class Modules {
        /**
         * Boxed, so a module without an id yields null rather than 0.
         */
        private Long id;
        private String name;
        private String icon;
        private String type;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getType() {
            return type;
        }
    }
}
