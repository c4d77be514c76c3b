package com.peldeno.cc.common.http.okgo.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.peldeno.cc.common.http.okgo.model.LzyResponse;
import com.peldeno.cc.config.UrlConst;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkGo callback that parses the JSON body into the type given by the subclass, e.g.
 * new JsonCallback&lt;LzyResponse&lt;String&gt;&gt;() {...}. An LzyResponse whose code is not a
 * success goes to onError with its msg.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        Type type = getClass().getGenericSuperclass();
        Class<?> cls = getClass();
        while (!(type instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
            type = cls.getGenericSuperclass();
        }
        Type dataType = ((ParameterizedType) type).getActualTypeArguments()[0];
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            T result = new Gson().fromJson(body.charStream(), dataType);
            if (result instanceof LzyResponse && ((LzyResponse<?>) result).code != UrlConst.HTTP_CODE_SUCCESS) {
                throw new IllegalStateException(((LzyResponse<?>) result).msg);
            }
            return result;
        } finally {
            response.close();
        }
    }
}
