/*
 * Builds one shared OkHttpClient on first request. It has persistent cookies, a 100 MiB disk cache
 * under the app cache directory, decrypt and header interceptors, a 10 s connect timeout and 30 s
 * read and write timeouts.
 */
package com.solradex.sujian.http;

import com.solradex.sujian.SujianContext;
import com.solradex.sujian.http.interceptor.DecryptInterceptor;
import com.solradex.sujian.http.interceptor.HttpHeaderInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttp3Utils {

	private static OkHttpClient mOkHttpClient;
	private static File cacheDirectory;
	private static Cache cache;
	static {
		// Runs when the class loads, so SujianContext must already hold the application context.
		cacheDirectory = new File(SujianContext.getInstance().getApplicationContext().getCacheDir()
				.getAbsolutePath(), "SujianCache");
		cache = new Cache(cacheDirectory, 100 * 1024 * 1024);
	}

	/**
	 * 获取OkHttpClient实例（单例）
	 */
	public static OkHttpClient getOkHttpClient() {
		if (null == mOkHttpClient) {
			// Application interceptors run in the order added, so DecryptInterceptor sees each
			// request first and each response last.
			mOkHttpClient = new OkHttpClient.Builder().cookieJar(new CookiesManager())
					.cache(cache)
					.addInterceptor(new DecryptInterceptor())
					.addInterceptor(new HttpHeaderInterceptor())
					.connectTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();
		}

		return mOkHttpClient;
	}
}
