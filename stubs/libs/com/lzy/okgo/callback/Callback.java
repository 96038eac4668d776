// Stand-in for the OkGo library's Callback (com.lzy.okgo, not served here): only the members
// this app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Receives the outcome of one request. convertResponse runs on the background thread that read
 * the answer; onSuccess and onError run on the main thread, exactly one of them per request
 * (none for a request cancelled through OkGo.cancelTag).
 */
public interface Callback<T> {

    /**
     * Turns a 2xx answer into the body handed to onSuccess. Anything thrown goes to onError.
     */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    /**
     * A failed request: no answer, a non-2xx status, or convertResponse threw.
     */
    void onError(Response<T> response);
}
