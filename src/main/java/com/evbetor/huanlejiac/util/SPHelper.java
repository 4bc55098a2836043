/*
 * Reads and writes one private preferences file. On write, the typed accessor is chosen from the
 * runtime type of the value; on read, from the type of the default. Anything that is not an int,
 * boolean, float or long is stored as its string form. The logged-in user is kept as a JSON string
 * under a fixed key.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.bean.UserBean;

/**
 * SharedPreferences 存取，值的类型由存入的值或默认值决定
 */
public class SPHelper {
    private static final String FILE_NAME = "share_data";
    private static final String USER_KEY = "UserBean";

    private SPHelper() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types, including Double and null, go through String.valueOf, so null is stored
            // as the text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but later reads see the new value at once.
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof Integer) {
            // The default's type must match how the key was written; SharedPreferences throws
            // ClassCastException on a mismatch.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default is cast to String here, so it must be a String or null.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static void putUser(UserBean bean) {
        put(USER_KEY, JSON.toJSONString(bean));
    }

    public static UserBean getUser() {
        String json = (String) get(USER_KEY, "");
        // A missing or empty entry yields null, meaning no user is stored.
        return json.isEmpty() ? null : JSON.parseObject(json, UserBean.class);
    }
}
