/*
 * Records one call made for a mini app (who ran it, the provider, the interface kind and name, the
 * parameters and the result) and renders it as multi-line log text. Construction assigns a random
 * UUID and a start time. setResult stamps the end time, so the reported cost spans from creation
 * or setDefaultBeginTime to the result. Equality rests on the UUID alone.
 */
package com.peldeno.cc.modules.miniapp.bean;

import com.blankj.utilcode.util.StringUtils;
import com.peldeno.common.base.BaseBean;

import java.text.SimpleDateFormat;
import java.util.UUID;

public class MiniAppLog extends BaseBean {

    /**
     * String labels for the client type, service provider and request method fields; toLogStr
     * prints whatever text is set, verbatim.
     */
    public final static String CLIENT_TYPE_CC ="CC客户端";
    public final static String CLIENT_TYPE_H5 ="H5页面";
    public final static String SERVICE_PROVIDER_CC_CLIENT ="CC客户端";
    public final static String SERVICE_PROVIDER_CC_SERVICE ="CC服务端";
    public final static String SERVICE_PROVIDER_ROLE_PLATFORM ="权限平台";
    public final static String SERVICE_PROVIDER_MES ="MES后端";

    public final static String REQUEST_METHOD_CC_CLIENT = "CC客户端函数";
    public final static String REQUEST_METHOD_CORDOVA = "cordova函数";
    public final static String REQUEST_METHOD_HTTP = "http接口";
    public final static String REQUEST_METHOD_SOCKET = "http接口";

    /**
     * Platform line separator, so each field in toLogStr lands on its own line.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");


    /**
     * Identity used by equals; the constructor replaces it with a 32-character hex UUID that has
     * no dashes.
     */
    private String uuid = "";
    //执行内容
    private String name = "";
    //执行方
    private String clientType = "";
    //服务方
    private String serviceProvider = "";

    //接口类型
    private String requestMethod = "";
    //接口名
    private String methodUrl = "";
    //参数设置
    private String parameters = "";
    //接口返回
    private String result = "";
    //备注
    private String remark = "";

    /**
     * Epoch milliseconds; endTime stays 0 until setResult or setEndTime runs, so getCostTime
     * before that yields a negative number.
     */
    private long beginTime=0;
    private long endTime=0;

    public MiniAppLog(){
        uuid= UUID.randomUUID().toString().replaceAll("-","");
        beginTime=System.currentTimeMillis();
    }

    /**
     * Resets the start to now, which moves the zero point of getCostTime.
     */
    public void setDefaultBeginTime() {
        beginTime=System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getMethodUrl() {
        return methodUrl;
    }

    public void setMethodUrl(String methodUrl) {
        this.methodUrl = methodUrl;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getResult() {
        return result;
    }

    /**
     * Also stamps endTime, so set the result once the call has returned; calling it again moves
     * the end time.
     */
    public void setResult(String result) {
        this.result = result;
        endTime=System.currentTimeMillis();
    }

    /**
     * Formats beginTime in the default time zone to second precision; a fresh formatter is built
     * on each call because SimpleDateFormat instances are not thread-safe.
     */
    public String getBeginTime() {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(beginTime);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return "";
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Difference in milliseconds with a unit suffix, e.g. begin 1000 and end 1250 give "250毫秒".
     */
    public String getCostTime(){
       return String.valueOf(endTime-beginTime).concat("毫秒");
    }

    //内容返回toLogStr
    public String toLogStr(){
        // Starts with a line break so the block begins on a fresh line after any log prefix; each
        // labelled field then takes one line.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(NEW_LINE);
        stringBuilder.append("[执行内容]:").append(name).append(NEW_LINE);
        stringBuilder.append("[执行方]:").append(clientType).append(NEW_LINE);
        stringBuilder.append("[接口提供方]:").append(serviceProvider).append(NEW_LINE);
        stringBuilder.append("[接口类型]:").append(requestMethod).append(NEW_LINE);
        stringBuilder.append("[接口名]:").append(methodUrl).append(NEW_LINE);
        stringBuilder.append("[接口参数]:").append(parameters).append(NEW_LINE);
        stringBuilder.append("[接口返回]:").append(result).append(NEW_LINE);
        stringBuilder.append("[开始时间]:").append(getBeginTime()).append(NEW_LINE);
        stringBuilder.append("[耗时]:").append(getCostTime()).append(NEW_LINE);
        // Remark is the only optional line and is skipped when null or empty.
        if (!StringUtils.isEmpty(remark)) {
            stringBuilder.append("[备注]:").append(remark).append(NEW_LINE);
        }
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        //同一条日志以uuid判断
        if(obj instanceof  MiniAppLog){
            // Field values such as name or result play no part, so two logs with identical content
            // that were built separately differ.
            return uuid.equals(((MiniAppLog)obj).uuid);
        }
        return super.equals(obj);
    }
}
