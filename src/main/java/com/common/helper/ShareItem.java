/*
 * Value object for one share. The constructor fixes the type, title, content and image address.
 * The link and the resource type and id are set afterwards and stay null if never set. ShareHander
 * reads the type to choose its own entries, and the title, content and url to build the shared
 * text.
 */
package com.common.helper;

/**
 * What is shared: a title, a text, an image and a link, and for a resource of the app its type
 * and id.
 */
public class ShareItem {

    public enum ShareType {
        Share_APP, Share_AboutHS, Share_Infomation, Share_Post, Share_GroupBuying
    }

    private ShareType mShareType;
    private String mTitle;
    private String mContent;
    private String mImageUrl;
    private String mUrl;
    private String mResourceType;
    private String mResourceId;

    public ShareItem(ShareType shareType, String title, String content, String imageUrl) {
        mShareType = shareType;
        mTitle = title;
        mContent = content;
        mImageUrl = imageUrl;
    }

    /**
     * Type and id are always set together, so both are either present or both null.
     */
    public void setResource(String resourceType, String resourceId) {
        mResourceType = resourceType;
        mResourceId = resourceId;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public ShareType getShareType() {
        return mShareType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getResourceType() {
        return mResourceType;
    }

    public String getResourceId() {
        return mResourceId;
    }
}
