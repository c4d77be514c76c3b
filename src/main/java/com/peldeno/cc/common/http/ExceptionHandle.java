/*
 * Turns any Throwable from a Retrofit call into a ResponseThrowable carrying a localized message
 * and an int code. HTTP errors get a message chosen by status code and the code HTTP_ERROR.
 * ServerException keeps its own code. Gson, org.json and text parse failures, connection failures
 * and TLS handshake failures map to their ERROR codes, and anything else maps to UNKNOWN with the
 * generic network message. HttpObserver.onError shows the resulting message.
 */
package com.peldeno.cc.common.http;

import com.google.gson.JsonParseException;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;

import java.net.ConnectException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandle {

    /**
     * HTTP statuses matched in getHttpErrorMessage; 408 and 504 both mean a timeout but get
     * different messages.
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Branches are tried in order and the first match wins; a SocketTimeoutException, for example,
     * matches none and becomes UNKNOWN with network_error.
     */
    public static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // For example a 404 response yields the no_found_error text with code 1003.
            ex = new ResponseThrowable(getHttpErrorMessage(httpException), e, ERROR.HTTP_ERROR);
        } else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            // The message is always the generic server_error text; only the code comes from the
            // exception.
            ex = new ResponseThrowable(CCApplication.getContext().getString(R.string.server_error), resultException, resultException.code);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ResponseThrowable(CCApplication.getContext().getString(R.string.parse_error), e, ERROR.PARSE_ERROR);
        } else if (e instanceof ConnectException) {
            ex = new ResponseThrowable(CCApplication.getContext().getString(R.string.connect_error), e, ERROR.NETWORK_ERROR);
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponseThrowable(CCApplication.getContext().getString(R.string.ssl_error), e, ERROR.SSL_ERROR);
        } else {
            ex = new ResponseThrowable(CCApplication.getContext().getString(R.string.network_error), e, ERROR.UNKNOWN);
        }
        return ex;
    }

    /**
     * Any status not listed, such as 400, falls back to the generic network_error text.
     */
    private static String getHttpErrorMessage(HttpException e) {
        switch (e.code()) {
            case UNAUTHORIZED:
                return CCApplication.getContext().getString(R.string.unauthorized_error);
            case FORBIDDEN:
                return CCApplication.getContext().getString(R.string.forbidden_error);
            case NOT_FOUND:
                return CCApplication.getContext().getString(R.string.no_found_error);
            case REQUEST_TIMEOUT:
                return CCApplication.getContext().getString(R.string.connect_timeout);
            case GATEWAY_TIMEOUT:
                return CCApplication.getContext().getString(R.string.gateway_timeout);
            case INTERNAL_SERVER_ERROR:
                return CCApplication.getContext().getString(R.string.server_error2);
            case BAD_GATEWAY:
                return CCApplication.getContext().getString(R.string.bad_gateway);
            case SERVICE_UNAVAILABLE:
                return CCApplication.getContext().getString(R.string.server_unavailable);
            default:
                return CCApplication.getContext().getString(R.string.network_error);
        }
    }

    /**
     * 约定异常
     */
    class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;
        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;
    }

    /**
     * code holds either an ERROR constant or the code copied from a ServerException.
     */
    public static class ResponseThrowable extends Exception {
        public int code;

        public ResponseThrowable(String message, Throwable cause, int code) {
            super(message, cause);
            this.code = code;
        }
    }

    /**
     * code is public and stays 0 unless the thrower sets it.
     */
    public static class ServerException extends RuntimeException {
        public int code;
    }

}
