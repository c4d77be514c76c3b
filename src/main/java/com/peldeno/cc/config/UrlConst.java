package com.peldeno.cc.config;

/**
 * Server addresses and keys. Every host is built from one setting: the System property
 * "cc.server" (or the environment variable CC_SERVER), e.g. "http://127.0.0.1:8686", which the
 * start command and the tests point at the stand-in server; each base index is a path under it.
 */
public class UrlConst {

    public static final int HTTP_CODE_SUCCESS = 200;

    /** Path of each base index under the server; index 0 is the server root (absolute URLs). */
    private static final String[] HOST_PATHS = {
            "", "/file", "/msg", "/im", "/ad", "/miniapp", "/avatar", "/upgrade",
            "/cclog", "/bpm", "/work", "/schedule", "/idm", "/click", "/weather"};

    public static final String BASE_MAIN_HOST = getHost(0) + "/";
    public static final String BASE_UPLOAD_LOG_HOST = server() + "/log/";
    public static final String BASE_MINI_APP_HOST = getHost(5);
    public static final String BASE_MINI_APP_TIMESTAMP_HOST = server() + "/auth/";
    public static final String BASE_MINI_APP_TOKEN_HOST = server() + "/auth/";
    public static final String BASE_WORK_INFO_URL = getHost(11) + "/";
    public static final String BASE_NEWS_DETAIL_URL = server() + "/web/news/detail";
    public static final String BASE_NOTICE_DETAIL_URL = server() + "/web/notice/detail";
    public static final String BASE_HELP_DETAIL_URL = server() + "/web/";
    public static final String BPM_PATH = getHost(9) + "/mobile/";
    public static final String BPM_DETAIL_HOST = getHost(9) + "/";
    public static final String MAGE_URL = server() + "/web/mage";
    public static final String OA_MOBILE_WEB_LOGIN = server() + "/web/oa/login?";
    public static final String OA_MOBILE_WEB_FLOW = server() + "/web/oa/flow?requestid=";
    public static final String IDM_RETRIEVE_PWD = getHost(12) + "/retrieve";
    public static final String IDM_MODIFY_PWD = getHost(12) + "/modify";
    public static final String IDM_MODIFY_LOGIN = getHost(12) + "/login";

    public static final String URL_DOWNLOAD_FILE = getHost(1) + "/upload/downFile";
    public static final String URL_UPLOAD_MULTI_FILE = getHost(1) + "/upload/uploadPart";
    public static final String URL_UPLOAD_DEL_FILE = getHost(1) + "/upload/delFile";

    /** AES keys (16 bytes, key and offset) shared with the servers. */
    public static final String AES_KEY_IDM_LOGIN = "ccIdmAesKey16byt";
    public static final String AES_KEY_LOGIN_LOGOUT_LOG = "ccLogAesKey16byt";
    public static final String AES_OFFSET_LOGIN_LOGOUT_LOG = "ccLogAesIv16byte";

    private static String server() {
        String server = System.getProperty("cc.server");
        if (server == null || server.isEmpty()) {
            server = System.getenv("CC_SERVER");
        }
        if (server == null || server.isEmpty()) {
            server = "http://127.0.0.1:8686";
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** Base URL of a server index, without the trailing "/". */
    public static String getHost(int idx) {
        return server() + HOST_PATHS[idx];
    }
}
