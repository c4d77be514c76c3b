/*
 * Declares a Retrofit GET call that returns an AuthResult as an Observable, with the argument
 * placed in the path.
 */
package com.peldeno.cc.modules.miniapp.rest;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface MiniAuthApi {
    @GET("jwt/getJwt/{base64}")
    Observable<AuthResult> getToken(@Path("base64") String base64);
}
