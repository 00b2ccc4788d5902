/*
 * Holds one connected device's traffic rates, addresses, name, vendor text and online time. It is
 * Serializable, so it can travel whole in an Intent or Bundle; any field added later must also be
 * serializable.
 */
package com.talrivel.ghrouter.entity;

import java.io.Serializable;

/**
 * 在线设备信息：上下行速率、IP、MAC、设备名、在线时长(秒)
 */
public class DeviceInfoListEntity implements Serializable {

    /**
     * The rates are doubles, so fractional speeds keep their decimals; the units are set by the
     * data source.
     */
    private double upstream;
    private double downstream;
    private String ip;
    private String mac;
    private String device_name;
    /**
     * Whole seconds in an int. For example, 3725 splits into 1 h, 2 min and 5 s for display.
     */
    private int time;
    private String producer_info;

    public double getUpstream() {
        return upstream;
    }

    public void setUpstream(double upstream) {
        this.upstream = upstream;
    }

    public double getDownstream() {
        return downstream;
    }

    public void setDownstream(double downstream) {
        this.downstream = downstream;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getProducer_info() {
        return producer_info;
    }

    public void setProducer_info(String producer_info) {
        this.producer_info = producer_info;
    }
}
