/*
 * Holds a page of the donation catalogue: the total as reported, and the items list. Each
 * ItemsBean carries an id, name, time, amount and type, and every field is exposed through a
 * getter only.
 */
package com.module.alumni_module.entity;

import java.util.List;

/**
 * 捐赠目录
 */
public class DonationListEntity {

    private int total;
    private List<ItemsBean> items;

    public int getTotal() {
        return total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private long id;
        private String donationName;
        private long donationTime;
        /**
         * Held as an int, so the amount is always a whole number.
         */
        private int donationMoney;
        private int donationType;

        public long getId() {
            return id;
        }

        public String getDonationName() {
            return donationName;
        }

        public long getDonationTime() {
            return donationTime;
        }

        public int getDonationMoney() {
            return donationMoney;
        }

        public int getDonationType() {
            return donationType;
        }
    }
}
