package com.peldeno.cc.config;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Local paths, all under the app's own files dir and each ending in "/", the client type sent to
 * the servers, and the database names.
 */
public class Configs {

    /** Android phone client, as the servers and the IM notifications number it. */
    public static final int CLIENT_TYPE = 1;

    public static final String PATH_DATA_FILES = Utils.getApp().getFilesDir().getAbsolutePath() + File.separator;

    public static final String PATH_LOG = dir("log");
    public static final String PATH_MINI_LOG = dir("log/miniapp");
    public static final String PATH_XLOG = dir("xlog");
    public static final String PATH_XLOG_CACHE = dir("xlog/cache");
    public static final String PATH_BASE_FILE = dir("file");
    public static final String PATH_BASE_IMAGE = dir("image");
    public static final String PATH_BASE_IMAGE_CACHE = dir("image/cache");
    public static final String PATH_GLIDE_CACHE = dir("image/glide");
    public static final String PATH_TEMP = dir("temp");
    public static final String PATH_CHAT_PIC = dir("chat/pic");
    public static final String PATH_CHAT_VOICE = dir("chat/voice");
    public static final String PATH_CHAT_MAP_IMG_CACHE = dir("chat/map");
    public static final String PATH_CHAT_FILE_DOWNLOAD = dir("chat/download");
    public static final String PATH_CHAT_FILE_UPLOAD_SPLIT_CACHE = dir("chat/upload_split");
    public static final String PATH_MINI_APP = dir("miniapp");

    private static String dir(String name) {
        File file = new File(PATH_DATA_FILES, name);
        file.mkdirs();
        return file.getAbsolutePath() + File.separator;
    }

    public static int getClientType() {
        return CLIENT_TYPE;
    }

    /** Voice file of a message: one .spx file per message id. */
    public static String getAudioSavePath(double msgId) {
        return PATH_CHAT_VOICE + (long) msgId + ".spx";
    }

    /** One database per logged-in user. */
    public static String getUserDbName(int loginId) {
        return "cc_" + loginId + ".db";
    }
}
