/*
 * Checked exception that carries only a detail message.
 */
package com.lee.sign.exception;

/**
 * 
 * 自定义异常
 */
public class SignException extends Exception{
	public SignException(String detailMessage) {
		super(detailMessage);
	}

	private static final long serialVersionUID = 1L;

}
