/*
 * Zips the log path into a per-user, per-day archive and uploads it by multipart POST to the file
 * server URL held in config. The server's JSON reply supplies a "url"; that URL, the archive name
 * and its size are then reported to the log host, and only after that report succeeds is a
 * device-environment report sent. Both reports carry an AES-encrypted ticket and share one client
 * timestamp, and most other values are encrypted through Security. Every network step is
 * asynchronous, so doWork returns success once the upload is enqueued. The caller passes available
 * memory through KEY_AVAILABLE_MEM, and it travels unchanged into the environment report.
 */
package com.peldeno.cc.common.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.http.HttpResult;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.AesUtil;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.common.config.SysConfigMmkv;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * classname：UploadLogFileWorker
 * description：上传日志文件
 */
public class UploadLogFileWorker extends Worker {
    private final String TAG = getClass().getSimpleName();
    public UploadLogFileWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Input key for the available-memory string; if the caller omits it, getString yields null and
     * that null is sent as "memory".
     */
    public static final String KEY_AVAILABLE_MEM = "available-Mem";
    @NonNull
    @Override
    public Result doWork() {
        // Read on the worker thread, then handed down through the callbacks to saveMobileEnv.
        Data inputData = getInputData();
        String mobileAvailableMem = inputData.getString(KEY_AVAILABLE_MEM);
         //日志路径
        String logFilePath = Configs.PATH_LOG;
        LogUtils.d(TAG, "##L -----logFilePath==" + logFilePath);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Formatted as yyyyMMdd and used only to name the archive.
        String cureentDate = sdf.format(new Date());

        // 当天的日志文件路径
        String curDayFilePath = Configs.PATH_LOG;
        // This is the whole Configs.PATH_LOG path, not a file for one date; if it does not exist
        // the worker fails without zipping.
        File curDayLogFile = new File(curDayFilePath);
        if (!curDayLogFile.exists()) {
            LogUtils.dTag(TAG, "##L -----curDayLogFile==NULL");
            return Result.failure();
        }

        //zip路径
        String destZipFilePath = Configs.PATH_BASE_FILE+ IMLoginManager.instance().getLoginId() + "AndroidLog" + cureentDate + ".zip";
        Log.i(TAG, "doWork: destZipFilePath="+destZipFilePath);
        Log.i(TAG, "doWork: curDayFilePath="+curDayFilePath);
        try {
            // Failing to zip ends the worker with failure, and no upload is attempted.
            ZipUtils.zipFile(curDayFilePath, destZipFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            return Result.failure();
        }
        //开始上传
        startUploadLogFile(destZipFilePath, mobileAvailableMem);
        return Result.success();
    }

    private void startUploadLogFile(final String destZipFilePath, String availableMem) {
        // A new client is built for each upload; the write timeout is longer than the others
        // because the zip is sent in the request body.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10,TimeUnit.SECONDS)
                .writeTimeout(50,TimeUnit.SECONDS)
                .build();
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            File file = new File(destZipFilePath);
            // The part is created with a null media type, so no content type is declared for the
            // file.
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(null, file));

            //创建RequestBody
            RequestBody body = builder.build();

            //创建Request
            Request request = new Request.Builder().url(SysConfigMmkv.instance().getStringConfig("old_file_server_ip"))
                    .post(body).build();
            // The target is whatever URL is stored under "old_file_server_ip"; an invalid or
            // missing value throws while the request is built, and the catch below swallows it.
            Call call = okHttpClient.newCall(request);

            //加入调度
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx responses are ignored, which leaves the zip on disk.
                    if (response.isSuccessful()) {
                        String responseString =  response.body().string();
                        LogUtils.dTag(TAG, "##L  Upload response ----->" + responseString);
                        File zipFile = new File(destZipFilePath);
                        try {
                            // The reply must be JSON with a "url" field; if parsing fails, the
                            // delete below is skipped and the zip remains.
                            JSONObject rspObj = new JSONObject(responseString);
                            // The report call only subscribes, so the zip is deleted right after
                            // the request is issued, whatever its result.
                            uploadLogfileInfo(rspObj.getString("url"),zipFile.getName(),zipFile.length()+"",availableMem);
                            //上传成功后删除本地文件
                            FileUtil.delete(zipFile);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clientTime set here is also passed to saveMobileEnv, so both reports share one
     * timestamp. The file URL is encrypted with Security, while the name and size are sent as
     * plain text.
     */
    private void uploadLogfileInfo(String LogFileUrl, String logFileName, String logFileSize, String availableMem) {
        HashMap<String, String> params = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String clientTime = sdf.format(new Date());
        String logFileUrl = getEncryptedMsgParams(LogFileUrl);
        params.put("ticket", getTicket());
        params.put("userId", IMLoginManager.instance().getLoginId() + "");
        params.put("clientType", Configs.getClientType() + "");
        params.put("clientTime", clientTime);
        // logId is always sent as "0".
        params.put("logId", 0 + "");
        params.put("logFileUrl", logFileUrl);
        params.put("logFileName", logFileName);
        params.put("logFileSize", logFileSize);
        params.put("tenantCode", "PELDENO");

        RetrofitManager.builder(UrlConst.BASE_UPLOAD_LOG_HOST).apiService.uploadLogfileInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CCApiObserver<HttpResult>(true){
                    @Override
                    public void onNext(HttpResult result) {
                        LogUtils.iTag(TAG, "## saveLogFileUrl   数据请求成功## jsonObject==" + result.toString());
                        // The environment report is sent only after the file-info report succeeds.
                        saveMobileEnv(availableMem,clientTime);
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        LogUtils.eTag(TAG, "## saveLogFileUrlRequest   请求失败## " + throwable.getMessage());
                        super.onFailed(throwable);
                    }
                });
    }

    @Nullable
    private String getTicket() {
        UUID uuid = UUID.randomUUID();
        JSONObject ticketJobj = new JSONObject();
        try {
            ticketJobj.put("timeTemp", System.currentTimeMillis());
            ticketJobj.put("nonce", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return getAesEncryptedParams(ticketJobj.toString());
    }

    private void saveMobileEnv(String availableMem,String clientTime) {
        //移动环境
        String mobileDomainName = getEncryptedMsgParams("");
        String mobileIpAddres = NetworkUtils.getIPAddress(true);
        String connectingMsgServer = SysConfigMmkv.instance().getStringConfig("login_socket_server_ip");
        LogUtils.dTag(TAG, "## saveMobileEnv   connectingMsgServer==" + connectingMsgServer.replace(":", ","));
        connectingMsgServer = getEncryptedMsgParams(connectingMsgServer.replace(":", ","));//连接消息服务器
        String strSysVersion = "Android" + DeviceUtils.getSystemVersion();

        HashMap<String, String> params = new HashMap<>();
        params.put("ticket", getTicket());
        params.put("clientTime", clientTime);
        params.put("clientType", Configs.getClientType() + "");
        // Empty strings fill the fields that this client has no value for.
        params.put("currentDirectory", "");//程序所在的当前目录
        params.put("domainName", getEncryptedMsgParams(UrlConst.BASE_UPLOAD_LOG_HOST));
        params.put("ip", getEncryptedMsgParams(mobileIpAddres));
        params.put("logicalDrives", "");//逻辑磁盘列表
        // The login user name is sent unencrypted, unlike ip, osVersion and domainName.
        params.put("loginUser", IMLoginManager.instance().getLoginUser().getUserName());
        // The memory value from the worker's input data is forwarded as-is.
        params.put("memory", availableMem);
        params.put("msgServer", connectingMsgServer);
        params.put("netVersion", "");//.NET Framework 版本
        params.put("osVersion", getEncryptedMsgParams(strSysVersion));
        params.put("processerCount", "");// 逻辑CPU数量
        params.put("userId", "" + IMLoginManager.instance().getLoginId());
        params.put("tenantCode","PELDENO");

        RetrofitManager.builder(UrlConst.BASE_UPLOAD_LOG_HOST).apiService.saveMobileEnv(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CCApiObserver<HttpResult>(true){
                    @Override
                    public void onNext(HttpResult result) {
                        LogUtils.iTag(TAG, "## saveMobileEnv   数据请求成功## jsonObject==" + result.toString());

                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        LogUtils.eTag(TAG, "## saveLogFileUrlRequest   请求失败## " + throwable.getMessage());
                        super.onFailed(throwable);
                    }
                });
    }


    /**
     * 使用登录登出日志的 AES 密钥和偏移量加密参数
     */
    private String getAesEncryptedParams(String strValue) {
        // Uses the login/logout log key and offset constants, and only getTicket calls it.
        String result = AesUtil.encrypt(UrlConst.AES_KEY_LOGIN_LOGOUT_LOG, UrlConst.AES_OFFSET_LOGIN_LOGOUT_LOG, strValue);
        return result;
    }

    private String getEncryptedMsgParams(String strValue) {
        // EncryptMsg returns bytes, which are turned into a String using the platform default
        // charset.
        return new String(Security.getInstance().EncryptMsg(strValue));
    }
}
