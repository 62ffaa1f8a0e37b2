/*
 * Checked exception with no state of its own: each of its four constructors passes a message, a
 * cause, both or neither straight to Exception.
 */
package com.garlator.common.exception;

/**
 * CA Boss 异常
 */
public class CABossServiceException extends Exception {
	

	private static final long serialVersionUID = 6008862293741695748L;
	
	public CABossServiceException(){
        super();
    }

    public CABossServiceException(String msg){
        super(msg);
    }

    public CABossServiceException(Throwable tx){
        super(tx);
    }

    public CABossServiceException(String msg, Throwable tx){
        super(msg, tx);
    }

}
