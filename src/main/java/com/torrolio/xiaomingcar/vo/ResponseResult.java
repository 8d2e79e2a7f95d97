package com.torrolio.xiaomingcar.vo;

/**
 * The server's answer {msgCode, message, result} with a result of any type, as JsonParseUtils
 * reads it for a given TypeToken.
 */
public class ResponseResult<T> {

    private int msgCode;
    private String message;
    private T result;

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

}
