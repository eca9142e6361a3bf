// Stand-in for OkGo 2.1.4's com.lzy.okgo.cookie.store.PersistentCookieStore (not on Maven Central).
package com.jalvaza.sdk.thirdcore.okgo.cookie.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar that keeps the cookies the server sets for the life of the process and sends the
 * unexpired ones that match each request.
 */
public class PersistentCookieStore implements CookieJar {
    /**
     * Cookies are held in memory only; OkGo's PersistentCookieStore writes them to
     * SharedPreferences, so they outlive the process.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // A new cookie replaces the one with the same name, domain and path.
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
