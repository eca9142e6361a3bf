// Stand-in for OkGo 2.1.4's com.lzy.okgo.cookie.store.PersistentCookieStore (not on Maven Central).
package com.jalvaza.sdk.thirdcore.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvaza.sdk.thirdcore.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar that keeps the cookies the server sets, per host, and sends the unexpired ones that
 * match each request. Cookies with an expiry date are also written to the "okgo_cookie"
 * preferences of OkGo's app (when OkGo.init ran) and read back by the next store made.
 */
public class PersistentCookieStore implements CookieJar {
    private static final String PREFS = "okgo_cookie";

    private final Map<String, List<Cookie>> cookies = new HashMap<>();
    private final SharedPreferences prefs;

    public PersistentCookieStore() {
        prefs = OkGo.getContext() == null ? null
                : OkGo.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs != null) {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                String host = entry.getKey();
                HttpUrl url = HttpUrl.parse("http://" + host + "/");
                if (url == null || !(entry.getValue() instanceof String)) {
                    continue;
                }
                List<Cookie> stored = new ArrayList<>();
                for (String line : ((String) entry.getValue()).split("\n")) {
                    Cookie cookie = Cookie.parse(url, line);
                    if (cookie != null) {
                        stored.add(cookie);
                    }
                }
                cookies.put(host, stored);
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        List<Cookie> stored = cookies.get(url.host());
        if (stored == null) {
            stored = new ArrayList<>();
            cookies.put(url.host(), stored);
        }
        for (Cookie cookie : newCookies) {
            // A new cookie replaces the one with the same name, domain and path.
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            stored.add(cookie);
        }
        persist(url.host(), stored);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, List<Cookie>> entry : cookies.entrySet()) {
            boolean expired = false;
            Iterator<Cookie> it = entry.getValue().iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < now) {
                    it.remove();
                    expired = true;
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            if (expired) {
                persist(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /** Writes the host's cookies that have an expiry date, one per line. */
    private void persist(String host, List<Cookie> stored) {
        if (prefs == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : stored) {
            if (cookie.persistent()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(cookie.toString());
            }
        }
        if (sb.length() == 0) {
            prefs.edit().remove(host).apply();
        } else {
            prefs.edit().putString(host, sb.toString()).apply();
        }
    }
}
