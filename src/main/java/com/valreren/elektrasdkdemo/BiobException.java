/*
 * Checked exception that pairs an integer error code with a message; both getMessage and toString
 * return only that message, and errorCode returns the code.
 */
package com.valreren.elektrasdkdemo;

/**
 * BioM Exception
 *
 */
public class BiobException extends Exception {

	private static final long serialVersionUID = 3532937967149452703L;
	private int mErrorCode;
	private String mMsg;
	
	public BiobException(int errorCode, String msg){
		mMsg = msg;	
		mErrorCode = errorCode;
	}
	
	@Override
    public String getMessage() {
        return mMsg;
    }

    @Override
    public String toString() {
        return mMsg;
    }

    public int errorCode() { return mErrorCode; }
}
