package com.commonlibrary.http.bean;

/**
 * The server's answer to every API call: status 1 means success; any other status is a failure
 * whose msg says why. data is what the call returns (null for a failure, see JsonCallback).
 */
public class ResponseBean<T> {

    public int status;
    public String msg;
    public T data;
}
