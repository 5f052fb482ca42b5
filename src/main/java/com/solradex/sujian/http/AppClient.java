/*
 * Hands out one shared Retrofit instance that talks to CommonValue.API_SERVER_URL through the
 * app's OkHttp client, Gson converter and RxJava call adapter.
 */
package com.solradex.sujian.http;

import com.solradex.sujian.common.CommonValue;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class AppClient {

    private static Retrofit mRetrofit;
    private static String mBaseUrl;

    /**
     * Built again when the base URL has changed (e.g. in ConsoleActivity).
     */
    public static Retrofit retrofit() {
        // On the first call mBaseUrl is null, so a client is built; after that it is rebuilt only
        // when the URL differs. For example, a change from A to B gives a new instance, while
        // service objects created earlier keep using A. Retrofit rejects a base URL without a
        // trailing slash.
        if (mRetrofit == null || !CommonValue.API_SERVER_URL.equals(mBaseUrl)) {
            mBaseUrl = CommonValue.API_SERVER_URL;
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .client(OkHttp3Utils.getOkHttpClient())
                    .addConverterFactory(CustomGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
