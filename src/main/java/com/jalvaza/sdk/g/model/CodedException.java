/*
 * Unchecked exception that carries an integer code alongside its message, read back through
 * getCode.
 */
package com.jalvaza.sdk.g.model;

public class CodedException extends RuntimeException {
    private int code;

    public CodedException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
