/*
 * Stand-in for the LeanCloud Android SDK (not served by any registry): a small working
 * replacement that talks to the in-process server in stubs/cloudserver. See README.
 */
package com.avos.avoscloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The JSON form of values between the SDK and the server, as in LeanCloud's REST API: objects,
 * pointers, files and dates are maps tagged with "__type".
 */
final class Wire {
    private Wire() {
    }

    /**
     * A deep copy through JSON text, into HashMaps, ArrayLists and plain numbers.
     */
    static Object copy(Object value) {
        return value == null ? null : plain(JSON.parse(JSON.toJSONString(value)));
    }

    static Object parse(String json) {
        return plain(JSON.parse(json));
    }

    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (Object item : (JSONArray) value) {
                list.add(plain(item));
            }
            return list;
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).doubleValue();
        }
        return value;
    }

    /**
     * full writes nested objects whole (for parcels); otherwise they go as pointers (for saves).
     */
    static Object encode(Object value, boolean full) {
        if (value instanceof AVObject) {
            AVObject object = (AVObject) value;
            return full ? object.toWire() : pointer(object.getClassName(), object.getObjectId());
        } else if (value instanceof AVFile) {
            Map<String, Object> file = tagged("File");
            file.put("name", ((AVFile) value).getName());
            file.put("url", ((AVFile) value).getUrl());
            return file;
        } else if (value instanceof Date) {
            Map<String, Object> date = tagged("Date");
            date.put("iso", formatDate((Date) value));
            return date;
        } else if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), encode(entry.getValue(), full));
            }
            return map;
        } else if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(encode(item, full));
            }
            return list;
        }
        return value;
    }

    /**
     * Turns the JSON form back into values. With objects false (plain cloud calls) tagged objects
     * stay maps, as callFunction answers them; otherwise they become AVObjects of their registered
     * classes.
     */
    static Object decode(Object wire, boolean objects) {
        if (wire instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) wire;
            Object type = map.get("__type");
            if (objects && ("Object".equals(type) || "Pointer".equals(type))) {
                AVObject object = AVObject.create((String) map.get("className"));
                object.fillFromWire(map);
                return object;
            } else if ("File".equals(type)) {
                return new AVFile((String) map.get("name"), (String) map.get("url"));
            } else if ("Date".equals(type)) {
                return parseDate((String) map.get("iso"));
            }
            HashMap<String, Object> result = new HashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.put(String.valueOf(entry.getKey()), decode(entry.getValue(), objects));
            }
            return result;
        } else if (wire instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) wire) {
                list.add(decode(item, objects));
            }
            return list;
        }
        return wire;
    }

    static Map<String, Object> pointer(String className, String objectId) {
        Map<String, Object> pointer = tagged("Pointer");
        pointer.put("className", className);
        pointer.put("objectId", objectId);
        return pointer;
    }

    private static Map<String, Object> tagged(String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("__type", type);
        return map;
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static String formatDate(Date date) {
        return isoFormat().format(date);
    }

    static Date parseDate(String iso) {
        try {
            return iso == null ? null : isoFormat().parse(iso);
        } catch (ParseException e) {
            throw new IllegalArgumentException(iso, e);
        }
    }
}
