/*
 * Gives OkHttp persistent cookies through a PersistentCookieStore. The store is built from the
 * application context when the manager is created, so SujianContext must be ready first. Each
 * cookie in a response is added under its URL, and a request gets what the store returns for its
 * URL.
 */
package com.solradex.sujian.http;

import com.solradex.sujian.SujianContext;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookiesManager implements CookieJar {
    private final PersistentCookieStore cookieStore = new PersistentCookieStore(SujianContext.getInstance().getApplicationContext());

    public CookiesManager() {

    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies != null && cookies.size() > 0) {
            for (Cookie item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
