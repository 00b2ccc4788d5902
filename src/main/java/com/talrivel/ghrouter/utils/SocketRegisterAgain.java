/*
 * Builds the Register command as JSON, and either sends it through SocketUtils (startRegister) or
 * returns it (getJson). The command carries the stored user name, the router UUID from PrefUtils
 * and the source type "App". It also carries an AppKey, which is the MD5 of the user name joined
 * with a date key made from the current time.
 */
package com.talrivel.ghrouter.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.entity.CommandEntity;
import com.talrivel.ghrouter.entity.GiveServiceEntity;

public class SocketRegisterAgain {
	Context context;
	Handler handler;
	String strs;
	int what;

	public SocketRegisterAgain(Context context, Handler handler, String strs, int what) {
		this.context = context;
		this.handler = handler;
		this.strs = strs;
		this.what = what;
	}


	/***
	 * 重新注册
	 */
	public SocketRegisterAgain(Context context, Handler handler) {
		// This constructor leaves strs null and what zero; startRegister reads only context and
		// handler.
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 重新注册
	 */
	public void startRegister() {
		String userName = SharedPreferencesUtils.readUserName(context);
		GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
		CommandEntity commandEntity = new CommandEntity();
		String timeKey = System.currentTimeMillis()+"";
		String dateKey = StringUtil.DateFormatKey(Long.parseLong(timeKey));//获取AppKey
		// The key changes whenever StringUtil.DateFormatKey gives a different key for the current
		// time, so it is rebuilt on every call rather than cached.
		String appKey = StringUtil.md5(userName+dateKey);//AppKey字段加密方式为md5
		commandEntity.setAppKey(appKey);//APPKey字段
		giveServiceEntity.setCommand(commandEntity);//Command字段
		giveServiceEntity.setAPPAccount(userName);//APPAccount字段
		giveServiceEntity.setCommandType("Register");//CommandType字段
		giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());//UUID字段
		giveServiceEntity.setSourceType("App");//SourceType字段
		String giveServer = JSON.toJSONString(giveServiceEntity);//获得RegisterJSON
		// The reply is delivered to handler, with 6000 passed as the last argument of
		// SocketUtils.connect.
		SocketUtils.getInstance().connect(giveServer, context, handler, 6000);
	}

	/**
	 * Holds the same fields as startRegister, built afresh with a new AppKey, but returns the JSON
	 * instead of sending it.
	 */
	public static String getJson(Context context) {
		String userName = SharedPreferencesUtils.readUserName(context);
		GiveServiceEntity giveServiceEntity = new GiveServiceEntity();
		CommandEntity commandEntity = new CommandEntity();
		String timeKey = System.currentTimeMillis()+"";
		String dateKey = StringUtil.DateFormatKey(Long.parseLong(timeKey));//获取AppKey
		String appKey = StringUtil.md5(userName+dateKey);//AppKey字段加密方式为md5
		commandEntity.setAppKey(appKey);//APPKey字段
		giveServiceEntity.setCommand(commandEntity);//Command字段
		giveServiceEntity.setAPPAccount(userName);//APPAccount字段
		giveServiceEntity.setCommandType("Register");//CommandType字段
        giveServiceEntity.setRouterUUID(PrefUtils.getInstance().getUUID());//UUID字段
		giveServiceEntity.setSourceType("App");//SourceType字段
		return JSON.toJSONString(giveServiceEntity);//获得RegisterJSON
	}
}
