/*
 * Carries one command payload serialized with fastjson. It holds network settings (IP, mask,
 * gateway, DNS), Wi-Fi settings (encryption type, intensity, password, hidden-SSID flag), an
 * Old/New value pair, content text and the app key. It also holds the JSON-RPC style members
 * jsonrpc, id, method and params. Its superclass GiveServiceEntity.CommandEntity shares its simple
 * name, so the superclass must stay fully qualified. Inside this file the bare name CommandEntity
 * means this class.
 */
package com.talrivel.ghrouter.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/*
* 下发命令Bean
* */
public class CommandEntity extends GiveServiceEntity.CommandEntity {
    @JSONField(name = "AppKey")
    private String AppKey;
    @JSONField(name = "Content")
    private String Content;
    @JSONField(name = "IP")
    private String IP;
    @JSONField(name = "Mask")
    private String Mask;
    @JSONField(name = "Gateway")
    private String Gateway;
    @JSONField(name = "DNS")
    private String DNS;
    @JSONField(name = "EncryptType")
    private String EncryptType;
    @JSONField(name = "Intensity")
    private String Intensity;
    @JSONField(name = "Password")
    private String Password;
    /**
     * HideSSID is a String rather than a boolean, so whatever text is set is sent as is.
     */
    @JSONField(name = "HideSSID")
    private String HideSSID;
    @JSONField(name = "Old")
    private String Old;
    @JSONField(name = "New")
    private String New;
    private String jsonrpc;
    /**
     * id is a primitive, so it is always written, as 0 when never set, while unset String fields
     * are left out under fastjson's default of skipping nulls.
     */
    private int id;
    private String method;
    /**
     * params is null until set. setParams stores the caller's list itself, so later changes the
     * caller makes to that list show up in this entity.
     */
    private List<Object> params ;


    /**
     * setAppKey has no annotation; the key name comes from the annotated field and getter.
     */
    public void setAppKey(String AppKey) {
        this.AppKey = AppKey;
    }
    @JSONField(name = "AppKey")
    public String getAppKey() {
        return AppKey;
    }

    @JSONField(name = "Content")
    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    @JSONField(name = "IP")
    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    @JSONField(name = "Mask")
    public String getMask() {
        return Mask;
    }

    public void setMask(String Mask) {
        this.Mask = Mask;
    }

    @JSONField(name = "Gateway")
    public String getGateway() {
        return Gateway;
    }

    public void setGateway(String Gateway) {
        this.Gateway = Gateway;
    }

    @JSONField(name = "DNS")
    public String getDNS() {
        return DNS;
    }

    public void setDNS(String DNS) {
        this.DNS = DNS;
    }
    @JSONField(name = "EncryptType")
    public String getEncryptType() {
        return EncryptType;
    }

    public void setEncryptType(String EncryptType) {
        this.EncryptType = EncryptType;
    }
    @JSONField(name = "Intensity")
    public String getIntensity() {
        return Intensity;
    }

    public void setIntensity(String Intensity) {
        this.Intensity = Intensity;
    }
    @JSONField(name = "Password")
    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }
    @JSONField(name = "HideSSID")
    public String getHideSSID() {
        return HideSSID;
    }

    public void setHideSSID(String HideSSID) {
        this.HideSSID = HideSSID;
    }

    @JSONField(name = "Old")
    public String getOld() {
        return Old;
    }

    public void setOld(String Old) {
        this.Old = Old;
    }

    @JSONField(name = "New")
    public String getNew() {
        return New;
    }

    public void setNew(String New) {
        this.New = New;
    }

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public List<Object> getParams() {
        return params;
    }

    public void setParams(List<Object> params) {
        this.params = params;
    }
}
