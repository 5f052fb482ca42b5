package com.solradex.sujian.http;

import com.solradex.sujian.SujianContext;
import com.solradex.sujian.http.interceptor.DecryptInterceptor;
import com.solradex.sujian.http.interceptor.HttpHeaderInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.c_2;
import okhttp3.z;

public class OkHttp3Utils {

	private static z mOkHttpClient;
	private static File cacheDirectory;
	private static c_2 cache;
	static {
		cacheDirectory = new File(SujianContext.getInstance().getApplicationContext().getCacheDir()
				.getAbsolutePath(), "SujianCache");
		// 100 * 1024 * 1024 = 104857600.
		cache = new c_2(cacheDirectory, 100 * 1024 * 1024);
	}

	/**
	 * 获取OkHttpClient实例（单例）
	 */
	public static z getOkHttpClient() {
		// Created on the first call and then reused, so the cookie manager and both interceptors
		// are shared by every request.
		if (null == mOkHttpClient) {
			mOkHttpClient = new z.a_2().a(new CookiesManager())
					.a(new DecryptInterceptor())
					.a(new HttpHeaderInterceptor())
					.a(10, TimeUnit.SECONDS)
					.c(30, TimeUnit.SECONDS)
					.b(30, TimeUnit.SECONDS)
					.b();
		}

		return mOkHttpClient;
	}
}
