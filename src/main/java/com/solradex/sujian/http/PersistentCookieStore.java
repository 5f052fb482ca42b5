/*
 * Keeps OkHttp cookies in memory, grouped by exact request host, and mirrors each host's group to
 * SharedPreferences so cookies outlive the process. The constructor loads every stored host once,
 * add() changes memory and rewrites that host's whole entry, and get() reads only memory. Both
 * public methods are synchronized on the store.
 */
package com.solradex.sujian.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies per host, kept in SharedPreferences: one entry per host holding its serialized list.
 */
public class PersistentCookieStore {

    private static final String PREFS_NAME = "CookiePrefs";

    private final SharedPreferences prefs;
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    @SuppressWarnings("unchecked")
    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Every entry in this preferences file is read as one host's Base64 list. An entry that
        // fails to decode or deserialize is logged and leaves that host with whatever cookies were
        // read before the failure, possibly none.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Map<String, Cookie> hostCookies = new LinkedHashMap<>();
            try {
                byte[] bytes = Base64.decode((String) entry.getValue(), Base64.NO_WRAP);
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
                for (SerializableOkHttpCookies item : (List<SerializableOkHttpCookies>) in.readObject()) {
                    Cookie cookie = item.getCookies();
                    hostCookies.put(token(cookie), cookie);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cookies.put(entry.getKey(), hostCookies);
        }
    }

    /**
     * Cookies are keyed by name and domain, not by path. A new cookie with the same name and
     * domain replaces the old one in place, while same-named cookies from two domains are kept
     * apart.
     */
    private static String token(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        String host = url.host();
        Map<String, Cookie> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            cookies.put(host, hostCookies);
        }
        // An expired cookie is the server deleting it.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            // For example, a Set-Cookie with Max-Age=0 gives an expiry in the past, so the stored
            // cookie with that name and domain is dropped and the new one is not added.
            hostCookies.remove(token(cookie));
        } else {
            hostCookies.put(token(cookie), cookie);
        }
        // The whole host group is serialized again on every call, so after a successful write the
        // stored entry matches memory. apply() writes in the background, and an IOException leaves
        // the previous entry in place.
        ArrayList<SerializableOkHttpCookies> list = new ArrayList<>();
        for (Cookie item : hostCookies.values()) {
            list.add(new SerializableOkHttpCookies(item));
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(list);
            out.close();
            prefs.edit().putString(host, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        // Returns a new list in insertion order each time, so callers can change it without
        // touching the store; a host with no cookies gives an empty list.
        return hostCookies == null ? new ArrayList<Cookie>() : new ArrayList<>(hostCookies.values());
    }
}
