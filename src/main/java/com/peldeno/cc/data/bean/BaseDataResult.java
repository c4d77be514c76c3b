/*
 * No getters: code and info are read only through toString, as BaseDataResult{code=…, info='…'}.
 */
package com.peldeno.cc.data.bean;

/**
 * Plain {code, info} answer.
 */
public class BaseDataResult {
    private int code;
    private String info;

    @Override
    public String toString() {
        return "BaseDataResult{code=" + code + ", info='" + info + "'}";
    }
}
