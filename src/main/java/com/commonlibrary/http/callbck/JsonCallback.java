package com.commonlibrary.http.callbck;

import com.commonlibrary.http.bean.ResponseBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Turns the server's JSON answer into the type the subclass names, e.g.
 * {@code new JsonCallback<ResponseBean<UserEntity>>() {...}} (read from the subclass with
 * reflection, so the subclass must name a concrete type).
 * <p>
 * The rules, for a type ResponseBean&lt;X&gt;:
 * <ul>
 * <li>status 1: onSuccess with the whole answer parsed, data as X. ResponseBean&lt;Void&gt; never
 * reads data, so any data is fine there.</li>
 * <li>any other status (a missing one counts as 0): onError, with body() the parsed answer: its
 * status and msg, and data left null (failures often carry a data of another shape, such as "" or
 * []). The body is put on the Response by this class's onError, so subclasses call
 * super.onError(response) before they read body().</li>
 * <li>no answer (unreachable host, I/O error), a non-2xx HTTP status, or an answer that is not
 * JSON of the expected shape: onError with body() null and getException() saying why.</li>
 * </ul>
 * A type other than ResponseBean is simply parsed by Gson. Both callbacks run on the main thread.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private static final Gson GSON = new Gson();

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type type = bodyType();
        ResponseBody responseBody = response.body();
        String json = responseBody == null ? "" : responseBody.string();
        if (!(type instanceof ParameterizedType)
                || ((ParameterizedType) type).getRawType() != ResponseBean.class) {
            return GSON.fromJson(json, type);
        }
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        JsonElement statusElement = object.get("status");
        int status = statusElement == null || statusElement.isJsonNull() ? 0 : statusElement.getAsInt();
        Type dataType = ((ParameterizedType) type).getActualTypeArguments()[0];
        T body;
        if (status != 1 || dataType == Void.class) {
            // data is not read: the raw class leaves it null without looking at its type.
            object.remove("data");
            body = (T) GSON.fromJson(object, ResponseBean.class);
        } else {
            body = GSON.fromJson(object, type);
        }
        if (status != 1) {
            throw new ServerFailure(body, ((ResponseBean<?>) body).msg);
        }
        return body;
    }

    /**
     * Does nothing; here so that subclasses may call super.onSuccess(response).
     */
    @Override
    public void onSuccess(Response<T> response) {
    }

    /**
     * Puts the parsed answer of a server-side failure on the response as its body.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onError(Response<T> response) {
        if (response.body() == null && response.getException() instanceof ServerFailure) {
            response.setBody((T) ((ServerFailure) response.getException()).body);
        }
    }

    /**
     * The type argument given to JsonCallback by the subclass.
     */
    private Type bodyType() {
        Class<?> subclass = getClass();
        while (subclass.getSuperclass() != JsonCallback.class) {
            subclass = subclass.getSuperclass();
        }
        Type superType = subclass.getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            throw new IllegalStateException(subclass + " must give JsonCallback a type argument");
        }
        return ((ParameterizedType) superType).getActualTypeArguments()[0];
    }

    /**
     * A well-formed answer whose status is not 1; carries the parsed answer to onError.
     */
    private static class ServerFailure extends Exception {

        final Object body;

        ServerFailure(Object body, String msg) {
            super(msg);
            this.body = body;
        }
    }
}
