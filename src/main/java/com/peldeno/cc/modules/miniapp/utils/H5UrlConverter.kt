package com.peldeno.cc.modules.miniapp.utils

import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.peldeno.cc.config.Configs
import com.peldeno.cc.data.mmkv.MiniAppLastOpenMmkv
import com.peldeno.cc.modules.miniapp.bean.AppPersonal
import java.io.File

object H5UrlConverter {
    /**
     * These parameter names are ignored when deciding whether the caller's URL brings its own
     * query.
     */
    private const val PROTOCOL_CC_APP_ID = "ccAppId"
    private const val PROTOCOL_CC_APP_PATH = "ccPath"
    private const val PROTOCOL_CC_APP_TOKEN = "ccAppToken"


    @JvmStatic
    fun getAppIdByCCH5Protocol(url: String?): String? {
        return try {
            Uri.parse(url).getQueryParameter(PROTOCOL_CC_APP_ID)
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun toCCH5Url(appPersonal: AppPersonal, url: String?): String? {
        if (TextUtils.isEmpty(appPersonal.appUrl)) {
            return null
        }
        try {
            // 1: local package, 2: remote url
            if (appPersonal.urlType == 1) {
                val contextPath = Configs.PATH_MINI_APP + appPersonal.appId + File.separator
                var path = "${appPersonal.md5}${File.separator}${Uri.parse(appPersonal.appUrl).lastPathSegment}"
                // When the current package file is missing, the last opened path is used only if
                // its full path under the app's folder starts with PATH_DATA_FILES and still exists;
                // otherwise the missing path is kept.
                if (!File(contextPath, path).exists()) {
                    val lastPath = MiniAppLastOpenMmkv.instance().getPath(appPersonal.appId)
                    if (!TextUtils.isEmpty(lastPath)
                            && File(contextPath, lastPath).path.startsWith(Configs.PATH_DATA_FILES)
                            && File(contextPath, lastPath).exists()) {
                        LogUtils.i("miniapp load path[$lastPath] from oldVersion")
                        path = lastPath
                    }
                } else {
                    // Caching the existing path lets a later open fall back to this version if a
                    // newer package file is missing.
                    MiniAppLastOpenMmkv.instance().cachePath(appPersonal.appId, path)
                }
                var finalUrl = ("file:///" + contextPath
                        + path)

                // An empty caller URL counts as no URL, so the query and fragment come only from
                // appUrl.
                val urlUri = if (TextUtils.isEmpty(url)) null else Uri.parse(url)

                var query = Uri.parse(appPersonal.appUrl).encodedQuery
                if (query == null) {
                    query = ""
                }

                // Counts the caller's parameters whose text does not start with a reserved name.
                // For "ccAppId=7&page=2" the count is 1, so the caller's whole query replaces
                // appUrl's query, reserved parameters included; for "ccAppId=7" alone it is 0 and
                // appUrl's query is kept.
                val urlParamCount = urlUri?.encodedQuery?.split("&")?.count { !it.startsWith(PROTOCOL_CC_APP_ID) && !it.startsWith(PROTOCOL_CC_APP_TOKEN) && !it.startsWith(PROTOCOL_CC_APP_PATH) }
                        ?: 0
                if (urlParamCount > 0) query = urlUri?.encodedQuery ?: ""

                // query参数
                if (!TextUtils.isEmpty(query)) {
                    finalUrl += "?$query"
                }
                // fragment参数
                var fragment: String? = null
                // The caller's fragment wins; appUrl's fragment is used only when the caller has
                // none.
                if (urlUri != null) fragment = urlUri.encodedFragment
                if (TextUtils.isEmpty(fragment)) fragment = Uri.parse(appPersonal.appUrl).encodedFragment
                if (!TextUtils.isEmpty(fragment)) {
                    finalUrl += "#$fragment"
                }
                LogUtils.i("miniapp toCCH5Url: $finalUrl")
                return finalUrl
            } else if (appPersonal.urlType == 2) {
                LogUtils.i("miniapp toCCH5Url: ${appPersonal.appUrl}")
                return appPersonal.appUrl
            }
            // Any urlType other than 1 or 2 yields no URL.
            return null
        } catch (e: Throwable) {
            return null
        }
    }
}
