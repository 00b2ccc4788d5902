/*
 * Wraps a list of WiFi entries under a field named data, the same key a reply would use for the
 * list.
 */
package com.talrivel.ghrouter.entity;

import java.util.List;

/**
 * wifi信息列表实体bean类
 */
public class WiFiInfoListEntity {

    //WiFi信息列表
    private List<WifiInfoEntity> data;

    public List<WifiInfoEntity> getData() {
        return data;
    }

    public void setData(List<WifiInfoEntity> data) {
        this.data = data;
    }
}
