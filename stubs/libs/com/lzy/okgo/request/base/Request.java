// Stand-in for the OkGo library's request builder (com.lzy.okgo, not served here): only the
// members this app calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

/**
 * One request being set up: a URL, a tag to cancel it by and its parameters. execute sends it
 * through OkGo's OkHttpClient on okhttp's own threads and hands the outcome to the callback on
 * the main thread.
 *
 * @param <R> the concrete builder, so that the setters chain
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * Adds the given parameters to the ones already set; a key given again takes the new value.
     */
    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        if (params != null) {
            for (String key : params.urlParamsMap.keySet()) {
                this.params.put(key, params.urlParamsMap.get(key));
            }
            for (String key : params.fileParamsMap.keySet()) {
                this.params.put(key, params.fileParamsMap.get(key));
            }
        }
        return (R) this;
    }

    /**
     * Builds the okhttp request of this method from the URL and the parameters.
     */
    protected abstract okhttp3.Request generateRequest();

    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (final RuntimeException e) {
            // A malformed URL: reported like any other failure, still on the main thread.
            okGo.getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(Response.<T>error(e, -1));
                }
            });
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, Response.<T>error(e, -1));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (!response.isSuccessful()) {
                        result = Response.error(new IOException("HTTP " + response.code() + " "
                                + response.message() + " for " + call.request().url()), response.code());
                    } else {
                        result = Response.success(callback.convertResponse(response), response.code());
                    }
                } catch (Throwable e) {
                    result = Response.error(e, response.code());
                } finally {
                    response.close();
                }
                deliver(call, callback, result);
            }
        });
    }

    /**
     * Posts the outcome to the main thread, unless the call was cancelled: a cancelled request's
     * page is usually gone, so its callback hears nothing.
     */
    private void deliver(final Call call, final Callback<T> callback, final Response<T> result) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (result.getException() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            }
        });
    }
}
