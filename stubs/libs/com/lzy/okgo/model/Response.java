// Stand-in for the OkGo library's Response (com.lzy.okgo, not served here): only the members
// this app calls.
package com.lzy.okgo.model;

/**
 * What a callback receives: the converted body on success; on failure the exception, and a body
 * only if the callback put one there (see setBody).
 */
public class Response<T> {

    private T body;
    private Throwable exception;
    private int code = -1;

    public static <T> Response<T> success(T body, int code) {
        Response<T> response = new Response<>();
        response.body = body;
        response.code = code;
        return response;
    }

    /**
     * @param code the HTTP status, or -1 when no answer came (unreachable host, I/O error)
     */
    public static <T> Response<T> error(Throwable exception, int code) {
        Response<T> response = new Response<>();
        response.exception = exception;
        response.code = code;
        return response;
    }

    public T body() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    /**
     * @return the HTTP status, or -1 when no answer came
     */
    public int code() {
        return code;
    }

    /**
     * @return why the request failed, or null on success
     */
    public Throwable getException() {
        return exception;
    }
}
