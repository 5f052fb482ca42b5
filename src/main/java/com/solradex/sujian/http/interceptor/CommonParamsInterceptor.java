/*
 * Adds the same three parameters to outgoing calls before passing them down the OkHttp chain: the
 * app version code, a fixed device name and the current time in milliseconds. GET requests get
 * them as query parameters on a rebuilt URL. POST requests with a form body get a new form with
 * the original fields copied first and the three appended. Any other method, or a POST with
 * another body type, goes through unchanged.
 */
package com.solradex.sujian.http.interceptor;

import com.solradex.common.tools.AppUtils;
import com.solradex.sujian.SujianContext;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * 公共请求参数 只对Get,Post进行添加
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // 公共请求参数
        Request request = chain.request();
        if (request.method().equals("GET")) {
            // addQueryParameter appends, so a URL that already has a "version" parameter is sent
            // with two.
            HttpUrl httpUrl = request.url()
                    .newBuilder()
                    .addQueryParameter("version", String.valueOf(AppUtils.getVersionCode(SujianContext.getInstance().getApplicationContext())))
                    .addQueryParameter("device", "Android")
                    .addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()))
                    .build();
            request = request.newBuilder().url(httpUrl).build();
        } else if (request.method().equals("POST") && (request.body() instanceof FormBody)) {
            // FormBody cannot be edited, so a fresh form is built and then swapped into the
            // request.
            FormBody.Builder builder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            for (int i = 0; i < formBody.size(); i++) {
                // Copying the already encoded names and values with addEncoded keeps them from
                // being encoded a second time.
                builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            // The extras come after the existing fields, so a form that already has one of these
            // names sends both values.
            FormBody body = builder.addEncoded("version", String.valueOf(AppUtils.getVersionCode(SujianContext.getInstance().getApplicationContext())))
                    .addEncoded("device", "Android")
                    .addEncoded("timestamp", String.valueOf(System.currentTimeMillis()))
                    .build();
            request = request.newBuilder().post(body).build();
        }
        return chain.proceed(request);
    }
}
