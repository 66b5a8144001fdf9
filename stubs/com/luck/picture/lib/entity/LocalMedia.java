// Stand-in for the picture picker library's LocalMedia: one picked picture (its file, compressed copy and mime type) or, with an id, a picture already on the server.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private int imgId;
    private String path;
    private String compressPath;
    private String pictureType;

    public LocalMedia(int imgId, String path) {
        this.imgId = imgId;
        this.path = path;
    }

    public LocalMedia(String path, String compressPath, String pictureType) {
        this.path = path;
        this.compressPath = compressPath;
        this.pictureType = pictureType;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getPictureType() {
        return pictureType;
    }
}
