/*
 * Base for data beans: toString() serialises the whole object to a JSON string with a new Gson
 * instance.
 */
package com.peldeno.cc.data.bean;

import com.google.gson.Gson;

/**
 *
 * 存放基类的公共方法
 */

public class BaseBean {

    /** 返回实体类的json串数据*/
    @Override
    public String toString(){
        return new Gson().toJson(this);
    }
}
