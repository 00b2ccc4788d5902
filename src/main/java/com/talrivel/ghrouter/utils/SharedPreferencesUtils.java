/*
 * Wraps SharedPreferences in two ways: an instance binds to a named file and stores whole objects
 * as JSON text, while the static methods read and write account and router fields in one shared
 * file. Every write goes through commit, which blocks until the value is written, so all saves
 * here are synchronous. Objects stored through an instance are visible to the static readers only
 * if that instance was opened with the same file name.
 */
package com.talrivel.ghrouter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * 本地保存：静态方法存账号、路由器会话等；实例按文件名保存对象（JSON）
 */
public class SharedPreferencesUtils {
    /**
     * The single file behind all static accessors; an instance created with this same name would
     * read and write the same store.
     */
    private static final String FILE_NAME = "router_config";
    private static final String USER_NAME = "userName";
    private static final String SESSION_ID = "sessionID";
    private static final String IS_BIND_FIRST = "isBindFirst";
    private static final String IS_SHOW = "isShow";
    private static final String ROUTER_UUID = "routerUuid";
    private static final String ROUTER_NAME = "routerName";
    private static final String ROUTER_PWD = "routerPwd";

    /**
     * Backing store of an instance, fixed at construction to the file name passed in.
     */
    private SharedPreferences sharedPreferences;

    public SharedPreferencesUtils(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 以 JSON 保存对象
     */
    public void setObject(String key, Object object) {
        // Only what the JSON serializer picks up from the object is stored, so getObject must be
        // given a class that it can rebuild from that text.
        sharedPreferences.edit().putString(key, JSON.toJSONString(object)).commit();
    }

    /**
     * 读取保存的对象，没有时返回 null
     */
    public <T> T getObject(String key, Class<T> clazz) {
        // The text is parsed again on each call, so each call returns a new object built from the
        // stored JSON.
        return JSON.parseObject(sharedPreferences.getString(key, null), clazz);
    }

    /**
     * Opens the shared file on every call; the platform caches the SharedPreferences instance per
     * name, so repeated calls stay cheap.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static void saveUserName(Context context, String userName) {
        putString(context, USER_NAME, userName);
    }

    public static String readUserName(Context context) {
        return getPrefs(context).getString(USER_NAME, "");
    }

    /**
     * 路由器 ubus 登录得到的会话
     */
    public static void saveSessionID(Context context, String sessionID) {
        putString(context, SESSION_ID, sessionID);
    }

    public static String readSessionID(Context context) {
        return getPrefs(context).getString(SESSION_ID, "00000000000000000000000000000000");
    }

    /**
     * true：通过局域网直接访问路由器；false：通过长连接
     */
    public static void isBindFirst(Context context, boolean isBindFirst) {
        // Writes the flag that readIsBindFirst returns; it reads false until this has been called.
        putBoolean(context, IS_BIND_FIRST, isBindFirst);
    }

    public static boolean readIsBindFirst(Context context) {
        return getPrefs(context).getBoolean(IS_BIND_FIRST, false);
    }

    /**
     * 是否已绑定路由器
     */
    public static void isShow(Context context, boolean isShow) {
        // Writes the flag that readIsShow returns; it reads false until first saved.
        putBoolean(context, IS_SHOW, isShow);
    }

    public static boolean readIsShow(Context context) {
        return getPrefs(context).getBoolean(IS_SHOW, false);
    }

    public static void saveRouterUuid(Context context, String uuid) {
        putString(context, ROUTER_UUID, uuid);
    }

    public static void saveRouterName(Context context, String routerName) {
        putString(context, ROUTER_NAME, routerName);
    }

    public static void saveRouterPwd(Context context, String routerPwd) {
        putString(context, ROUTER_PWD, routerPwd);
    }

    public static String readRouterPwd(Context context) {
        return getPrefs(context).getString(ROUTER_PWD, "");
    }
}
