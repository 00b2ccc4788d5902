/*
 * Holds the router URL pattern and the default socket server address and port, which PrefUtils
 * returns when nothing is stored.
 */
package com.talrivel.ghrouter.utils;

public class Content {
    /**
     * String.format puts the router host in place of %s, between the scheme and the /ubus/ path.
     */
    public static final String RouterIp = "http://%s/ubus/";

    /**
     * Can be overridden with the ghrouter.socketserver system property; the setter changes it at
     * run time for later PrefUtils reads.
     */
    public static String SocketServerAdd = System.getProperty("ghrouter.socketserver", "192.168.9.1");
    public static int SocketAServerPort = 6667;

    public static final String RouterUUID = "3d486f42-5d05-414b-b866-3483b159bb98";

    public static String getSocketServerAdd() {
        return SocketServerAdd;
    }

    public static void setSocketServerAdd(String socketServerAdd) {
        SocketServerAdd = socketServerAdd;
    }

    public static int getSocketAServerPort() {
        return SocketAServerPort;
    }

    public static void setSocketAServerPort(int socketAServerPort) {
        SocketAServerPort = socketAServerPort;
    }
}
