/*
 * Holds six properties bound to JSON through fastjson: four strings, an IPV6StatusBean object and
 * a Command object. JSONField annotations fix each key to its capitalized name, and the class has
 * no logic beyond accessors.
 */
package com.talrivel.ghrouter.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GiveServiceEntity implements Serializable{

    /**
     * The name on each field and on its getter is the same string, so both resolve to one key; a
     * rename must change both to keep the written and read keys identical.
     */
    @JSONField(name = "SourceType")
    private String SourceType;
    @JSONField(name = "APPAccount")
    private String APPAccount;
    @JSONField(name = "RouterUUID")
    private String RouterUUID;
    @JSONField(name = "CommandType")
    private String CommandType;
    @JSONField(name = "IPV6StatusBean")
    private IPV6StatusBean IPV6StatusBean;
    @JSONField(name = "Command")
    private CommandEntity Command;

    public IPV6StatusBean getIPV6StatusBean() {
        return IPV6StatusBean;
    }

    public void setIPV6StatusBean(IPV6StatusBean IPV6StatusBean) {
        this.IPV6StatusBean = IPV6StatusBean;
    }

    @JSONField(name = "SourceType")
    public String getSourceType() {
        return SourceType;
    }

    public void setSourceType(String SourceType) {
        this.SourceType = SourceType;
    }

    @JSONField(name = "APPAccount")
    public String getAPPAccount() {
        return APPAccount;
    }

    public void setAPPAccount(String APPAccount) {
        this.APPAccount = APPAccount;
    }

    @JSONField(name = "RouterUUID")
    public String getRouterUUID() {
        return RouterUUID;
    }

    public void setRouterUUID(String RouterUUID) {
        this.RouterUUID = RouterUUID;
    }

    @JSONField(name = "CommandType")
    public String getCommandType() {
        return CommandType;
    }

    public void setCommandType(String CommandType) {
        this.CommandType = CommandType;
    }

    @JSONField(name = "Command")
    public CommandEntity getCommand() {
        return Command;
    }

    public void setCommand(CommandEntity Command) {
        this.Command = Command;
    }

    /**
     * CommandEntity declares no fields, so fastjson writes it as an empty object and drops any
     * keys inside Command when reading. It does not implement Serializable, so Java serialization
     * of a GiveServiceEntity works only while Command is null.
     */
    public static class CommandEntity{
    }

}
