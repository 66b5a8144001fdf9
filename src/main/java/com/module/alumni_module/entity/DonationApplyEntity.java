/*
 * Holds one field of a donation form as received. Id, label, kind, required flag and result can
 * only be read, while value alone has a setter so the form can store what the user types.
 */
package com.module.alumni_module.entity;

/**
 * 捐赠表单的一项：type 1 文本，2 手机号，3 邮箱，4 金额，5 捐赠物品；value 为填写的内容，result 为已提交的内容
 */
public class DonationApplyEntity {

    private long id;
    private String name;
    private int type;
    private boolean required;
    private String value;
    private String result;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getResult() {
        return result;
    }
}
