/*
 * Fills the shipping info of already-parsed order beans from the raw response JSON. Each method
 * reads Body.Data from the JSON as untyped Gson maps and takes each entry's ShippingInfo object.
 * That object is turned back into JSON and then into the typed ShippingInfoBean, which is set on
 * the matching part of the bean passed in. Errors of any kind are caught and logged, and the bean
 * is returned in whatever state it reached.
 */
package com.talrivel.ghrouter.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivel.ghrouter.entity.ExchangeRecordBean;
import com.talrivel.ghrouter.entity.TwiceOrderBean;

import java.util.List;
import java.util.Map;

/**
 * 描述：json工具类
 */

public class JsonUtils {
    //收益服务二次订单详情
    public static TwiceOrderBean getWhechatTagetdBean(String json, TwiceOrderBean old) {
        Gson gson = new Gson();
        try {
            Map<String, Map<String, Object>> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (map.size() > 0) {
                Map<String, Object> map_data = map.get("Body");
                if (map_data != null) {
                    // A missing Data key gives null here, and the size call then throws; the catch
                    // below turns that into a log entry.
                    List<Map<String, Object>> infolist = (List<Map<String, Object>>) map_data.get("Data");
                    if (infolist.size() > 0) {
                        for (int i = 0; i < infolist.size(); i++) {
                            Map<String, Object> info = (Map<String, Object>) infolist.get(i).get("ShippingInfo");
                            if (info != null) {
                                // Round-tripping through JSON converts the untyped map into the
                                // typed bean.
                                String jsonStr = gson.toJson(info);
                                // The target is a single data object, so when several entries
                                // carry ShippingInfo, the last one wins.
                                old.getBody().getData().setShippingInfo_cust(gson.fromJson(jsonStr, TwiceOrderBean.BodyBean.DataBean.ShippingInfoBean.class));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("解析出错", e.getLocalizedMessage() + " ");
        }
        return old;
    }

    //兑换服务记录详情
    public static ExchangeRecordBean getTureRecordBean(String json, ExchangeRecordBean old) {
        Gson gson = new Gson();
        try {
            Map<String, Map<String, Object>> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (map.size() > 0) {
                Map<String, Object> map_data = map.get("Body");
                if (map_data != null) {
                    List<Map<String, Object>> infolist = (List<Map<String, Object>>) map_data.get("Data");
                    if (infolist.size() > 0) {
                        for (int i = 0; i < infolist.size(); i++) {
                            Map<String, Object> info = (Map<String, Object>) infolist.get(i).get("ShippingInfo");
                            if (info != null) {
                                String jsonStr = gson.toJson(info);
                                // Entries are matched by index, so old must hold at least as many
                                // data items as the JSON; an out-of-range index ends the loop
                                // through the catch, keeping the entries already set.
                                old.getBody().getData().get(i).setShippingInfo_cust(gson.fromJson(jsonStr, ExchangeRecordBean.BodyBean.DataBean.ShippingInfoBean.class));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("解析出错", e.getLocalizedMessage() + " ");
        }
        return old;
    }

    public static ExchangeRecordBean getMyTureRecordBean(String json) {
        return null;
    }
}
