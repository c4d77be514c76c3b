/*
 * Zips a log directory passed in the intent into the app cache, uploads it as a multipart form to
 * the URL stored under "old_file_server_ip", and then reports the upload to the API in two chained
 * requests. The file server's JSON reply supplies a "url" that saveLogFileUrl encrypts and sends
 * with the archive's name and size. When that call succeeds, saveMobileEnv sends device details
 * with the same client time. Both reports carry a ticket: an AES-encrypted JSON object holding the
 * current time in milliseconds and a random UUID nonce, built fresh for each request. The zip is
 * deleted once the reply's "url" has been read, without waiting for either report to finish.
 */
package com.peldeno.cc.imservice.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.utils.AesUtil;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.LogUtil;
import com.peldeno.cc.common.utils.ZipUtil;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.BaseDataResult;
import com.peldeno.common.config.SysConfigMmkv;
import com.peldeno.cc.imservice.manager.IMLoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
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
 * @Description: 描述  上传日志文件
 */
public class UploadLogFileService extends IntentService {
    private static final String TAG = "UploadLogFileService";
    /**
     * The extra holds the path that is zipped as a whole; if nothing exists at that path, no
     * archive is built and nothing is uploaded.
     */
    public static final String KEY_LOG_FILE_PATH = "file-path";
    /**
     * The value is forwarded unchanged and unencrypted as the "memory" field in saveMobileEnv.
     */
    public static final String KEY_AVAILABLE_MEM = "available-Mem";

    public UploadLogFileService() {
        super("UploadLogFileService");
    }

    public UploadLogFileService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String logFilePath = intent.getStringExtra(KEY_LOG_FILE_PATH);
        String availableMem = intent.getStringExtra(KEY_AVAILABLE_MEM);
        //获取文件的地址
        LogUtil.d(TAG,"##L -----logFilePath==" + logFilePath);
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // The day stamp has eight digits (yyyyMMdd). The archive is named
        // "<loginId>AndroidLog<day>.zip" and is written to the cache directory, outside the log directory being zipped.
        String curDay = dataFormat.format(new Date());
        File logFileDir = new File(logFilePath);
        // A missing path ends the work here, before any archive or network request is created.
        if (!logFileDir.exists()){
            LogUtils.d(TAG,"##L -----curDayLogFile==NULL");
            return;
        }
        //文件夹也需要压缩
        String zipLogFilePath = getCacheDir().getPath() + File.separator + IMLoginManager.instance().getLoginId()
                + "AndroidLog" + curDay + ".zip";
        //压缩文件
        ZipUtil.createZipFile(logFilePath, zipLogFilePath);
        //上传文件
        OkHttpClient client = new OkHttpClient();
        // The archive has already been written synchronously by this point. The write timeout is
        // 50 seconds against 10 seconds for connect and read, which leaves more time for sending
        // the archive body.
        client = client.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .build();

        //上传文件
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            File uploadFile = new File(zipLogFilePath);
            builder.addFormDataPart("file", uploadFile.getName(),
                    RequestBody.create(null, uploadFile));
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url(SysConfigMmkv.instance().getStringConfig("old_file_server_ip"))
                    .post(requestBody)
                    .build();
            Call call = client.newCall(request);
            // enqueue is asynchronous, so onHandleIntent returns immediately and the callbacks run
            // on OkHttp's threads after this method ends.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed upload is only logged, and the zip stays in the cache directory.
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx responses are ignored silently, so the archive is kept and no report
                    // is sent.
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        LogUtils.d(TAG, "##L  Upload response ----->" + result);
                        File logFile = new File(zipLogFilePath);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException when "url" is missing; the catch then
                            // skips both the report and the deletion.
                            String url = jsonObject.getString("url");
                            // The size is taken before deletion and sent as a decimal byte count,
                            // e.g. a 2048-byte archive gives "2048".
                            saveLogFileUrl(url, logFile.getName(), logFile.length() + "",availableMem);
                            //上传成功后删除文件
                            FileUtil.delete(logFile);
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
     * @param url      文件服务器的地址
     * @param fileName 文件的名称
     * @param fileSize 文件的大小
     */
    private void saveLogFileUrl(String url, String fileName, String fileSize,String availableMem) {
        // This timestamp becomes client_time here and is passed on to saveMobileEnv, so both
        // records carry the same time.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String curTime = dataFormat.format(new Date());
        UUID uuid = UUID.randomUUID();
        JSONObject logFileUrlParams = new JSONObject();
        try {
            logFileUrlParams.put("timeTemp", System.currentTimeMillis());
            logFileUrlParams.put("nonce", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ticket is the JSON text {"timeTemp":…,"nonce":…} encrypted with the fixed key and
        // offset for login, logout and log requests.
        String ticketValue = getAesEncryptedParams(logFileUrlParams.toString());   //获取参数ticket
        // The file-server URL goes through the message cipher rather than the ticket's AES helper.
        String encryptedUrl = getEncryptedMsgParams(url);   //加密url

        // The map holds eight entries; only the URL and the ticket are encrypted, and the other
        // values are sent as plain strings.
        Map<String, String> params = new HashMap<>(9);
        params.put("ticket", ticketValue);
        params.put("user_id", IMLoginManager.instance().getLoginId() + "");
        params.put("client_type", "7");
        params.put("client_time", curTime);
        params.put("log_id", "0");
        params.put("log_file_url", encryptedUrl);
        params.put("log_file_name", fileName);
        params.put("log_file_size", fileSize);

        RetrofitManager.builder(4)
                .apiService
                .uploadLogFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver2<BaseDataResult>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e( TAG,"## saveLogFileUrl   onError" + e.toString());
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(BaseDataResult baseDataResult) {
                        //数据请求成功
                        LogUtils.i( TAG, "## saveLogFileUrl   数据请求成功## jsonObject==" + baseDataResult.toString());
                        // The environment report is sent only after the log record call succeeds,
                        // with the memory value from the intent and the time computed above.
                        saveMobileEnv(availableMem,curTime);
                    }
                });

    }

    /**
     * 保存手机环境的信息到服务器
     */
    private void saveMobileEnv(String availableMem,String curTime) {
        // A new timestamp and nonce make this ticket differ from the one sent with the log record.
        UUID uuid = UUID.randomUUID();
        JSONObject logFileUrlParams = new JSONObject();
        try {
            logFileUrlParams.put("timeTemp", System.currentTimeMillis());
            logFileUrlParams.put("nonce", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ticketValue = getAesEncryptedParams(logFileUrlParams.toString());   //获取参数ticket
        String osVersion = "Android" + DeviceUtils.getSystemVersion();
        // The encrypted form of an empty string is computed once and reused for every field this
        // code has no value for.
        String empty = getEncryptedMsgParams("");

        String msgServer = SysConfigMmkv.instance().getStringConfig("login_socket_server_ip");
        LogUtils.d(TAG,"## saveMobileEnv   connectingMsgServer==" + msgServer.replace(":",","));
        String encryptMsgServer = getEncryptedMsgParams(msgServer.replace(":",","));
        // The map holds fourteen entries; memory and processer_count are sent as plain strings.
        Map<String, String> params = new HashMap<>(15);
        params.put("ticket", ticketValue);
        params.put("user_id", IMLoginManager.instance().getLoginId() + "");
        params.put("client_type", "7");
        params.put("client_time", curTime);
        params.put("ip", empty);
        params.put("msg_server", encryptMsgServer);
        params.put("os_version", getEncryptedMsgParams(osVersion));
        params.put("net_version", empty);
        params.put("current_directory", empty);
        params.put("logical_drives", empty);
        params.put("login_user", empty);
        params.put("memory", availableMem);//可用内存
        params.put("processer_count", "0");
        params.put("domain_name", empty);
        RetrofitManager.builder(4)
                .apiService
                .saveMobileEnv(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver2<BaseDataResult>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e( TAG,"## saveMobileEnv   onError" + e.toString());
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(BaseDataResult baseDataResult) {
                        //数据请求成功
                        LogUtils.i( TAG, "## saveMobileEnv   数据请求成功## jsonObject==" + baseDataResult.toString());
                    }
                });
    }

    /**
     * Every ticket is encrypted with the same key and offset constants from UrlConst.
     */
    private String getAesEncryptedParams(String params) {
        return AesUtil.encrypt(UrlConst.AES_KEY_LOGIN_LOGOUT_LOG, UrlConst.AES_OFFSET_LOGIN_LOGOUT_LOG, params);
    }

    /**
     * The encrypted bytes are turned into a String using the platform's default charset.
     */
    private String getEncryptedMsgParams(String params) {
        return new String(Security.getInstance().EncryptMsg(params));
   }
}
