/*
 * Checked exception with four forwarding constructors; its serialVersionUID equals the one in the
 * sibling exceptions, which is harmless because serialization compares it per class.
 */
package com.garlator.common.exception;

/**
 * NciicClient 异常类
 */
public class NciicClientException extends Exception {
	

	private static final long serialVersionUID = 6008862293741695748L;
	
	public NciicClientException(){
        super();
    }

    public NciicClientException(String msg){
        super(msg);
    }

    public NciicClientException(Throwable tx){
        super(tx);
    }

    public NciicClientException(String msg, Throwable tx){
        super(msg, tx);
    }

}
