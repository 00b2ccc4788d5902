/*
 * Talks to the router through the gateway of the current WiFi network: it reads the gateway
 * address from DHCP, turns it into dotted form and posts login data to that address's ubus
 * endpoint, handing the reply to a Handler. getPsdnIp separately finds this device's first
 * non-loopback IPv4 address. The instance is lazily created and shared.
 */
package com.talrivel.ghrouter.http;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.talrivel.ghrouter.app.BaseController;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.xutils.http.RequestParams;

public class SocketController extends BaseController {
    private static SocketController instance;

    private SocketController() {

    }

    public static SocketController getInstance() {
        if (instance == null) {
            instance = new SocketController();
        }
        return instance;
    }

    /**
     * Uses the gateway from the WiFi DHCP lease, so the address is only meaningful while connected
     * to the router's WiFi.
     */
    private String getGateWay(Context context){
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wifi.getDhcpInfo();
        return intToIp(d.gateway);
    }

   //将整数形式的IP地址转换为点分十进制字符串
    private String intToIp(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "."
                + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
    }

    /**
     * The what code is passed back unchanged with the reply, so the caller's Handler can tell this
     * reply apart from others.
     */
    public void LoginRouter(Context context , Handler handler,  String data, final int what) {

        // The URL is rebuilt on every call, so a change of WiFi network between calls is picked
        // up.
        String lan_IP =String.format("http://%s/ubus/",getGateWay(context));
        // data is the raw body (a body parameter with an empty name), posted to the ubus endpoint.
        RequestParams params = new RequestParams(lan_IP);
        params.addBodyParameter("",data);
        Log.i("infos","==request=>"+params);
        // Only a success callback is supplied here; how failures reach the handler is up to
        // XPostHandlerNet in BaseController.
        XPostHandlerNet(params,context,handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // The raw reply string goes to the Handler under the caller's what code without
                // parsing.
                sendMsg(handler, what, result);
            }
        });
    }

  //获取本机ip地址
    public static String getPsdnIp() {
        // Returns the empty string if no interface has a non-loopback IPv4 address or if listing
        // interfaces throws.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && (ip instanceof Inet4Address)) {
                        // 返回第一个非回环的IPv4地址
                        ipaddress = ip.getHostAddress().toString();
                        return ipaddress;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached only when no match was found or an exception was swallowed, so the value here is
        // still the empty string.
        return ipaddress;
    }

}
