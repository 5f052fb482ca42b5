package com.solradex.sujian.http;

import com.solradex.sujian.SujianContext;

import java.util.List;

import okhttp3.m;
import okhttp3.n;
import okhttp3.v;

/**
 * Every cookie from a response is added to PersistentCookieStore, and requests send whatever the
 * store returns for their url.
 */
public class CookiesManager implements n {
    /**
     * Built with the instance, so SujianContext must already be initialised.
     */
    private final PersistentCookieStore cookieStore = new PersistentCookieStore(SujianContext.getInstance().getApplicationContext());

    public CookiesManager() {

    }

    @Override
    public void saveFromResponse(v url, List<m> cookies) {
        // Null or empty lists are ignored.
        if (cookies != null && cookies.size() > 0) {
            for (m item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    @Override
    public List<m> loadForRequest(v url) {
        List<m> cookies = cookieStore.get(url);
        return cookies;
    }
}
