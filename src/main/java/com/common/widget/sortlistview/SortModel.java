/*
 * Mutable holder for one contact entry, with plain getters and setters for name, head image and
 * sort letters. No value is checked or derived here, so whoever builds an entry must fill
 * sortLetters itself.
 */
package com.common.widget.sortlistview;

/**
 * 通讯录条目：姓名、头像及姓名首字母
 */
public class SortModel {
    private String name;
    private String headImage;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
