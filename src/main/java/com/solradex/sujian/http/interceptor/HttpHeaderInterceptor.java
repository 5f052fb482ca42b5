/*
 * Sets two headers on every request: a User-Agent built from the app's version code, and a Token
 * taken from the locally stored user info. header() replaces any value already set under those
 * names instead of adding a second one.
 */
package com.solradex.sujian.http.interceptor;

import com.solradex.common.tools.AppUtils;
import com.solradex.sujian.SujianContext;
import com.solradex.sujian.helper.LocalDataManager;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

public class HttpHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String token = LocalDataManager.getUserInfo(SujianContext.getInstance().getApplicationContext()).token;
        // A missing token becomes an empty string, so the Token header is still sent, with an
        // empty value.
        if(token == null){
            token = "";
        }
        request = request.newBuilder()
                .header("User-Agent", "Sujian_"+ AppUtils.getVersionCode(SujianContext.getInstance().getApplicationContext()))
                .header("Token",token)
                .build();
        return chain.proceed(request);
    }
}
