/*
 * Holds the router's wallet-account reply: an int status saying whether an account is set, and the
 * account string.
 */
package com.talrivel.ghrouter.entity;

/**
 * 路由器读取钱包账户Bean
 */

public class WalletAccountEntity {
    /**
     * Status	int	状态（”0-账户为空；1-账户不为空”）
     * WalletAccount	string	钱包账户
     */

    private int Status;
    private String WalletAccount;

    /**
     * Status is an int, so an unset object reads 0 here.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getWalletAccount() {
        return WalletAccount;
    }

    public void setWalletAccount(String walletAccount) {
        WalletAccount = walletAccount;
    }
}
