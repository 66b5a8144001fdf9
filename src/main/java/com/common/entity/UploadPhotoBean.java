package com.common.entity;

/**
 * A picture waiting for upload: its place in the chosen list and its Base64 text.
 */
public class UploadPhotoBean {

    private int index;
    private String base64Str;

    public UploadPhotoBean(int index, String base64Str) {
        this.index = index;
        this.base64Str = base64Str;
    }

    public int getIndex() {
        return index;
    }

    public String getBase64Str() {
        return base64Str;
    }
}
