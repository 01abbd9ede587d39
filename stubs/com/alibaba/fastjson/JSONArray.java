// Stand-in for fastjson's JSONArray: a JSON array parsed with org.json.
package com.alibaba.fastjson;

import java.util.ArrayList;
import java.util.List;

public class JSONArray {
    final List<Object> list = new ArrayList<Object>();

    public static JSONArray parseArray(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return (JSONArray) JSONObject.wrap(new org.json.JSONArray(text));
        } catch (org.json.JSONException e) {
            // Bad input throws IllegalArgumentException in this stub, where fastjson throws its
            // own JSONException.
            throw new IllegalArgumentException("not a JSON array: " + e.getMessage(), e);
        }
    }

    public int size() {
        return list.size();
    }

    public JSONObject getJSONObject(int index) {
        return (JSONObject) list.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        JSONObject.write(sb, this);
        return sb.toString();
    }
}
