/*
 * Holds a JSON-RPC reply: version, request id and a positional result list.
 */
package com.talrivel.ghrouter.entity;

import java.util.List;

/**
 * 路由器 ubus JSON-RPC 返回：result[0] 为错误码，result[1] 为返回数据
 */
public class ReouterInfoBean {

    private String jsonrpc;
    private int id;
    /**
     * Untyped elements: index 0 must be read as a number and index 1 cast to the expected map or
     * list.
     */
    private List<Object> result;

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

    public List<Object> getResult() {
        return result;
    }

    public void setResult(List<Object> result) {
        this.result = result;
    }
}
