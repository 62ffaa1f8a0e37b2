/*
 * Checked exception that carries nothing beyond Exception; its four constructors forward a
 * message, a cause, both or neither.
 */
package com.garlator.common.exception;

public class RkkProxyException extends Exception {
	

	private static final long serialVersionUID = 6008862293741695748L;
	
	public RkkProxyException(){
        super();
    }

    public RkkProxyException(String msg){
        super(msg);
    }

    public RkkProxyException(Throwable tx){
        super(tx);
    }

    public RkkProxyException(String msg, Throwable tx){
        super(msg, tx);
    }

}
