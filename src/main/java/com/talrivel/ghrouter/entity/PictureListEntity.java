/*
 * Pairs a picture type string with a URL string; both start null and are stored exactly as set,
 * without validation.
 */
package com.talrivel.ghrouter.entity;

public class PictureListEntity {

    private String PictureType;
    private String URL;

    public String getPictureType() {
        return PictureType;
    }

    public void setPictureType(String PictureType) {
        this.PictureType = PictureType;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
