/*
 * Five numbered channel types, plus ChannelType_UnKnown.
 */
package com.module.campus_module.mode;

public enum ChannelEnum {
	ChannelType_1, ChannelType_2, ChannelType_3, ChannelType_4, ChannelType_5, ChannelType_UnKnown;
}
