/*
 * Declares the Retrofit endpoints the app calls: version checks, reminders, notices, news, user
 * lookups, file upload and download, device and app registration, session history messages and
 * client logs. Each method returns an RxJava Observable. Responses typed HttpResult<T> carry a
 * code, info and rows that CCApiFunction or HttpObserver unwrap; the others return beans or a raw
 * ResponseBody that callers read themselves. Paths without a leading slash resolve under the base
 * URL's path, paths starting with a slash resolve from the host root, and @Url parameters replace
 * the path at call time.
 */
package com.peldeno.cc.common.http;

import com.peldeno.cc.common.http.download.DownloadRequest;
import com.peldeno.cc.data.bean.AvatarUploadResult;
import com.peldeno.cc.data.bean.BaseDataBean;
import com.peldeno.cc.data.bean.BaseDataResult;
import com.peldeno.cc.data.bean.DownFileUrl;
import com.peldeno.cc.data.bean.GetUserByIdResult;
import com.peldeno.cc.data.bean.HelpResultBean;
import com.peldeno.cc.data.bean.HistoryMessagesBean;
import com.peldeno.cc.data.bean.MsgServerIpBean;
import com.peldeno.cc.data.bean.NewsCategory;
import com.peldeno.cc.data.bean.NewsDetail;
import com.peldeno.cc.data.bean.NewsItemBean;
import com.peldeno.cc.data.bean.NewsList;
import com.peldeno.cc.data.bean.NoticeBean;
import com.peldeno.cc.data.bean.NoticeList;
import com.peldeno.cc.data.bean.RemindAddBean;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.data.bean.ServerMessageBean;
import com.peldeno.cc.data.bean.SplashAdBean;
import com.peldeno.cc.data.bean.UploadPartBean;
import com.peldeno.cc.data.bean.VersionUpdateBean;
import com.peldeno.cc.data.bean.WeatherBean;
import com.peldeno.cc.data.bean.WorkList;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.miniapp.bean.AppCommonResult;
import com.peldeno.cc.modules.miniapp.bean.AppInfo;
import com.peldeno.cc.modules.miniapp.bean.AppInfoResult;
import com.peldeno.cc.modules.miniapp.bean.AppPersonalResult;
import com.peldeno.cc.modules.miniapp.bean.BannerAdResult;
import com.peldeno.cc.modules.miniapp.bean.BpmResult;
import com.peldeno.cc.modules.miniapp.bean.DeviceAppResult;
import com.peldeno.cc.modules.miniapp.bean.DeviceInfoResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * The map is written as the request body by the configured converter; the area and user
     * variants differ only in path.
     */
    @POST("imUpgradeFile/getUpgradeInfoByArea")
    Observable<VersionUpdateBean> getUpgradeInfoByArea(@Body HashMap<String, String> json);

    @POST("imUpgradeFile/getUpgradeInfoByUser")
    Observable<VersionUpdateBean> getUpgradeInfoByUser(@Body HashMap<String, String> json);

    /**
     * A POST with no body or parameters, resolved relative to the base URL.
     */
    @POST("msg_server")
    Observable<MsgServerIpBean> getMsgServerIp();

    /**
     * The leading slash makes this resolve from the host root, dropping any path segment the base
     * URL has.
     */
    @POST("/account/getTimeStamp")
    Observable<String> getServerTimeStamp();

    /**
     * GET with everything in the query string; the int parameters are primitives, so they are
     * always sent, while a null tenantCode is left out of the URL.
     */
    @GET("/imHelpMenu/getTreelist")
    Observable<HelpResultBean> getHelpMenus(@Query("clientType") int clientType, @Query("tenantCode") String tenantCode, @Query("language") int language);

    /**
     * All four values are appended to the URL as query parameters, and the request carries no
     * body.
     */
    @POST("lessoidm/modify.do")
    Observable<String> modifyPasswordWithCBC(
            @Query("method") String method,
            @Query("username") String username,
            @Query("oldpwd") String oldPassword,
            @Query("newpwd") String newPassword);

    /**
     * Returns the HttpResult envelope, so subscribers check its code or map it through
     * CCApiFunction to reach the list.
     */
    @POST("imAdvertisePicture/getAdvertise")
    Observable<HttpResult<List<SplashAdBean>>> getAdvertise(@Body HashMap<String, String> json);

    @POST("remind/add")
    Observable<RemindAddBean> remindAdd(@Body HashMap<String, String> params);


    /**
     * Retrofit omits a query parameter whose value is null, so passing a null status leaves status
     * out of the URL instead of sending an empty value; the RequestBody is posted with its own
     * content type.
     */
    @POST("remind/getPagelist")
    Observable<RemindPageListBean> remindPageList(@Query("userId") Integer userId, @Query("status") Integer status, @Body RequestBody route);

    /**
     * Same query and body shape as remindPageList, posted to the count endpoint and parsed into
     * the same bean.
     */
    @POST("remind/getCountNumber")
    Observable<RemindPageListBean> remindGetCountNumber(@Query("userId") Integer userId, @Query("status") Integer status, @Body RequestBody route);

    /**
     * Both ids travel in the query string and the POST has no body; the reply is parsed as
     * DeviceAppResult, as for setStick below.
     */
    @POST("remind/setComplete")
    Observable<DeviceAppResult> remindSetComplete(@Query("userId") Integer userId, @Query("remindId") Integer remindId);

    @POST("remind/setStick")
    Observable<DeviceAppResult> remindSetStick(@Query("userId") Integer userId, @Query("remindId") Integer remindId);

    /**
     * 工作外派
     *
     * @param body
     * @return
     */
    @POST("remind/queryWorkList")
    Observable<HttpResult<WorkList>> queryWorkList(@Body RequestBody body);

    /**
     * The mobile and group notice lists take the same caller-built body and differ only by path.
     */
    @POST("notice/getmobilePagelist")
    Observable<NoticeList> getMobileNoticePageList(@Body RequestBody route);

    @POST("notice/getPagelist")
    Observable<NoticeList> getGroupNoticePageList(@Body RequestBody route);


    /**
     * 全部公告接口
     *
     * @param userId
     * @param tenantCode
     * @param pageSize
     * @param pageIndex
     * @return
     */
    @GET("/notice/mobile/notices")
    Observable<HttpResult<List<NoticeBean>>> getAllNoticesPageList(@Query("userId") String userId, @Query("tenantCode") String tenantCode, @Query("pageSize") Integer pageSize, @Query("pageIndex") Integer pageIndex);


    /**
     * The Java parameter userId is sent under the query name uid.
     */
    @POST("notice/getNoticeByIds")
    Observable<NoticeList> getNoticeByIds(@Query("uid") Integer userId, @Query("tenantCode") String tenantCode, @Body RequestBody route);


    /**
     * The key and dept lookups return GetUserByIdResult, while the two id lookups below return an
     * HttpResult list of UserBean.
     */
    @POST("sessionData/getUserByKey")
    Observable<GetUserByIdResult> getUserByKey(@Body HashMap<String, String> json);

    @POST("sessionData/getUserByDept")
    Observable<GetUserByIdResult> getUserByDept(@Body HashMap<String, String> json);

    @POST("sessionData/getUserById")
    Observable<HttpResult<List<UserBean>>> getUserById(@Body HashMap<String, String> json);

    @POST("sessionData/getUserByUserId")
    Observable<HttpResult<List<UserBean>>> getUserByUserId(@Body HashMap<String, String> json);


    /**
     * ccid goes in the query string and the paging payload in the body.
     */
    @POST("news/getPagelist")
    Observable<HttpResult<List<NewsItemBean>>> getNewsPageList(@Query("ccid") Integer ccid,@Body RequestBody route);

    /**
     * A POST whose parameters are all in the query string, so no body is sent.
     */
    @POST("newsCategory/getNewsCategoryListByTenantCode")
    Observable<HttpResult<List<NewsCategory>>> getNewsCategoryAllList(@Query("language") Integer language,@Query("tenantCode") String tenantCode,@Query("enable") Integer enable);


    @POST("news/getNewsByIds")
    Observable<NewsList> getNewsByIds(@Query("uid") Integer userId, @Query("tenantCode") String tenantCode, @Body RequestBody route);


    /**
     * isRead is passed straight through as a query value next to both ids.
     */
    @GET("news/detail")
    Observable<NewsDetail> getNewsDetail(@Query("userId") Integer userId, @Query("newsId") Integer newsId, @Query("isRead") Integer isRead);

    //获取天气
    @GET("weather")
    Observable<HttpResult<WeatherBean>> getWeatherInfo(@Query("city") String city);



    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String pathString);

    /**
     * The prebuilt part carries its own form field name, file name and content type.
     */
    @Multipart
    @POST("ApiHelper/UploadFile")
    Observable<HttpResult<String>> uploadSingleImage(@Part MultipartBody.Part file);


    /**
     * The caller-built body is posted unchanged, with whatever content type it carries.
     */
    @POST("upload/uploadPart")
    Observable<UploadPartBean> uploadMultiFileX(@Body RequestBody uploadBean);

    /**
     * Chunked upload to a URL chosen at call time: each chunk's metadata goes in the query string
     * and only the file bytes go in the multipart part; long and int values are always sent,
     * String values that are null are dropped.
     */
    @Multipart
    @POST
    Observable<UploadPartBean> cordovaPluginUploadSingleImage(@Url String urlPath, @Query("chunkSize") long chunkSize,@Query("totalChunks") int totalChunks,@Query("size") long size,@Query("name") String name,@Query("fileMd5") String fileMd5,@Query("chunkMd5") String chunkMd5,@Query("groupName") String groupName,@Query("uname") String uname,@Query("uid") int uid,@Query("chunkNumber") int chunkNumber,@Query("scale") String scale,@Query("picGroup") String picGroup, @Query("type") String type, @Part MultipartBody.Part file);

    /**
     * 下载文件（文件下载的bean类）
     *
     * @param downloadRequest downloadRequest
     * @return 下载流
     */
    @POST("file/download")
    Observable<ResponseBody> downloadFile(@Body DownloadRequest downloadRequest);


    /**
     * 下载文件
     *
     * @param param param
     * @return
     */
    @FormUrlEncoded
    @POST("file/download")
    Observable<ResponseBody> downloadFile(@FieldMap Map<String, Object> param);


    /**
     * 上传设备信息给服务端
     *
     * @param infoResultRequestBody
     * @return
     */
    @POST("/wapDeviceInfo/saveOrUpdate")
    Observable<DeviceInfoResult> saveDeviceInfo(@Body RequestBody infoResultRequestBody);

    /**
     * 上传设备的app列表
     *
     * @param appRequestBody
     * @return
     */
    @POST("/wapDeviceApp/saveBatch")
    Observable<DeviceAppResult> saveDeviceApps(@Body RequestBody appRequestBody);

    /**
     * 获取当前设备的个人app信息
     *
     * @param recordVersion
     * @param userId
     * @param tenantCode
     * @return
     */
    @GET("/wapAppPersonal/version")
    Observable<HttpResult<AppPersonalResult>> getAppPersonal(@Query("recordVersion") String recordVersion, @Query("uid") String userId, @Query("tenantCode") String tenantCode);

    /**
     * 保存当前设备的个人app信息
     *
     * @param appPersonalResult
     * @return
     */
    @POST("/wapAppPersonal/version")
    Observable<AppPersonalResult> saveAppPersonal(@Body RequestBody appPersonalResult, @Header("uid") String userId);

    /**
     * 获取当前plugin列表是否有更新
     *
     * @param recordVersion
     * @param userId
     * @param tenantCode
     * @return
     */
    @GET("/wapAppCommon/version")
    Observable<HttpResult<AppCommonResult>> getAppCommon(@Query("recordVersion") String recordVersion, @Query("uid") String userId, @Query("tenantCode") String tenantCode);

    /**
     * 保存当前plugin列表
     *
     * @param appCommonResult
     * @return
     */
    @POST("/wapAppCommon/version")
    Observable<AppCommonResult> saveAppCommon(@Body RequestBody appCommonResult, @Header("uid") String userId);

    /**
     * 获取app列表是否有更新
     *
     * @param os
     * @param osVersion
     * @param recordVersion
     * @param tenantCode
     * @return
     */
    @GET("/wapAppInfo/version")
    Observable<HttpResult<AppInfoResult>> getAppInfo(@Query("os") String os, @Query("osVersion") String osVersion, @Query("recordVersion") String recordVersion, @Query("tenantCode") String tenantCode);

    /**
     * Unlike the slash-prefixed wapAppInfo/version path, this one resolves under the base URL's
     * path, so the two reach different places if the base URL has a path segment.
     */
    @POST("wapAppInfo/getAppInfoDetail")
    Observable<HttpResult<AppInfo>> getAppInfoDetail(@Body HashMap<String, String> map);


    /**
     * Form-encoded, so both fields go in the body, the second under its literal name; the reply is
     * a BpmResult rather than an HttpResult, so CCApiFunction and HttpObserver do not apply to it.
     */
    @FormUrlEncoded
    @POST("/bpm/my/countTodoTaskList")
    Observable<BpmResult<Integer>> countTodoTaskList(@Field("userId") String userId, @Field("def.support_mobile_^VEQ") Integer v);


    /**
     * 保存app明细
     *
     * @param deviceApps
     * @return
     */
    @POST("/wapDeviceApp")
    Observable<DeviceAppResult> saveDeviceApp(@Body RequestBody deviceApps);

    /**
     * 点击的埋点统计
     *
     * @param deviceApps
     * @return
     */
    @POST("userClick")
    Observable<DeviceAppResult> saveUserClickApp(@Body RequestBody deviceApps);

    /**
     * 获取轮播图
     *
     * @param recordVersion
     * @return
     */
    @GET("/wapAdInfo/list")
    Observable<BannerAdResult> getBannerAds(@Query("timestamp") long recordVersion);

    /**
     * Six query filters; any null argument is omitted from the URL.
     */
    @GET("/wapAppSetting/cc/role")
    Observable<HttpResult<List<String>>> getPersonalRole(@Query("company") String company, @Query("dept") String dept, @Query("user") String user,
                                                         @Query("userType") String userType, @Query("sapNum") String sapNum, @Query("tenantCode") String tenantCode);

    //获取会话历史消息列表
    @POST("session/history-message/list")
    Observable<HttpResult<List<ServerMessageBean>>> getSessionHistoryMsg(@Body RequestBody json);

    //预加载历史消息
    @POST("session/history-message/preload")
    Observable<HttpResult<List<HistoryMessagesBean>>> preloadSessionHistoryMsg(@Body RequestBody json);

    //进入会话时获取最新历史消息
    @POST("session/history-message/enter")
    Observable<HttpResult<HistoryMessagesBean>> getSessionNewestMsg(@Body RequestBody json);

    /**
     * The log body is built by the caller and posted unchanged.
     */
    @POST("ccLogsLogin/saveCclog")
    Observable<BaseDataResult> saveLoginLogoutLogs(@Body RequestBody route);


    /**
     * HttpResult is used raw here, so rows come back untyped.
     */
    @POST("ccLogFiles/uploadLogfile")
    Observable<HttpResult> uploadLogfileInfo(@Body HashMap<String, String> json);

    @POST("ccLogEnvironment/recordEnvironment")
    Observable<HttpResult> saveMobileEnv(@Body HashMap<String, String> json);


    @GET
    Observable<ResponseBody> dynamicUrl(@Url String url);

    /**
     * "." resolves to the base URL itself, and the fixed Content-Disposition header is added to
     * every call.
     */
    @Headers("Content-Disposition: form-data;filename=enctype")
    @POST(".")
    Observable<AvatarUploadResult> uploadMyAvatarImage(@Body RequestBody file);

    /**
     * Slash-prefixed, so it resolves from the host root.
     */
    @POST("/upload/downFile")
    Observable<DownFileUrl> getDownloadFileUrl(@Body HashMap<String, String> json);


    /**
     * 获取初始化接口
     * @param json
     * @return
     */
    @POST("sessionData/getBaseSessionData")
    Observable<HttpResult<BaseDataBean>> getBaseSessionData(@Body HashMap<String, String> json);

}
