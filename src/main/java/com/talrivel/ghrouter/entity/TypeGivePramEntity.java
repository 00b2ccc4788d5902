package com.talrivel.ghrouter.entity;

/**
 * get_wifi_info 参数：0 为 2.4G，2 为 5G
 */
public class TypeGivePramEntity {

    /**
     * Only 0 and 2 are named above. Other values pass through unchecked.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
