/*
 * Routes typed reads and writes to one of five SharedPreferences files chosen by a TYPE scope.
 * GLOBAL and BLUETOOTH_PASSWORD use fixed file names. The company, user and web-app scopes use a
 * file named from the current tenant or user taken from BaseLibReference. Every getter resolves
 * the file through getPreferences and falls back to the caller's default, null or an empty array
 * when no file can be opened, while every putter then does nothing. Objects and lists are kept as
 * Gson JSON strings and string arrays as one comma-joined string, written with synchronous
 * commit().
 */
package com.priberio.baselib.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.User;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences管理者
 */
@SuppressLint("ApplySharedPref")
public class SharedPreferencesManager {

    /**
     * Lazily created shared instance; the class holds no other state, so every call works only on
     * the preference files.
     */
    private static SharedPreferencesManager instance = null;

    /**
     * Creates the instance on the first call under a class lock; later calls return the same
     * object.
     */
    public static SharedPreferencesManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesManager.class) {
                if (instance == null) {
                    instance = new SharedPreferencesManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferencesManager() {
    }

    /**
     * SOURCE retention means this only guides lint on int parameters; at runtime any int is
     * accepted, and a value outside 0..4 makes getPreferences return null.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        int GLOBAL = 0;                 //全局

        int CURRENT_COMPANY = 1;        //当前公司

        int CURRENT_USER = 2;           //当前用户

        int WEB_APP = 3;                //H5应用

        int BLUETOOTH_PASSWORD = 4;     //蓝牙密码
    }

    /**
     * Maps a scope to its file, e.g. tenant "t1" gives "COMPANY-t1" and user "u9" gives "USER-u9"
     * or "WEBAPP-u9", so user and web-app data for one user stay in separate files. Null means no
     * file: a missing company, user or id, or an unknown type.
     */
    private SharedPreferences getPreferences(@TYPE int type) {
        if (type == TYPE.GLOBAL) {
            return BaseLibReference.getInstance().getContext().getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);

        } else if (type == TYPE.CURRENT_COMPANY) {
            CompanyInfo info = BaseLibReference.getInstance().getCompanyInfo();
            // The company scope needs a current tenant; a null info or empty tenant id yields no
            // file, and callers then fall back to defaults.
            if (info == null) return null;
            String tenantId = info.getTenantId();
            if (TextUtils.isEmpty(tenantId)) return null;
            return BaseLibReference.getInstance().getContext().getSharedPreferences("COMPANY-" + tenantId, Context.MODE_PRIVATE);

        } else if (type == TYPE.CURRENT_USER) {
            User user = BaseLibReference.getInstance().getUser();
            if (user == null) return null;
            String userId = user.getUserId();
            if (TextUtils.isEmpty(userId)) return null;
            return BaseLibReference.getInstance().getContext().getSharedPreferences("USER-" + userId, Context.MODE_PRIVATE);

        } else if (type == TYPE.WEB_APP) {
            User user = BaseLibReference.getInstance().getUser();
            if (user == null) return null;
            String userId = user.getUserId();
            if (TextUtils.isEmpty(userId)) return null;
            return BaseLibReference.getInstance().getContext().getSharedPreferences("WEBAPP-" + userId, Context.MODE_PRIVATE);

        } else if (type == TYPE.BLUETOOTH_PASSWORD) {
            return BaseLibReference.getInstance().getContext().getSharedPreferences("BLE-PASSWORD", Context.MODE_PRIVATE);
        }
        return null;
    }

    /////////////////////////////////////////////////////////////////////////
    // 取值

    public boolean getBoolean(@TYPE int type, String key, boolean defValue) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null) {
            return pref.getBoolean(key, defValue);
        }
        // With no store this returns defValue, e.g. when no user or company is set.
        return defValue;
    }

    public int getInt(@TYPE int type, String key, int defValue) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null) {
            return pref.getInt(key, defValue);
        }
        // Same as getBoolean: without a store the result is defValue.
        return defValue;
    }

    /**
     * Reads the key as a string with "" as default, so an absent key, an empty value or a parse
     * failure (printed) all give null.
     */
    public <T> T getObject(int type, String key, Class<T> clazz) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null) {
            String json = pref.getString(key, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    return new Gson().fromJson(json, clazz);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds each JSON array element separately as clazz, because putList writes with a wildcard
     * list type that carries no element class. Returns null, not an empty list, when the key is
     * absent, no file exists, or the JSON is not an array or fails to parse.
     */
    public List getList(int type, String key, Class clazz) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null) {
            String json = pref.getString(key, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
                    List list = new ArrayList();
                    for (JsonElement obj : jsonArray) {
                        Object t = new Gson().fromJson(obj, clazz);
                        list.add(t);
                    }
                    return list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Never null from a missing file or key, because both paths default to "".
     */
    public String getString(int type, String key) {
        return getStringWithDefault(type, key, "");
    }

    public String getStringWithDefault(int type, String key, String defValue) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null) {
            return pref.getString(key, defValue);
        }
        // Like the store's own default, this returns defValue when there is no store, so getString
        // returns "" then.
        return defValue;
    }

    /**
     * Splits the stored text on commas, e.g. "a,b" gives ["a","b"], so an element that itself held
     * a comma comes back as two. An absent or empty value, or no file, gives an empty array, never
     * null.
     */
    public String[] getStringArray(int type, String key) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null) {
            String body = pref.getString(key, "");
            if (body != null && !TextUtils.isEmpty(body)) {
                return body.split(",");
            }
        }
        return new String[0];
    }

    ////////////////////////////////////////////////////////////////////////
    // 存值

    public void putBoolean(int type, String key, boolean value) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null) {
            pref.edit().putBoolean(key, value).commit();
        }
    }

    public void putInt(int type, String key, int value) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null) {
            pref.edit().putInt(key, value).commit();
        }
    }

    /**
     * A null value is ignored rather than clearing the key, so the earlier JSON stays in place.
     */
    public void putObject(int type, String key, Object value) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null && value != null) {
            try {
                String json = new Gson().toJson(value);
                pref.edit().putString(key, json).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void putList(int type, String key, List value) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null && value != null) {
            try {
                // With a wildcard element type Gson writes each element from its own runtime
                // class; getList needs the class passed back in to read them.
                Type listType = new TypeToken<List<?>>() {}.getType();
                String json = new Gson().toJson(value, listType);
                pref.edit().putString(key, json).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void putString(int type, String key, String value) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null) {
            pref.edit().putString(key, value).commit();
        }
    }

    /**
     * Joins elements with commas and drops the trailing one, e.g. ["a","b"] builds "a,b," then
     * stores "a,b". A null or empty array stores "", which getStringArray reads back as an empty
     * array.
     */
    public void putStringArray(int type, String key, String[] value) {
        SharedPreferences pref = getPreferences(type);
        if (pref != null) {
            StringBuilder body = new StringBuilder();
            if (value != null && value.length > 0) {
                for (String s : value) {
                    body.append(s).append(',');
                }
                body.deleteCharAt(body.length() - 1);
            } else {
                body.append("");
            }
            pref.edit().putString(key, body.toString()).commit();
        }
    }

}
