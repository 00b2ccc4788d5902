/*
 * Holds a single optional filename and stays null until it is set.
 */
package com.talrivel.ghrouter.entity;

/**
 * ubus 命令参数，空对象 {} 或 {"filename":...}
 */
public class EmptyEntity {

    private String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
