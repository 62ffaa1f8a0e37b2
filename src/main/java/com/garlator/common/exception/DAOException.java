package com.garlator.common.exception;

/**
 * 数据访问异常
 */
public class DAOException extends Exception {
	

	/**
	 * This serialVersionUID is shared with the other exceptions here. The streams still differ
	 * because the class name is serialized too.
	 */
	private static final long serialVersionUID = 6008862293741695748L;
	
	public DAOException(){
        super();
    }

    public DAOException(String msg){
        super(msg);
    }

    public DAOException(Throwable tx){
        super(tx);
    }

    public DAOException(String msg, Throwable tx){
        super(msg, tx);
    }

}
