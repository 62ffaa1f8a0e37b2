/*
 * Checked exception with no fields of its own; the four constructors hand a message, a cause or
 * both unchanged to Exception.
 */
package com.garlator.common.exception;

public class FaceProxyException extends Exception {
	

	private static final long serialVersionUID = 6008862293741695748L;
	
	public FaceProxyException(){
        super();
    }

    public FaceProxyException(String msg){
        super(msg);
    }

    public FaceProxyException(Throwable tx){
        super(tx);
    }

    public FaceProxyException(String msg, Throwable tx){
        super(msg, tx);
    }

}
