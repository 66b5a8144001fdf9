package com.common.entity;

/**
 * The campus home page's list: the same items as the home feed's.
 */
public class HomePageEntity extends HomeListEntity {
}
