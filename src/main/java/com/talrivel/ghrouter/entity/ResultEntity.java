/*
 * Gathers many independent response fields in one Serializable class: network addresses, RAM and
 * CPU figures, version and release strings, a session string with timeout and expiry, a nested
 * DataBean and a list of DeviceInfoListEntity. No field is required and none depends on another,
 * so an instance may have only some of them set. The rest keep their defaults: null for references
 * and 0 for ints.
 */
package com.talrivel.ghrouter.entity;

import java.io.Serializable;
import java.util.List;

public class ResultEntity implements Serializable {


    private String WanDns;

    private int status;
    private String upgrade;
    /**
     * download_progress and upgrade are kept as text, so a caller that needs a number must parse
     * them and handle text that is not numeric.
     */
    private String download_progress;
    private String distrib_log;
    private String distrib_release;
    /**
     * cpu_occupy, total_ram and free_ram are ints with no derived values here. A ratio computed
     * from them needs floating point: free_ram 256 over total_ram 1024 gives 0 with integer
     * division but 0.25 as 256.0 / 1024.
     */
    private int cpu_occupy;
    private int total_ram;
    private int free_ram;
    private String version;
    private String platform;
    private String ubus_rpc_session;
    private int timeout;
    private int expires;
    private String ipaddr;
    private String netmask;
    private String macaddr;
    /**
     * Null until setData runs, so getData().getUsername() needs a null check on getData() first.
     */
    private DataBean data;
    private int uptime;
    private String wan_gateway;
    private String wan_proto;
    private String wan_ip;
    private String uuid;

    /**
     * The list is null when the key is absent.
     */
    private List<DeviceInfoListEntity> info;

    public String getDownload_progress() {
        return download_progress;
    }

    public void setDownload_progress(String download_progress) {
        this.download_progress = download_progress;
    }



    /**
     * Returns the stored list itself, not a copy, so edits through it change this entity. Its
     * elements must be serializable for the whole entity to serialize.
     */
    public List<DeviceInfoListEntity> getInfo() {
        return info;
    }

    public void setInfo(List<DeviceInfoListEntity> info) {
        this.info = info;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getWan_proto() {
        return wan_proto;
    }

    public void setWan_proto(String wan_proto) {
        this.wan_proto = wan_proto;
    }

    public String getWan_ip() {
        return wan_ip;
    }

    public void setWan_ip(String wan_ip) {
        this.wan_ip = wan_ip;
    }

    public String getWan_gateway() {
        return wan_gateway;
    }

    public void setWan_gateway(String wan_gateway) {
        this.wan_gateway = wan_gateway;
    }

    public int getUptime() {
        return uptime;
    }

    public void setUptime(int uptime) {
        this.uptime = uptime;
    }


    public String getUbus_rpc_session() {
        return ubus_rpc_session;
    }

    public void setUbus_rpc_session(String ubus_rpc_session) {
        this.ubus_rpc_session = ubus_rpc_session;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    public String getWanDns() {
        return WanDns;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the field
     * without this.
     */
    public void setWanDns(String wanDns) {
        WanDns = wanDns;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getTotal_ram() {
        return total_ram;
    }

    public void setTotal_ram(int total_ram) {
        this.total_ram = total_ram;
    }

    public int getFree_ram() {
        return free_ram;
    }

    public void setFree_ram(int free_ram) {
        this.free_ram = free_ram;
    }

    public int getCpu_occupy() {
        return cpu_occupy;
    }

    public void setCpu_occupy(int cpu_occupy) {
        this.cpu_occupy = cpu_occupy;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDistrib_log() {
        return distrib_log;
    }

    public void setDistrib_log(String distrib_log) {
        this.distrib_log = distrib_log;
    }

    public String getDistrib_release() {
        return distrib_release;
    }

    public void setDistrib_release(String distrib_release) {
        this.distrib_release = distrib_release;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }




    /**
     * Wraps only a username.
     */
    public static class DataBean implements Serializable {

        private String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }


}
