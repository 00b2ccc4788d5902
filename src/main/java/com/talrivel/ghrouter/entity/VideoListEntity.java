/*
 * Describes one video in a list: its ID, name, URL, status and creation time, plus a list of
 * picture entries that introduce it. The caller fills it through the setters and reads it through
 * the getters.
 */
package com.talrivel.ghrouter.entity;

import java.util.List;

/**
 *隐私套间视频列表Bean
 */
public class VideoListEntity {

    /**
     * SV_ID	integer		视频ID
     * SV_Name	String		视频描述
     * SV_URL	String		视频地址
     * SV_Status	String		状态（“1-正常；2-禁用”）
     * SV_CreateTime	String		创建时间
     */

    private String SV_ID;
    /**
     * All fields are Strings, including the ID listed as integer above, so numeric use needs
     * parsing.
     */
    private String SV_Name;
    private String SV_URL;
    private String SV_Status;
    private String SV_CreateTime;

    //视频介绍图片列表
    private List<PictureListEntity> PictureList;

    /**
     * Returns null if setPictureList was never called, so callers should check before iterating.
     */
    public List<PictureListEntity> getPictureList() {
        return PictureList;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * show up through getPictureList.
     */
    public void setPictureList(List<PictureListEntity> pictureList) {
        PictureList = pictureList;
    }

    public String getSV_ID() {
        return SV_ID;
    }

    public void setSV_ID(String SV_ID) {
        this.SV_ID = SV_ID;
    }

    public String getSV_Name() {
        return SV_Name;
    }

    public void setSV_Name(String SV_Name) {
        this.SV_Name = SV_Name;
    }

    public String getSV_URL() {
        return SV_URL;
    }

    public void setSV_URL(String SV_URL) {
        this.SV_URL = SV_URL;
    }

    public String getSV_Status() {
        return SV_Status;
    }

    public void setSV_Status(String SV_Status) {
        this.SV_Status = SV_Status;
    }

    public String getSV_CreateTime() {
        return SV_CreateTime;
    }

    public void setSV_CreateTime(String SV_CreateTime) {
        this.SV_CreateTime = SV_CreateTime;
    }
}
