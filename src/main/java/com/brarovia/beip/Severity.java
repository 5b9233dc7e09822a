package com.brarovia.beip;

/**
 * The severity of an event.
 */
public enum Severity
{
	/** Indicates that an error has occurred. */
	SEVERITY_ERROR,
	
	/** Indicates that a critical error has occurred. */
	SEVERITY_CRITICAL,

	/** Event is informational only. */
	SEVERITY_INFO,

	/** Event is debugging related. */
	SEVERITY_DEBUG,

	/** Event is a warning. */
	SEVERITY_WARNING,
	
	/** Indicates that an indefinite severity. */
	SEVERITY_UNSPECIFIED
}
