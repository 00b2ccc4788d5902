/*
 * Mutable record of one app entry: its numeric ID, name, initial letter, acceleration flag,
 * description and a list of PictureListEntity items. The accessors store and return values as
 * given, and the list reference is shared with the caller rather than copied.
 */
package com.talrivel.ghrouter.entity;

import java.util.List;

public class AccelerateBean {

    /**
     * PictureList : []
     * AppID : 8
     * AppName : 微信
     * Initial : W
     * Accelerated : 0
     */

    private List<PictureListEntity> PictureList;
    /**
     * AppID is a primitive, so it reads 0 when never set, while the String fields read null.
     */
    private int AppID;
    private String AppName;
    private String Initial;
    /**
     * Accelerated is text, not a number or boolean; the sample above shows 0, so compare it as a
     * string such as "0".
     */
    private String Accelerated;
    private String Description;

    public List<PictureListEntity> getPictureList() {
        return PictureList;
    }

    public void setPictureList(List<PictureListEntity> PictureList) {
        this.PictureList = PictureList;
    }

    public String getInitial() {
        return Initial;
    }

    public void setInitial(String Initial) {
        this.Initial = Initial;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getAppID() {
        return AppID;
    }

    public void setAppID(int AppID) {
        this.AppID = AppID;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String AppName) {
        this.AppName = AppName;
    }

    public String getAccelerated() {
        return Accelerated;
    }

    public void setAccelerated(String Accelerated) {
        this.Accelerated = Accelerated;
    }



}
