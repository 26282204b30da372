package com.jalleno.promoincloud.domain.repository.api.model;

/**
 * JSON envelope of the app, v2, OM and sellers APIs: {code, message, data}.
 */
public class Response<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
