/*
 * Holds one contact. The constructor sets id, name and phone, but nothing here sets department, so
 * getDepartment returns null for objects built this way.
 */
package com.module.alumni_module.entity;

/**
 * 通讯录的一个联系人
 */
public class PhoneBook {

    private int id;
    private String name;
    private String phone;
    private String department;

    public PhoneBook(int id, String name, String phone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getDepartment() {
        return department;
    }
}
