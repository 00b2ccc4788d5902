/*
 * Holds USB disk details: a status code, a vendor name and two sizes.
 */
package com.talrivel.ghrouter.entity;

/**
 * USB 磁盘信息：status 为 0 表示有磁盘
 */
public class UsbDishInfo {

    private int status;
    private String vendor_name;
    /**
     * Sizes are strings as the router sends them, so comparing them needs parsing. They are
     * meaningful only when status shows a disk.
     */
    private String available_size;
    private String total_size;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    public String getAvailable_size() {
        return available_size;
    }

    public void setAvailable_size(String available_size) {
        this.available_size = available_size;
    }

    public String getTotal_size() {
        return total_size;
    }

    public void setTotal_size(String total_size) {
        this.total_size = total_size;
    }
}
