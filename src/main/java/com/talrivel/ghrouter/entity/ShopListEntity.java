/*
 * Holds the display name of one top-up amount option.
 */
package com.talrivel.ghrouter.entity;

/**
 * 充值金额选项
 */
public class ShopListEntity {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
