/*
 * Style code types numbered 1, 2, 3, 4, 9, 17 and 20, which are not consecutive, plus
 * StyleCodeType_UnKnown.
 */
package com.module.campus_module.mode;

public enum StyleCodeEnum {
	StyleCodeType_1, StyleCodeType_2, StyleCodeType_3, StyleCodeType_4, StyleCodeType_9, StyleCodeType_17, StyleCodeType_20, StyleCodeType_UnKnown;
}
