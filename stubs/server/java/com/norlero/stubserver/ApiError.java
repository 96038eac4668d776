/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * a refused request.
 */
package com.norlero.stubserver;

/**
 * Thrown by a handler to answer {"status":0,"msg":message}; the app shows the message.
 */
public class ApiError extends RuntimeException {

    public ApiError(String message) {
        super(message);
    }
}
