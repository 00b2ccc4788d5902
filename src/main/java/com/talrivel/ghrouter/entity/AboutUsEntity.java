/*
 * Mutable holder for four strings: an ID, content text, a website and a telephone. Each has a
 * getter and setter with no validation, and each field reads null until set.
 */
package com.talrivel.ghrouter.entity;

public class AboutUsEntity {
    private String SA_ID;
    private String SA_Content;
    private String SA_WebSite;
    private String SA_Telephone;

    public String getSA_ID() {
        return SA_ID;
    }

    public void setSA_ID(String SA_ID) {
        this.SA_ID = SA_ID;
    }

    public String getSA_Content() {
        return SA_Content;
    }

    public void setSA_Content(String SA_Content) {
        this.SA_Content = SA_Content;
    }

    public String getSA_WebSite() {
        return SA_WebSite;
    }

    public void setSA_WebSite(String SA_WebSite) {
        this.SA_WebSite = SA_WebSite;
    }

    public String getSA_Telephone() {
        return SA_Telephone;
    }

    public void setSA_Telephone(String SA_Telephone) {
        this.SA_Telephone = SA_Telephone;
    }
}
