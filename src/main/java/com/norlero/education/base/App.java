/*
 * Application start-up: keeps a static reference for getAppContext, sets up the shared activity
 * manager, and builds the one HTTP client that OkGo uses. It then starts both push services. The
 * client carries timeouts and an interceptor that can point every request at another server,
 * chosen by the SERVER_SETTING system property.
 */
package com.norlero.education.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norlero.education.getui.GetuiIntentService;
import com.commonlibrary.utils.ActivityManagerUtil;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 应用入口：网络请求、融云、个推和极光推送在这里初始化
 */
public class App extends Application {
    /**
     * 设置项：服务器地址，如 http://127.0.0.1:8088。设置后所有请求都发往这个地址，
     * 路径不变；不设置时请求发往代码里写的地址。
     */
    public static final String SERVER_SETTING = "school.server";

    public static ActivityManagerUtil activityManager;
    public static boolean isDownLoading = false;
    private static App instance;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getAppContext returns this instance to the code that runs after it.
        instance = this;
        activityManager = ActivityManagerUtil.getActivityManager();
        initOkGo();
        JPushInterface.init(this);
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GetuiIntentService.class);
    }

    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // read at each request, so that a setting made after the start still holds
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String server = System.getProperty(SERVER_SETTING);
                // With the setting empty or absent, requests go out unchanged.
                if (TextUtils.isEmpty(server)) {
                    return chain.proceed(request);
                }
                // HttpUrl.get throws IllegalArgumentException on a value that is not a full http
                // or https URL, so such a setting makes each request throw here.
                okhttp3.HttpUrl target = okhttp3.HttpUrl.get(server);
                // Only the scheme, host and port are swapped; the path, query and headers stay. A
                // setting with no port gives the scheme's default: 80 for http, 443 for https.
                okhttp3.HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        });
        OkGo.getInstance().init(this).setOkHttpClient(builder.build());
    }
}
