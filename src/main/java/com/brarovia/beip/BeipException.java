/*
 * Checked base exception for the library; only the message-and-cause constructor is public, so
 * other code uses that one or a subclass.
 */
package com.brarovia.beip;

/**
 * 
 * Base exception class for the BEIP library.  
 */
public class BeipException extends Exception
{
    protected BeipException(){
    	super();
    }
    protected BeipException(String message){
    	super(message);
    }
    protected BeipException(Throwable cause){
    	super(cause);
    }
    public BeipException(String message, Throwable cause){
    	super(message,cause);
    }
}
