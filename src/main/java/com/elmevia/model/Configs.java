package com.elmevia.model;

/**
 * Server addresses and the tab bar. All server URLs come from one setting, the system property
 * hsxy.server (default http://localhost:8360/), or setServer.
 */
public class Configs {
	public static final String ClientCode = "hsxy";

	public static String ServerUrl;
	public static String NewServerUrl;
	public static String MallUrl;
	public static String DormUrl;

	static {
		setServer(System.getProperty("hsxy.server", "http://localhost:8360/"));
	}

	public static void setServer(String host) {
		ServerUrl = host + "api/";
		NewServerUrl = host + "newapi/";
		MallUrl = host + "mall/";
		DormUrl = host + "dorm/";
	}

	// Tabs shown before the server's menu bar is stored: their menu codes, names and icons.
	public static String[] mTabCode = {"channel_1", "channel_2", "channel_6", "channel_4", "channel_3", "channel_5"};
	public static String[] mTabNames = {"首页", "服务", "爆料", "校园", "生活", "我"};
	public static String[] mTabImgs = {"", "", "", "", "", ""};
	public static String[] mTabImgsSeleted = {"", "", "", "", "", ""};

	public static boolean IsShowBaoLiaoChannel = false;
}
