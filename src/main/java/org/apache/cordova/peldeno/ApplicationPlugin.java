/*
 * Exposes file and page actions to H5 pages through Cordova's execute dispatch: working out where
 * a downloaded file is or will be saved, checking whether it exists, opening it, uploading an
 * image and closing the page. Save paths are shared state kept in H5FileMmkv, keyed either by a
 * server viewPath or by the MD5 of a download URL. viewPath and bindFilePath write those keys, and
 * checkLocalPath and openFile later read them. Image upload is two requests: a verify request,
 * then, if the server answers 206, a second request that carries the file.
 */
package org.apache.cordova.peldeno;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.common.http.DownloadPartFileManager;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.common.http.okgo.callback.JsonCallback;
import com.peldeno.cc.common.http.okgo.model.LzyResponse;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.UploadPartBean;
import com.peldeno.cc.data.mmkv.H5FileMmkv;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.bean.MiniAppLog;
import com.peldeno.cc.modules.miniapp.utils.MiniAppLogUtil;
import com.peldeno.common.utils.MD5Util;
import com.lzy.okgo.model.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationPlugin extends CordovaPlugin {

    /**
     * Set to the newest instance in the constructor and cleared in onDestroy; nothing in this
     * class reads it.
     */
    private static ApplicationPlugin instance;

    public ApplicationPlugin() {
        this.instance = this;
    }

    protected final String TAG = "ApplicationPlugin";


    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.instance = null;
    }

    /**
     * Six action names map to five handlers, with viewPath and bindFilePath sharing one. Returning
     * true only means the action was accepted, because results go back through callbackContext,
     * often after a network reply. Unknown actions return false so Cordova reports them as
     * invalid.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LogUtils.dTag(TAG, "##---CC---调用了插件:" + action + "   ## args ==" + args.toString());
        switch (action) {
            case "finishProject":
                finishProject(callbackContext);
                return true;
            case "uploadImageWithPath":
                uploadImageWithPath(args, callbackContext);
                return true;
            case "viewPath":
            case "bindFilePath":
                viewPath(args, callbackContext);
                return true;
            case "openFile":
                openFile(args, callbackContext);
                return true;
            case "checkLocalPath":
                checkLocalPath(args, callbackContext);
                return true;
        }
        return false;
    }

    /**
     * 检查文件是否已经下载
     * Optional:  viewPath,url
     * callback:
     * success    JSONArray
     * each obj contains:  viewPath/url/exist/filePath
     */
    private void checkLocalPath(JSONArray args, CallbackContext callbackContext) throws JSONException {
        MiniAppLogUtil.debugLog("Cordova", "ApplicationPlugin.checkLocalPath", "开始检查文件是否已下载");
        MiniAppLog miniAppLog = new MiniAppLog();
        miniAppLog.setName("检查文件是否已下载");
        miniAppLog.setClientType("H5页面");
        miniAppLog.setServiceProvider("CC客户端");
        miniAppLog.setRequestMethod("cordova函数");
        miniAppLog.setParameters(args.toString());
        miniAppLog.setMethodUrl("ApplicationPlugin.checkLocalPath");
        JSONArray list = new JSONArray();
        // Each element is an object with viewPath, url or both. The same objects are returned in
        // input order with exist and filePath added.
        for (int i = 0; i < args.length(); i++) {
            JSONObject jsonObject = args.optJSONObject(i);
            String filePath = "";
            String viewPath = jsonObject.optString("viewPath");
            if (!TextUtils.isEmpty(viewPath)) {
                //检查viewPath
                filePath = H5FileMmkv.instance().getPath(viewPath);
            }
            String url = jsonObject.optString("url");
            // The url check runs after the viewPath check, so when both are given the path cached
            // under MD5(url) replaces the viewPath one.
            if (!TextUtils.isEmpty(url)) {
                //检查url
                filePath = H5FileMmkv.instance().getPath(MD5Util.md5String(url));
            }
            boolean exist = false;
            //把filePath转换成File
            try {
                // If nothing was cached, or the path cannot be mapped to a File, the exception is
                // swallowed and exist stays false, so one bad entry does not fail the whole batch.
                File file = ApplicationPlugin.covertToFile(filePath, webView);
                exist = file.exists();
            } catch (Throwable ignored) {

            }
            jsonObject.put("exist", exist);
            jsonObject.put("filePath", filePath);
            list.put(jsonObject);
        }
        callbackContext.success(list);
        miniAppLog.setResult(list.toString());
        MiniAppLogUtil.debugLog(miniAppLog);
        MiniAppLogUtil.debugLog("Cordova", "ApplicationPlugin.checkLocalPath", "结束检查文件是否已下载");
    }

    /**
     * 根据viewPath获取文件保存路径
     * Args:
     * viewPath 或 url
     * callback:
     * success
     * - filePath
     */
    private void viewPath(JSONArray args, CallbackContext callbackContext) throws JSONException {
        MiniAppLogUtil.debugLog("Cordova", "ApplicationPlugin.viewPath", "开始获取保存路径");
        // Only the first argument object is read.
        String fileName = args.getJSONObject(0).optString("fileName");
        String url = args.getJSONObject(0).optString("url");
        if (!TextUtils.isEmpty(url)) {
            try {
                String tag = MD5Util.md5String(url);
                String savePath = getSavePath(tag, fileName);
                H5FileMmkv.instance().cachePath(tag, savePath);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("filePath", savePath);
                callbackContext.success(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return;
        }
        // Without a url, the server is asked for a download address for viewPath; imageTypeFlag
        // defaults to false.
        String viewPath = args.getJSONObject(0).optString("viewPath");
        boolean imageTypeFlag = args.getJSONObject(0).optBoolean("imageTypeFlag", false);
        DownloadPartFileManager.instance().requestDownloadFileUrl(viewPath, imageTypeFlag, new JsonCallback<LzyResponse<String>>() {
            // One log record per request; initLog fills its common fields only after a reply
            // arrives, in both the success and the error branch.
            MiniAppLog miniAppLog = new MiniAppLog();

            @Override
            public void onSuccess(Response<LzyResponse<String>> response) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("downloadUrl", response.body().data);
                    // The save path is worked out and cached only when fileName is given;
                    // otherwise only downloadUrl is returned.
                    if (!TextUtils.isEmpty(fileName)) {
                        String filePath = getSavePath(viewPath, fileName);
                        H5FileMmkv.instance().cachePath(viewPath, filePath);
                        jsonObject.put("filePath", filePath);
                    }
                    callbackContext.success(jsonObject);
                    miniAppLog.setResult(jsonObject.toString());
                    miniAppLog.setRemark("成功返回保存路径");
                } catch (Throwable e) {
                    callbackContext.error(e.getMessage());
                    miniAppLog.setResult(e.getMessage());
                    miniAppLog.setRemark("返回保存路径失败");
                }
                initLog();
                MiniAppLogUtil.debugLog(miniAppLog);
                MiniAppLogUtil.debugLog("Cordova", "ApplicationPlugin.viewPath", "成功获取保存路径");
            }

            private void initLog() {
                miniAppLog.setName("获取保存路径");
                miniAppLog.setParameters(args.toString());
                miniAppLog.setClientType("H5页面");
                miniAppLog.setServiceProvider("CC客户端");
                miniAppLog.setRequestMethod("cordova函数");
                miniAppLog.setMethodUrl("ApplicationPlugin.viewPath");
            }

            @Override
            public void onError(Response<LzyResponse<String>> response) {
                super.onError(response);
                miniAppLog.setResult(response.toString());
                // The raw error body is passed to the page; if reading it fails, that exception's
                // message is sent instead.
                try {
                    callbackContext.error(response.getRawResponse().body().string());
                } catch (Throwable e) {
                    callbackContext.error(e.getMessage());
                }
                initLog();
                miniAppLog.setRemark("获取保存路径失败");
                MiniAppLogUtil.debugLog(miniAppLog);
                MiniAppLogUtil.debugLog("Cordova", "ApplicationPlugin.viewPath", "获取保存路径失败");
            }
        });
    }

    /**
     * Args:
     * - viewPath 服务端返回的唯一标识
     * - url 或 filePath
     * callback
     * - success:
     * - error:
     */
    private void openFile(JSONArray args, CallbackContext callbackContext) throws JSONException {
        MiniAppLogUtil.debugLog("Cordova", "ApplicationPlugin.openFile", "开始打开文档");
        MiniAppLog miniAppLog = new MiniAppLog();
        miniAppLog.setName("打开文档");
        miniAppLog.setClientType("H5页面");
        miniAppLog.setServiceProvider("CC客户端");
        miniAppLog.setRequestMethod("cordova函数");
        miniAppLog.setParameters(args.toString());
        miniAppLog.setMethodUrl("ApplicationPlugin.openFile");
        // An explicit filePath wins. The cache is consulted only when it is empty, and then url
        // overrides viewPath if both are given.
        String target = args.getJSONObject(0).optString("filePath");

        try {
            if (TextUtils.isEmpty(target)) {
                String viewPath = args.getJSONObject(0).optString("viewPath");
                if (!TextUtils.isEmpty(viewPath)) {
                    target = H5FileMmkv.instance().getPath(viewPath);
                }
                String url = args.getJSONObject(0).optString("url");
                if (!TextUtils.isEmpty(url)) {
                    target = H5FileMmkv.instance().getPath(MD5Util.md5String(url));
                }
            }
            // Reached when nothing was supplied and nothing was cached; this early return also
            // skips the log record.
            if (TextUtils.isEmpty(target)) {
                callbackContext.error("filePath can't be null");
                return;
            }
            // The target may be a URI such as a cdvfile path or a bare file path; covertToFile
            // turns either into a File. Any failure, including a path that cannot be mapped, goes
            // to the error callback.
            File targetUri = covertToFile(target, webView);
            FileUtil.openFile(this.cordova.getActivity(), targetUri);
            callbackContext.success();
            miniAppLog.setResult("打开文档成功");
        } catch (Throwable e) {
            callbackContext.error(e.getMessage());
            miniAppLog.setResult("打开文档失败");
        }

        MiniAppLogUtil.debugLog("Cordova", "ApplicationPlugin.openFile", "完成打开文档");
        MiniAppLogUtil.debugLog(miniAppLog);

    }

    /**
     * Closes the hosting page first, then reports success.
     */
    private void finishProject(CallbackContext callbackContext) {
        this.cordova.closePage();
        callbackContext.success();
    }

    /**
     *
     * @param args
     * args 索引。0是 本地图片路径，1是组名 2是上传地址。
     * @param callbackContext
     */
    private void uploadImageWithPath(JSONArray args, CallbackContext callbackContext) {
        LogUtils.d(TAG, "##s  uploadImageWithPath ------- args = " + args.toString());

        // Arguments are positional: the local image path, the group name, then the upload endpoint
        // path.
        try {
            String sourceImgPath = args.getString(0);//目前就图片
            String uploadGroupName = args.getString(1);//分组名字 字符串
            String uploadTargetURL = args.getString(2);//上传的地址

            sendVerifyImageInfoRequest(uploadGroupName, uploadTargetURL, sourceImgPath, callbackContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the verify step of a one-chunk upload. The whole file is a single chunk, so chunkSize
     * equals the file size and chunkMd5 equals fileMd5. For a 120000-byte image the request
     * carries chunkSize=120000, totalChunks=1, chunkNumber=1 and size=120000. The server's code
     * picks the next step: 206 leads to doUploadImage, and 200 ends the upload with a viewPath.
     */
    private void sendVerifyImageInfoRequest(final String uploadGroupName, final String uploadTargetURL, final String sourceImgPath, final CallbackContext callbackContext) {
        final File sourceFile = new File(sourceImgPath);
        final String fileMd5 = MD5Util.md5File(sourceFile);//文件md5值
        final String chunkMd5 = fileMd5;//分片的md5
        final String sourceFileName = sourceFile.getName();//为图片的名字
        final long sourceFileSize = sourceFile.length();
        final long chunkSize = sourceFileSize;
        int totalChunks = 1;
        int chunkNumber = 1;
        final String picGroup = "PIC";
        String scale = "0.8";
        String type = "image";
        //发送验证 当验证通过之后在去请求实际的上传的接口
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), "null");
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", sourceFileName, fileRequestBody);

        MiniAppLog miniAppLog = new MiniAppLog();
        // This URL string is only written into the log record. The request itself is built by the
        // Retrofit service from the separate arguments passed below.
        String url = UrlConst.BASE_MAIN_HOST + uploadTargetURL + "?chunkSize=" + chunkSize + "&totalChunks=" + totalChunks + "&size=" + sourceFileSize + "" +
                "&name=" + sourceFileName + "&fileMd5=" + fileMd5 + "&chunkMd5=" + chunkMd5 + "" +
                "&groupName=" + uploadGroupName + "&uname=" + IMLoginManager.instance().getLoginUser().getUserName() + "&uid=" + IMLoginManager.instance().getLoginId() + "&chunkNumber=" + chunkNumber + "&scale=" + scale + "&picGroup=" + picGroup + "&type=" + type + "  ";
        miniAppLog.setClientType("CC客户端");
        miniAppLog.setServiceProvider("权限平台");
        miniAppLog.setParameters(url + "\n请求体： " + body.toString());
        miniAppLog.setRequestMethod("http接口");
        miniAppLog.setMethodUrl(url);
        miniAppLog.setName("Cordova图片分片上传_ApplicationPlugin.uploadImageWithPath");
        // The request runs on an IO thread and the observer's callbacks run on the main thread,
        // where the Cordova callback is invoked.
        RetrofitManager.builder(0).apiService.cordovaPluginUploadSingleImage(uploadTargetURL, chunkSize, totalChunks, sourceFileSize,
                sourceFileName, chunkMd5, fileMd5, uploadGroupName,
                IMLoginManager.instance().getLoginUser().getUserName(),
                IMLoginManager.instance().getLoginId(), chunkNumber, scale, picGroup, type, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver2<UploadPartBean>() {

                    @Override
                    public void onSuccess(UploadPartBean uploadPartBean) {
                        LogUtils.d(TAG, "##S -----sendVerifyImageInfoRequest  ----onSuccess----  uploadPartBean ==" + uploadPartBean.toString());
                        // 206 hands off to doUploadImage with the same values, and that second
                        // request answers the page.
                        if (uploadPartBean.getCode() == 206) {
                            //需要去实际的上传
                            doUploadImage(uploadGroupName, uploadTargetURL, fileMd5, sourceFileName, sourceFileSize, sourceFile, callbackContext);
                        } else if (uploadPartBean.getCode() == 200) {
                            //上传成功 返回viewPath
                            if (TextUtils.isEmpty(uploadPartBean.getData().getViewPath())) {
                                // Reached when the code is 200 but no viewPath came back; the page
                                // still receives a failure.
                                callbackContext.error("上传失败");
                                miniAppLog.setRemark("上传失败" + uploadPartBean.toString());
                            } else {
                                callbackContext.success(uploadPartBean.getData().getViewPath());
                                miniAppLog.setRemark("上传成功" + uploadPartBean.toString());
                            }
                        } else {
                            // Other codes pass the server message through, falling back to a
                            // generic failure text when it is empty.
                            if (TextUtils.isEmpty(uploadPartBean.getMsg())) {
                                callbackContext.error("上传失败");
                            } else {
                                callbackContext.error(uploadPartBean.getMsg());
                            }
                            miniAppLog.setRemark("上传失败" + uploadPartBean.getMsg());
                        }
                        miniAppLog.setResult("上传完成");
                        MiniAppLogUtil.debugLog(miniAppLog);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // Transport or parsing failures arrive here, and the page gets a single
                        // error callback.
                        super.onFailed(errorMsg);

                        if (TextUtils.isEmpty(errorMsg)) {
                            callbackContext.error("上传失败");
                        } else {
                            callbackContext.error(errorMsg);
                        }
                        LogUtils.d(TAG, "##S -----sendVerifyImageInfoRequest  onFailed ---" + errorMsg);
                        miniAppLog.setRemark("上传失败" + errorMsg);
                        MiniAppLogUtil.debugLog(miniAppLog);
                    }

                });

    }

    /**
     * 上传单个小文件
     *
     * @param uploadGroupName 组名
     */
    @Deprecated
    private void doUploadImage(final String uploadGroupName, final String uploadTargetURL, final String fileMd5, final String sourceFileName, final long sourceFileSize, final File sourceFile, final CallbackContext callbackContext) {
        // Sends the same values as the verify step, with chunkSize and chunkMd5 again taken from
        // the file size and fileMd5. The difference is that the image part here carries the file's
        // bytes.
        final int totalChunks = 1;
        final int chunkNumber = 1;
        final String picGroup = "PIC";
        String scale = "0.8";
        String type = "image";
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), sourceFile);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", sourceFileName, fileRequestBody);
        RetrofitManager.builder(0).apiService.cordovaPluginUploadSingleImage(uploadTargetURL, sourceFileSize, totalChunks, sourceFileSize,
                sourceFileName, fileMd5, fileMd5, uploadGroupName,
                IMLoginManager.instance().getLoginUser().getUserName(),
                IMLoginManager.instance().getLoginId(), chunkNumber, scale, picGroup, type, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver2<UploadPartBean>() {

                    @Override
                    public void onSuccess(UploadPartBean uploadPartBean) {
                        LogUtils.d(TAG, "##S -----sendVerifyImageInfoRequest  ----onSuccess----  uploadPartBean ==" + uploadPartBean.toString());
                        // Replies map to the callback as in the verify step, but no MiniAppLog
                        // record is written here.
                        if (uploadPartBean.getCode() == 206) {
                            //需要去实际的上传
                            doUploadImage(uploadGroupName, uploadTargetURL, fileMd5, sourceFileName, sourceFileSize, sourceFile, callbackContext);
                        } else if (uploadPartBean.getCode() == 200) {
                            //上传成功 返回viewPath
                            if (TextUtils.isEmpty(uploadPartBean.getData().getViewPath())) {
                                callbackContext.error("上传失败");
                            } else {
                                callbackContext.success(uploadPartBean.getData().getViewPath());
                            }
                        } else {
                            if (TextUtils.isEmpty(uploadPartBean.getMsg())) {
                                callbackContext.error("上传失败");
                            } else {
                                callbackContext.error(uploadPartBean.getMsg());
                            }
                        }

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        super.onFailed(errorMsg);

                        if (TextUtils.isEmpty(errorMsg)) {
                            callbackContext.error("上传失败");
                        } else {
                            callbackContext.error(errorMsg);
                        }
                        LogUtils.d(TAG, "##S -----doUploadImage  onFailed ---" + errorMsg);

                    }
                });
    }

    /**
     * A path already cached under the key is reused, so repeat calls keep the first saved
     * location; otherwise the file goes to the persistent download folder under fileName. This
     * method only reads the cache, and its callers store the result.
     */
    private static String getSavePath(String viewPath, String fileName) {
        String filePath = H5FileMmkv.instance().getPath(viewPath);
        if (!TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        return "cdvfile://localhost/persistent/download/" + fileName;
    }

    /**
     * 根据URI转换成File
     *
     * @param uriStr     filePath
     * @param webView    webView
     * @return file
     */
    private static File covertToFile(String uriStr, CordovaWebView webView) {
        //把filePath转换成Uri
        Uri tmpTarget = Uri.parse(uriStr);
        CordovaResourceApi resourceApi = webView.getResourceApi();
        // Thread checking is turned off so the resource API does not assert on the thread that
        // runs execute while mapping.
        resourceApi.setThreadCheckingEnabled(false);
        Uri targetUri = resourceApi.remapUri(
                tmpTarget.getScheme() != null ? tmpTarget : Uri.fromFile(new File(uriStr)));
        return resourceApi.mapUriToFile(targetUri);
    }
}
