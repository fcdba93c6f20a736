/*
 * Stand-in for the LeanCloud Android SDK (not served by any registry): a small working
 * replacement that talks to the in-process server in stubs/cloudserver. See README.
 */
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A row of a server class. Values set with put are sent by the next save; the rest stay as the
 * server last answered them.
 */
public class AVObject implements Parcelable {
    private static final Map<String, Class<? extends AVObject>> SUBCLASSES = new HashMap<>();

    private final String className;
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private final Map<String, Object> serverData = new HashMap<>();
    private final Set<String> dirtyKeys = new HashSet<>();

    public AVObject() {
        AVClassName name = getClass().getAnnotation(AVClassName.class);
        className = name != null ? name.value() : getClass().getSimpleName();
    }

    AVObject(String className) {
        this.className = className;
    }

    /**
     * Objects of the subclass's server class are then made as instances of it.
     */
    public static void registerSubclass(Class<? extends AVObject> subclass) {
        SUBCLASSES.put(subclass.getAnnotation(AVClassName.class).value(), subclass);
    }

    static AVObject create(String className) {
        if ("_User".equals(className)) {
            return new AVUser();
        }
        Class<? extends AVObject> subclass = SUBCLASSES.get(className);
        if (subclass == null) {
            return new AVObject(className);
        }
        try {
            return subclass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Object get(String key) {
        return serverData.get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public List getList(String key) {
        Object value = get(key);
        return value instanceof List ? (List) value : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        Object value = get(key);
        return value instanceof AVObject ? (T) value : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVUser> T getAVUser(String key) {
        Object value = get(key);
        return value instanceof AVUser ? (T) value : null;
    }

    public AVFile getAVFile(String key) {
        Object value = get(key);
        return value instanceof AVFile ? (AVFile) value : null;
    }

    public void put(String key, Object value) {
        serverData.put(key, value);
        dirtyKeys.add(key);
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        final Map<String, Object> fields = dirtyFields();
        AVOSCloud.request(server -> server.save(className, objectId, fields, AVUser.session()), wire -> {
            applySaved(fields.keySet(), wire);
            return null;
        }, callback);
    }

    /**
     * Saves every object in one batch request, one after the other.
     */
    public static void saveAllInBackground(Collection<? extends AVObject> objects) {
        final List<AVObject> list = new ArrayList<>(objects);
        final List<Map<String, Object>> batch = new ArrayList<>();
        for (AVObject object : list) {
            Map<String, Object> request = new HashMap<>();
            request.put("className", object.className);
            request.put("objectId", object.objectId);
            request.put("fields", object.dirtyFields());
            batch.add(request);
        }
        AVOSCloud.request(server -> server.saveAll(batch, AVUser.session()), wire -> {
            List<?> replies = (List<?>) wire;
            for (int i = 0; i < list.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> fields = (Map<String, Object>) batch.get(i).get("fields");
                list.get(i).applySaved(fields.keySet(), replies.get(i));
            }
            return null;
        }, null);
    }

    /**
     * Reloads every field from the server.
     */
    public void fetchInBackground(GetCallback<AVObject> callback) {
        AVOSCloud.request(server -> server.fetch(className, objectId, AVUser.session()), wire -> {
            serverData.clear();
            dirtyKeys.clear();
            fillFromWire((Map<?, ?>) wire);
            return this;
        }, callback);
    }

    private Map<String, Object> dirtyFields() {
        Map<String, Object> fields = new HashMap<>();
        for (String key : objectId == null ? serverData.keySet() : dirtyKeys) {
            fields.put(key, serverData.get(key));
        }
        return (Map<String, Object>) Wire.encode(fields, false);
    }

    private void applySaved(Set<String> sentKeys, Object reply) {
        Map<?, ?> saved = (Map<?, ?>) reply;
        objectId = (String) saved.get("objectId");
        if (saved.get("createdAt") != null) {
            createdAt = Wire.parseDate((String) saved.get("createdAt"));
        }
        updatedAt = Wire.parseDate((String) saved.get("updatedAt"));
        dirtyKeys.removeAll(sentKeys);
    }

    void fillFromWire(Map<?, ?> wire) {
        for (Map.Entry<?, ?> entry : wire.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if ("objectId".equals(key)) {
                objectId = (String) value;
            } else if ("createdAt".equals(key)) {
                createdAt = Wire.parseDate((String) value);
            } else if ("updatedAt".equals(key)) {
                updatedAt = Wire.parseDate((String) value);
            } else if (!"__type".equals(key) && !"className".equals(key)) {
                readField(key, Wire.decode(value, true));
            }
        }
    }

    void readField(String key, Object value) {
        serverData.put(key, value);
    }

    Map<String, Object> toWire() {
        @SuppressWarnings("unchecked")
        Map<String, Object> wire = (Map<String, Object>) Wire.encode(serverData, true);
        wire.put("__type", "Object");
        wire.put("className", className);
        wire.put("objectId", objectId);
        if (createdAt != null) {
            wire.put("createdAt", Wire.formatDate(createdAt));
        }
        if (updatedAt != null) {
            wire.put("updatedAt", Wire.formatDate(updatedAt));
        }
        return wire;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(toWire()));
    }

    public static final Creator<AVObject> CREATOR = new Creator<AVObject>() {
        @Override
        public AVObject createFromParcel(Parcel source) {
            return (AVObject) Wire.decode(Wire.parse(source.readString()), true);
        }

        @Override
        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    };
}
