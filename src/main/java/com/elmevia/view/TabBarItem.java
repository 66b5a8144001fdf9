/*
 * Mutable bean for one main-bar tab. The ChannelType constants give the values channelType may
 * take. Each tab carries a local title and drawable ids alongside a server title and icon URLs.
 */
package com.elmevia.view;

/**
 * One tab of the main bar: its channel, the local title and icons, and the icons and title the
 * server's menu bar gives.
 */
public class TabBarItem {
    /**
     * Values for channelType, 0 to 5, each naming one kind of main page.
     */
    public static final int ChannelType_Homepage = 0;
    public static final int ChannelType_Hall = 1;
    public static final int ChannelType_BaoLiaoPage = 2;
    public static final int ChannelType_Schoolmate = 3;
    public static final int ChannelType_PersonPage = 4;
    public static final int ChannelType_Life = 5;

    /**
     * Holds -1, a value none of the ChannelType constants uses, until setChannelType runs.
     */
    private int channelType = -1;
    private String title;
    /**
     * Kept separate from title; neither setter touches the other field.
     */
    private String online_title;
    private String icon_url;
    private String highlight_icon_url;
    /**
     * Drawable ids default to 0, which is not a valid resource id, until their setters run.
     */
    private int icon_resourcesId;
    private int highlight_icon_resourcesId;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOnline_title() {
        return online_title;
    }

    public void setOnline_title(String online_title) {
        this.online_title = online_title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getHighlight_icon_url() {
        return highlight_icon_url;
    }

    public void setHighlight_icon_url(String highlight_icon_url) {
        this.highlight_icon_url = highlight_icon_url;
    }

    public int getIcon_resourcesId() {
        return icon_resourcesId;
    }

    public void setIcon_resourcesId(int icon_resourcesId) {
        this.icon_resourcesId = icon_resourcesId;
    }

    public int getHighlight_icon_resourcesId() {
        return highlight_icon_resourcesId;
    }

    public void setHighlight_icon_resourcesId(int highlight_icon_resourcesId) {
        this.highlight_icon_resourcesId = highlight_icon_resourcesId;
    }
}
