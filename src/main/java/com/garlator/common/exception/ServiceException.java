package com.garlator.common.exception;

/**
 * 业务异常
 */
public class ServiceException extends Exception {
	

	/**
	 * This serialVersionUID is shared with the other exceptions here. The streams still differ
	 * because the class name is serialized too.
	 */
	private static final long serialVersionUID = 6008862293741695748L;
	
	public ServiceException(){
        super();
    }

    public ServiceException(String msg){
        super(msg);
    }

    public ServiceException(Throwable tx){
        super(tx);
    }

    public ServiceException(String msg, Throwable tx){
        super(msg, tx);
    }

}
