/*
 * Carries one SocketResultEntity as a socket-connection result, so whatever receives the event
 * gets the whole result object.
 */
package com.talrivel.ghrouter.event;

import com.talrivel.ghrouter.entity.SocketResultEntity;

/**
 * Socket连接结果事件
 */

public class SocketConnectEvnet {

    /**
     * Both the constructor and the setter replace this reference; nothing here checks it for null.
     */
    private SocketResultEntity socketResultEntity;

    public void setSocketResultEntity(SocketResultEntity socketResultEntity) {
        this.socketResultEntity = socketResultEntity;
    }

    public SocketResultEntity getSocketResultEntity() {
        return socketResultEntity;
    }

    public SocketConnectEvnet(SocketResultEntity socketResultEntity)
    {
        this.socketResultEntity = socketResultEntity;
    }
}
