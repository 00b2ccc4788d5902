/*
 * Holds one action word for an IPV6 command.
 */
package com.talrivel.ghrouter.entity;

/**
 * IPV6 命令参数：query/open/close
 */
public class TTBean {

    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
