/*
 * Holds one router's redeemable quantity and its list of code entries.
 */
package com.talrivel.ghrouter.entity;

import java.util.List;

/**
 * 爱奇艺会员兑换：每台路由器的可兑换数量与已兑换码
 */
public class VipGetEntity {

    private String Router_UUID;
    private int Qualification_QTY;
    /**
     * Entries can mix redeemed codes with placeholder entries that carry only a router id, so test
     * each entry's fields before display.
     */
    private List<CodeListBean> CodeList;

    public String getRouter_UUID() {
        return Router_UUID;
    }

    public void setRouter_UUID(String Router_UUID) {
        this.Router_UUID = Router_UUID;
    }

    public int getQualification_QTY() {
        return Qualification_QTY;
    }

    public void setQualification_QTY(int Qualification_QTY) {
        this.Qualification_QTY = Qualification_QTY;
    }

    public List<CodeListBean> getCodeList() {
        return CodeList;
    }

    public void setCodeList(List<CodeListBean> CodeList) {
        this.CodeList = CodeList;
    }
}
