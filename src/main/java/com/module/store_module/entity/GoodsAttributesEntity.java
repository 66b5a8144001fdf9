/*
 * Carries the data for the attribute picker: price, image path and stock, plus a list of
 * attributes, each with a name and its selectable values. Unlike the other entities it has a
 * setter for every field, so it can be built in code as well as filled from a response.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 商品属性选择弹窗的数据：价格、图片、库存及各属性的可选值
 */
public class GoodsAttributesEntity {

    /**
     * Price and stock are strings, so any arithmetic on them needs the caller to parse them first.
     */
    private String goodsPrice;
    private String goodsPath;
    private String goodsStock;
    private List<AttributesBean> attributesBeanList;

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsPath() {
        return goodsPath;
    }

    public void setGoodsPath(String goodsPath) {
        this.goodsPath = goodsPath;
    }

    public String getGoodsStock() {
        return goodsStock;
    }

    public void setGoodsStock(String goodsStock) {
        this.goodsStock = goodsStock;
    }

    public List<AttributesBean> getAttributesBeanList() {
        return attributesBeanList;
    }

    public void setAttributesBeanList(List<AttributesBean> attributesBeanList) {
        this.attributesBeanList = attributesBeanList;
    }

    /**
     * One attribute: its name and a list of option values kept as plain strings, one per option,
     * in the order they were stored.
     */
    public static class AttributesBean {
        private String attributesName;
        private List<String> attributesItemBeanList;

        public String getAttributesName() {
            return attributesName;
        }

        public void setAttributesName(String attributesName) {
            this.attributesName = attributesName;
        }

        public List<String> getAttributesItemBeanList() {
            return attributesItemBeanList;
        }

        public void setAttributesItemBeanList(List<String> attributesItemBeanList) {
            this.attributesItemBeanList = attributesItemBeanList;
        }
    }
}
