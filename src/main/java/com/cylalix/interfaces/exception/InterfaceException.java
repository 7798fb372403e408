/*
 * Unchecked exception for request handling failures, with an optional cause, so callers need not
 * declare it.
 */
package com.cylalix.interfaces.exception;

/**
 * 接口请求处理异常
 */
public class InterfaceException extends RuntimeException {
    public InterfaceException(String message) {
        super(message);
    }

    public InterfaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
