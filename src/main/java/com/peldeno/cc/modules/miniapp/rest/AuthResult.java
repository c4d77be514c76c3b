package com.peldeno.cc.modules.miniapp.rest;

import com.peldeno.cc.common.http.HttpResult;

/**
 * Answer of jwt/getJwt: the mini-app token of the user and the data it was issued for.
 */
public class AuthResult extends HttpResult<AuthResult.AuthData> {

    @Override
    public String toString() {
        return "AuthResult{code=" + getCode() + ", info='" + getInfo() + "'}";
    }

    public static class AuthData {
        private String jwt;
        private String uid;
        private long expireTime;

        public String getJwt() {
            return jwt;
        }
    }
}
