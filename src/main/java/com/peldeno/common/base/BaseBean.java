/*
 * Base bean whose toString serializes the object to JSON with a new Gson, and whose isNull always
 * returns false.
 */
package com.peldeno.common.base;

import com.google.gson.Gson;

public class BaseBean implements NullInformation {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
