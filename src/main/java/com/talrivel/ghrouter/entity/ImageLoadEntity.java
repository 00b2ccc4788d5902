/*
 * Holds the single image address returned after an upload.
 */
package com.talrivel.ghrouter.entity;

/**
 * 上传图片返回的图片地址
 */
public class ImageLoadEntity {

    private String URL;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
