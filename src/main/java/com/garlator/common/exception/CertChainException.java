/*
 * Checked exception adding no state; each of its four constructors forwards a message, a cause,
 * both or neither to Exception.
 */
package com.garlator.common.exception;

public class CertChainException extends Exception {

	private static final long serialVersionUID = 6008862293741695748L;
	
	public CertChainException() {
		super();
	}

	public CertChainException(String msg) {
		super(msg);
	}

	public CertChainException(Throwable tx) {
		super(tx);
	}

	public CertChainException(String msg, Throwable tx) {
		super(msg, tx);
	}
}
