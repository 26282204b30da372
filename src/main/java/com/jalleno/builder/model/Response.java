package com.jalleno.builder.model;

/**
 * JSON envelope of the App Builder API: {code, data}.
 */
public class Response<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
