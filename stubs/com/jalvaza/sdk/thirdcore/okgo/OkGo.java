// Stand-in for OkGo 2.1.4's com.lzy.okgo.OkGo (not on Maven Central): a small HTTP client over okhttp3.
package com.jalvaza.sdk.thirdcore.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.jalvaza.sdk.thirdcore.okgo.request.GetRequest;
import com.jalvaza.sdk.thirdcore.okgo.request.PostRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Process-wide client: settings go into one okhttp3 builder, the client is built from it when the
 * first request after a change goes out, and answers are delivered on the main thread.
 */
public class OkGo {
    private static Application context;
    private static OkGo instance;

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private int retryCount;
    private volatile Logger logger;
    private volatile Level logLevel;
    private volatile boolean printException;

    private OkGo() {
    }

    /** Must run once, with the app, before any request. */
    public static void init(Application app) {
        context = app;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * Logs every request line and answer code to the java.util.logging logger named tag at level;
     * with isPrintException, network failures are logged too, with their stack trace. A later call
     * replaces these settings.
     */
    public synchronized OkGo debug(String tag, Level level, boolean isPrintException) {
        if (logger == null) {
            // Only the request line and answer code are logged; OkGo's debug adds its
            // HttpLoggingInterceptor, which also logs headers and bodies.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    logger.log(logLevel, "--> " + request.method() + " " + request.url());
                    try {
                        Response response = chain.proceed(request);
                        logger.log(logLevel, "<-- " + response.code() + " " + request.url());
                        return response;
                    } catch (IOException e) {
                        if (printException) {
                            logger.log(logLevel, "<-- HTTP FAILED " + request.url(), e);
                        }
                        throw e;
                    }
                }
            });
            client = null;
        }
        logger = Logger.getLogger(tag);
        logLevel = level;
        printException = isPrintException;
        return this;
    }

    public OkGo setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    /** How many times a request that failed on the network is sent again. */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * This takes an okhttp3 CookieJar directly; OkGo's own setCookieStore takes its CookieStore
     * and wraps it in a CookieJarImpl.
     */
    public OkGo setCookieStore(CookieJar cookieStore) {
        builder.cookieJar(cookieStore);
        client = null;
        return this;
    }

    /**
     * The builder the client is made from; changes made on it apply from the next request on.
     */
    public synchronized OkHttpClient.Builder getOkHttpClientBuilder() {
        client = null;
        return builder;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    /** Handler on the main thread that callbacks are posted to. */
    public Handler getDelivery() {
        return delivery;
    }

    /** Cancels every queued and running request. */
    public synchronized void cancelAll() {
        getOkHttpClient().dispatcher().cancelAll();
    }
}
