package com.solradex.sujian.http.interceptor;

import com.solradex.common.tools.AppUtils;
import com.solradex.sujian.SujianContext;

import java.io.IOException;

import okhttp3.ac;
import okhttp3.ae;
import okhttp3.s;
import okhttp3.v;
import okhttp3.w;

/**
 * 公共请求参数 只对Get,Post进行添加
 */
public class CommonParamsInterceptor implements w {

    @Override
    public ae intercept(w.a_2 chain) throws IOException {
        // 公共请求参数
        ac request = chain.request();
        if (request.b().equals("GET")) {
            v httpUrl = request.a()
                    .o()
                    .a("version", String.valueOf(AppUtils.getVersionCode(SujianContext.getInstance().getApplicationContext())))
                    .a("device", "Android")
                    .a("timestamp", String.valueOf(System.currentTimeMillis()))
                    .c();
            request = request.f().a(httpUrl).b();
        } else if (request.b().equals("POST") && (request.d() instanceof s)) {
            s.a_2 builder = new s.a_2();
            s formBody = (s) request.d();
            for (int i = 0; i < formBody.a(); i++) {
                builder.b(formBody.a(i), formBody.b(i));
            }
            s body = builder.b("version", String.valueOf(AppUtils.getVersionCode(SujianContext.getInstance().getApplicationContext())))
                    .b("device", "Android")
                    .b("timestamp", String.valueOf(System.currentTimeMillis()))
                    .a();
            request = request.f().a(body).b();
        }
        return chain.proceed(request);
    }
}
