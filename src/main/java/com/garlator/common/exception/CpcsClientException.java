/*
 * Checked exception whose constructors only forward to Exception; declaring no serialVersionUID,
 * it uses one the serialization runtime computes from the class.
 */
package com.garlator.common.exception;

/**
 * CpcsClient 异常类
 */
public class CpcsClientException extends Exception {
    public CpcsClientException() {
        super();
    }

    public CpcsClientException(String msg) {
        super(msg);
    }

    public CpcsClientException(Throwable tx) {
        super(tx);
    }

    public CpcsClientException(String msg, Throwable tx) {
        super(msg, tx);
    }
}
