package com.solradex.sujian.http.interceptor;

import b.e;

import com.solradex.sujian.common.DES;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.ae;
import okhttp3.w;

public class DecryptInterceptor implements w {
    @Override
    public ae intercept(w.a_2 chain) throws IOException {
        ae response = chain.proceed(chain.request());
        e responseBody = response.h().source();
        responseBody.b(Long.MAX_VALUE);
        String result = new String(responseBody.b().v().a(Charset.forName("UTF-8")));
        try {
            result = DES.decryptBasedDes(result);
        } catch (Exception ignored) {
            // body is kept as read when it cannot be decrypted
        }
        responseBody.b().u();
        responseBody.b().b(result.getBytes());
        response.k();
        return response;
    }
}
