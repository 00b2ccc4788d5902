/*
 * Holds a server IP string and an int port. The port is not range-checked, so values outside 0 to
 * 65535 are kept, and an unset port reads 0.
 */
package com.talrivel.ghrouter.entity;

public class SocketBean {

    private String SocketServerIP;
    private int SocketServerPort;

    public String getSocketServerIP() {
        return SocketServerIP;
    }

    public void setSocketServerIP(String SocketServerIP) {
        this.SocketServerIP = SocketServerIP;
    }

    public int getSocketServerPort() {
        return SocketServerPort;
    }

    public void setSocketServerPort(int SocketServerPort) {
        this.SocketServerPort = SocketServerPort;
    }
}
