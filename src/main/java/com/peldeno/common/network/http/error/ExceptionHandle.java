/*
 * Converts any Throwable from a request into a ResponseThrowable that carries a localized message
 * from the app's string resources, an internal error code and the original exception as its cause.
 * handleException checks the exception's class in a fixed order. For a Retrofit HttpException it
 * picks the message by HTTP status through getHttpErrorMessage, and for a ServerException it
 * passes the exception's own code through.
 */
package com.peldeno.common.network.http.error;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonParseException;
import com.peldeno.common.R;

import java.net.ConnectException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandle {

    /**
     * HTTP statuses that getHttpErrorMessage maps to specific messages; any other status gets the
     * generic network error text.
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
     * <p>描述：异常处理</p>
     * <p>@param e 异常类型</p>
     * <p>@return ResponseThrowable </p>
     */
    public static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        // The HTTP status only chooses the message, and the code is always HTTP_ERROR. For
        // example, a 404 yields no_found_error with code 1003.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ResponseThrowable(getHttpErrorMessage(httpException), e, ERROR.HTTP_ERROR);
        } else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            // The server's own code is passed through unchanged; a ServerException whose code was
            // never set reports 0.
            ex = new ResponseThrowable(Utils.getApp().getResources().getString(R.string.server_error), resultException, resultException.code);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Gson, org.json and java.text parse failures all share PARSE_ERROR.
            ex = new ResponseThrowable(Utils.getApp().getResources().getString(R.string.parse_error), e, ERROR.PARSE_ERROR);
        } else if (e instanceof ConnectException) {
            ex = new ResponseThrowable(Utils.getApp().getResources().getString(R.string.connect_error), e, ERROR.NETWORK_ERROR);
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponseThrowable(Utils.getApp().getResources().getString(R.string.ssl_error), e, ERROR.SSL_ERROR);
        } else {
            // Anything not matched above lands here with UNKNOWN and the generic network text.
            // That includes SocketTimeoutException, which is not a ConnectException.
            ex = new ResponseThrowable(Utils.getApp().getResources().getString(R.string.network_error), e, ERROR.UNKNOWN);
        }
        return ex;
    }


    /**
     * Internal codes; all are 1000 or higher, above every HTTP status listed above.
     */
    static class ERROR {
        /**
         * <p>描述：未知错误</p>
         */
        public static final int UNKNOWN = 1000;
        /**
         * <p>描述： 解析错误</p>
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * <p>描述：网络错误</p>
         */
        public static final int NETWORK_ERROR = 1002;
        /**
         * <p>描述：协议出错</p>
         */
        public static final int HTTP_ERROR = 1003;
        /**
         * <p>描述：证书出错</p>
         */
        public static final int SSL_ERROR = 1005;
    }


    /**
     * <p>描述：服务器异常</p>
     */
    public static class ServerException extends RuntimeException {
        /**
         * Public and mutable: the code that throws the exception sets it, and handleException
         * copies it into ResponseThrowable.code.
         */
        public int code;
    }

    /**
     * Maps the response status to a localized message by comparing it with the constants above.
     * For example, 503 gives server_unavailable and 418 falls through to network_error.
     */
    private static String getHttpErrorMessage(HttpException httpException) {
        switch (httpException.code()) {
            case UNAUTHORIZED:
                return Utils.getApp().getResources().getString(R.string.unauthorized_error);
            case FORBIDDEN:
                return Utils.getApp().getResources().getString(R.string.forbidden_error);
            case NOT_FOUND:
                return Utils.getApp().getResources().getString(R.string.no_found_error);
            case REQUEST_TIMEOUT:
                return Utils.getApp().getResources().getString(R.string.connect_timeout);
            case GATEWAY_TIMEOUT:
                return Utils.getApp().getResources().getString(R.string.gateway_timeout);
            case INTERNAL_SERVER_ERROR:
                return Utils.getApp().getResources().getString(R.string.server_error2);
            case BAD_GATEWAY:
                return Utils.getApp().getResources().getString(R.string.bad_gateway);
            case SERVICE_UNAVAILABLE:
                return Utils.getApp().getResources().getString(R.string.server_unavailable);
            default:
                return Utils.getApp().getResources().getString(R.string.network_error);
        }
    }


    /**
     * <p>描述：自定义异常，用于异常的统一处理</p>
     */
    public static class ResponseThrowable extends Exception {
        /**
         * Holds either an ERROR constant or a ServerException's code. The message comes from
         * super, and the original exception is available from getCause().
         */
        public int code;

        public ResponseThrowable(String message, Throwable cause, int code) {
            super(message, cause);
            this.code = code;
        }
    }
}
