/*
 * Holds the username, password and session timeout for a router login call.
 */
package com.talrivel.ghrouter.entity;

/**
 * 路由器 session.login 参数
 */
public class LoginSocketTimeOutEntity {

    private String username;
    private String password;
    /**
     * A primitive int, so an unset timeout reads as 0.
     */
    private int timeout;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
