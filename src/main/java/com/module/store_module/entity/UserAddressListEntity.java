/*
 * Holds the user's delivery addresses. Each item keeps recipient, phone, address, building and
 * mark, plus a local select flag that AddressPickerAdapter uses to draw the tick.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 收货地址列表 (userAddress/listUserAddress)
 */
public class UserAddressListEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private String phone;
        private String address;
        private String building;
        /**
         * AddressPickerAdapter shows the default badge only when this is 1.
         */
        private int mark;
        /**
         * transient excludes the flag from Java serialization, and parsers that honour transient
         * skip it, so it starts false and is set only through setSelect.
         */
        private transient boolean select;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getBuilding() {
            return building;
        }

        public int getMark() {
            return mark;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
