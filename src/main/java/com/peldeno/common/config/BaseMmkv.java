/*
 * Shared base for the app's key-value stores: each subclass assigns the protected MMKV instance in
 * its own init(), and these helpers then read and write strings, ints, booleans and Gson-encoded
 * objects through it.
 */
package com.peldeno.common.config;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

public class BaseMmkv {
    /**
     * Null until a subclass init() runs, and every method here dereferences it, so calling any of
     * them first throws NullPointerException.
     */
    protected MMKV mmkv;

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Class<?> clazz) {
        try {
            String json = getStringConfig(key);
            return (T) new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public void setObject(String key, Object value) {
        // Stores the Gson JSON as a plain string so that getObject can read it back; if
        // serialization fails, nothing is written.
        try {
            String json = new Gson().toJson(value);
            setStringConfig(key, json);
        } catch (Exception e) {
        }
    }

    public String getStringConfig(String configType) {
        return mmkv.decodeString(configType);
    }

    public void setStringConfig(String configType, String configValue) {
        mmkv.encode(configType, configValue);
    }

    public int getIntConfig(String configType) {
        return mmkv.decodeInt(configType, 0);
    }

    public void setIntConfig(String configType, int configValue) {
        mmkv.encode(configType, configValue);
    }


    public boolean getBooleanConfig(String configType) {
        return mmkv.decodeBool(configType, false);
    }

    public boolean getBooleanConfig(String configType, boolean defaultValue) {
        return mmkv.decodeBool(configType, defaultValue);
    }

    public void setBooleanConfig(String configType, boolean configValue) {
        mmkv.encode(configType, configValue);
    }
}
