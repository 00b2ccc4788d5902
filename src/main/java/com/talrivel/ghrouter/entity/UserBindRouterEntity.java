/*
 * Holds a user-to-router binding record: its ids, the router UUID, the creation time, the SSID,
 * the MAC and the socket server IP and port. The fields are reached only through plain getters and
 * setters, with no checks.
 */
package com.talrivel.ghrouter.entity;

/**
 * fastjson model for a binding record. Every field is a String, so numeric values arrive as text and
 * read as null when absent.
 */
public class UserBindRouterEntity {

    private String UR_ID;
    private String UI_ID;
    private String UR_RouterUUID;
    private String UR_CreateTime;
    private String SSID;
    private String MAC;
    /**
     * IP and port are kept as separate strings. Turning the port into a number is left to callers,
     * and Integer.parseInt on null or non-digit text throws NumberFormatException.
     */
    private String SocketServer_IP;
    private String SocketServer_Port;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getUR_ID() {
        return UR_ID;
    }

    public void setUR_ID(String UR_ID) {
        this.UR_ID = UR_ID;
    }

    public String getUI_ID() {
        return UI_ID;
    }

    public void setUI_ID(String UI_ID) {
        this.UI_ID = UI_ID;
    }

    public String getUR_RouterUUID() {
        return UR_RouterUUID;
    }

    public void setUR_RouterUUID(String UR_RouterUUID) {
        this.UR_RouterUUID = UR_RouterUUID;
    }

    public String getUR_CreateTime() {
        return UR_CreateTime;
    }

    public void setUR_CreateTime(String UR_CreateTime) {
        this.UR_CreateTime = UR_CreateTime;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getSocketServer_IP() {
        return SocketServer_IP;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare
     * assignment reaches the field.
     */
    public void setSocketServer_IP(String socketServer_IP) {
        SocketServer_IP = socketServer_IP;
    }

    public String getSocketServer_Port() {
        return SocketServer_Port;
    }

    public void setSocketServer_Port(String socketServer_Port) {
        SocketServer_Port = socketServer_Port;
    }
}
