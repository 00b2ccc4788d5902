/*
 * Singleton wrapper around the private SharedPreferences file yunzhitx, which stores login,
 * router, location and socket settings. getInstance creates the instance on first use from the
 * application context. On every call it also puts a fresh editor into the static editor field, so
 * setters must be reached through getInstance. Each setter writes one key and commits it
 * synchronously, and each getter reads the same key with its own default. The socket address and
 * port getters fall back to Content's current static values when nothing is stored.
 */
package com.talrivel.ghrouter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrivel.ghrouter.app.MyApplication;

public final class PrefUtils {
    private static PrefUtils instance;
    /**
     * Static and set by the constructor; every getter reads from it directly.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Shared by all setters and replaced with a new editor on each getInstance call.
     */
    private static SharedPreferences.Editor editor;
    public static final String PREFERENCE_NAME = "yunzhitx";

    private PrefUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static PrefUtils getInstance() {

        if (instance == null) {
            instance = new PrefUtils(MyApplication.getInstance());
        }
        // Runs on every call, not only the first, so each getInstance call gives the setters a new
        // editor.
        editor = mSharedPreferences.edit();
        return instance;
    }

    public void setUserName(String id) {
        editor.putString("username", id);
        // commit writes to disk on the calling thread and returns a success flag, which is ignored
        // here.
        editor.commit();
    }

    /**
     * 获得当前用户的登陆ID
     *
     * @return
     */
    public String getUserName() {
        // Defaults to "1" when no user name has been saved, so callers never get null here.
        return mSharedPreferences.getString("username", "1");
    }

    public void setToken(String token) {
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * 获取token
     *
     * @return
     */
    public String getToken() {
        return mSharedPreferences.getString("token", "");
    }


    public void setRongToken(String rongToken) {
        editor.putString("rongToken", rongToken);
        editor.commit();
    }

    /**
     * 获取rongToken
     *
     * @return
     */
    public String getRongToken() {
        // Unlike getToken, this returns null when nothing is set.
        return mSharedPreferences.getString("rongToken", null);
    }

    public void setUserId(String id) {
        editor.putString("userId", id);
        editor.commit();
    }

    public void setLat(String lat) {
        editor.putString("latitude", lat);
        editor.commit();
    }
    public void setUUID(String uuid) {
        editor.putString("uuid", uuid);
        editor.commit();
    }
    public String getLat() {
        return mSharedPreferences.getString("latitude", null);
    }
    public String getUUID() {
        return mSharedPreferences.getString("uuid", null);
    }
    public void setLon(String lon) {
        editor.putString("longitude", lon);
        editor.commit();
    }

    /**
     * Returns the value that setLon stored under the key longitude.
     */
    public String getLot() {
        return mSharedPreferences.getString("longitude", null);
    }

    /**
     * 获得当前用户的ID
     *
     * @return
     */
    public String getUserId() {
        return mSharedPreferences.getString("userId", null);
    }





    public void setFirstIns(boolean isfirstins) {
        editor.putBoolean("isfirstins", isfirstins);
        editor.commit();
    }
    public boolean getFirstIns() {
        // Stays true until setFirstIns(false) is stored, so a fresh install reads as a first
        // install.
        return mSharedPreferences.getBoolean("isfirstins", true);
    }
    public void setLoggin(boolean firstloggin) {
        editor.putBoolean("firstloggin", firstloggin);
        editor.commit();
    }
    public boolean getFirstLog() {
        return mSharedPreferences.getBoolean("firstloggin", true);
    }

    public void setSocketAdd(String socketadd){
        editor.putString("socketadd",socketadd);
        editor.commit();
    }
    public String getSocketAdd() {
        // The default is read from Content at call time, so a change made through
        // Content.setSocketServerAdd affects later reads until an address is stored here.
        return mSharedPreferences.getString("socketadd", Content.SocketServerAdd);
    }

    public void setSocketPort(int port){
        // Stored under the key port; the outer port uses the key outport.
        editor.putInt("port",port);
        editor.commit();
    }
    public int getSocketPort() {
        return mSharedPreferences.getInt("port", Content.SocketAServerPort);
    }


    public void setOutSocketAdd(String outsocketadd){
        editor.putString("outsocketadd",outsocketadd);
        editor.commit();
    }
    public String getOutSocketAdd() {
        // Has the same default as getSocketAdd, so with no stored values the inner and outer
        // addresses are equal.
        return mSharedPreferences.getString("outsocketadd", Content.SocketServerAdd);
    }

    public void setOutSocketPort(int outport){
        editor.putInt("outport",outport);
        editor.commit();
    }
    public int getOutSocketPort() {
        return mSharedPreferences.getInt("outport", Content.SocketAServerPort);
    }

    public void setMac(String mac){
        editor.putString("mac",mac);
        editor.commit();
    }
    public String getMac(){
        return mSharedPreferences.getString("mac","");
    }
    public void setNowMac(String nowMac){
        editor.putString("nowMac",nowMac);
        editor.commit();
    }
    public String getNowMac(){
        return mSharedPreferences.getString("nowMac","");
    }
    public void setShowRouter(int show){
        editor.putInt("show",show);
        editor.commit();
    }
    public int getShowRouter(){
        // Returns 0 when it has never been set.
        return mSharedPreferences.getInt("show",0);
    }
    public void setTotalGain(String totalGain){
        editor.putString("totalGain",totalGain);
        editor.commit();
    }
    public String getTotalGain(){
        return mSharedPreferences.getString("totalGain","0");
    }
    public void saveUserPwd(String pwd){
        editor.putString("pwd",pwd);
        editor.commit();
    }
    public String getUserPwd(){
        return mSharedPreferences.getString("pwd","");
    }
    public void saveSSID(String ssid){
        editor.putString("ssid",ssid);
        editor.commit();
    }
    public String getSSID(){
        return mSharedPreferences.getString("ssid","");
    }
    public boolean isPrepare(){
        return mSharedPreferences.getBoolean("prepare",false);
    }
    public void setPrepare(boolean prepare){
        editor.putBoolean("prepare",prepare);
        editor.commit();
    }
    public void setAdAddr(String addr){
        editor.putString("addr",addr);
       editor.commit();
    }
    public String getAdAddr(){
        return mSharedPreferences.getString("addr","");
    }

}
