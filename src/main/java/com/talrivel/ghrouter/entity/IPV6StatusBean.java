/*
 * Builds a JSON-RPC request of version string, numeric id, method name and a positional params
 * list. It pairs with the result list of a reply carrying the same id.
 */
package com.talrivel.ghrouter.entity;

import java.util.List;

/**
 * IPV6 命令的 JSON-RPC 请求体
 */
public class IPV6StatusBean {

    private String jsonrpc;
    private int id;
    private String method;
    /**
     * A List<Object>, so arguments of mixed types, such as strings and parameter objects, can sit
     * side by side.
     */
    private List<Object> params;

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
