// Stand-in for OkGo 3's BodyRequest (not served): a request with a body, either a JSON/string
// body (text parameters then go to the URL), a multipart form when files are added, or a plain
// form.
package com.lzy.okgo.request.base;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import com.lzy.okgo.model.HttpParams;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");

    protected String content;
    protected MediaType mediaType;
    protected boolean isMultipart;

    public BodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public R upJson(JSONObject json) {
        content = json.toString();
        mediaType = JSON;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        content = json;
        mediaType = JSON;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R upString(String string) {
        content = string;
        mediaType = TEXT;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return (R) this;
    }

    public R params(String key, File file) {
        return params(key, file, file.getName());
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file, String fileName) {
        params.put(key, file, fileName);
        return (R) this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (content != null) {
            return RequestBody.create(mediaType, content);
        }
        if (isMultipart || !params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, HttpParams.FileWrapper> entry : params.fileParamsMap.entrySet()) {
                HttpParams.FileWrapper wrapper = entry.getValue();
                // Every file part is sent as application/octet-stream, unlike OkGo, which guesses
                // each file's type from its name.
                builder.addFormDataPart(entry.getKey(), wrapper.fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), wrapper.file));
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody body) {
        // With a JSON/string body the text parameters travel in the URL.
        return requestBuilder(content != null ? urlWithParams() : okhttp3.HttpUrl.get(url)).post(body).build();
    }
}
