package com.callenix.library.utils;

import android.text.TextUtils;

import com.callenix.library.DFProxyApplication;
import com.callenix.library.net.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the OkHttpClient that OkGoHttp makes OkGo's global client, so every request of the app
 * runs through it.
 * <p>
 * When the system property api.server is set (e.g. http://127.0.0.1:8080), every request's scheme,
 * host and port are rewritten to it, keeping path and query; unset, nothing is rewritten.
 */
public class OkHttpUtils {

    private static final long TIMEOUT_SECONDS = 30;
    private static OkHttpUtils instance;

    private OkHttpClient clientNet;

    private OkHttpUtils() {
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public synchronized OkHttpClient getClientNet() {
        if (clientNet == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(DFProxyApplication.getInstance().isHttpsDebug()
                    ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            clientNet = new OkHttpClient.Builder()
                    .addInterceptor(new ServerInterceptor())
                    .addInterceptor(logging)
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return clientNet;
    }

    /**
     * Reads api.server on each request, so setting it later still takes effect.
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("api.server");
            if (TextUtils.isEmpty(server)) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.get(server);
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
