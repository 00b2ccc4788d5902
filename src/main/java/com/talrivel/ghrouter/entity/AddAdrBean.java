package com.talrivel.ghrouter.entity;

/*
* 添加收货地址Bean
* */
public class AddAdrBean {
}
