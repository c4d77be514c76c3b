// Stand-in for OkGo 3's HttpParams (not served): the text and file parameters of a request, one
// value per key (a later put replaces the earlier value).
package com.lzy.okgo.model;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;

public class HttpParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, FileWrapper> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    public void put(String key, File file, String fileName) {
        fileParamsMap.put(key, new FileWrapper(file, fileName));
    }

    public static class FileWrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        public final File file;
        public final String fileName;

        public FileWrapper(File file, String fileName) {
            this.file = file;
            this.fileName = fileName;
        }
    }
}
