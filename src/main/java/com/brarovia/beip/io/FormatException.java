/*
 * Checked exception raised when wire bytes or parameter strings cannot be turned into a
 * DynamicEvent.
 */
package com.brarovia.beip.io;

import com.brarovia.beip.BeipException;

/**
 * Exception thrown by the beip library when event data cannot be parsed.
 */
public class FormatException extends BeipException
{
	private static final long serialVersionUID = 6971247319350005636L;
	
	public FormatException(String msg)
	{
		super(msg);
	}

}
