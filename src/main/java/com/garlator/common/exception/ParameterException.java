package com.garlator.common.exception;

/**
 * 参数异常
 */
public class ParameterException extends Exception {
	

	/**
	 * This serialVersionUID is shared with the other exceptions here. The streams still differ
	 * because the class name is serialized too.
	 */
	private static final long serialVersionUID = 6008862293741695748L;
	
	public ParameterException(){
        super();
    }

    public ParameterException(String msg){
        super(msg);
    }

    public ParameterException(Throwable tx){
        super(tx);
    }

    public ParameterException(String msg, Throwable tx){
        super(msg, tx);
    }

}
