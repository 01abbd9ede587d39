// Stand-in for fastjson's JSONObject: a JSON object over a Map (kept in its own key order), parsed with org.json.
package com.alibaba.fastjson;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JSONObject {
    private final Map map;

    public JSONObject(Map map) {
        this.map = map;
    }

    public static JSONObject parseObject(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return (JSONObject) wrap(new org.json.JSONObject(text));
        } catch (org.json.JSONException e) {
            // Bad input throws IllegalArgumentException in this stub, where fastjson throws its
            // own JSONException.
            throw new IllegalArgumentException("not a JSON object: " + e.getMessage(), e);
        }
    }

    public Object get(String key) {
        return map.get(key);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public String toJSONString() {
        StringBuilder sb = new StringBuilder();
        write(sb, this);
        return sb.toString();
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    /** org.json values to fastjson ones */
    static Object wrap(Object value) throws org.json.JSONException {
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject o = (org.json.JSONObject) value;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, wrap(o.get(k)));
            }
            return new JSONObject(m);
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray a = (org.json.JSONArray) value;
            JSONArray list = new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                list.list.add(wrap(a.get(i)));
            }
            return list;
        }
        // Numbers keep org.json's types, so a decimal comes back as a Double, where fastjson gives
        // a BigDecimal by default.
        return value == org.json.JSONObject.NULL ? null : value;
    }

    static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof JSONObject || value instanceof Map) {
            Map<?, ?> m = value instanceof JSONObject ? ((JSONObject) value).map : (Map<?, ?>) value;
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                // Null values are written out as "key":null here, where fastjson by default leaves
                // such entries out.
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof JSONArray || value instanceof Collection || value.getClass().isArray()) {
            sb.append('[');
            if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    if (i > 0) sb.append(',');
                    write(sb, Array.get(value, i));
                }
            } else {
                boolean first = true;
                for (Object o : value instanceof JSONArray ? ((JSONArray) value).list : (Collection<?>) value) {
                    if (!first) sb.append(',');
                    first = false;
                    write(sb, o);
                }
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            quote(sb, value.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
