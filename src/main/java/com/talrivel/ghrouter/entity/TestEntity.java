/*
 * Two package-private String fields with public accessors; nothing is checked, and both stay null
 * until set.
 */
package com.talrivel.ghrouter.entity;

public class TestEntity {
    String classna;
    String sex;

    public String getClassna() {
        return classna;
    }

    public void setClassna(String classna) {
        this.classna = classna;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

}
