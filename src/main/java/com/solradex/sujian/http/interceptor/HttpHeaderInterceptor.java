package com.solradex.sujian.http.interceptor;

import com.solradex.common.tools.AppUtils;
import com.solradex.sujian.SujianContext;
import com.solradex.sujian.helper.LocalDataManager;

import java.io.IOException;

import okhttp3.ac;
import okhttp3.ae;
import okhttp3.w;

public class HttpHeaderInterceptor implements w {

    @Override
    public ae intercept(w.a_2 chain) throws IOException {
        ac request = chain.request();

        String token = LocalDataManager.getUserInfo(SujianContext.getInstance().getApplicationContext()).token;
        if(token == null){
            token = "";
        }
        request = request.f()
                .a("User-Agent", "Sujian_"+ AppUtils.getVersionCode(SujianContext.getInstance().getApplicationContext()))
                .a("Token",token)
                .b();
        return chain.proceed(request);
    }
}
