/*
 * Unchecked error for mini-app API calls that carries a string resource id, tipsRes, alongside the
 * message, for a tip to display.
 */
package com.peldeno.cc.modules.miniapp.exception;

/**
 * app接口基础异常类
 */
public class MiniAppException extends RuntimeException {
    private int tipsRes;

    public MiniAppException(String message, int rId) {
        super(message);
        this.tipsRes = rId;
    }

    public MiniAppException(String message, Throwable cause, int rId) {
        super(message, cause);
        this.tipsRes = rId;
    }

    public int getTipsRes() {
        return tipsRes;
    }

    public void setTipsRes(int tipsRes) {
        this.tipsRes = tipsRes;
    }
}
