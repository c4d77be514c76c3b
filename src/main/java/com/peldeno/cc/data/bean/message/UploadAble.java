/*
 * Marks objects that can supply a tag for their file upload.
 */
package com.peldeno.cc.data.bean.message;

public interface UploadAble {

    String getUploadFileTag();
}
