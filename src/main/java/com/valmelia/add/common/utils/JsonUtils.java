/*
 * Builds beans from JSON by reflection: jsonObject parses the text and passes the object to
 * fromJson. fromJson creates the bean through its no-argument constructor and then calls fill.
 * fill copies each matching key into its field through convert, which recurses into fromJson for
 * nested objects and into itself for list elements. Mapping failures surface as JSONException,
 * which jsonObject turns into null.
 */
package com.valmelia.add.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Maps JSON replies onto beans: each field takes the value of the key of the same name (matched
 * without regard to case when no key has the exact name); a key that is absent leaves the field
 * as the bean's constructor set it. Nested objects and lists map onto the field's own type.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** The bean read from json, or null when json is empty or is no JSON object of that shape. */
    public static <T> T jsonObject(Class<T> type, String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return fromJson(type, new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static <T> T fromJson(Class<T> type, JSONObject json) throws JSONException {
        T bean;
        try {
            // A bean with no accessible no-argument constructor fails here, for example scoreInfo,
            // whose only constructor takes arguments.
            bean = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JSONException("no bean " + type.getName());
        }
        fill(bean, json);
        return bean;
    }

    /** Every element of the array as a bean of the given type. */
    public static <T> ArrayList<T> fromJson(Class<T> type, JSONArray array) throws JSONException {
        ArrayList<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws for an element that is not an object, so one such element fails
            // the whole list; an empty array gives an empty list.
            list.add(fromJson(type, array.getJSONObject(i)));
        }
        return list;
    }

    public static void fill(Object bean, JSONObject json) throws JSONException {
        Map<String, String> keys = new HashMap<String, String>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            keys.put(key.toLowerCase(Locale.US), key);
        }
        // Subclass fields are filled first, then inherited ones up to Object, so inherited private
        // fields are filled as well.
        for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // An exact name match wins; otherwise the lower-cased name is looked up, so a
                // field ADDURL takes a key addurl.
                String key = json.has(field.getName()) ? field.getName()
                        : keys.get(field.getName().toLowerCase(Locale.US));
                if (key == null) {
                    continue;
                }
                Object value = json.get(key);
                // Setting null into a primitive field would throw, so a JSON null leaves the field
                // at its default.
                if (value == JSONObject.NULL && field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(bean, convert(field.getType(), field.getGenericType(), value));
                } catch (IllegalAccessException e) {
                    throw new JSONException(field.getName());
                }
            }
        }
    }

    private static Object convert(Class<?> type, Type generic, Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        try {
            if (type == String.class) {
                // Any value becomes text, e.g. the number 5 gives "5" and a nested object gives
                // its JSON text.
                return value.toString();
            } else if (type == boolean.class || type == Boolean.class) {
                // Text other than true, in any case, gives false, so "1" or "yes" maps to false.
                return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
            } else if (type == int.class || type == Integer.class) {
                // A fractional number is truncated, so 3.9 gives 3; text is trimmed first, so " 42
                // " gives 42.
                return value instanceof Number ? ((Number) value).intValue()
                        : Integer.valueOf(value.toString().trim());
            } else if (type == long.class || type == Long.class) {
                return value instanceof Number ? ((Number) value).longValue()
                        : Long.valueOf(value.toString().trim());
            } else if (type == double.class || type == Double.class) {
                return value instanceof Number ? ((Number) value).doubleValue()
                        : Double.valueOf(value.toString().trim());
            }
        } catch (NumberFormatException e) {
            throw new JSONException("not a number: " + value);
        }
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            // A raw List field, or one whose type argument is not a plain class, gets its elements
            // as strings.
            Type element = generic instanceof ParameterizedType
                    ? ((ParameterizedType) generic).getActualTypeArguments()[0] : String.class;
            Class<?> elementType = element instanceof Class ? (Class<?>) element : String.class;
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(elementType, elementType, array.get(i)));
            }
            return list;
        }
        if (value instanceof JSONObject) {
            return fromJson(type, (JSONObject) value);
        }
        // Reached for a type that convert has no branch for, such as float, or when a field of one
        // of the handled types receives a value it cannot convert.
        throw new JSONException("cannot map " + value + " to " + type.getName());
    }
}
