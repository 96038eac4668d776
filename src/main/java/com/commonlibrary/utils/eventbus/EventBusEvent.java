package com.commonlibrary.utils.eventbus;

/**
 * An app-wide event: an int code that tells the subscribers what happened, and optional data
 * whose type goes with the code (for example a String or an entity).
 */
public class EventBusEvent<T> {
    private final int code;
    private final T data;

    public EventBusEvent(int code) {
        this(code, null);
    }

    public EventBusEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
