/*
 * get and post differ only in the HTTP method: both pass the params through withToken and hand the
 * request to OkGo, which parses the response into the JsonCallback. Callers therefore never add
 * the token themselves.
 */
package com.norlero.education.http;

import android.content.Context;
import android.text.TextUtils;

import com.norlero.education.utils.SPUtils;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

/**
 * 网络请求：每个请求带上登录凭证 access-token，并以 tag 标记，页面关闭时按 tag 取消
 */
public class HttpRequestUtil {

    public static <T> void get(Context context, String url, Object tag, HttpParams params, JsonCallback<T> callback) {
        OkGo.<T>get(url).tag(tag).params(withToken(context, params)).execute(callback);
    }

    public static <T> void post(Context context, String url, Object tag, HttpParams params, JsonCallback<T> callback) {
        OkGo.<T>post(url).tag(tag).params(withToken(context, params)).execute(callback);
    }

    private static HttpParams withToken(Context context, HttpParams params) {
        // Null params is allowed and becomes an empty set, so a request with no arguments still
        // gets the token.
        if (params == null) params = new HttpParams();
        String token = SPUtils.getInstance(context).getUserToken();
        // With no stored token the request is still sent, just without access-token; otherwise the
        // token is added to the caller's own params object.
        if (!TextUtils.isEmpty(token)) {
            params.put("access-token", token);
        }
        return params;
    }
}
