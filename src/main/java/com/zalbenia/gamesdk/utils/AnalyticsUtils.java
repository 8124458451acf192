/*
 * Keeps a list of analytics events as a JSON array under the key "data" in WdCache, each entry
 * holding an action, count, state, pay type id and money string. addData either appends a new
 * entry or, through isExist, raises the count of existing entries with the same action and state.
 * Every change is stored by putting the whole array back under "data", and cleanData stores it
 * emptied.
 */
package com.zalbenia.gamesdk.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalbenia.gamesdk.base.WdCache;

public class AnalyticsUtils {
    /**
     * data [{"action": "", "count": 1},{"action": "", "count": 2},{"action": "", "count": 3},]
     */
    public static void addData(Activity activity, String action, int count, int state, int pay_type_id, String money) {
        WdCache wdCache = WdCache.get(activity);
        JSONArray jsonArray = wdCache.getWdJSONArray("data");
        JSONObject jsonObject = new JSONObject();
        if(!jsonArray.isEmpty()) {
            if(!isExist(wdCache, jsonArray, action, state)) {
                jsonObject = new JSONObject();
                jsonObject.put("action", action);
                jsonObject.put("count", count);
                jsonObject.put("state", state);
                jsonObject.put("pay_type_id", pay_type_id);
                jsonObject.put("money", money);
                jsonArray.add(jsonObject);
                wdCache.put("data", jsonArray);
            }
        } else {
            jsonObject = new JSONObject();
            jsonObject.put("action", action);
            jsonObject.put("count", count);
            jsonObject.put("state", state);
            jsonObject.put("pay_type_id", pay_type_id);
            jsonObject.put("money", money);
            jsonArray.add(jsonObject);
            wdCache.put("data", jsonArray);
        }
    }

    public static void cleanData(Activity activity) {
        WdCache wdCache = WdCache.get(activity);
        JSONArray jsonArray = wdCache.getWdJSONArray("data");
        jsonArray.clear();
        wdCache.put("data", jsonArray);
    }

    /**
     * Walks the whole array instead of stopping at the first hit, so duplicate entries with the
     * same action and state each gain one; every entry must carry action, state and count, or a
     * NullPointerException is thrown.
     */
    public static boolean isExist(WdCache wdCache, JSONArray jsonArray, String action, int state) {
        boolean matched = false;
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject entry = (JSONObject) jsonArray.get(i);
            if(entry.getString("action").equals(action) && entry.getInteger("state").intValue() == state){
                entry.put("count", entry.getInteger("count").intValue()+1);
                wdCache.put("data", jsonArray);
                matched = true;
            }
        }
        return matched;
    }

    public static void main(String[] args) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "test");
        jsonObject.put("count", 2);
        jsonObject.put("state", 1);
        jsonArray.add(jsonObject);

        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("action", "test");
        jsonObject1.put("count", 1);
        jsonObject1.put("state", 1);

        System.out.println(jsonArray.contains(jsonObject1.getString("action")));
    }

}
