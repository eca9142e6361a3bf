package com.jalvaza.sdk.bean;

/**
 * Envelope of every server answer: {"code":0,"message":"","data":...,"isContinue":0}.
 * code 0 means success, otherwise message says why. data is kept as a JSON string, whatever the
 * server sent (object, array, string, number), and callers parse it again into their own bean.
 * isContinue 0 means a list endpoint has no further page.
 */
public class CodeBean {

    private int code;
    /**
     * Meant to explain a failure when code is not 0.
     */
    private String message;
    /**
     * An object or array value is kept as its JSON text; a string value as the string itself.
     */
    private String data;
    /**
     * Nonzero means a list endpoint can be asked for another page.
     */
    private int isContinue;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getIsContinue() {
        return isContinue;
    }

    public void setIsContinue(int isContinue) {
        this.isContinue = isContinue;
    }
}
