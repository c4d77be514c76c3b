// Stand-in for OkGo 3's Converter (not served): turns a raw OkHttp response into the wanted type.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
