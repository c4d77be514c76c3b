/*
 * Keeps a process-wide set of upload tags whose files on the server are being deleted. Callers
 * mark a tag, check it and clear it through three static methods, all sharing one HashSet.
 */
package com.peldeno.cc.common.http.util;

import java.util.HashSet;
import java.util.Set;

/**
 * 服务端文件删除状态记录
 */
public class DeleteFileStatus {

    /**
     * The set lives for the whole process. Adding a tag twice keeps one entry, and removing a tag
     * that is not there changes nothing.
     */
    private static Set<String> deletingFileOnServer = new HashSet<>();

    /**
     * 添加服务器待删除的文件到set中
     * @param uploadTag
     */
    public static void addDeletingUploadFile(String uploadTag){
        deletingFileOnServer.add(uploadTag);
    }

    /**
     * 删除服务器待删除的文件
     * @param uploadTag
     */
    public static void removeDeletingUploadFile(String uploadTag){
        deletingFileOnServer.remove(uploadTag);
    }

    /**
     * 判断服务器待删除文件是否存在
     * @param uploadTag
     * @return
     */
    public static boolean isDeletingUploadFile(String uploadTag){
        return deletingFileOnServer.contains(uploadTag);
    }

}
