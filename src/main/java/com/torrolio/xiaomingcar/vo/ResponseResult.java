/*
 * Adds a result of type T to the inherited envelope fields. Because of erasure, T exists only at
 * compile time, so the parser must be given the full type.
 */
package com.torrolio.xiaomingcar.vo;

/**
 * The server's answer {msgCode, message, result} with a result of any type, as JsonParseUtils
 * reads it for a given TypeToken.
 */
public class ResponseResult<T> extends WrapperEntity {

    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

}
