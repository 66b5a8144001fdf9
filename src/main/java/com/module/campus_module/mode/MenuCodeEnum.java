/*
 * Seven menu code types, plus MenuCodeEnum_UnKnown, which uses the enum's name as its prefix
 * rather than MenuCodeType_.
 */
package com.module.campus_module.mode;

public enum MenuCodeEnum {
	MenuCodeType_Campus, MenuCodeType_Profession, MenuCodeType_Traffic, MenuCodeType_Figure, MenuCodeType_Activity, MenuCodeType_Donate, MenuCodeType_Trace, MenuCodeEnum_UnKnown;
}
