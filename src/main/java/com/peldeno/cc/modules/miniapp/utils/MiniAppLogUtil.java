/*
 * Formats mini-app debug messages and passes them to Logger. Null or empty parts become empty
 * strings. Messages with more than one part start with TAG2, followed by logInfo, a colon and the
 * details.
 */
package com.peldeno.cc.modules.miniapp.utils;

import com.blankj.utilcode.util.StringUtils;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.modules.miniapp.bean.MiniAppLog;

import java.util.ArrayList;

/**
 * Describe : 统一日志管理
 */

public class MiniAppLogUtil {
    public static final String TAG = "MINI_APP_LOG";
    protected static final String TAG2 = "MiniAppLog";
    private static final int priority = 1;
    private static final ArrayList<MiniAppLog> miniAppLogList = new ArrayList<>();

    public static void debugLog(String type) {
        type = StringUtils.isEmpty(type) ? "" : type;
        Logger.d(type);
    }

    /**
     * A null log becomes an empty message, which is logged at priority 1 under TAG rather than
     * through Logger.d.
     */
    public static void debugLog(MiniAppLog miniAppLog) {
        String str = miniAppLog == null ? "" : miniAppLog.toLogStr();
        Logger.log(priority, TAG, str, null);
    }

    public static void debugLog(String logInfo, String info) {
        logInfo = StringUtils.isEmpty(logInfo) ? "" : logInfo;
        info = StringUtils.isEmpty(info) ? "" : info;
        Logger.d(TAG2.concat(logInfo).concat(":").concat(info));
    }

    /**
     * For example, ("a", "b", "c") logs "MiniAppLoga:b,c".
     */
    public static void debugLog(String logInfo, String info, String info2) {
        logInfo = StringUtils.isEmpty(logInfo) ? "" : logInfo;
        info = StringUtils.isEmpty(info) ? "" : info;
        info2 = StringUtils.isEmpty(info2) ? "" : info2;
        Logger.d(TAG2.concat(logInfo).concat(":").concat(info).concat(",").concat(info2));
    }

    /**
     * The array elements are joined without separators, and null or empty elements add nothing.
     */
    public static void debugLog(String logInfo, String[] stringsInfo) {
        String info = "";
        for (String str : stringsInfo) {
            str = StringUtils.isEmpty(str) ? "" : str;
            info = info.concat(str);
        }
        Logger.d(TAG2.concat(logInfo).concat(":").concat(info));
    }

}
