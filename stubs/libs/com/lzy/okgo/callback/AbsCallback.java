// Stand-in for the OkGo library's AbsCallback (com.lzy.okgo, not served here): only the members
// this app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * A Callback whose onError does nothing unless overridden.
 */
public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onError(Response<T> response) {
    }
}
