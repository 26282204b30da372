package com.jalleno.promoincloud.domain.repository.api.model;

/**
 * JSON envelope of the legacy /beacon API: {code, data}.
 */
public class MainWrapper<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
