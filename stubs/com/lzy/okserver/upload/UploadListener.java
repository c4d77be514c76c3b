// Stand-in for OkServer 2's UploadListener (not served): an upload task's listener, known by its
// tag.
package com.lzy.okserver.upload;

import com.lzy.okserver.ProgressListener;

public abstract class UploadListener<T> implements ProgressListener<T> {
    public final Object tag;

    public UploadListener(Object tag) {
        this.tag = tag;
    }
}
