package com.common.data;

public class Constant {

    // 商铺商品列表：true 为列表，false 为网格；切换后在本次运行中保持
    public static boolean STYLE_STORE_DETAIL_LINEAR = true;
}
