package com.dornebex.floatingView.config;

import com.dornebex.floatingView.FloatingViewController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FloatingUrlConfig {
    private static List<String> URLLIST = new ArrayList<String>();
    private static int isOnFloat;
    private static boolean isOpenFloat;
    private static FloatingViewController CONTROLLER;

    public static List<String> getURLLIST() {
        return URLLIST;
    }

    public static void setURLLIST(List<String> list) {
        URLLIST = list;
    }

    public static void setIsOnFloat(int on) {
        isOnFloat = on;
    }

    public static void setIsOpenFloat(boolean open) {
        isOpenFloat = open;
    }

    public static void setCONTROLLER(FloatingViewController controller) {
        CONTROLLER = controller;
    }

    public static Map<String, Object> getJsonData(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
