/*
 * Builds JSON request strings from a string map. JsonUtilMaps writes the map as a flat object; the
 * other three put the map under "data" beside an "id" protocol number, and add a "session_Id" or
 * an "other" key. Each catches any exception, prints it and returns null instead of throwing, so
 * callers must handle a null result.
 */
package com.talrivel.ghrouter.http;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求数据封装类
 */
public class JsonUtils {
   /*
   * 不包含全局参数
   * */

    public static String JsonUtilMaps(Map<String,String> maps){

        // A null map makes keySet throw a NullPointerException, which the catch below turns into a
        // null return.
        JSONObject jsobject = new JSONObject();
//        传递数据
        try {
            for (Object key : maps.keySet()) {
                jsobject.put(key.toString(), maps.get(key));
        }

            return jsobject.toString();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        // Reached only when the try block failed, so null here always means an error.
        return null;
    }


    /*
    * 默认
    * */
    public static String JsonUtil(String id,Map<String, String> maps) {
        // With id "5" and a map holding a = "1", the result is like {"id":"5","data":{"a":"1"}};
        // the order of keys in the string is not fixed.
        try {

             JSONObject jsobject = new JSONObject();
//        传递数据
            for (Object key : maps.keySet()) {
                // Android's JSONObject.put drops a key whose value is null, so map entries with
                // null values are left out of "data".
                jsobject.put(key.toString(), maps.get(key));
            }

             JSONObject jsonobject = new JSONObject();
//        设置协议号
             jsonobject.put("id",id);
//        参数json串
             jsonobject.put("data", jsobject);

            return jsonobject.toString();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return null;
    }

    /*
    * Token
    * */
    public static String JsonUtilToken(String id,Map<String, String> maps ,String session_Id) {
        // Builds the same "id" and "data" structure as JsonUtil, then adds the session value at
        // the top level beside them.
        try {

            JSONObject jsobject = new JSONObject();
//        传递数据
            for (Object key : maps.keySet()) {
                jsobject.put(key.toString(), maps.get(key));
            }

            JSONObject jsonobject = new JSONObject();
//        设置协议号
            jsonobject.put("id",id);
//        参数json串
            jsonobject.put("data", jsobject);

            // A null session_Id removes the key, so the request then carries no "session_Id" at
            // all.
            jsonobject.put("session_Id", session_Id);

            return jsonobject.toString();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return null;
    }


    /*
   * 返回other
   * */

    public static String JsonUtil(String id,Map<String, String> maps ,String other) {
        // Same as JsonUtil, with the extra string put at the top level under "other".
        try {

            JSONObject jsobject = new JSONObject();
//        传递数据
            for (Object key : maps.keySet()) {
                jsobject.put(key.toString(), maps.get(key));
            }

            JSONObject jsonobject = new JSONObject();
//        设置协议号
            jsonobject.put("id",id);
//        参数json串
            jsonobject.put("data", jsobject);

            jsonobject.put("other", other);

            return jsonobject.toString();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return null;
    }



}
